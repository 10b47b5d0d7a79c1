/*
 * Callback that receives one AppInfo when a result is ready.
 */
package com.daldato.app.theme.dx_theme.download;

public interface ResultListener {

    void onResult(AppInfo info);

}
