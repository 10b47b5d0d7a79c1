package com.daldato.app.theme.dx_theme.download;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class InstallClickListener implements View.OnClickListener {
    final DownloadManagerItem item;

    InstallClickListener(DownloadManagerItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String uri = item.task.filePath;
        // && binds tighter than ||. Download type 2 always installs, while -1 installs only when the
        // path is an APK or a theme.
        if (item.task.downloadType == 2 ||
                item.task.downloadType == -1
                && AppUtils.isApkOrTheme(uri)) {
            AppUtils.installApk(item.getContext(), uri, true, null);
        } else if (item.task.downloadType == 4 && "dxhot".equals(item.task.downloadSource)) {
            try {
                Intent intent = new Intent();
                intent.setClassName(item.getContext(), "com.daldato.dxhot.activity.WallpaperManagerActivity");
                intent.setPackage(item.getContext().getPackageName());
                item.getContext().startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            // Any other case views the file, using mimeType as its MIME type. A failure
            // shows a toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(uri)), item.task.mimeType);
                item.getContext().startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(item.getContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
            }
        }
    }
}
