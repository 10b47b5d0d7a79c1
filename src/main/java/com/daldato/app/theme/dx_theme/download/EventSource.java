/*
 * Collects broadcast actions into one shared IntentFilter and keeps a map from each action to its
 * listeners. init registers a single EventSource with the application using that filter. onReceive
 * looks up the intent's action and runs each listener in its own IntentDispatchTask on
 * TaskExecutor. The filter and the map are only touched while holding the class lock.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One receiver on the application for the system broadcasts that the monitors want. Each intent
 * goes to the listeners of its action on TaskExecutor.
 */
public class EventSource extends BroadcastReceiver {

    private static final IntentFilter filter = new IntentFilter();
    /**
     * Maps an action string to an ArrayList of BroadcastListener; register creates an action's
     * list the first time that action is seen.
     */
    private static final HashMap listeners = new HashMap();

    /**
     * Listens to the given actions and starts the network, battery and shutdown monitors.
     */
    public static synchronized void init(Application app, String[] actions) {
        if (actions != null) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        NetworkUtil.init(app);
        BatteryMonitor.registerReceivers(app);
        ShutdownHooks.registerShutdown(app);
        app.registerReceiver(new EventSource(), filter);
    }

    public static synchronized void register(BroadcastListener listener, String action) {
        ArrayList list = (ArrayList) listeners.get(action);
        if (list == null) {
            list = new ArrayList();
            listeners.put(action, list);
            filter.addAction(action);
        }
        list.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] targets;
        synchronized (EventSource.class) {
            ArrayList list = (ArrayList) listeners.get(intent.getAction());
            // Copying the list under the lock lets listeners be dispatched outside it; an action
            // with no listeners dispatches nothing.
            targets = list == null ? new Object[0] : list.toArray();
        }
        for (Object listener : targets) {
            TaskExecutor.execute(new IntentDispatchTask((BroadcastListener) listener, intent));
        }
    }
}
