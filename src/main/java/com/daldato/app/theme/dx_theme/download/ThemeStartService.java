/*
 * Stops itself as soon as it is started and refuses binding by throwing. A start request therefore
 * only brings up the app process briefly.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ThemeStartService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new RuntimeException("Unsupported Operation!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
