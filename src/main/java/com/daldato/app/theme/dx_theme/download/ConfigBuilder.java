/*
 * A plain holder with public fields and no checks or logic; anything left unset keeps the Java
 * default of null, false or 0.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Application;

/**
 * Start-up settings that ThemeApplication fills and AppInit reads.
 */
public class ConfigBuilder {
    public Application application;
    public String source;
    public String channel;
    public boolean debug;
    public boolean verbose;
    public boolean profiling;
    public boolean logConfig;
    public boolean uploadEnabled;
    public boolean statEnabled;
    public int pendingIntentFlags;
    /**
     * Broadcast actions the EventSource receiver listens to.
     */
    public String[] eventOptions;
    public String appName;
    public String processName;
    public int traceDelay;
    public int traceBufferSize;
}
