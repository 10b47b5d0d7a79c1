/*
 * Callback that receives the current NetworkInfo each time the network changes.
 */
package com.daldato.app.theme.dx_theme.download;

import android.net.NetworkInfo;

public interface NetworkChangeListener {

    public void onNetworkChanged(NetworkInfo networkInfo);
}
