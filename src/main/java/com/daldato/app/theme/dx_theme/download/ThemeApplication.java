/*
 * Sets up the app when its process starts. It stores the package and download process names in
 * ThemeConstants, and passes ConfigBuilder settings with a list of system event actions to
 * AppInit.init. It works out which process is running and reads the channel from the first line of
 * the asset lc.txt. It registers receivers for package-added and status-bar install broadcasts,
 * then starts a config fetch thread and a task delayed by 3000 ms. fetchUrl and saveThemeInfo are
 * package-level helpers not called from onCreate.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ThemeApplication extends Application {

    public static final boolean debug = AppConfig.DEBUG;
    
    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
    private BroadcastReceiver statusBarInstallReceiver = new InstallReceiver(this);
 
    /**
     * 0 for the main process and 1 for the download process; any other process name leaves 0.
     */
    int currentProcess=0;
   
 	/**
 	 * Stays null when lc.txt is missing or empty; it is read by ThemeMain.buildDownloadUrl.
 	 */
 	private static String channel;

    @Override
    public void onCreate() {
        super.onCreate();
        DxServiceInitializer.init();
        ThemeConstants.packageName = getPackageName();

      	// The download process is named by the package name followed by ":download".
      	ThemeConstants.downloadProcessName = ThemeConstants.packageName+":download";
      	
        String[] filter = { Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_PACKAGE_ADDED,
                Intent.ACTION_PACKAGE_CHANGED,
                Intent.ACTION_PACKAGE_REMOVED,
                Intent.ACTION_PACKAGE_REPLACED,
                Intent.ACTION_WALLPAPER_CHANGED };

        ConfigBuilder cb = new ConfigBuilder();
        cb.application = this;
        cb.source = "launcher";
        cb.channel = "master";
        cb.debug = false;
        cb.logConfig = false;
        cb.uploadEnabled = false;
        cb.statEnabled = false;

        cb.pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        cb.eventOptions = filter;
        AppInit.init(cb);
        ApplicationHolder.setApplication(this);


        String processName = FileNameUtil.getProcessName();
        if (ThemeConstants.packageName.equals(processName)) {
        	currentProcess = 0;
        }else if (ThemeConstants.downloadProcessName.equals(processName)) {
            currentProcess = 1;
		}
        
        if(AppConfig.DEBUG){
        	Log.i("sss", " processName="+processName+", mCurrentProcess="+currentProcess);
        }

        String assetFile = "lc.txt";
        BufferedReader br = null;
        try {
	        br = new BufferedReader(new InputStreamReader(getResources().getAssets().
	                open(assetFile)));
	        // An empty file makes readLine return null, so trim throws; the catch swallows it and
	        // channel stays null.
	        channel = br.readLine().trim();
	        br.close();
        }catch (Exception e) {
        	if (br!=null) {
				try {
					br.close();
				}catch (Exception e2) {
				}
			}
		} 

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries a package: data URI, and a filter without this scheme would
        // not match it.
        filter1.addDataScheme("package");
        registerReceiver(packageReceiver, filter1);

        IntentFilter filter2 = new IntentFilter(
                "com.daldato.dxhome.INSTALL_FROM_STATUSBAR");
        registerReceiver(statusBarInstallReceiver, filter2);

        ConfigFetchTask task = new ConfigFetchTask(this);
        Thread t = new Thread(task);
        t.start();

        TaskExecutor.postDelayed(new AppInitTask(this), 3000);
        StatManager.initialize(this);
    }
	public static String getChannel() {
	    return channel;
	}
    /**
     * Returns the response body read in 512-character chunks with the platform default charset, or
     * null on IOException.
     */
    final String fetchUrl(String url) {
        URL fetchUrl = null;
        try {
            fetchUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder builder = new StringBuilder();
            connection = (HttpURLConnection) fetchUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                InputStreamReader reader = new InputStreamReader(input);
                char[] buff = new char[512];
                int len;
                // reader.read returns -1 at end of stream, which ends the loop.
                while ((len = reader.read(buff)) > 0) {
                    builder.append(buff, 0, len);
                }
            } finally {
                input.close();
            }

            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Writes the same keys as ThemeMain.saveThemeStatus to the same two preference files, but with
     * fixed status_type 1, data_type 0 and the app show name.
     */
    final void saveThemeInfo() {
        SharedPreferences perf = getSharedPreferences(
                "dx-theme", PrefsConfig.PREFS_MODE);
        SharedPreferences.Editor editor = perf.edit();
        editor.putLong("time", System.currentTimeMillis());
        editor.putString("name", getResources().getString(R.string.app_show_name));
        editor.putInt("status_type", 1);
        editor.putInt("data_type", 0);
        // commit writes the preferences synchronously before returning.
        editor.commit();
        SharedPreferences perf1 = getSharedPreferences(
                getPackageName(), PrefsConfig.PREFS_MODE);
        SharedPreferences.Editor editor1 = perf1.edit();
        editor1.putLong("time", System.currentTimeMillis());
        editor1.putString("name", getResources().getString(R.string.app_show_name));
        editor1.commit();
    }
}
