/*
 * Handles install-result messages on the handler's thread. Each message with what 1 lowers the
 * service's pending install count. When the exit code is 1 and that install's crash flag is false,
 * it also opens DumpActivity.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler {

    final DXInstallService service;

    InstallHandler(DXInstallService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 reports one finished install. arg1 indexes crashFlags, and arg2
        // is the exit code.
        switch (msg.what) {
            case 1:
                DXInstallService.pendingCount--;
                int index = msg.arg1;
                int exitCode = msg.arg2;
                if (exitCode == 1) {
                    boolean becauseProcessCrash = DXInstallService.crashFlags.get(index);
                    if (!becauseProcessCrash) {
                        // NEW_TASK is needed because the activity is started from a Service
                        // context, not from an Activity.
                        service.startActivity(new Intent(
                                service, DumpActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
                break;
        }
    }
}
