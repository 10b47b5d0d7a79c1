/*
 * Activity that lists downloads, reloading them off the main thread through DownloadLoader and
 * reacting to broadcasts through DownloadReceiver. onCreate builds the views, the adapter, the
 * handler and RefreshTask, registers the receiver and starts a first load. onDestroy undoes each
 * of those registrations so nothing outlives the screen.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The download manager screen: running downloads above the finished ones.
 */
public class DownloadManagerActivity extends Activity {

    DownloadListAdapter downloadAdapter;
    Handler handler;
    RefreshTask refreshTask;
    TextView titleView;
    DownloadDao downloadStore;
    private ListView listView;
    private View emptyView;
    private DownloadReceiver receiver;

    /**
     * A download that has not finished belongs to the active group.
     */
    static boolean isUpdateItem(UpdateDownloadItem item) {
        // Statuses 0 and 1 count as unfinished; every other value goes to the finished group.
        return item.status == 0 || item.status == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_manager);
        titleView = (TextView) findViewById(R.id.download_mgr_title);
        listView = (ListView) findViewById(R.id.download_mgr_list);
        emptyView = findViewById(R.id.download_mgr_empty);

        downloadStore = DownloadDao.getInstance(this);
        downloadAdapter = new DownloadListAdapter(this, listView);
        listView.setAdapter(downloadAdapter);
        handler = new Handler();
        refreshTask = new RefreshTask(this);

        receiver = new DownloadReceiver(this);
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and a filter with a scheme only matches
        // intents that have data.
        packages.addDataScheme("package");
        registerReceiver(receiver, packages);
        // Kept in a separate filter because the reload and connectivity broadcasts have no data
        // URI and would not match a filter that requires the package scheme.
        IntentFilter downloads = new IntentFilter("android.intent.action.dianxin.RELOAD_DOWNLOAD");
        downloads.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, downloads);

        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Drops a pending RefreshTask so it cannot run after the activity is destroyed.
        handler.removeCallbacks(refreshTask);
        downloadAdapter.unregisterListeners();
        downloadAdapter.dismissDialog();
    }

    /**
     * Reloads the lists off the UI thread.
     */
    void refresh() {
        TaskExecutor.execute(new DownloadLoader(this));
    }

    void setEmptyState(boolean empty) {
        // Shows exactly one of the empty view and the list.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
