package com.daldato.app.theme.dx_theme.download;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Record for one app entry. Its -1 defaults mark values that are not set yet.
 */
public class AppInfo implements Serializable {

    public static final Comparator nameComparator = new NameComparator();

    public static final Comparator endTimeComparator = new EndTimeComparator();

    public static final Comparator startTimeComparator = new StartTimeComparator();

    public String appName;

    /**
     * The URL the download comes from.
     */
    public String url;

    /**
     * The local file the download is saved in.
     */
    public String filePath;

    public String packageName;

    public String sourceUrl;

    public float progress;

    /**
     * The bytes received so far.
     */
    public long currentBytes;

    public long startTime;

    public long endTime;

    public boolean paused;

    public String category;

    public int status;
    /**
     * The full size of the download.
     */
    public long totalBytes;
    /**
     * The download type: 2 apk, 4 dxhot.
     */
    public int downloadType;

    public String signature;
    public String versionCode;
    public String iconPath;
    public String author;

    public boolean hidden;

    /**
     * The byte counts of the last wakeup DownloadManager.sendWakeup sent for this download.
     */
    public long reportedTotalBytes = -1;

    public long reportedCurrentBytes = -1;

    /**
     * The media type of the downloaded file.
     */
    public String mimeType;

    public String label;

    public long downloadId = -1;

    public boolean visible = true;

    public boolean selected;

    /**
     * The download's source, e.g. "theme".
     */
    public String downloadSource;

    private String iconUrl;

    private long lastModified = -1;

    private long lastUpdate;

    private boolean isUpdate = false; // whether update

    private boolean pinned = false;

    private List files;


    /**
     * status, startTime, endTime and downloadType start at -1, and the byte counts at 0. downloadId,
     * the reported byte counts and lastModified also start at -1 from their field initializers.
     */
    public AppInfo() {
        status = -1;

        totalBytes = 0;
        currentBytes = 0;
        startTime = -1;
        endTime = -1;
        downloadType = -1;
    }

    /**
     * Copies most fields and returns this for chaining. paused, hidden, the reported byte counts,
     * mimeType, label, visible, selected and lastModified are left unchanged.
     */
    public AppInfo copyFrom(AppInfo source) {
        url = source.url;
        iconPath = source.iconPath;
        appName = source.appName;

        filePath = source.filePath;
        packageName = source.packageName;
        sourceUrl = source.sourceUrl;

        progress = source.progress;
        currentBytes = source.currentBytes;
        startTime = source.startTime;
        endTime = source.endTime;

        category = source.category;
        status = source.status;
        totalBytes = source.totalBytes;

        signature = source.signature;
        versionCode = source.versionCode;
        author = source.author;
        downloadId = source.downloadId;

        iconUrl = source.iconUrl;
        lastUpdate = source.lastUpdate;
        // The list reference is shared rather than duplicated, so changes made through either
        // object show in both.
        files = source.files;
        isUpdate = source.isUpdate;

        pinned = source.pinned;
        downloadSource = source.downloadSource;
        downloadType = source.downloadType;
        return this;
    }

    /**
     * Equality rests on packageName alone. An entry with a null packageName equals only itself,
     * and hashCode gives 0 for it, which stays consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) result = true;
        else if (!(o instanceof AppInfo)) result = false;
        else {
            AppInfo ai = (AppInfo) o;
            result = (packageName != null && packageName.equals(ai.packageName));
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;

        if (packageName != null) result += packageName.hashCode();

        return result;
    }

    /**
     * Lists only the name, package, version code, status, update flag and download id.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("AppInfo").append("(");

        sb.append("appName:").append(appName).append(", ");
        sb.append("appPackage:").append(packageName).append(", ");
        sb.append("versionCode:").append(versionCode).append(", ");

        sb.append("status:").append(status).append(", ");
        sb.append("isUpdate:").append(isUpdate).append(", ");
        sb.append("download_id:").append(downloadId).append(", ");

        sb.append(")");

        return sb.toString();
    }

    public void setLastModified(long m) {
        lastModified = m;
    }

    public void setPackageName(String pkgName) {
        packageName = pkgName;
    }

    public void setAppName(String name) {
        appName = name;
    }

    public void setVersionCode(String code) {
        versionCode = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int s) {
        status = s;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setStartTime(long t) {
        startTime = t;
    }

    public void setEndTime(long t) {
        endTime = t;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setDownloadId(long id) {
        downloadId = id;
    }

}
