/*
 * A listener object that keeps the adapter it was built with; the same instance can be set on
 * several views, and each click goes to that one adapter.
 */
package com.daldato.app.theme.dx_theme.download;

import android.view.View;

/**
 * Forwards clicks to the adapter's clear history dialog.
 */
class ClearHistoryClickListener implements View.OnClickListener {

    /**
     * Any click on a view using this handler opens the adapter's clear-history dialog. The clicked
     * view is ignored.
     */
    final DownloadListAdapter owner;

    ClearHistoryClickListener(DownloadListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showClearHistoryDialog();
    }

}
