/*
 * Theme details screen. If LauncherUtil finds packages for the theme-details action, it forwards
 * to the first one after they are sorted by install time and closes. Otherwise it shows the
 * details layout and registers download listeners and a package-added receiver, which onDestroy
 * unregisters. The use button broadcasts an apply-theme request when the launcher is installed.
 * Without the launcher, it installs an already downloaded apk, or starts a download task when
 * network and SD card are available. Download progress reaches the button through
 * ProgressListenerImpl and StatusUpdateTask.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class ThemeMain extends Activity implements View.OnClickListener,
		DownloadStartListener {
	
	public static final boolean debug = AppConfig.DEBUG;
	public static ArrayList launcherPackages = new ArrayList();

	static {

		launcherPackages.add("com.daldato.dxlauncher");
		launcherPackages.add("com.daldato.home");
		launcherPackages.add("com.daldato.launcher");
	}

	protected ThemeInfo themeInfo;
	ProgressDialog progressDialog = null;
	ProgressButton useButton = null;
	ProgressListenerImpl dataListener;
	private BroadcastReceiver installReceiver = new StatusReceiver(this);
	
	/**
	 * Sends the theme's package, name, status_type, data_type and category in one broadcast, then
	 * shows a non-cancelable spinner and finishes the activity.
	 */
	void applyTheme() {
		Intent intent = new Intent();
		intent.setAction("com.daldato.dxhome.APPLY_THEME");
		Bundle bundle = new Bundle();
		bundle.putCharSequence("packageName", getPackageName());
		bundle.putCharSequence("themeName", themeInfo.getName());
		bundle.putInt("status_type", themeInfo.statusType);
		bundle.putInt("data_type", themeInfo.dataType);
		bundle.putInt("category", themeInfo.category);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.applying_theme_title);
		progressDialog.setMessage(getResources().getString(R.string.applying_theme_message));
		progressDialog.setIndeterminate(true);
	    progressDialog.setCancelable(false);
	    progressDialog.setOnKeyListener(new SearchKeyDismissListener(this));
	    progressDialog.show();
	    this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList pkgs = LauncherUtil.queryPackages(this, "daldato.intent.action.ThemeDetails");
		if (pkgs != null) {
			LauncherUtil.sortByInstallTime(getApplicationContext(), pkgs);
			Intent sendIntent = new Intent("daldato.intent.action.ThemeDetails");
			sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The intent goes to the first package of the list as sorted by install time.
			sendIntent.setPackage((String) pkgs.get(0));
			sendIntent.putExtra("Theme_details_selected_pkg",
					getPackageName());
			sendIntent.putExtra("START_DXHOME_FROM",
					2);
			startActivity(sendIntent);
			this.finish();
		}else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.theme_details_view);

			useButton = (ProgressButton)findViewById(R.id.lockscreen_details_use_btn);
			useButton.setOnClickListener(this);
			themeInfo = new ThemeInfo(this);
			StatManager.initialize(this);
			StatManager.startSession();

			DownloadTrigger.getInstance().scheduleRefresh();

			dataListener = new ProgressListenerImpl(this);
			// The observer and listener added here are removed again in onDestroy.
			DownloadManager.getInstance().addObserver(dataListener);
			DownloadManager.getInstance().addDownloadListener(this);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// The package scheme is required for the filter to match package-added intents.
			intentFilter.addDataScheme("package");
			this.registerReceiver(installReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialog 0 is the check dialog built by onCreateDialog.
		removeDialog(0);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (this.dataListener != null) {
			DownloadController.getInstance(this).removeObserver(dataListener);
		}
		DownloadManager.getInstance().removeDownloadListener(this);
		try{
			// When onCreate forwarded to another app, the receiver was never registered and
			// unregisterReceiver throws; the catch covers that case.
			this.unregisterReceiver(installReceiver);
		}catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The button status is refreshed each time the screen resumes, off the main thread.
		refreshStatus();
	}

	void refreshStatus() {
		TaskExecutor.execute(new ThemeButtonUpdateTask(this));
	}

	@Override
	public void onBackPressed() {
		LauncherUtil.launchDxHome(getApplicationContext());
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lockscreen_details_use_btn :
				onUseClicked();
				break;
		}
	}
	/**
	 * 使用主题时触发
	 */
	protected void onUseClicked() {
		removeDialog(0);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// An installed launcher gets the theme at once; otherwise the launcher is fetched from the
		// preference download URL.
		if (LauncherUtil.isDxHomeInstalled(this)) {
			applyTheme();
		} else {

			String url = PrefsConfig.getDownloadUrl(this);
			installOrDownloadLauncher("theme", Uri.parse(url), null, "theme");

		}
	}

	/**
	 * 使用主题
	 */
	public void installOrDownloadLauncher(String source, Uri uri, String title,
			String installer) {
		if(AppConfig.DEBUG){
			  Log.i("sss", "startBrowserSafely!!");
		 }
		// A null title value is passed on as "".
		if (title == null) {
			title = "";
		}

		Context c = AppContext.getContext();
		// An already downloaded apk is installed from ThemeConstants.apkPath, where
		// HomeDownloadService copies completed apks, after the theme status is saved.
		if (PrefsConfig.isApkDownloaded(this)) {
			saveThemeStatus();
			PackageUtil.installApk(c, ThemeConstants.apkPath, installer);
			TaskExecutor.executeLowPriority(new InstallReportTask(this));
		} else if (AppUtils.checkNetworkUnavailable(c)
				|| AppUtils.checkSdCardUnavailable(c)) {
		} else {
			
	
			TaskExecutor.execute(new ThemeDownloadTask(this, c, uri, source, title, installer));
		}
	}
	/**
	 * 保存主题的状态
	 */
	final void saveThemeStatus() {
		String packageName = getPackageName();
		SharedPreferences perf = getSharedPreferences(
				"dx-theme", PrefsConfig.PREFS_MODE);
		SharedPreferences.Editor editor = perf.edit();
		editor.putLong("time", System.currentTimeMillis());
		editor.putString("name", themeInfo.getName());
		editor.putInt("status_type", themeInfo.statusType);
		editor.putInt("data_type", themeInfo.dataType);
		editor.commit();
		SharedPreferences perf1 = getSharedPreferences(
				packageName, PrefsConfig.PREFS_MODE);
		SharedPreferences.Editor editor1 = perf1.edit();
		editor1.putLong("time", System.currentTimeMillis());
		editor1.putString("name", themeInfo.getName());
		editor1.commit();
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
			case 0 :
				d = createCheckDialog();
				break;
			default :
				d = super.onCreateDialog(id);
		}
		return d;
	}

	private Dialog createCheckDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(R.string.check_dxhome_info).setTitle(R.string.check_dxhome)
				.setCancelable(true).setIcon(R.drawable.dx_home)
				.setPositiveButton(R.string.download,
						new ThemeDialogClickListener(this));
		return b.create();
	}

	/**
	 * Appends the channel and the version code to dest. For example, dest "base?c=", channel "m1"
	 * and version 12 give "base?c=m1&themevc=12"; a null channel is appended as "null".
	 */
	public static String buildDownloadUrl(Context c, String dest) {
		String appVersion = "";
		try {
			PackageManager pm = c.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			appVersion = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package is not found, version "1" is used.
			appVersion = "1";
		}
		String ret = dest + ThemeApplication.getChannel() + "&themevc=" + appVersion;
		if (debug) {
			Log.i("ThemePattern", "DXHome download url = " + ret);
		}
		return ret;
	}
	
	@Override
	public void onDownloadStarted(AppInfo appInfo) {
		// The status update is posted to the main thread, where StatusUpdateTask runs.
		TaskExecutor.postToMain(new StatusUpdateTask(this, appInfo));
	}
}
