/*
 * Click handler that forwards any click to the item's cancelDownload, whichever view was clicked.
 */
package com.daldato.app.theme.dx_theme.download;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DownloadManagerItem item;

    CancelClickListener(DownloadManagerItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.cancelDownload();
    }
}
