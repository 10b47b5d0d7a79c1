/*
 * Holds the public fields of one download record and formats them for logging. It also lazily
 * decodes two default bitmaps from resources, which all items share through static soft
 * references.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Comparator;

import com.daldato.app.theme.dx_theme.R;

/**
 * DownloadItem.
 */
public class UpdateDownloadItem {

  public long id;

  public int type;

  public int downloadType;

  public String filePath;

  public String downloadSource;

  public String mimeType;

  public int status;

  public int pkgValidate;

  public long downloadId;

  public long totalBytes;

  /**
   * toString divides currentBytes by totalBytes to show the progress percent.
   */
  public long currentBytes;

  public int versionCode;

  public String iconPath;

  public long createTime;

  public boolean hidden;

  public long lastModifiedTime;

  public ComponentName component;

  public String appTitle;

  public int position;

  /**
   * Shared comparator instances, created once when the class loads.
   */
  static public final Comparator lastModifiedComparator = new LastModifiedComparator();
  static public final Comparator downloadIdComparator = new DownloadIdComparator();

  @Override
  public String toString() {
    // The detailed form is used only when both appTitle and component are set; otherwise only the
    // Object identity string is printed.
    if(appTitle != null && component != null) {
      // The percent is computed as currentBytes * 100 in long arithmetic, then truncated, and is 0
      // when totalBytes is 0. For example, 512 of 2048 bytes gives 25.
      return new StringBuffer("UpdateDownloadItem(")
        .append("downloadId=").append(downloadId)
        .append(",status=").append(status)
        .append(",type=").append(type)
        .append(",appTitle=").append(appTitle)
        .append(",component=").append(component)
        .append(",totalBytes=").append(totalBytes)
        .append(",currentBytes=").append(currentBytes)
        .append(",percent=").append(totalBytes == 0L? 0 : (int) (currentBytes * 100 / totalBytes))
        .append("%,this=").append(super.toString()).append(")")
        .toString();
    } else {
      return "UpdateDownloadItem(this=" + super.toString() + ")";
    }
  }

  /**
   * A soft reference lets the garbage collector drop the decoded wallpaper under memory pressure;
   * the next call then decodes it again.
   */
  static private SoftReference wallpaperCache;
  static public Bitmap getDefaultWallpaper(Context context) {
    // Decodes when the bitmap was never loaded or has already been cleared.
    if(wallpaperCache == null || wallpaperCache.get() == null) {
      Bitmap wallpaper = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_mgr_wallpaper_default);
      wallpaperCache = new SoftReference(wallpaper);
    }

    return (Bitmap) wallpaperCache.get();
  }

  static private SoftReference iconCache;
  static public Bitmap getDefaultIcon(Context context) {
    // Same lazy, soft-cached decode as getDefaultWallpaper, kept in its own reference.
    if(iconCache == null || iconCache.get() == null) {
      Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_mgr_default_icon);
      iconCache = new SoftReference(icon);
    }
    return (Bitmap) iconCache.get();
  }

}
