/*
 * Keeps the app's own download records (title, source, extras, package info, icon path) in the
 * DownloadRecords provider and joins them with download rows from DownloadsContract and
 * DownloadManager. One instance, bound to the application context, sends its queries through the
 * ContentResolver. A record is linked to a download when its download_id equals the download's _id
 * or item id. Icons are PNG files in IconPaths.ICON_DIR, named by the hash of the download id
 * string, and are deleted along with their records. Methods that catch failures print them and
 * return 0, null or an empty list instead of throwing.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Data access object.
 */
public class DownloadDao {

	private Context context;
    private DownloadManager downloadManager;

	private static DownloadDao instance = null;

	/**
	 * The instance is created on the first call from that caller's application context, so later
	 * calls ignore their ctx argument.
	 */
	public static DownloadDao getInstance(Context ctx) {
		if (instance == null) {
			ctx = ctx.getApplicationContext();
			instance = new DownloadDao(ctx);
		}
		return instance;
	}

	private DownloadDao(Context c) {
		this.context = c;
        downloadManager = DownloadManager.getInstance();
	}

    /**
     * Builds one "?" per id, so ids {5, 9} give "download_id in (?,?)" with args {"5","9"}. It
     * reads the icon paths of the matching records before deleting the rows, because the paths
     * exist only in those rows. An empty or null array does nothing.
     */
    public int deleteDownloads(long... downloads) {
		if (downloads == null || downloads.length == 0) {
			return 0;
		}
		Cursor c = null;
		try {
			Uri uri = DownloadRecords.CONTENT_URI;
			StringBuilder sb = new StringBuilder();
			sb.append("download_id").append(" in (");
			ArrayList<String> ids = new ArrayList<String>();
			int dwnLen = downloads.length;
			for (int i = 0; i < dwnLen; i++) {
				// The last placeholder closes the parenthesis; for a single id the clause is
				// "download_id in (?)".
				if (i == dwnLen - 1) {
					sb.append("?)");
				} else {
					sb.append("?,");
				}
				ids.add(String.valueOf(downloads[i]));
			}
			String[] sarr = new String[ids.size()];
			ids.toArray(sarr);

			String[] fields = { "icon_path" };
            String dir = IconPaths.ICON_DIR;

			c = this.context.getContentResolver().query(
					uri,
					fields,
					sb.toString(), sarr, null);
			if (c != null && c.getCount() > 0) {
				int colIndex = c.getColumnIndex(fields[0]);
				while (c.moveToNext()) {
					String ip = c.getString(colIndex);
					// Only files under ICON_DIR are removed, so an icon path outside that
					// directory, as insertDownload can store, keeps its file.
					if (ip != null && ip.startsWith(dir)) {
						AppUtils.deleteFile(ip);
					}
				}
			}
			this.context.getContentResolver().delete(
					uri,
					sb.toString(), sarr);
			// Returns 0 whether or not any rows were deleted, and also on failure.
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

    /**
     * @return ids of the completed downloads that are neither dxhot downloads to
     *         destination 4 nor third_theme ones, or null if there are none
     */
    public long[] queryVisibleIds() {
		long ids[] = null;
        Cursor c = null;
		try {
			Uri uri = DownloadsContract.CONTENT_URI;
			String[] args = new String[] { String.valueOf(0), "dxhot",
					String.valueOf(4), "third_theme", String.valueOf(200) };
			String[] fields = { "_id" };
			// Arguments bind in order: visibility 0, package not "dxhot" or destination not 4,
			// package not "third_theme", status 200. A row whose notificationpackage is NULL fails
			// the last test under SQL null rules and is left out.
			String selection = "visibility=? and (notificationpackage<>? or destination<>?) and notificationpackage<>? and status=? and deleted<>1";
			c = this.context.getContentResolver().query(
					uri,
					fields,
					selection, args, null);
			if (c != null && c.getCount() > 0) {
				// The array is sized from getCount and filled in cursor order, so its length
				// equals the number of matching rows.
				ids = new long[c.getCount()];
				int index = 0;
				int idIndex = c.getColumnIndex("_id");
				while (c.moveToNext()) {
					ids[index] = c.getLong(idIndex);
					++index;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception partway through returns null rather than a partly filled array.
			ids = null;
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ids;
	}

    /**
     * @return ids of the completed dxhot downloads to destination 4 and of the
     *         third_theme downloads, or null if there are none
     */
    public long[] queryVisibleIdsByPackage() {
		long ids[] = null;
		Cursor c = null;
		try {
			Uri uri = DownloadsContract.CONTENT_URI;
			String[] args = new String[] { String.valueOf(0), "dxhot",
					String.valueOf(4), "third_theme", String.valueOf(200) };
			String[] fields = { "_id" };
			// Same argument order as queryVisibleIds, with the package test inverted, so the two
			// methods split the matching rows between them. Rows with a NULL notificationpackage
			// match neither method.
			String selection = "visibility=? and ((notificationpackage=? and destination=?) or notificationpackage=?) and status=? and deleted<>1";
			c = this.context.getContentResolver().query(
					uri,
					fields,
					selection, args, null);
			if (c != null && c.getCount() > 0) {
				ids = new long[c.getCount()];
				int index = 0;
				int idIndex = c.getColumnIndex("_id");
				while (c.moveToNext()) {
					ids[index] = c.getLong(idIndex);
					++index;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ids = null;
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ids;
	}

    /**
     * Sets pkg_validate on the records whose download_id is id and returns how many rows changed,
     * or 0 on failure.
     */
    public int updateValidate(long id, int v) {
		int row = 0;
		try {
			Uri uri = DownloadRecords.CONTENT_URI;
			ContentValues cv = new ContentValues();
			cv.put("pkg_validate", v);
			String idstr = String.valueOf(id);
			String where = "download_id=?";
			String[] selectionArgs = { idstr };
			row = this.context.getContentResolver().update(uri, cv,
					where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * add download id to download records
	 */
	public long addDownload(String source, String title, String extras,
			long downloadId) {
		// Passing a null iconPath makes insertDownload delete any icon file left at this id's
		// hashed path.
		return insertDownload(source, title, extras, null, downloadId);
	}

    /**
     * Writes pkg_name and version_code onto the matching records; bindCursor later turns pkg_name
     * into the record's component.
     */
    public long updatePackageInfo(long id, String pkg, int versionCode) {
		long row = 0;
		try {
			Uri uri = DownloadRecords.CONTENT_URI;
			ContentValues cv = new ContentValues();
			cv.put("pkg_name", pkg);
			cv.put("version_code", versionCode);
			String idstr = String.valueOf(id);
			String where = "download_id=?";
			String[] selectionArgs = { idstr };
			row = this.context.getContentResolver().update(uri, cv,
					where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

    /**
     * A null or blank title changes nothing. Only a download whose current title ends in ".apk",
     * in any letter case, is renamed; for example "Game.APK" matches but "Game.zip" does not.
     */
    public long updateTitle(long id, String title) {
		long row = 0;
		try {
			if (title != null && title.trim().length() != 0) {

				Uri uri = DownloadsContract.CONTENT_URI;
				ContentValues cv = new ContentValues();
				cv.put("title", title);
				String where = "_id=? and lower(title) like '%.apk'";
				String[] selectionArgs = { String.valueOf(id) };
				row = this.context.getContentResolver().update(uri, cv,
						where,
						selectionArgs);

				// The record's title is copied only when the download row changed, so the two
				// tables stay in step; the value returned is the download table's row count.
				if (0 < row) {
					cv.clear();
					Uri dUri = DownloadRecords.CONTENT_URI;
					cv.put("title", title);
					this.context.getContentResolver().update(
							dUri,
							cv, "download_id=?", new String[] { String.valueOf(id) });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 保存下载任务的图标
	 */
	public long updateIcon(long downloadId, Bitmap icon) {
		long row = 0;
		if (icon == null) {
			return row;
		}
		Cursor c = null;
		try {
			Uri uri = DownloadRecords.CONTENT_URI;
			String idstr = String.valueOf(downloadId);
			// Matches only a record with no icon yet. The same clause guards the later update, so
			// an existing icon_path is never replaced.
			String where = "download_id=? and icon_path is null";
			String[] selectionArgs = new String[] { idstr };
			c = this.context.getContentResolver().query(
					uri,
					new String[] { "_id" }, where,
					selectionArgs, null);
			if (c != null && c.getCount() > 0) {
				String dir = IconPaths.ICON_DIR;
				if (AppUtils.ensureDirectory(dir)) {
					// The file name is the hash of the decimal id string; for id 12,
					// "12".hashCode() is 49*31+50 = 1569, so the path is ICON_DIR + "1569", the
					// same path insertDownload clears.
					String name = idstr.hashCode() + "";
					String path = dir + name;
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					// The record is updated only if the PNG was written, so icon_path never points
					// at a failed save.
					if (AppUtils.saveBitmapPng(path, icon)) {
						ContentValues cv = new ContentValues();
						cv.put("icon_path", path);
						row = this.context.getContentResolver().update(
								uri,
								cv, where,
								selectionArgs);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return row;
	}

	/**
	 * 添加记录信息到表中
	 */
	public long insertDownload(String source, String title,
						String extras, String iconPath, long downloadId) {
		// Stays 0 when the insert fails or throws.
		long id = 0L;
		try {
			Uri uri = DownloadRecords.CONTENT_URI;
			ContentValues cv = new ContentValues();

			cv.put("download_id", downloadId);
			cv.put("source", source);
			if (title != null) {
				cv.put("title", title);
			}
			if (extras != null) {
				cv.put("extras", extras);
			}
			if (iconPath != null) {
				cv.put("icon_path", iconPath);
			} else {
				// With no icon given, deletes a file left at the path updateIcon would use for
				// this id, so the new record starts without an icon file.
				String dir = IconPaths.ICON_DIR;
				String path = dir + (String.valueOf(downloadId))
						.hashCode();
				File f = new File(path);
				if (f.exists()) {
					f.delete();
				}
			}
			uri = this.context.getContentResolver().insert(uri, cv);
			// The new row id is read from the returned URI; a null URI throws, which is caught,
			// and 0 is returned.
			id = ContentUris.parseId(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	private ArrayList<DownloadRecord> queryBySource(String source) {
		ArrayList<DownloadRecord> records = new ArrayList<DownloadRecord>();
		Cursor c = null;
		try {
			Uri uri = DownloadRecords.CONTENT_URI;
			String where = null;
			String[] args = null;
			// A null or blank source means no filter, and every record is returned.
			if (source != null && source.trim().length() > 0) {
				where = "source=?";
				args = new String[] { source };
			}
			c = this.context.getContentResolver().query(uri, null, where,
					args, null);
			if (c != null) {
				while (c.moveToNext()) {
					DownloadRecord r = new DownloadRecord();
					bindCursor(c, r);
					records.add(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return records;
	}

	/**
	 * Columns are read by name. A component is set only when pkg_name is present, with a missing
	 * class_name replaced by "".
	 */
	private void bindCursor(Cursor c, DownloadRecord r) {
		r.id = c.getLong(c.getColumnIndex("_id"));
		String pkgname = c.getString(c.getColumnIndex("pkg_name"));
		if (pkgname != null) {
			String clsname = c.getString(c.getColumnIndex("class_name"));
			if (clsname == null) {
				clsname = "";
			}
			r.component = new ComponentName(pkgname,
					clsname);
		}
		r.iconPath = c.getString(c.getColumnIndex("icon_path"));
		r.versionCode = c.getInt(c.getColumnIndex("version_code"));
		r.pkgValidate = c
				.getInt(c.getColumnIndex("pkg_validate"));

		r.downloadId = c.getLong(c.getColumnIndex("download_id"));
		r.title = c.getString(c.getColumnIndex("title"));
		r.source = c.getString(c.getColumnIndex("source"));
	}

    /**
     * Returns null when the manager has no downloads for the source. Downloads without a matching
     * record are dropped, so the result may be an empty list.
     */
    public ArrayList<UpdateDownloadItem> getDownloads(String source) {
		ArrayList<DownloadItem> downloads = downloadManager.queryDownloads(source, -1);
		if (downloads == null || downloads.size() == 0) {
			return null;
		}

		ArrayList<DownloadRecord> records = queryBySource(source);
		ArrayList<UpdateDownloadItem> infos = new ArrayList<UpdateDownloadItem>();
		int counter = downloads.size();
		for (int i = 0; i < counter; i++) {
			DownloadItem item = downloads.get(i);
			// A linear scan for each download, so the cost grows with downloads times records.
			DownloadRecord record = findRecord(item.id, records);
			if (record != null) {
				UpdateDownloadItem info = buildInfo(item, record);
				if (info != null) {
					infos.add(info);
				}
			}
		}

		return infos;
	}

	private UpdateDownloadItem buildInfo(DownloadItem item, DownloadRecord record) {
		if (item == null || record == null) {
			return null;
		}
		UpdateDownloadItem info = new UpdateDownloadItem();
		info.appTitle = record.title;
		// The title falls back from record, to item title, to the file name of filePath, to the
		// uri.
		if (info.appTitle == null) {
			info.appTitle = item.title;
		}
		if (info.appTitle == null) {
			if (item.filePath == null) {
				info.appTitle = item.uri;
			} else {
				// For "/sdcard/dl/app.apk" this gives "app.apk". With no separator, lastIndexOf
				// returns -1 and the whole path is kept.
				int index = item.filePath.lastIndexOf(File.separator);
				info.appTitle = item.filePath.substring(index + 1);
			}
		}
		info.component = record.component;
		info.totalBytes = item.totalBytes;
		info.currentBytes = item.currentBytes;
		info.downloadId = item.id;
		info.status = AppUtils.mapErrorCode(item.status);
		info.filePath = item.filePath;
		info.iconPath = record.iconPath;
		info.id = record.id;
		info.lastModifiedTime = item.lastModified;
		info.pkgValidate = record.pkgValidate;
		info.mimeType = item.mimeType;
		info.downloadSource = item.notificationPackage;
		info.versionCode = record.versionCode;
		info.downloadType = item.destination;
        // Only bit 0x10 of scanned decides this: scanned 0x11 gives true, 0x01 gives false.
        info.hidden = (item.scanned & 0x10) != 0;

		return info;
	}

	private DownloadRecord findRecord(long downloadId,
			ArrayList<DownloadRecord> records) {
		if (records == null || records.size() == 0) {
			return null;
		}
		int counter = records.size();
		for (int i = 0; i < counter; i++) {
			DownloadRecord r = records.get(i);
			if (r.downloadId == downloadId) {
				return r;
			}
		}

		return null;
	}

    public String getDownloadPath(long id) {
        return downloadManager.getFilePath(id);
	}

    public long findIdByUri(String uri, String source) {
        return downloadManager.findIdByUri(uri, source);
	}

    public boolean isHidden(long id) {
        return downloadManager.isHidden(id);
	}

	/**
	 * Binds only the first matching row and returns null when there is none or the query fails.
	 */
	private DownloadRecord queryRecord(long downloadId) {
		Cursor c = null;
		try {
			Uri uri = DownloadRecords.CONTENT_URI;
			String where = "download_id=?";
			String[] selectionArgs = new String[] { String.valueOf(downloadId) };
			c = this.context.getContentResolver().query(
					uri, null, where,
					selectionArgs, null);
			if (c != null && c.moveToFirst()) {
				DownloadRecord r = new DownloadRecord();
				bindCursor(c, r);
				return r;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

    private DownloadItem getDownloadItem(long id) {
        return downloadManager.getDownloadItem(id);
	}

    /**
     * Both the record and the manager's item must exist; if either is missing the result is null.
     */
    public UpdateDownloadItem getDownloadInfo(long id) {
		DownloadRecord r = queryRecord(id);
		if (r != null) {
			DownloadItem item = getDownloadItem(id);
			if (item != null) {
				return buildInfo(item, r);
			}
		}
		return null;
	}

    public long setVisibility(boolean visible, long... downloads) {
        return downloadManager.setVisibility(visible, downloads);
	}

	public String getExtras(String pkgname, long downloadId) {
        Cursor c = null;
        try {
            Uri uri = DownloadRecords.CONTENT_URI;
            // downloadId is matched against the records' download_id column, and pkgname is not
            // used.
            String where = "download_id=?";
            String[] selectionArgs = new String[] { String.valueOf(downloadId) };
            c = this.context.getContentResolver().query(
                          uri,
                          new String[] { "extras" },
                          where, selectionArgs,
                          null);

            String extra = null;
            if (c != null) {
                // Reads only the first matching row; no row leaves extra null.
                if (c.moveToNext()) {
                    extra = c.getString(c.getColumnIndex("extras"));
                }
            }

            return extra;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

	}

}
