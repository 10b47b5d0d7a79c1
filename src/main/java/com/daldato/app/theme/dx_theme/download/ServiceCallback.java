/*
 * Lists the hooks an implementer supplies: intent and thread handling, a clock, network state, a
 * download flag, and downloaded versus total byte counts.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.net.NetworkInfo;

interface ServiceCallback {
    void handleIntent(Intent intent);

    void handleThread(Thread thread);

    long getTimeMillis();

    NetworkInfo getNetworkInfo(int i);

    boolean isConnected();

    boolean isDownloading();

    Long getTotalBytes();

    Long getDownloadedBytes();
}
