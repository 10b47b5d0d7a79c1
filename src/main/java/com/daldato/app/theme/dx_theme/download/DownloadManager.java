/*
 * Keeps one shared manager that starts, cancels and looks up downloads through a DownloadEngine
 * and the downloads content provider. startDownloadDirectly checks storage and builds a
 * SystemDownloadRequest. It cancels and removes any earlier row for the same normalized URL and
 * source, then enqueues the request. It then registers a copy of the info with the engine
 * callback, notifies listeners and observers, and sends broadcasts. Pause, resume, removal,
 * scheduled starts and hiding are handed to TaskExecutor tasks that receive this manager. The
 * provider queries return -1, null or a fixed fallback when the row is missing or the query
 * throws. The listener and observer sets are each guarded by synchronizing on the set itself.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_PAUSED;
import static android.app.DownloadManager.STATUS_PENDING;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;

public class DownloadManager {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only way to get a
     * manager.
     */
    private static DownloadManager instance = null;
    /**
     * Built in the constructor from the application's base context, and used here to enqueue,
     * remove and notify changes by download id.
     */
    DownloadEngine engine = null;
    Object lock = new Object();
    /**
     * One DefaultDownloadCallback is shared by every enqueueDownload call; the tag passed with
     * each enqueue tells the downloads apart.
     */
    private DownloadCallback callback;
    /**
     * Holds DownloadStartListener objects, which notifyListeners calls; every read and write is
     * done while synchronized on this set.
     */
    private HashSet downloadListeners;
    /**
     * Holds ResultListener objects, which notifyObservers calls; guarded the same way as
     * downloadListeners.
     */
    private HashSet observers = new HashSet();

    /**
     * ApplicationHolder must already hold the application, because the engine is built from its
     * base context here.
     */
    private DownloadManager() {
        this.callback = createCallback();
        this.downloadListeners = new HashSet();
        this.engine = DownloadEngine.create(ApplicationHolder
                .getApplication().getBaseContext());
    }

    /**
     * The first call creates the manager; every later call returns that same object.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }


    /**
     * Translates android.app.DownloadManager status flags: pending (1) and running (2) give 0,
     * paused (4) gives 1, successful (8) gives 2, failed (16) gives 6, 32 gives 5, and anything
     * else gives -1.
     */
    private int mapFlagToType(int flag){
        switch (flag) {
            case STATUS_PENDING:
            case STATUS_RUNNING: {
                return 0;
            }
            case STATUS_PAUSED: {
                return 1;
            }
            case STATUS_SUCCESSFUL: {
                return 2;
            }
            case STATUS_FAILED: {
                return 6;
            }
            case 32: {
                return 5;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Maps a DownloadDetail status as AppUtils.mapErrorCode maps raw ones: 1 or 2 gives 0
     * (downloading), 8 gives 2 (done), 32 gives 5 (cancelled), and 4, 16 or anything else gives 1.
     */
    int mapStatus(int status) {
        int type = mapFlagToType(status);
        // Failed (6) and unknown (-1) both fold into 1, so mapStatus(16) is 1 while
        // mapFlagToType(16) is 6.
        return (type == 6 || type == -1) ? 1 : type;
    }

    /**
     * A cancelled download is no longer watched.
     */
    void notifyCancelled(AppInfo info) {
        engine.remove(info.getDownloadId());
    }

    /**
     * Nothing is scheduled when the URL or downloadSource is null. The start
     * itself runs on TaskExecutor, not on the caller's thread.
     */
    public synchronized void scheduleDownload(final AppInfo info) {
        final String downloadUrl = info.url;
        if (downloadUrl == null || info.downloadSource == null) {
            return;
        }
        // The URL is read once here and handed to the task, so the task uses the value seen at
        // scheduling time.
        TaskExecutor.execute(new StartDownloadTask(this, info, downloadUrl));
    }

    /**
     * Returns the download id. Returns -1 when the URL is null, storage is missing or short, the
     * URI or request cannot be built, or the enqueue fails.
     */
    public synchronized long startDownloadDirectly(AppInfo info) {
        String downloadUrl = info.url;
        if (downloadUrl == null) {
            return -1;
        }
        final boolean sdcard = StorageUtils.isExternalStorageAvailable(true);
        // Both checks must pass; hasEnoughSpace is given 0 and the info's lastUpdate value, and a
        // failure shows the toast on the main thread.
        if (!sdcard || !StorageUtils.hasEnoughSpace(0, info.getLastUpdate())) {
            TaskExecutor.postToMain(new NoSdcardToast(this));
            return -1;
        }
        Uri uri;
        try {
            uri = Uri.parse(downloadUrl);
            if (uri == null) {
                return -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        }
        SystemDownloadRequest request;
        try {
            // Any exception here returns -1 before the info object has been changed in any way.
            request = new SystemDownloadRequest(uri);
        } catch (Exception e) {
            return -1;
        }
        request.setPackageName(info.packageName);
        request.setAppName(info.appName);
        request.setAuthor(info.author);

        request.setIconPath(info.iconPath);
        request.setDownloadSource(info.downloadSource);
        // The request stores the inverse of selected, so a selected app gives
        // setUnselected(false).
        request.setUnselected(!info.selected);
        request.setDownloadType(info.downloadType);
        request.setPaused(info.paused);
        request.setHidden(info.hidden);
        // Progress is reset before the new enqueue, so a restarted download does not carry counts
        // from an earlier run.
        info.setCurrentBytes(0);
        info.setTotalBytes(0);
        info.setLastModified(-1);
        // downloadSource is matched against the provider's notificationpackage column. A row found
        // for the same normalized URL is cancelled first, which broadcasts and deletes its files.
        // It is then removed from the engine before the new request is enqueued.
        long existingId = findIdByUri(downloadUrl, info.downloadSource);
        if (existingId != -1) {
            cancelDownload(existingId, info);
            engine.remove(existingId);
        }
        // add downloadtask to download manager
        try {
            final long id = this.engine.enqueue(request);
            info.setDownloadId(id);
        } catch ( final RuntimeException exception ) {
            // On failure, the null argument makes sendWakeup broadcast without any byte check, and
            // the info keeps its reset counts.
            sendWakeup(null);
            DebugLog.debug("dx-download start download directly enqueue download exception", exception);
            return -1;
        }
        AppInfo infoCopy = new AppInfo();
        // Status and start time are set before copyFrom, so the copy registered with the engine
        // carries them.
        info.status = 0;
        info.setStartTime(System.currentTimeMillis());
        infoCopy.copyFrom(info);
        // The fresh copy is passed as both the info and the tag, so the shared callback gets this
        // copy back rather than the caller's object.
        enqueueDownload(infoCopy, infoCopy);
        notifyListeners(info);
        notifyObservers(info);
        // The counts were just reset to 0, so this broadcast is skipped when the info already
        // reported 0 of 0, and sent otherwise.
        sendWakeup(info);
        Intent intent = new Intent("android.inetnt.action.dianxin.DOWNLOAD_INIT");
        intent.putExtra("extra_download_id", info.getDownloadId());
        intent.putExtra("extra_download_refer", info.author);
        intent.putExtra("extra_download_status", 190);
        intent.putExtra("extra_download_path", ContentPaths.rootDir);
        intent.putExtra("extra_download_url", info.url);
        // For downloadType 2 or 4 the type is downloadType itself. Otherwise it is the provider's
        // destination column, or -1 when the row is not found.
        int type = isValidType(info.downloadType) ? info.downloadType : getDestination(info.getDownloadId());
        intent.putExtra("extra_download_type", type);
        intent.putExtra("extra_download_source", info.downloadSource == null ? "" : info.downloadSource);
        intent.putExtra("extra_download_extras", info.label ==  null ? "" : info.label);
        int flags = getFlags(info);
        intent.putExtra("extra_download_flags", flags);
        // setPackage limits delivery to receivers inside this application's own package.
        intent.setPackage(ApplicationHolder.getApplication().getPackageName());
        ApplicationHolder.getApplication().sendBroadcast(intent);

        DebugLog.debug("dx-download start download directly,  downloadId: " + info.getDownloadId() + ", download url: " + info.url);


        // This is the id the engine returned from enqueue and stored on the info.
        return info.downloadId;
    }


    public static String normalizeUrl(String url) {
        String host = null;
        try {
            // A malformed URL leaves host null, so the URL is returned unchanged.
            host = new URL(url).getHost();
        } catch (MalformedURLException ignore) {
        }
        // links on these redirect hosts carry the real address in their "url=" parameter
        if (!TextUtils.isEmpty(host)) {
            if (host.indexOf("link-a.example") != -1
                    || host.indexOf("link-b.example") != -1
                    || host.indexOf("link-c.example") != -1
                    || host.indexOf("link-d.example") != -1
                    || host.indexOf("link-e.example") != -1) {
                // Takes the first "url=" anywhere in the string, ending at the next '&' or the
                // string's end. Example: for "...?url=abcd&k=1", the substring from index + 4 is
                // "abcd".
                int index = url.indexOf("url=");
                if (index != -1) {
                    int end = url.indexOf("&", index);
                    if (end == -1) end = url.length();
                    // At least two characters must follow "url="; with only one, the full URL is
                    // returned.
                    if (url.length() > index + 5) {
                        return url.substring(index + 4, end);
                    }
                }
            }
        }
        return url;
    }


    /**
     * Reads the destination column of the row with this id; -1 when there is no row or the query
     * throws.
     */
    public synchronized int getDestination(long id){
        Cursor cursor = null;
        int destination = -1;
        ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
        try {
            cursor = contentResolver.query(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id),
                    new String[]{"destination"},
                    null,
                    null,
                    null);
            if(cursor != null && cursor.moveToFirst()){
                destination = cursor.getInt(0);
            }
        }catch (Exception exception){
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return destination;
    }

    /**
     * Reads the _data column of the row with this id; null when there is no row or the query
     * throws.
     */
    public synchronized String getFilePath(long id){
        Cursor cursor = null;
        String path = null;
        ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
        try {
            cursor = contentResolver.query(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id),
                    new String[]{"_data"},
                    null,
                    null,
                    null);
            if(cursor != null && cursor.moveToFirst()){
                path = cursor.getString(0);
            }
        }catch (Exception exception){
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return path;
    }

    /**
     * Reads the entity column of the row with this id; null when there is no row or the query
     * throws.
     */
    public synchronized String getEntity(long id){
        Cursor cursor = null;
        String path = null;
        ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
        try {
            cursor = contentResolver.query(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id),
                    new String[]{"entity"},
                    null,
                    null,
                    null);
            if(cursor != null && cursor.moveToFirst()){
                path = cursor.getString(0);
            }
        }catch (Exception exception){
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return path;
    }

    //get download status according to download id,return download status code
    public synchronized int getStatus(long id){
        Cursor cursor = null;
        // 491 is what callers get when the row is missing or the query throws.
        int status = 491;
        ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
        try {
            cursor = contentResolver.query(ContentUris.withAppendedId(DownloadsContract.CONTENT_URI, id),
                    new String[]{"_id", "status", "_data"},
                    null,
                    null,
                    null);
            if(cursor != null && cursor.moveToFirst()){
                // Column 1 is status, because the projection lists _id first.
                status = cursor.getInt(1);
            }
        }catch (Exception exception){
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return status;
    }

    /**
     * Returns the first id whose uri is the normalized URL, or carries it as the last or a middle
     * "url=" parameter of a redirect link, and whose notificationpackage matches exactly. Gives -1
     * on null arguments, no match or error. Because of LIKE, '%' and '_' inside the URL act as
     * wildcards in the redirect patterns.
     */
    public long findIdByUri(String uri, String notificationPackage) {
        long found = -1;
        if (uri == null || notificationPackage == null)
            return found;
        uri = normalizeUrl(uri);
        Cursor cursor = null;
        ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
        try {
            cursor = contentResolver.query(DownloadsContract.CONTENT_URI,
                    new String[]{"_id"},
                    "(uri = ? OR uri like ? OR uri like ?) AND notificationpackage = ?",
                    new String[]{uri, "%url=" + uri, "%url=" + uri + "&%", notificationPackage},
                    null);
            if(cursor != null && cursor.moveToFirst()){
                // No sort order is given, so when several rows match, the provider decides which
                // id comes first.
                found = cursor.getLong(0);
            }
        }catch (Exception exception){
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return found;
    }

    //pause download
    public void pauseDownload(AppInfo info) {
        // Returns at once; the pause itself runs in a DownloadPauseTask on TaskExecutor.
        TaskExecutor.execute(new DownloadPauseTask(this, info));
    }


    /**
     * True only for the download types 2 (apk) and 4 (dxhot), the same two values that make
     * queryDownloads filter on destination.
     */
    boolean isValidType(int type) {
        return (type ==  4 || type == 2);
    }

    //resume download
    public void resumeDownload(AppInfo info) {
        // Returns at once; the resume itself runs in a DownloadResumeTask on TaskExecutor.
        TaskExecutor.execute(new DownloadResumeTask(this, info));
    }


    // remove download task
    public void removeDownload(AppInfo info) {
        // Returns at once; the removal runs in a DownloadCancelTask on TaskExecutor.
        TaskExecutor.execute(new DownloadCancelTask(this, info));

    }

    /**
     * Reached from startDownloadDirectly while the manager's lock is held. getFilePath and
     * getEntity take that same lock again, which Java's reentrant monitors allow.
     */
    void cancelDownload(long downloadId, AppInfo info){
        // remember the file and entity paths before hiding the download
        String fileDir = getFilePath(downloadId);
        String entityDir = getEntity(downloadId);

        // The engine is told about the id before the cancel broadcast. The files are deleted only
        // after the broadcast has gone out with the path.
        engine.notifyChanged(new long[]{downloadId});
        Intent intent = new Intent("android.inetnt.action.dianxin.DOWNLOAD_CANCEL");
        intent.putExtra("extra_download_id", downloadId);
        intent.putExtra("extra_download_status", 490);
        intent.putExtra("extra_download_path", fileDir); // local file path
        intent.putExtra("extra_download_url", info.url);
        int type = isValidType(info.downloadType) ? info.downloadType : getDestination(downloadId);
        intent.putExtra("extra_download_type", type);
        intent.putExtra("extra_download_source", info.downloadSource == null ? "" : info.downloadSource);
        int flags = getFlags(info);
        intent.putExtra("extra_download_flags", flags);
        intent.setPackage(ApplicationHolder.getApplication().getPackageName());
        ApplicationHolder.getApplication().sendBroadcast(intent);
        DebugLog.debug("dx-download cancel download by delete,  downloadId: " + downloadId + ", download url: " + info.url);

        // Each directory is deleted only when the provider gave a value for it.
        if(fileDir != null)
            FileUtil.deleteRecursively(fileDir);
        if(entityDir != null)
            FileUtil.deleteRecursively(entityDir);
    }

    /**
     * Returns only rows with visibility 0, the value setVisibility(true) writes, newest lastmod
     * first. Example: queryDownloads(null, 2) selects "visibility = ? AND destination = ?" with
     * the arguments "0" and "2".
     */
    public synchronized ArrayList queryDownloads(String notificationPackage, int destination) {
        ArrayList downloadItems = new ArrayList();
        Cursor cursor = null;
        ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
        try {
            // The destination filter applies only to 2 and 4; any other value lists all visible
            // rows.
            if(destination == 4 || destination == 2){
                cursor = contentResolver.query(DownloadsContract.CONTENT_URI,
                        new String[]{"_id", "_data", "uri",
                                "notificationpackage", "title",
                                "status", "current_bytes",
                                "total_bytes", "lastmod",
                                "destination", "mimetype", "scanned"},
                        "visibility = ?" + " AND " + "destination = ?" + (notificationPackage == null ? "" : " AND " + "notificationpackage = ?"),
                        (notificationPackage == null ? new String[]{String.valueOf(0), String.valueOf(destination)} : new String[]{String.valueOf(0), String.valueOf(destination), notificationPackage}),
                        "lastmod DESC");
            }else {
                cursor = contentResolver.query(DownloadsContract.CONTENT_URI,
                        new String[]{"_id", "_data", "uri",
                                "notificationpackage", "title",
                                "status", "current_bytes", "total_bytes",
                                "lastmod", "destination", "mimetype", "scanned"},
                        "visibility = ?" + (notificationPackage == null ? "" : " AND " + "notificationpackage = ?"),
                        (notificationPackage == null ? new String[]{String.valueOf(0)} : new String[]{String.valueOf(0), notificationPackage}),
                        "lastmod DESC");
            }

            if(cursor != null) {
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    DownloadItem item = new DownloadItem();
                    item.id = cursor.getLong(0);
                    item.filePath = cursor.getString(1);
                    item.uri = cursor.getString(2);
                    item.notificationPackage = cursor.getString(3);
                    item.title = cursor.getString(4);
                    item.status = cursor.getInt(5);
                    item.currentBytes = cursor.getLong(6);
                    item.totalBytes = cursor.getLong(7);
                    item.lastModified = cursor.getLong(8);
                    item.destination = cursor.getInt(9);
                    item.mimeType = cursor.getString(10);
                    item.scanned = cursor.getInt(11);
                    downloadItems.add(item);
                    cursor.moveToNext();
                }
            }
        }catch (Exception exception){
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return downloadItems;
    }

    public void hideDownloads(long... ids) {
        // A null or empty id list does nothing; otherwise the work runs in a
        // RemoveCompletedFilesTask on TaskExecutor.
        if (ids != null && ids.length != 0) {
            TaskExecutor.execute(new RemoveCompletedFilesTask(this, ids));
        }
    }

    /**
     * The engine reports progress through the shared callback, which gets the tag back.
     */
    public void enqueueDownload(AppInfo info, Object tag) {
        engine.enqueue(info.getDownloadId(), callback, tag);
    }

    void removeFromDatabase(AppInfo info) {
        // Makes the same engine.remove call as notifyCancelled.
        engine.remove(info.getDownloadId());
    }

    /**
     * Skips the broadcast when currentBytes has not grown past reportedCurrentBytes and
     * totalBytes still equals reportedTotalBytes. Otherwise it records both and broadcasts.
     * Example: reported 100 of 40, counts 100 of 40 is skipped; 100 of 50 is sent and
     * reportedTotalBytes becomes 50.
     */
    public void sendWakeup(final AppInfo info) {
        // With a null info, the broadcast is always sent and no reported counts are updated.
        if (info != null) {
            if (info.reportedCurrentBytes >= info.currentBytes) {
                if (info.reportedTotalBytes == info.totalBytes)
                    return;
            }
            info.reportedCurrentBytes = info.currentBytes;
            info.reportedTotalBytes = info.totalBytes;
        }
        final Intent intent = new Intent("android.intent.action.dianxin.DOWNLOAD_WAKEUP");
        intent.setPackage(ApplicationHolder.getApplication().getPackageName());
        ApplicationHolder.getApplication().sendBroadcast(intent);
    }


    private DownloadCallback createCallback() {
        return new DefaultDownloadCallback(this);
    }

    final void notifyObservers(final AppInfo info) {
        // Observers run on the caller's thread while the set's lock is held, in HashSet order,
        // which is unspecified.
        onDownloadChanged(info);
        synchronized (observers) {
            for (ResultListener observer : (HashSet<ResultListener>) observers) {
                observer.onResult(info);
            }
        }
    }

    final void notifyListeners(final AppInfo info) {
        // Listeners run on the caller's thread while the set's lock is held, in HashSet order,
        // which is unspecified.
        onDownloadChanged(info);
        synchronized (downloadListeners) {
            for (DownloadStartListener listener : (HashSet<DownloadStartListener>) downloadListeners) {
                listener.onDownloadStarted(info);
            }
        }
    }

    private void onDownloadChanged(AppInfo info) {

    }

    /**
     * A null listener is ignored, and a listener already present is not added twice.
     */
    public void addDownloadListener(DownloadStartListener listener) {
        if (listener != null) {
            synchronized (downloadListeners) {
                if (!downloadListeners.contains(listener)) {
                    downloadListeners.add(listener);
                }
            }
        }
    }

    /**
     * A null listener, or one not registered, leaves the set unchanged.
     */
    public void removeDownloadListener(DownloadStartListener listener) {
        if (listener != null) {
            synchronized (downloadListeners) {
                if (downloadListeners.contains(listener)) {
                    downloadListeners.remove(listener);
                }
            }
        }
    }

    /**
     * A null observer is ignored, and one already present is not added twice.
     */
    public void addObserver(ResultListener listener) {
        if (listener != null) {
            synchronized (observers) {
                if (!observers.contains(listener)) {
                    observers.add(listener);
                }
            }
        }
    }

    /**
     * A null observer, or one not registered, leaves the set unchanged.
     */
    public void removeObserver(ResultListener listener) {
        if (listener != null) {
            synchronized (observers) {
                if (observers.contains(listener)) {
                    observers.remove(listener);
                }
            }
        }
    }

    /**
     * Selects by "_id=?" and reads the uri column by name; null when there is no row or on error,
     * and errors from close are only printed.
     */
    public String getUri(long id) {
        Cursor cursor = null;
        try {
            final Uri uri = DownloadsContract.CONTENT_URI;
            final String[] proj = {"uri"};
            final String[] selectionArgs = new String[]{String.valueOf(id)};
            ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
            cursor = contentResolver.query(uri, proj, "_id=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("uri"));
            }
        } catch (Exception exception){
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * True when visibility is 2, the value setVisibility(false) writes. A missing row or a failed
     * query also gives true, so unknown ids count as hidden.
     */
    public boolean isHidden(long id){
        Cursor cursor = null;
        try{
            Uri uri = DownloadsContract.CONTENT_URI;
            String[] selectionArgs = new String[]{String.valueOf(id)};
            String[] proj = new String[]{"visibility"};
            ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
            cursor = contentResolver.query(uri, proj, "_id=?", selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()){
                int c = cursor.getColumnIndex("visibility");
                int visible = cursor.getInt(c);
                return (visible == 2);
            }
        } catch (Exception exception){
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Columns are found by name. Unlike queryDownloads, mimeType is not read. Any exception gives
     * null rather than a partly filled item.
     */
    public DownloadItem getDownloadItem(long id){
        Cursor cursor = null;
        DownloadItem item = null;
        try{
            Uri uri = DownloadsContract.CONTENT_URI;
            String[] selectionArgs = new String[]{String.valueOf(id)};
            String[] proj = new String[]{"_data", "uri",
                    "notificationpackage", "title",
                    "status", "current_bytes",
                    "total_bytes", "lastmod",
                    "destination", "scanned"};
            ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
            cursor = contentResolver.query(uri, proj, "_id=?", selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()){
                item = new DownloadItem();
                item.id = id;
                item.filePath = cursor.getString(cursor.getColumnIndex("_data"));
                item.uri = cursor.getString(cursor.getColumnIndex("uri"));
                item.notificationPackage = cursor.getString(cursor.getColumnIndex("notificationpackage"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.status = cursor.getInt(cursor.getColumnIndex("status"));
                item.currentBytes = cursor.getLong(cursor.getColumnIndex("current_bytes"));
                item.totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
                item.lastModified = cursor.getLong(cursor.getColumnIndex("lastmod"));
                item.destination = cursor.getInt(cursor.getColumnIndex("destination"));
                item.scanned = cursor.getInt(cursor.getColumnIndex("scanned"));
            }
        } catch (Exception exception){
            exception.printStackTrace();
            item = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        }
        return item;
    }

    /**
     * Builds "_id in(?,...)" with one placeholder per id. Example: ids 5 and 9 give "_id in(?,?)"
     * with the arguments "5" and "9". Returns the count from ContentResolver.update, or 0 for no
     * ids or an error.
     */
    public long setVisibility(boolean visible, long... ids) {
        int ret = 0;
        if (ids == null || ids.length == 0)
            return ret;

        try {
            Uri uri = DownloadsContract.CONTENT_URI;
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("_id").append(" in(");
            ArrayList<String> paramsList = new ArrayList<String>();

            for(int index = 0; index < ids.length; index++) {
                if(index == ids.length-1) {
                    whereClause.append("?)");
                } else {
                    whereClause.append("?,");
                }
                paramsList.add(String.valueOf(ids[index]));
            }

            String whereClauseString = whereClause.toString();
            String[] selectionArgs = new String[paramsList.size()];
            paramsList.toArray(selectionArgs);

            // Visible rows get 0, the value queryDownloads filters on; hidden rows get 2, the
            // value isHidden tests.
            int value = visible ? 0 : 2;

            ContentValues cv = new ContentValues();
            cv.put("visibility", value);

            ContentResolver contentResolver = ApplicationHolder.getApplication().getContentResolver();
            ret = contentResolver.update(uri, cv, whereClauseString, selectionArgs);
        } catch (Exception exception){
            exception.printStackTrace();
        }

        return ret;
    }

    /**
     * Paused sets bit 0x01 and hidden sets 0x10, so a paused, hidden download gives 0x11 (17).
     */
    final int getFlags(AppInfo info) {
        int flags = 0;
        if (info.paused) {
            flags |= 0x01;
        }
        if (info.hidden) {
            flags |= 0x10;
        }
        return flags;
    }
}
