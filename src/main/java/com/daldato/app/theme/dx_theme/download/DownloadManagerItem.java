/*
 * Renders one row of a download list as one of four sections: the active-downloads header, an
 * active download with progress and pause/cancel controls, the history header, or a finished
 * download with an install/open button. onFinishInflate looks up the child views and the shared
 * image loader once, and bind then stores the item, shows the section for its type and fills that
 * section's views. The click listeners made in bind receive this row, and toggleDownload and
 * cancelDownload act on the item last bound, so bind must run before either is called.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class DownloadManagerItem extends LinearLayout {

    private View statusHead;
    private View statusItem;
    private View historyHead;
    private View historyItem;

    private CacheImageView statusIcon;
    private ProgressBar progressBar;
    private TextView statusTitle;
    private TextView progressPercent;
    private TextView progressSize;
    private Button pauseButton;
    private Button cancelButton;

    /**
     * Public, unlike the other views, so code outside the row can reach the history clear button
     * directly.
     */
    public Button clearButton;

    private CacheImageView historyIcon;
    private TextView historyTitle;
    private TextView historySize;
    private Button installButton;

    private FileImageWorker imageLoader;

    /**
     * Null until bind runs, so toggleDownload and cancelDownload would throw a
     * NullPointerException on a row that was never bound.
     */
    UpdateDownloadItem task = null;

    public DownloadManagerItem(Context context) {
        this(context, null);
    }

    public DownloadManagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All lookups happen once here, so bind and the other methods assume the layout contains
        // every one of these ids.
        statusHead = findViewById(R.id.download_status_head);
        statusItem = findViewById(R.id.download_status_item);
        historyHead = findViewById(R.id.download_history_head);
        historyItem = findViewById(R.id.download_history_item);

        statusIcon = (CacheImageView)findViewById(R.id.download_status_icon);
        progressBar = (ProgressBar)findViewById(R.id.progress_horizontal);
        statusTitle = (TextView)findViewById(R.id.download_status_title);
        progressPercent = (TextView)findViewById(R.id.download_item_progress_percent);
        progressSize = (TextView)findViewById(R.id.download_item_progress_size);
        pauseButton = (Button)findViewById(R.id.download_item_pause_btn);
        cancelButton = (Button)findViewById(R.id.download_item_cancel_btn);
        clearButton = (Button)findViewById(R.id.download_history_clear_btn);

        historyIcon = (CacheImageView)findViewById(R.id.download_history_icon);
        historyTitle = (TextView)findViewById(R.id.download_history_title);
        historySize = (TextView)findViewById(R.id.download_history_size);
        installButton = (Button)findViewById(R.id.download_history_install);

        imageLoader = FileImageWorker.getInstance(
                getContext().getApplicationContext());
    }

    public void bind(UpdateDownloadItem item) {
        task = item;

        int type = task.type;
        showSection(type);

        // Only types 1 and 3 fill in content; types 0 and 2 are headers whose views stay as
        // inflated.
        if (type == 1) {
            String taskTitle = getTaskTitle(task);
            loadIcon(task, statusIcon);
            statusTitle.setText(taskTitle);
            // A total of 1 is rewritten to 0 on the item itself, so the percent below comes out as
            // 0 and the shared item keeps the change.
            if (task.totalBytes == 1) {
                task.totalBytes = 0;
            }

            int percent;
            if (task.totalBytes == 0) {
                percent = 0;
            } else {
                // The 100L keeps the product in long arithmetic, for example 512 of 2048 bytes
                // gives 51200 / 2048 = 25 percent; a zero total is handled above to avoid division
                // by zero.
                percent = (int) (task.currentBytes * 100L / task.totalBytes);
            }
            progressBar.setProgress(percent);
            progressPercent.setText(String.valueOf(percent) + "%");

            progressSize.setText(AppUtils.formatProgress(
                    task.currentBytes, task.totalBytes));

            // The pause drawable shows only for status 0 or 100001, and every other status shows
            // the resume drawable.
            pauseButton.setBackgroundResource(
                task.status != 0 && task.status != 100001
                    ? R.drawable.download_item_resume_selector
                    : R.drawable.download_item_pause_selector);

            // After toggleDownload sets 100000 or 100001, a later bind keeps the button disabled,
            // because only status 0 or 1 enables it.
            pauseButton.setEnabled(
                task.status == 0
                    || task.status == 1);

            pauseButton.setOnClickListener(new PauseClickListener(this));
            cancelButton.setOnClickListener(new CancelClickListener(this));
            // Cancel stays available for every status except 100002.
            cancelButton.setEnabled(task.status != 100002);
        } else if (type == 3) {
            String taskTitle = getTaskTitle(task);
            loadIcon(task, historyIcon);
            historyTitle.setText(taskTitle);
            if (task.totalBytes == 1) {
                task.totalBytes = 0;
            }
            historySize.setText(FileUtil.formatSize(task.totalBytes));

            // Hidden tasks or status 3 show a disabled "installed" label. Status 4 offers
            // install, and any other status offers open.
            if (task.hidden || task.status == 3) {
                installButton.setText(R.string.download_mgr_installed);
                installButton.setTextColor(Color.WHITE);
                installButton.setEnabled(false);
            } else {
                if (task.status == 4) {
                    installButton.setText(R.string.download_mgr_install);
                    installButton.setTextColor(Color.parseColor("#78C4FA"));
                    installButton.setEnabled(true);
                } else {
                    installButton.setText(R.string.download_mgr_open);
                    installButton.setTextColor(Color.parseColor("#78C4FA"));
                    installButton.setEnabled(true);
                }
            }

            installButton.setOnClickListener(new InstallClickListener(this));
        }
    }

    private String getTaskTitle(UpdateDownloadItem task) {
        return task.appTitle;
    }

    private void loadIcon(UpdateDownloadItem task, final CacheImageView iconView) {
        String uri = task.iconPath;
        if (task.iconPath == null) {
            // With no icon path, the file name is the hash of the id's decimal text, for example
            // id 42 hashes "42" to 1662, giving IconPaths.ICON_DIR + "1662".
            String filename = String.valueOf(String.valueOf(task.downloadId).hashCode());
            uri = IconPaths.ICON_DIR + filename;
        }

        File file = new File(uri);
        boolean iconFileValid = file.exists() && file.isFile();
        if (iconFileValid) {
            // The bitmap the view shows now is reused as the request's placeholder, and the
            // type-based default is used only when the view has no bitmap.
            Drawable curr = iconView.getDrawable();
            Bitmap defaultBitmap = null;
            if (curr instanceof BitmapDrawable) {
                defaultBitmap = ((BitmapDrawable) curr).getBitmap();
            }
            if (defaultBitmap == null) {
                defaultBitmap = getDefaultIcon(task);
            }

            ImageRequestData requestData = new ImageRequestData(uri, defaultBitmap);
            // A cache hit is set at once; on a miss the request and view are handed to the loader,
            // which fills the view itself.
            Bitmap iconBitmap = imageLoader.getCachedBitmap(requestData);
            if (iconBitmap != null) {
                iconView.setImageBitmap(iconBitmap);
            } else {
                imageLoader.loadImage(requestData, iconView);
            }
        } else {
            // A missing path or a directory at that path falls back straight to the default
            // bitmap, with no loader call.
            Bitmap defaultBitmap = getDefaultIcon(task);
            iconView.setImageBitmap(defaultBitmap);
        }
    }

    private Bitmap getDefaultIcon(UpdateDownloadItem task) {
        Context ctx = AppContext.getContext();
        // Download type 4 uses the default wallpaper image, and anything else uses the default icon.
        return task.downloadType == 4
            ? UpdateDownloadItem.getDefaultWallpaper(ctx)
            : UpdateDownloadItem.getDefaultIcon(ctx);
    }

    // Shows only the section that matches the row type
    private void showSection(int type) {
        // Types outside 0 to 3 match no case and leave every section's visibility unchanged.
        switch (type) {
        case 0:
            statusHead.setVisibility(View.VISIBLE);
            statusItem.setVisibility(View.GONE);
            historyHead.setVisibility(View.GONE);
            historyItem.setVisibility(View.GONE);
            break;

        case 1:
            statusHead.setVisibility(View.GONE);
            statusItem.setVisibility(View.VISIBLE);
            historyHead.setVisibility(View.GONE);
            historyItem.setVisibility(View.GONE);
            break;

        case 2:
            statusHead.setVisibility(View.GONE);
            statusItem.setVisibility(View.GONE);
            historyHead.setVisibility(View.VISIBLE);
            historyItem.setVisibility(View.GONE);
            break;

        case 3:
            statusHead.setVisibility(View.GONE);
            statusItem.setVisibility(View.GONE);
            historyHead.setVisibility(View.GONE);
            historyItem.setVisibility(View.VISIBLE);
            break;
        }
    }

    // 暂停/继续
    public void toggleDownload() {
        // Pausing goes ahead without checks, while resuming below first needs a network connection
        // and a ready SD card.
        if (task.status == 0) { // 暂停
            task.status = 100000;

            pauseButton.setBackgroundResource(R.drawable.download_item_resume_selector);
            // The button stays disabled after either action, so it can't be tapped again until a
            // later bind enables it.
            pauseButton.setEnabled(false);

            DownloadController dc = DownloadController.getInstance(getContext());
            dc.pauseTask(task);
        } else { // 继续
            if (!AppUtils.isNetworkConnected(getContext())) {
                // When a check fails, only a toast is shown, and the status, button and controller
                // are left untouched.
                ToastUtil.showToastResource(getContext(), R.string.update_prompt_network_error, Toast.LENGTH_SHORT);
            } else if (!AppContext.isSdCardReady()) {
                ToastUtil.showToastResource(getContext(), R.string.sdcard_not_available, Toast.LENGTH_SHORT);
            } else {
                // The status is set on the item before the controller call, so a bind during the
                // resume already shows the pause drawable.
                task.status = 100001;

                pauseButton.setBackgroundResource(R.drawable.download_item_pause_selector);
                pauseButton.setEnabled(false);

                DownloadController dc = DownloadController.getInstance(getContext());
                dc.resumeTask(task);
            }
        }
    }

    public void cancelDownload() {
        // The button is disabled before the work is queued, so repeated taps don't queue more
        // cancel runnables.
        cancelButton.setEnabled(false);
        // Cancelling runs through TaskExecutor rather than in this method, and the runnable gets
        // the button as well as the row and task.
        TaskExecutor.execute(new CancelTaskRunnable(this, task, cancelButton));
    }

}
