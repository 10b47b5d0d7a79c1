/*
 * Handles a dialog's positive button. It calls the optional listener with the dialog and 1 as the
 * button value, then dismisses the dialog.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final DialogInterface.OnClickListener listener;

    PositiveClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onClick(dialog.self, 1);
        try {
            // Any exception from dismissing is ignored, so it does not propagate out of the click
            // handler.
            dialog.self.dismiss();
        } catch (Exception e) {
        
        }
    }
}
