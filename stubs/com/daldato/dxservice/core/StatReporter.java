/*
 * Stand-in for the maker's statistics service (not available): see StatsClient, where the reports
 * are kept.
 */
package com.daldato.dxservice.core;

import android.content.Context;

public class StatReporter extends StatsClient {

    private StatReporter(Context context) {
        super(context);
    }

    public static StatReporter getInstance(Context context) {
        return new StatReporter(context.getApplicationContext());
    }

    public void reportValue(String key, int value) {
        reportEvent(key, value, "");
    }

    public void reportJson(String key, int value, String json) {
        reportEvent(key, value, json);
    }
}
