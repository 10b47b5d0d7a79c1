/*
 * Keeps the process-wide Application in a static field and starts the download layer when it is
 * set.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Application;

public class ApplicationHolder {

  private static Application application;

  public ApplicationHolder() {

  }

  /**
   * The field is assigned before DownloadProvider.init and the wakeup, so getApplication already
   * returns it while they run.
   */
  public static void setApplication(Application application) {
    ApplicationHolder.application = application;
    DownloadProvider.init(application);
    DownloadManager.getInstance().sendWakeup(null);
  }

  public static Application getApplication() {
    return application;
  }
}
