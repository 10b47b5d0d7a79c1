/*
 * Feeds a ListView with two sections, active downloads then history, each led by a header row that
 * getItem fills with a fresh empty UpdateDownloadItem. The constructor registers the adapter with
 * DownloadController as result observer and start listener, and unregisterListeners undoes both.
 * Those callbacks only post TaskStatusRefresh or TaskStatusUpdate to the main thread. getView
 * stores each row's position in its item so refreshItemView can rebind just that visible row.
 */
package com.daldato.app.theme.dx_theme.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadListAdapter extends BaseAdapter implements ResultListener, DownloadStartListener {

	private final ListView listView;
	private LayoutInflater inflater;
	private DownloadController downloadController;
	private CommonDialog confirmDialog;

	/**
	 * Both lists hold UpdateDownloadItem objects, and every read casts the raw type.
	 */
	ArrayList activeItems = new ArrayList();
	ArrayList historyItems = new ArrayList();
	DownloadManagerActivity activity;
	DownloadDao storage;

	public DownloadListAdapter(DownloadManagerActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
		this.inflater = LayoutInflater.from(activity);

		storage = DownloadDao.getInstance(this.activity);
		downloadController = DownloadController.getInstance(this.activity);
		downloadController.addObserver(this);
		downloadController.addListener(this);
	}

	/**
	 * Copies the contents into the adapter's own lists, and a null argument leaves that section
	 * empty; notifyDataSetChanged is not called here.
	 */
	public void setItems(ArrayList active, ArrayList history) {
		this.historyItems.clear();
		this.activeItems.clear();
		if (history != null) {
			this.historyItems.addAll(history);
		}
		if (active != null) {
			this.activeItems.addAll(active);
		}
	}

	@Override
	public int getCount() {
		// Each non-empty section adds one header row, so 2 active and 3 history items give 2 + 3 +
		// 1 + 1 = 7 rows, and both empty give 0.
		int count = activeItems.size() + historyItems.size();
		if (!historyItems.isEmpty()) {
			count++;
		}
		if (!activeItems.isEmpty()) {
			count++;
		}

		return count;
	}

	@Override
	public Object getItem(int pos) {
		// offset is the history header's position: with 2 active items it is 3, so rows 4-6 map to
		// history 0-2; with no active items it is 0 and row p maps to history p - 1.
		int offset = activeItems.isEmpty() ? 0 : (activeItems.size() + 1);
		if (pos == 0) {
			return new UpdateDownloadItem();
		} else if (pos < offset) {
			return activeItems.get(pos - 1);
		} else if (pos == offset) {
			return new UpdateDownloadItem();
		} else {
			return historyItems.get(pos - offset - 1);
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A recycled view is cast to DownloadManagerItem, and the clear listener is attached only
		// when a row is first inflated, so recycled rows keep it.
		DownloadManagerItem item = (DownloadManagerItem) view;
		if (item == null) {
			item = (DownloadManagerItem) inflater.inflate(R.layout.download_manager_item, parent, false);
			item.clearButton.setOnClickListener(new ClearHistoryClickListener(this));
		}

		int type = getViewType(pos);
		UpdateDownloadItem downloadItem = (UpdateDownloadItem) getItem(pos);
		// For real rows this sets the type on the object held in the list, not on a copy.
		downloadItem.type = type;
		// refreshItemView reads the list position to find the row.
		downloadItem.position = pos;
		item.bind(downloadItem);
		return item;
	}

	/**
	 * get the view type of one view
	 * 
	 * @param pos
	 * @return VIEW_UPDATE = 0; VIEW_ACTIVE = 1; VIEW_SPLIT = 2; VIEW_HISTORY = 3;
	 */
	private int getViewType(int pos) {
		int offset = activeItems.isEmpty() ? 0 : (activeItems.size() + 1);
		int type;
		if (pos == 0) {
			// With no active items the first row is the split header before history, not the
			// update header.
			type = activeItems.isEmpty() ? 2 : 0;
		} else if (pos < offset) {
			type = 1;
		} else if (pos == offset) {
			type = 2;
		} else {
			type = 3;
		}
		return type;
	}

	public void dismissDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	@Override
	public void onDownloadStarted(AppInfo task) {
		TaskExecutor.postToMain(new TaskStatusUpdate(this, task));
	}

	/**
	 * Refresh one list item
	 * 
	 * @param item
	 */
	void refreshItemView(UpdateDownloadItem item) {
		// Rows outside the visible range are skipped, and getChildAt counts from the first visible
		// row, so position 10 with first 8 is child 2.
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		if (item.position < first || item.position > last) {
			return;
		}
		View child = listView.getChildAt(item.position - first);
		if (child != null && child instanceof DownloadManagerItem) {
			((DownloadManagerItem) child).bind(item);
		}
	}

	@Override
	public void onResult(AppInfo info) {
		TaskExecutor.postToMain(new TaskStatusRefresh(this, info));
	}

	/**
	 * 返回一个任务
	 * 
	 * @param items
	 * @param downloadId
	 * @return 如果找不到，则返回null
	 */
	UpdateDownloadItem findItemById(ArrayList items, long downloadId) {
		if (items != null) {
			Iterator iterator = items.iterator();
			UpdateDownloadItem item = null;
			while (iterator.hasNext()) {
				item = (UpdateDownloadItem) iterator.next();
				if (item.downloadId == downloadId)
					return item;
			}
		}
		return null;
	}

	/**
	 * fetch the proper update items indexing by packageName
	 * 
	 * @param items
	 * @param packageName
	 */
	private ArrayList filterByPackage(ArrayList items, String packageName) {
		// Never returns null: null arguments or items without a component leave the list empty.
		ArrayList result = new ArrayList();
		if (packageName != null && items != null) {
			UpdateDownloadItem task;
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				task = (UpdateDownloadItem) iterator.next();
				if (task.component != null) {
					if (packageName.equals(task.component.getPackageName())) {
						result.add(task);
					}
				}
			}
		}
		return result;
	}

	/**
	 * update the history items found by package
	 * 
	 * @param packageName
	 */
	public void removeItemsForPackage(String packageName) {
		// Only history items are checked, and each match gets its install state updated and its
		// visible row rebound, while the lists keep their contents.
		ArrayList removedItems = filterByPackage(historyItems, packageName);
		if (!removedItems.isEmpty()) {
			UpdateDownloadItem task;
			Iterator iterator = removedItems.iterator();
			while (iterator.hasNext()) {
				task = (UpdateDownloadItem) iterator.next();
				AppUtils.updateInstallState(activity, task);
				refreshItemView(task);
			}
		}
	}
	
	/**
	 * 从监听列表中去除自己；在页面退出时调用
	 */
	public void unregisterListeners(){
		downloadController.removeObserver(this);
		downloadController.removeListener(this);
	}

	/**
	 * 将已完成的通知列表清空
	 */
	public void clearHistory() {
		// Stored records are cleared through the controller before the in-memory list, then the
		// empty state and the list are refreshed.
		downloadController.cleanupExpired();
		historyItems.clear();
		activity.setEmptyState(activeItems.isEmpty() && historyItems.isEmpty());
		notifyDataSetChanged();
	}

	/**
	 * 弹出信息确认对话框
	 */
	public void showClearHistoryDialog() {
		int len = historyItems.size();
		// len both selects the plural form and fills the message's format argument.
		String msg = activity.getResources().getQuantityString(R.plurals.clear_download_history_msg, len, len);
		confirmDialog = new CommonDialog(activity, msg);
		confirmDialog.setTitle(R.string.clear_download_history_title);
		confirmDialog.setOkButton(R.string.rename_action, new DialogClickListener(this), false);
		confirmDialog.setCancelButton(R.string.cancel_action, null, false);
		confirmDialog.show();
	}
}
