package com.daldato.app.theme.dx_theme.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Implementation of DialogInterface.OnKeyListener that consumes the search
 * key so the dialog does not handle it.
 */
class SearchKeyDismissListener implements DialogInterface.OnKeyListener {

    final ThemeMain activity;

    SearchKeyDismissListener(ThemeMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only KEYCODE_SEARCH returns true, which marks it handled. Every other key returns false
        // and keeps the dialog's default handling.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                ret = true;
                break;
            default:
        }

        return ret;
    }

}
