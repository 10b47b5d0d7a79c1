/*
 * Dialog button handler that clears the owning adapter's download history whatever button is
 * pressed, since which is ignored.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final DownloadListAdapter owner;

    DialogClickListener(DownloadListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.clearHistory();
    }
}
