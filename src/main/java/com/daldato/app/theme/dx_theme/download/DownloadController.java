package com.daldato.app.theme.dx_theme.download;

import android.content.Context;

import java.io.File;

public class DownloadController {

	private static DownloadController instance;
	private DownloadManager manager;
	private Context context;
	private DownloadDao storage;

	private DownloadController(Context context) {
		this.context = context;
		manager = DownloadManager.getInstance();
		storage = DownloadDao.getInstance(context);
	}

	/**
	 * Lazily created from the application context, so the caller's activity is not retained; only
	 * the first caller's context is used.
	 */
	public static DownloadController getInstance(Context cxt) {
		if (instance == null) {
			instance = new DownloadController(cxt.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 对不在下载列表当中的项目，可用较简单的方式进行添加下载
	 * 
	 * @param uri
	 * @return -1 - 开始下载失败  -2 - 已经在下载中   -4 - 已经完成，并已尝试进行安装
	 */
	public long enqueue(String uri, String title, String source, boolean silent) {
		return enqueueWithTarget(uri, title, source, silent, null);
	}

	/**
	 * 提供指定启动类的下载加入.
	 * 
	 * @param uri
	 *            下载地址
	 * @param title
	 *            标题
	 * @param source
	 *            
	 * @param silent
	 *            是否显示通知
	 * @param target
	 *            下载完成后启动的对象
	 * @return 
	 * 			  -1 - 开始下载失败  -2 - 已经在下载中   -4 - 已经完成，并已尝试进行安装
	 */
	public long enqueueWithTarget(String uri, String title, String source, boolean silent, String target) {
		// A null or blank uri returns -1 without touching the database.
		if (uri == null || uri.trim().length() == 0) {
			return -1;
		}
		AppInfo task = new AppInfo();
		task.setUrl(uri);
		task.setAppName(title);
		task.downloadSource = source;
		task.downloadType = 2;
		task.selected = !silent;
		task.label = target;

		// Looks up an existing download with the same uri and type so a repeat request does not
		// start a second copy.
		long downloadId = manager.findIdByUri(uri, task.downloadSource);
		if (downloadId != -1) {
			int status = AppUtils.mapErrorCode(manager.getStatus(downloadId));
			// A mapped status of 0 is reported as -2. A status of 1 is passed to resumeDownload and
			// the existing id is returned.
			if (status == 0) {
				return -2;
			} else if (status == 1) {
				manager.resumeDownload(task);
				return downloadId;
			}
			// For any other status, an existing file is handed to the installer and -4 is
			// returned; otherwise a new download starts.
			String filePath = manager.getFilePath(downloadId);
			if (filePath != null) {
				File file = new File(filePath);
				if (file.exists() && file.isFile()) {
					AppUtils.installApk(context, filePath, true, target);
					return -4;
				}
			}
		}
		downloadId = manager.startDownloadDirectly(task);
		// When the start fails nothing is recorded in local storage.
		if (downloadId == -1) {
			return -1;
		}

		storage.addDownload(source, title, target, downloadId);

		return downloadId;
	}

	/**
	 * Resumes the download (the continue buttons use it); pauseTask pauses it.
	 * 
	 * @param item
	 * @return true at success; false at failure 
	 */
	public boolean resumeTask(UpdateDownloadItem item) {
		// Negative ids are refused. Id 0 is accepted here and in cancelTask, but pauseTask refuses
		// it.
		if(item == null || item.downloadId < 0){
			return false;
		}
		
		AppInfo task = new AppInfo();
		task.setDownloadId(item.downloadId);
		task.setAppName(item.appTitle);
		task.downloadSource = item.downloadSource;
		task.downloadType = item.downloadType;
		task.setTotalBytes(item.totalBytes);
		task.setCurrentBytes(item.currentBytes);
		// For "update_folder" entries the component must be non-null, since its package name is
		// read.
		if ("update_folder".equals(item.downloadSource)) {
			task.setPackageName(item.component.getPackageName());
			task.setVersionCode(String.valueOf(item.versionCode));
		}
		manager.resumeDownload(task);
		return true;
	}

	/**
	 * Takes the download off the running ones, that is, pauses it (the pause buttons use it);
	 * resumeTask resumes it.
	 * 
	 * @param item
	 * @return true - success; false - failed
	 */
	public boolean pauseTask(UpdateDownloadItem item){
		if (item == null || item.downloadId <= 0) {
			return false;
		}
		AppInfo task = new AppInfo();
		task.setDownloadId(item.downloadId);
		task.setAppName(item.appTitle);
		task.downloadSource = item.downloadSource;
		task.downloadType = item.downloadType;
		task.setTotalBytes(item.totalBytes);
		task.setCurrentBytes(item.currentBytes);
		if ("update_folder".equals(item.downloadSource)) {
			task.setPackageName(item.component.getPackageName());
			task.setVersionCode(String.valueOf(item.versionCode));
		}
		manager.pauseDownload(task);
		return true;
	}
	
	/**
	 * Cancels the download (the manager's cancel button uses it).
	 * 
	 * @param item
	 * @return true - success; false - failed
	 */
	public boolean cancelTask(UpdateDownloadItem item){
		if(item == null || item.downloadId < 0){
			return false;
		}
		AppInfo task = new AppInfo();
		task.setDownloadId(item.downloadId);
		if(item.appTitle != null){
			task.setAppName(item.appTitle);
		}
		task.downloadSource = item.downloadSource;
		task.downloadType = item.downloadType;
		task.setTotalBytes(item.totalBytes);
		task.setCurrentBytes(item.currentBytes);
		// The source uri is read back from the database by id.
		task.url = manager.getUri(item.downloadId);
		if ("update_folder".equals(item.downloadSource)) {
			task.setPackageName(item.component.getPackageName());
			task.setVersionCode(String.valueOf(item.versionCode));
		}
		manager.removeDownload(task);
		return true;
	}
	
	/**
	 * 清除不需要显示的下载记录
	 */
	public void cleanupExpired() {
		// A null id array from either query means there is nothing to clean up.
		long[] ids = storage.queryVisibleIds();
		if (ids != null) {
			storage.deleteDownloads(ids);
			// These ids are also removed from the downloads table with their files. The
			// package-based group below is only hidden there.
			manager.hideDownloads(ids);
		}

		long[] ids2 = storage.queryVisibleIdsByPackage();
		if (ids2 != null) {
			storage.deleteDownloads(ids2);
			storage.setVisibility(false, ids2);
		}
	}

	/**
	 * Listeners and observers are held by DownloadManager, not by this controller.
	 */
	public void addListener(DownloadStartListener listener) {
		manager.addDownloadListener(listener);
	}

	public void removeListener(DownloadStartListener listener) {
		manager.removeDownloadListener(listener);
	}

	public void addObserver(ResultListener observer) {
		manager.addObserver(observer);
	}

	public void removeObserver(ResultListener observer) {
		manager.removeObserver(observer);
	}

}
