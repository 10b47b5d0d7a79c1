/*
 * A Runnable whose run sends one CS counter through StatManager, which does nothing until
 * StatManager is initialized.
 */
package com.daldato.app.theme.dx_theme.download;

class StatReportTask implements Runnable {
    final InstallReceiver owner;

    StatReportTask(InstallReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void run() {
        StatManager.reportCs();
    }
}
