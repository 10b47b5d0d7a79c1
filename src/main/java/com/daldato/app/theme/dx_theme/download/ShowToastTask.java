/*
 * Shows one toast by resource id, first cancelling the previous toast held in
 * ThemeUiHelper.cachedRef, so toasts shown this way replace each other instead of queuing.
 */
package com.daldato.app.theme.dx_theme.download;

import android.widget.Toast;

import java.lang.ref.WeakReference;

final class ShowToastTask implements Runnable {

    final int resId;

    final int duration;

    ShowToastTask(int resId, int duration) {
        this.resId = resId;
        this.duration = duration;
    }

    @Override
    public void run() {
        final WeakReference<Toast> weakRef = ThemeUiHelper.cachedRef;
        Toast toast = (null == weakRef ? null : weakRef.get());
        if (toast != null) {
            toast.cancel();
            DebugLog.info("cancelling old toast: " + toast);
            ThemeUiHelper.cachedRef = null;
            toast = null;
        }

        toast = Toast.makeText(AppContext.getContext(), resId, duration);
        // Held weakly, so a toast with no other references can be collected, and the next run then
        // finds nothing to cancel.
        ThemeUiHelper.cachedRef = new WeakReference<Toast>(toast);
        toast.show();
    }

}
