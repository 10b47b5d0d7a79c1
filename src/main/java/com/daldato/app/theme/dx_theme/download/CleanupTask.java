package com.daldato.app.theme.dx_theme.download;

class CleanupTask implements Runnable {

	final PackageAddedReceiver receiver;
	final String path;

	CleanupTask(PackageAddedReceiver broadcastreceiver, String s) {
		receiver = broadcastreceiver;
		path = s;
	}

	@Override
	public void run() {
		StatManager.reportInstall(path);
		StatManager.reportAutoStart();
	}
}
