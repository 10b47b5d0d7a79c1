/*
 * Handles each start request on its own: it hands the apk path and optional installer package to
 * ApkInstaller with this service's handler, then posts message 1 to that handler. Requests without
 * the extra are ignored. The counters are static, so they persist across service instances in the
 * same process.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseBooleanArray;

/**
 * Installs the apk named in the "install" extra of INSTALL_PACKAGE through ApkInstaller, and
 * reports each result to InstallHandler.
 */
public class DXInstallService extends Service {

    static int pendingCount = 0;
    static SparseBooleanArray crashFlags = new SparseBooleanArray();
    private static int installCount = 0;

    private InstallHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new InstallHandler(this);
    }

    /**
     * Message 1 carries the install's index, and 1 as arg2 when the installer could not be
     * started for the apk.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apk = intent == null ? null : intent.getStringExtra("install");
        if (apk != null) {
            // Indexes count up from 0 in start order, so the first apk gets 0 and the next gets 1.
            int index = installCount++;
            pendingCount++;
            String pkg = ApkInstaller.installApk(this, apk, handler, 0, intent.getStringExtra("installer_pkg"));
            handler.obtainMessage(1, index, pkg == null ? 1 : 0).sendToTarget();
        }
        // After the process is killed, the service is not restarted unless start requests are
        // still pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
