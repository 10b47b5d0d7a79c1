/*
 * Handles a dialog's negative button. It calls the optional listener with the dialog and 2 as the
 * button value, then cancels the dialog whether or not a listener was set.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final DialogInterface.OnClickListener listener;

    NegativeClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onClick(dialog.self, 2);
        dialog.self.cancel();
    }
}
