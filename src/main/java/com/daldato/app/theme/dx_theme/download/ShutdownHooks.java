/*
 * Holds a static shutdown receiver and a weak-keyed listener map. registerShutdown subscribes the
 * receiver to the shutdown broadcast through EventSource.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;

import java.util.WeakHashMap;

/**
 * 应用程序关机事件
 *
 */
public class ShutdownHooks {

    /**
     * 是否启用调试
     */
    static boolean debugEnabled = AppConfig.debug;

    /**
     * 事件监听器列表， 使用 {@link WeakHashMap}类型
     */
    static WeakHashMap listeners = new WeakHashMap();

    /**
     * 关机事件接收器
     */
    static BroadcastListener shutdownReceiver = new ShutdownReceiverImpl();

    /**
     * 注册关机事件处理句柄
     * 
     */
    static synchronized void registerShutdown(Context context) {
        EventSource.register(shutdownReceiver, "android.intent.action.ACTION_SHUTDOWN");
    }

}
