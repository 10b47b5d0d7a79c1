/*
 * Processes download events that arrive as start intents, on a background HandlerThread instead of
 * the main thread. onStartCommand forwards each intent to onStart, which posts it to
 * DownloadHandler as message 1 with the start id. handleIntent branches on the action. A
 * successful completion reads the finished apk, updates its DownloadDao record, installs it and
 * copies it. Init registers and enqueues a download, cancel deletes the record, resume enqueues
 * again, and visibility change and pause update the notification. The static notification is
 * shared by every caller and is rebuilt on create and on each init.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

public class HomeDownloadService extends Service {

    /**
     * Sources for which DOWNLOAD_INIT adds no DownloadDao record; their downloads are still
     * enqueued when the id is positive.
     */
    private static HashSet skipSources = new HashSet();
    /**
     * Set to the id of the latest init intent whose id is positive.
     */
    private static long lastDownloadId = 0L;

    static {
        skipSources.add("desktop_virtual");
        skipSources.add("folder_virtual");
        skipSources.add("market_entrance");
        skipSources.add("update_folder");
        skipSources.add("theme");
    }

    /**
     * Lets only one thread at a time obtain and send a message in onStart.
     */
    Object lock = new Object();

    private volatile Looper looper;
    private volatile DownloadHandler handler;
    /**
     * Never assigned in the shown code, so it stays false and onStartCommand returns
     * START_NOT_STICKY.
     */
    private boolean redeliver;
    public static DownloadNotification notification = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("UpdateDownloadService");
        thread.start();

        looper = thread.getLooper();
        // Messages sent to this handler are processed on the background thread's looper, not the
        // main thread.
        handler = new DownloadHandler(this,looper);
        // Builds the shared notification before any intent is handled, so later show and
        // onComplete calls find an object.
        createNotification(getApplicationContext());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        synchronized (lock) {
            Message msg = handler.obtainMessage();
            // what 1 carries the intent in obj and the start id in arg1; what 2 is the delayed
            // message that handleIntent debounces.
            msg.what = 1;
            msg.arg1 = startId;
            msg.obj = intent;
            handler.sendMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_NOT_STICKY means the system does not restart the service to redeliver an intent
        // after the process is killed.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops every queued message, including a pending delayed message 2,
        // and ends the background thread.
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach this service only through start intents.
        return null;
    }

    protected void handleIntent(Intent intent) {
        // The action must not be null, because equals is called on it below.
        String action = intent.getAction();
        Context context = getApplicationContext();
        String source = intent.getStringExtra("extra_download_source");

        // The -1 defaults mark a missing id or type; type -1 makes the completion branch check the
        // file itself.
        long downloadId = intent.getLongExtra("extra_download_id", -1L);
        int downloadType = intent.getIntExtra("extra_download_type", -1);
        String url = intent.getStringExtra("extra_download_url");
        // These intent extras are replaced by the stored extras once the apk parses successfully.
        String extras = intent.getStringExtra("extra_download_extras");
        if (action.equals("android.intent.action.dianxin.DOWNLOAD_COMPLETE")) {
            int downloadStatus = intent.getIntExtra("extra_download_status", -1);
            DownloadDao downloadDao = DownloadDao.getInstance(context);
            // Only success statuses are processed; a failed completion is neither installed nor
            // reported.
            boolean success = DownloadsContract.isStatusSuccess(downloadStatus);
            String filePath;
            if (success) {
                if(AppConfig.DEBUG){ Log.i("WDF",  "isStatusSuccess ");}

                boolean reportResult = true;
                String packageName = "";
                int netType = ConnectivityUtil.getNetworkType(context);
                int versionCode = -1;
                int dxVersion = -1;
                filePath = intent.getStringExtra("extra_download_path");
                if(AppConfig.DEBUG){
                    Log.i("WDF", "file path  SDCARD"+ Environment.getExternalStorageDirectory().getPath());

                }
                // type 2 is an apk; an unknown type is checked by the file itself
                if (downloadType == 2 || (downloadType == -1 && AppUtils.isApkOrTheme(filePath))) {
                    boolean enable = intent.getBooleanExtra("extra_download_install", true);
                    // The array holds the package name at 0, a numeric version at 1, an optional
                    // title at 2 and an optional icon at 3; null means parsing failed.
                    Object[] apkInfo = AppUtils.parseApkInfo(context, filePath);
                    // The retry uses the path DownloadManager records for this id, and only runs
                    // when the reported path is not an existing regular file.
                    if (apkInfo == null && filePath != null
                            && !(new File(filePath).exists() && new File(filePath).isFile())) {
                        apkInfo = AppUtils.parseApkInfo(context, DownloadManager.getInstance().getFilePath(downloadId));
                    }

                    if(AppConfig.DEBUG){
                        Log.i("WDF", "downloadId = "+ downloadId + " new file ="+DownloadManager.getInstance().getFilePath(downloadId));

                    }
                    if (apkInfo != null) {


                        packageName = apkInfo[0].toString();
                        dxVersion = Integer.valueOf(apkInfo[1].toString());
                        // The extras stored for this package and id replace the intent's extras
                        // and are passed to installApk below.
                        extras = downloadDao.getExtras(packageName, downloadId);
                        downloadDao.updatePackageInfo(downloadId, packageName, dxVersion);

                        if (apkInfo[2] != null) {
                            downloadDao.updateTitle(downloadId, apkInfo[2].toString());
                        }

                        if (apkInfo[3] != null
                                && apkInfo[3] instanceof Bitmap) {
                            downloadDao.updateIcon(downloadId, (Bitmap) apkInfo[3]);
                            // The bitmap is recycled right after it is stored, so it must not be
                            // used again here.
                            AppUtils.recycleBitmap((Bitmap) apkInfo[3]);
                        }

                        // Gets the version code of the installed package, or -1 when the package
                        // is not installed.
                        versionCode = getVersionCode(context, packageName);
                        reportResult = true;
                    } else {
                        // Marks the download as not valid; reportResult false makes the report
                        // below send result 0.
                        downloadDao.updateValidate(downloadId, 0);
                        reportResult = false;
                    }

                    // The reload broadcast, the install and the completion notification run only
                    // for a download that is not hidden, such as the preload.
                    boolean hidden = downloadDao.isHidden(downloadId);
                    if (!hidden) {
                        sendReloadBroadcast(context);

                        int flag = intent.getIntExtra("extra_download_flags", 0);
                        // Bit 1 of the flags suppresses the install. For example, flags 3 gives 3
                        // & 1 = 1 and skips it, while flags 2 gives 0 and installs.
                        if ((flag & 1) == 0) {
                            AppUtils.installApk(context, filePath, enable, extras);
                        }

                        // Any exception from the completion notification is swallowed, so the copy
                        // and the report below still run.
                        try {
                            notification.onComplete();
                        } catch (Exception e) {
                            // NPE
                        }

                    }
                    // The copy to ThemeConstants.apkPath is taken from the path DownloadManager
                    // records, not from the intent's path.
                    filePath = DownloadManager.getInstance().getFilePath(downloadId);
                    copyToDefault(filePath);
                } else  if ("dxhot".equals(source) && downloadType == 4) {
                    // 下载dxhot图标使用
                    Bitmap bitmap = AppUtils.decodeIconSampled(context, filePath);
                    // 下载完成后通知图片收集器
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                    // The icon is stored and a reload is broadcast only when decoding produced a
                    // bitmap.
                    if (bitmap != null) {
                        downloadDao.updateIcon(downloadId, bitmap);
                        AppUtils.recycleBitmap(bitmap);
                        sendReloadBroadcast(context);
                    }
                }

                // Every successful completion is reported. For a type that is neither apk nor
                // icon, the values stay at their defaults: package "", versions -1 and result 1.
                DownloadReporter.reportDownloadSuccess(netType, url, packageName, dxVersion,
                        versionCode,
                        (reportResult ? 1 : 0), source, downloadType);

            }

        } else if (action.equals("android.inetnt.action.dianxin.DOWNLOAD_INIT")) {
            // Replaces the shared notification object with a new one on every init.
            createNotification(getApplicationContext());
            // show() runs only for downloads that are not hidden.
            boolean hidden = DownloadManager.getInstance().isHidden(downloadId);
            if(AppConfig.DEBUG){
                Log.i("WDF", "init status = "+hidden);
            }

            if(!hidden){
                notification.show();
            }
            // HashSet.contains(null) is false, so a null source still gets a record, provided the
            // id is positive.
            if (!skipSources.contains(source) && downloadId > 0) {
                DownloadDao.getInstance(context).addDownload(source, null, extras, downloadId);
            }

            // 下载
            if (downloadId > 0) {
                lastDownloadId = downloadId;
                AppInfo info = new AppInfo();
                info.setDownloadId(downloadId);
                info.downloadSource = source;
                info.downloadType = downloadType;
                DownloadManager.getInstance().enqueueDownload(info, info);
            }
            // The reload broadcast and the init report are sent even when the id is not positive
            // and nothing was enqueued.
            sendReloadBroadcast(context);
            String refer = intent.getStringExtra("extra_download_refer");
            DownloadReporter.reportDownloadInit(ConnectivityUtil.getNetworkType(context), url, refer, source, downloadType);
        } else if (action.equals("android.inetnt.action.dianxin.DOWNLOAD_CANCEL")) {
            if(AppConfig.DEBUG){
                Log.i("WDF", "CANCEL");
            }
            // Only the DownloadDao record is deleted here; the cancel is also reported.
            DownloadDao.getInstance(context).deleteDownloads(new long[]{downloadId});
            DownloadReporter.reportDownloadCancel(ConnectivityUtil.getNetworkType(context), url, source, downloadType);
        } else if (action.equals("android.inetnt.action.dianxin.DOWNLOAD_RESUME")) {
            AppInfo info = new AppInfo();
            info.setDownloadId(downloadId);
            info.downloadSource = source;
            info.downloadType = downloadType;
            // Resume enqueues the same AppInfo as init, but adds no DAO record, does not show the
            // notification and sends no reload.
            DownloadManager.getInstance().enqueueDownload(info, info);
        } else if (action.equals("android.intent.action.dianxin.DOWNLOAD_VISIBILITY_CHANGE")) {
            boolean hidden = DownloadManager.getInstance().isHidden(downloadId);
            if(AppConfig.DEBUG){
                Log.i("WDF", "change status = "+hidden);
            }

            if(!hidden){
                notification.show();
            }
            sendReloadBroadcast(context);
        } else if (action.equals("android.inetnt.action.dianxin.DOWNLOAD_PAUSE")) {
            if(AppConfig.DEBUG){
                Log.i("WDF", "pause");
            }
            DownloadNotification.pause(getApplicationContext());

        }
        // Removing any pending message 2 before sending a new one collapses bursts. For example,
        // intents handled at 0, 100 and 200 ms leave one message 2, due at about 500 ms.
        handler.removeMessages(2);

        Message msg = handler.obtainMessage(2);
        handler.sendMessageDelayed(msg, 300);
    }


    private void copyToDefault(String filePath) {
        copyFile(filePath, ThemeConstants.apkPath);
    }

    /**
     * Copies oldPath to newPath, overwriting newPath, and then stamps the copy with the current
     * time. A missing source does nothing. Exceptions are printed and swallowed; a failed copy is
     * deleted, so no partial file is left at newPath.
     */
    public void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks; read returns -1 at end of file, which ends the loop.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                // The input is closed before the timestamp is set; the output stream is closed in
                // finally.
                inStream.close();
                File newFile = new File(newPath);
                if (newFile.exists()) {
                    long time = System.currentTimeMillis();
                    newFile.setLastModified(time);
                }
            }
        } catch (Exception e) {
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            e.printStackTrace();
            new File(newPath).delete();
        } finally {
            // fs is closed only inside this check; fs is opened after inStream, so whenever fs is
            // non-null inStream is non-null too.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected void onUpdate() {
    }


    /**
     * Both pending intents use request code 0 with FLAG_UPDATE_CURRENT, so each call updates the
     * existing PendingIntent's extras rather than adding a new one.
     */
    private static void createNotification(Context context) {
        String appName = context.getResources().getString(R.string.app_name);
        int id = (int) (Math.random() * 1000 + 1);
        Intent intent = new Intent();
        // InstallReceiver is registered for this action in ThemeApplication, so tapping install in
        // the notification reaches it.
        intent.setAction("com.daldato.dxhome.INSTALL_FROM_STATUSBAR");
        PendingIntent installIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent showIntent = new Intent(context, ThemeMain.class);
        showIntent.putExtra("start_from", "from_status_bar");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, showIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new DownloadNotification(R.drawable.dx_home, appName,
                contentIntent, installIntent, context, 99, 100);
    }

    private static void sendReloadBroadcast(Context context) {
        Intent intent = new Intent("android.intent.action.dianxin.RELOAD_DOWNLOAD");
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static int getVersionCode(Context context, String pkgName) {
        int code = -1;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; any
            // exception, such as an unknown name, leaves the result at -1.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            code = info.versionCode;
        } catch (Exception e) {
        }
        return code;
    }
}
