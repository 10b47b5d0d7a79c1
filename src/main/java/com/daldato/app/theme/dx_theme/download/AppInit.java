/*
 * Runs startup for the process and must be called on the UI thread. It stores the Application and
 * debug flag in static state and sets up the context, logging, the task executor and shared
 * preferences. It can then start method tracing, and it initializes event dispatch, the cache and
 * themes between AppContext.onStarting and AppContext.onStarted.
 */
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
	public static void init(final ConfigBuilder config) {
		ThreadUtil.ensureUiThread();
		application = config.application;
		// AppConfig.debug and processName are set before SharedPrefsHolder is touched, because its
		// static fields read them at class load.
		AppConfig.debug = config.debug;

		DebugLog.logLevel = config.verbose ? -1 : 2;
		AppContext.init(config.application, config.appName, config.processName);
		AppConfig.processorCount = Runtime.getRuntime().availableProcessors();
		AppConfig.processName = FileNameUtil.getProcessName();
		// TaskExecutor has to be ready here because the profiling branch below posts a delayed
		// task to it.
		TaskExecutor.init();
		DebugLog.configure(config.logConfig, true);
		DebugLog.installExceptionHandler();

		PrefsUtil.init();
		SharedPrefsHolder.openPrefs();

		// Tracing starts only in the process named by config.processName, and only when external
		// storage is writable.
		if (config.profiling) {
			if (ExternalStorageUtil.isExternalStorageWritable()
				&& config.processName.equals(FileNameUtil.getProcessName())) {
				Debug.startMethodTracing(FileNameUtil.getTraceFilePath(), config.traceBufferSize);
				TaskExecutor.postDelayed(new TraceStopper(), config.traceDelay);
			}
		}

		if (config.profiling) {
			StartupLog.log("Common Library starting.");
		}

		AppContext.onStarting();

		EventSource.init(config.application, config.eventOptions);

		AbstractCache.init();

		ThemeInitializer.init();

		AppContext.onStarted();

		DebugLog.info("application [" + config.appName + "] created");
		if (config.profiling) {
			StartupLog.log("Common Library started.");
		}
	}

}
