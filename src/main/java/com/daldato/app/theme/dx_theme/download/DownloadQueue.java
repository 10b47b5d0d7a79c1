/*
 * Runs at most three downloads at a time. Requests wait in pendingDownloads in insertion order,
 * and move to activeDownloads once started while a slot is free. Each finished download frees a
 * slot and starts the next one. Every method locks the queue instance, and notifyAll wakes waiters
 * once both maps are empty.
 */
package com.daldato.app.theme.dx_theme.download;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class DownloadQueue {
    private static final DownloadQueue instance = new DownloadQueue();
    private final LinkedHashMap<Long, DownloadRequest> pendingDownloads = new LinkedHashMap<Long, DownloadRequest>();
    private final HashMap<Long, DownloadRequest> activeDownloads = new HashMap<Long, DownloadRequest>();
    private final int maxConcurrent;

    public DownloadQueue() {
        maxConcurrent = 3;
    }

    static DownloadQueue getInstance() {
        return instance;
    }

    synchronized void enqueue(DownloadRequest downloadRequest) {
        if (!pendingDownloads.containsKey(downloadRequest.id)) {
            if (DebugConfig.enabled) {
                Log.i("DownloadHandler", "enqueued download. id: " + downloadRequest.id + ", uri: " + downloadRequest.uri);
            }
            pendingDownloads.put(downloadRequest.id, downloadRequest);
            startPending();
        }
    }

    private synchronized void startPending() {
        Iterator<Long> it = pendingDownloads.keySet().iterator();
        ArrayList<Long> arrayList = new ArrayList<Long>();
        // Started ids are collected and removed after the loop, because removing from the map
        // during key iteration would throw ConcurrentModificationException.
        while (activeDownloads.size() < maxConcurrent && it.hasNext()) {
            Long l = it.next();
            pendingDownloads.get(l).start();
            arrayList.add(l);
            activeDownloads.put(l, pendingDownloads.get(l));
            if (DebugConfig.enabled) {
                Log.i("DownloadHandler", "started download for : " + l);
            }
        }
        Iterator<Long> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            pendingDownloads.remove(iterator.next());
        }
    }

    synchronized boolean isQueued(long downloadId) {
        return pendingDownloads.containsKey(downloadId) || activeDownloads.containsKey(downloadId);
    }

    synchronized void onDownloadFinished(long downloadId) {
        // An unknown id removes nothing but still lets pending requests start.
        activeDownloads.remove(downloadId);
        startPending();
        if (activeDownloads.size() == 0 && pendingDownloads.size() == 0) {
            notifyAll();
        }
    }
}
