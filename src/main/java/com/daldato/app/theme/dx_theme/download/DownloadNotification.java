/*
 * Tracks one notification's percent, whether it is showing and whether it is paused, and rebuilds
 * it under the same id on every change, so each post replaces the last. show starts the display,
 * onProgress refreshes it only while it is showing, and onComplete switches to the install intent
 * and stops further refreshes. The static calls act on the instance held in
 * HomeDownloadService.notification, so they do nothing until that is set.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * The status bar notification of the launcher download: progress while it runs, the continue
 * text when it stops, and a tap to install once it is complete.
 */
public class DownloadNotification {
    private final int icon;
    private final String title;
    private final PendingIntent content;
    private final PendingIntent install;
    private final Context context;
    private final int id;
    private final int max;
    /**
     * The percent shown in the text and the bar; for example, 42 gives the downloading text
     * followed by " 42%".
     */
    private int progress = 0;
    /**
     * True between show and onComplete or init; progress and pause calls post nothing while it is
     * false.
     */
    private boolean shown = false;
    private boolean paused = false;

    public DownloadNotification(int icon, String title, PendingIntent content, PendingIntent install, Context context,
                                int id, int max) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.install = install;
        this.context = context;
        this.id = id;
        this.max = max;
    }

    /**
     * Shows the downloading text, or the continue text while the download stays paused.
     */
    public void show() {
        shown = true;
        if (paused) {
            post(context.getString(R.string.theme_continue_download_info) + " " + progress + "%", content, false);
        } else {
            post(context.getString(R.string.theme_downloading_info) + " " + progress + "%", content, true);
        }
    }

    /**
     * Updates the percent of a notification that is showing; progress means the download runs again.
     */
    public void onProgress(int progress) {
        this.progress = progress;
        // A progress report clears a pause, so the next post shows the running text and bar again.
        paused = false;
        if (shown) {
            show();
        }
    }

    public void onComplete() {
        // Cleared so later progress or pause calls cannot replace the install notification.
        shown = false;
        progress = max;
        post(context.getString(R.string.download_mgr_install), install, false);
    }

    private void post(String text, PendingIntent intent, boolean running) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setProgress(running ? max : 0, running ? progress : 0, false)
                .setOngoing(running)
                .setAutoCancel(!running)
                .build();
        manager(context).notify(id, notification);
    }

    private static NotificationManager manager(Context ctx) {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Takes the notification away once the launcher is installed.
     */
    public static void init(Context ctx) {
        DownloadNotification notification = HomeDownloadService.notification;
        if (notification != null) {
            // Cleared before cancelling so a later progress update does not post it again.
            notification.shown = false;
            manager(ctx).cancel(notification.id);
        }
    }

    /**
     * Shows a stopped download with the percent it reached.
     */
    public static void pause(Context ctx) {
        DownloadNotification notification = HomeDownloadService.notification;
        // A notification that is not showing stays hidden, and nothing is posted for it.
        if (notification != null && notification.shown) {
            notification.paused = true;
            notification.show();
        }
    }

    /**
     * Called when a download stops for a reason other than a pause, such as a failed transfer.
     */
    public static void update(Context ctx) {
        pause(ctx);
    }
}
