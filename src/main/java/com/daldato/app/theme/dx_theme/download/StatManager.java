/*
 * Keeps one static StatReporter and sends usage counters through it, some as a single value and
 * some as small JSON objects. Every report call does nothing until initialize has set the
 * reporter, and again after release.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.util.Log;

import com.daldato.dxservice.core.StatReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class StatManager {
    private static StatReporter statCore = null;

    public static void initialize(Context context) {
        // Calling initialize twice closes the previous reporter before taking a new instance, so
        // at most one is held at a time.
        if (statCore != null) {
            release();
        }

        statCore = StatReporter.getInstance(context);
    }

    public static void release() {
        if (statCore != null) {
            statCore.close();
            // Cleared after closing, so later report calls become no-ops instead of reaching a
            // closed reporter.
            statCore = null;
        }
    }

    public static void startSession() {
        if (statCore != null) {
            statCore.reportValue("start", 1);
        }
    }

    public static void reportInstall(String installer) {
        if (statCore != null) {
            //report Desktop Install
            JSONObject obj = new JSONObject();
            try {
                obj.put("installer", installer);
                obj.put("count", 1);
            } catch (JSONException e) {
            }

            if (AppConfig.debug) {
                Log.i("StatManager", "reportDXHomeInstall report data = " + obj.toString());
            }

            // The JSON goes out as a string under its own key, and reportOperation and
            // reportDesktopSlot follow the same pattern with their own keys.
            statCore.reportJson("IS", 0, obj.toString());
        }
    }

    public static void reportAutoStart() {
        if (statCore != null) {
            if (AppConfig.debug) {
                Log.i("StatManager", "reportDXHomeAutoStart ");
            }
            statCore.reportValue("AS", 1);
        }
    }

    public static void reportOperation(String ops) {
        if (statCore != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("op", ops);
            } catch (JSONException e) {
            }
            statCore.reportJson("CU", 0, obj.toString());
        }

    }

    public static void reportSp() {
        if (statCore != null) {
            statCore.reportValue("SP", 1);
        }
    }

    public static void reportDesktopSlot(String position) {
        if (statCore != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("position", position);
                obj.put("count", 1);
            } catch (JSONException e) {

            }

            statCore.reportJson("DS", 0, obj.toString());
        }
    }

    public static void reportCs() {
        if (statCore != null) {
            statCore.reportValue("CS", 1);
        }
    }
}
