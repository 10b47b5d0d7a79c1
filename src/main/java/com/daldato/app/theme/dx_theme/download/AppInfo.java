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

    public String description;

    public String versionName;

    public String packageName;

    public String sourceUrl;

    public float progress;

    // Despite the names, totalBytes holds the bytes received so far and downloadedBytes the full
    // size; every writer and reader of the two keeps that order.
    public long totalBytes;

    public long startTime;

    public long endTime;

    public boolean paused;

    public String category;

    public int status;
    public long downloadedBytes;
    public int sortOrder;

    public String signature;
    public String versionCode;
    public String iconPath;
    public String author;

    public boolean hidden;

    public long startedAt = -1;

    public long reason = -1;

    public String uninstallUrl;

    public String label;

    public long downloadId = -1;

    public boolean visible = true;

    public boolean selected;

    public String extraInfo;

    private String iconUrl;

    private long lastModified = -1;

    private long lastUpdate;

    private boolean isUpdate = false; // whether update

    private boolean pinned = false;

    private List files;


    /**
     * status, startTime, endTime and sortOrder start at -1, and the byte counts at 0. downloadId,
     * startedAt, reason and lastModified also start at -1 from their field initializers.
     */
    public AppInfo() {
        status = -1;

        downloadedBytes = 0;
        totalBytes = 0;
        startTime = -1;
        endTime = -1;
        sortOrder = -1;
    }

    /**
     * Copies most fields and returns this for chaining. paused, hidden, startedAt, reason,
     * uninstallUrl, label, visible, selected and lastModified are left unchanged.
     */
    public AppInfo copyFrom(AppInfo source) {
        description = source.description;
        iconPath = source.iconPath;
        appName = source.appName;

        versionName = source.versionName;
        packageName = source.packageName;
        sourceUrl = source.sourceUrl;

        progress = source.progress;
        totalBytes = source.totalBytes;
        startTime = source.startTime;
        endTime = source.endTime;

        category = source.category;
        status = source.status;
        downloadedBytes = source.downloadedBytes;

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
        extraInfo = source.extraInfo;
        sortOrder = source.sortOrder;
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
        StringBuffer sb;
        sb = new StringBuffer();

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

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setDescription(String des) {
        description = des;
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
