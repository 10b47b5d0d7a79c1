/*
 * Click handler that forwards any click to the item's toggleDownload, whichever view was clicked.
 */
package com.daldato.app.theme.dx_theme.download;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final DownloadManagerItem item;

    PauseClickListener(DownloadManagerItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.toggleDownload();
    }
}
