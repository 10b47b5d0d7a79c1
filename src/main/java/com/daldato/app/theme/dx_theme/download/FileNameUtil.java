/*
 * Derives names from the current process. getProcessName matches this pid against the running
 * processes, getNameSuffix keeps the part after ':', and getTraceFilePath builds a trace file path
 * in the log directory from that suffix.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.List;

public class FileNameUtil {

    /**
     * The name of this process, or the package name when the system does not list it.
     */
    public static String getProcessName() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the process list is null or has no entry for this pid.
        return context.getPackageName();
    }

    /**
     * The part of the process name after ':', e.g. "download", or "main" for the main process.
     */
    public static String getNameSuffix() {
        String name = getProcessName();
        int index = name.indexOf(':');
        return index < 0 ? "main" : name.substring(index + 1);
    }

    public static String getTraceFilePath() {
        // Example: in the main process this gives main.trace inside the log directory.
        return new File(StorageUtil.getLogFile(), getNameSuffix() + ".trace").getPath();
    }
}
