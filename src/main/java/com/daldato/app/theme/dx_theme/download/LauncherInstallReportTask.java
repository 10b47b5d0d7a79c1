/*
 * Runs two StatManager reports in order: reportInstall with the installer string, then
 * reportAutoStart.
 */
package com.daldato.app.theme.dx_theme.download;

/**
 * Reports the launcher's install, with the package that installed it, and its automatic start.
 */
class LauncherInstallReportTask implements Runnable {

	final PackageAddedReceiver receiver;
	final String installer;

	LauncherInstallReportTask(PackageAddedReceiver packageReceiver, String installer) {
		receiver = packageReceiver;
		this.installer = installer;
	}

	@Override
	public void run() {
		StatManager.reportInstall(installer);
		StatManager.reportAutoStart();
	}
}
