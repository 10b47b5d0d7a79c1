/*
 * Stand-in for the maker's statistics service (not available): instead of uploading, it appends
 * each event as a line "environment|key|value|data" to files/stats.log of the app, so a run can
 * read the reports back.
 */
package com.daldato.dxservice.core;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class StatsClient {

    private Writer writer;

    protected StatsClient(Context context) {
        try {
            writer = new FileWriter(new File(context.getFilesDir(), "stats.log"), true);
        } catch (IOException ex) {
            writer = null;
        }
    }

    public synchronized void reportEvent(String key, int value, String data) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(e.environment + "|" + key + "|" + value + "|" + data + "\n");
            writer.flush();
        } catch (IOException ex) {
            writer = null;
        }
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ex) {
            }
            writer = null;
        }
    }
}
