package com.daldato.app.theme.dx_theme.download;

import android.app.Application;
import android.os.Debug;

/**
 * 应用程序启动初始化类
 * 
 */
public class AppInit {
	public static Application application;

	/**
	 * 应用程序初始化
	 * 
	 */
	public static void init(final ConfigBuilder appInfo) {
		// Must be called on the UI thread.
		ThreadUtil.ensureUiThread();
		application = appInfo.application;
		// AppConfig.debug and processName are set before SharedPrefsHolder is touched, because its
		// static fields read them at class load.
		AppConfig.debug = appInfo.debug;

		// Verbose mode logs every level (-1); otherwise the level is 2.
		DebugLog.logLevel = appInfo.verbose ? -1 : 2;
		boolean flag = appInfo.profiling;
		AppContext.init(appInfo.application, appInfo.appName, appInfo.processName);
		AppConfig.processorCount = Runtime.getRuntime().availableProcessors();
		AppConfig.processName = FileNameUtil.getProcessName();
		TaskExecutor.init();
		DebugLog.configure(appInfo.logConfig, true);
		DebugLog.installExceptionHandler();

		PrefsUtil.init();
		SharedPrefsHolder.openPrefs();

		if (flag) {
			int delay = appInfo.traceDelay;
			// Tracing only starts with writable external storage, and only in the process named in
			// the config.
			if (ExternalStorageUtil.isExternalStorageWritable()
				&& appInfo.processName.equals(FileNameUtil.getProcessName())) {
				Debug.startMethodTracing(FileNameUtil.getTraceFilePath(), appInfo.traceBufferSize);
				TaskExecutor.postDelayed(new TraceStopper(), delay);
			}
		}

		if (flag) {
			StartupLog.log("Common Library starting.");
		}

		AppContext.onStarting();

		EventSource.init(appInfo.application, appInfo.eventOptions);

		AbstractCache.init();

		ThemeInitializer.init();

		AppContext.onStarted();

		DebugLog.info("application [" + appInfo.appName + "] created");
		if (flag) {
			StartupLog.log("Common Library started.");
		}
	}

}
