package com.daldato.app.theme.dx_theme.download;

/**
 * 在后台调度 {@link PreloadThemeTask} 的单例
 */
public class DownloadTrigger{

    static final String TAG = DownloadTrigger.class.getSimpleName();

    /**
     *  The single DownloadTrigger instance available in this process
     */
    private static DownloadTrigger instance;

    private DownloadTrigger() {
    }

    /**
     * Returns the singleton DownloadTrigger instance for this process.
     */
    public static synchronized DownloadTrigger getInstance() {
        if (instance == null) {
            instance = new DownloadTrigger();
        }
        return instance;
    }

    /**
     * Each call queues a new PreloadThemeTask; calls are not merged.
     */
    public void scheduleRefresh() {
        TaskExecutor.execute(new PreloadThemeTask(this));
    }

}
