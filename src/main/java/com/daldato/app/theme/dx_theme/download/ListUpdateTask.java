/*
 * Carries the active and history lists built by a DownloadLoader to the adapter of that loader's
 * activity.
 */
package com.daldato.app.theme.dx_theme.download;

import java.util.ArrayList;

/**
 * Puts the lists that DownloadLoader built into the adapter, on the UI thread.
 */
class ListUpdateTask implements Runnable {
    final DownloadLoader loader;
    final ArrayList active;
    final ArrayList history;

    ListUpdateTask(DownloadLoader loader, ArrayList active, ArrayList history) {
        this.loader = loader;
        this.active = active;
        this.history = history;
    }

    @Override
    public void run() {
        DownloadManagerActivity activity = loader.activity;
        // Calling notifyDataSetChanged after setItems makes the list reload its views from the new
        // items.
        activity.downloadAdapter.setItems(active, history);
        activity.downloadAdapter.notifyDataSetChanged();
        // The empty state is shown only when both lists are empty.
        activity.setEmptyState(active.isEmpty() && history.isEmpty());
    }
}
