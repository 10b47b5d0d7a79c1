/*
 * Sends download statistics events through a static StatsClient: success (DS), initialisation (DI)
 * and cancellation (DC). Each method joins its arguments with '|' in parameter order and reports
 * the string with value 0. Nothing is sent while statsClient is null.
 */
package com.daldato.app.theme.dx_theme.download;

import com.daldato.dxservice.core.StatsClient;

public class DownloadReporter {

    private static StatsClient statsClient = null;

    public static void reportDownloadSuccess(int source, String url, String id, int size, int result, int time, String channel, int downloadStatusCode) {
        // This report needs url, id and the client; e.g. source 1, url u, id a, size 10, result 0,
        // time 5, channel c, status 200 gives "1|u|a|10|0|5|c|200".
        if (url != null && id != null && statsClient != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(source).append("|").append(url).append("|").append(id).append("|").append(size).append("|").append(result).append("|").append(time).append("|")
                    .append(channel).append("|").append(downloadStatusCode);

            DebugLog.debug("dx-download " + "reportDownloadSuccess, download url: " + url + ", content: " + sb.toString());

            // The content is logged a second time only when the mutable AppConfig.debug flag is
            // on, not the DEBUG constant.
            if (AppConfig.debug) {
                DebugLog.debug("DS Report " + sb.toString());
            }
            statsClient.reportEvent("DS", 0, sb.toString());
        }
    }

    public static void reportDownloadInit(int source, String url, String id, String extra, int downloadStatusCode) {
        // Unlike the success report, id may be null here; StringBuilder then appends the text
        // "null" into the report.
        if (url != null && statsClient != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(source).append("|").append(url).append("|").append(id).append("|").append(extra).append("|").append(downloadStatusCode);

            DebugLog.debug("dx-download " + "reportDownloadInit, download url: " + url + ", content: " + sb.toString());

            if (AppConfig.debug) {
                DebugLog.debug("DI Report " + sb.toString());
            }

            statsClient.reportEvent("DI", 0, sb.toString());
        }
    }

    public static void reportDownloadCancel(int source, String url, String id, int downloadStatusCode) {
        if (url != null && statsClient != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(source).append("|").append(url).append("|").append(id).append("|").append(downloadStatusCode);

            DebugLog.debug("dx-download " + "reportDownloadCancel, download url: " + url + ", content: " + sb.toString());

            if (AppConfig.debug) {
                DebugLog.debug("DC Report " + sb.toString());
            }
            statsClient.reportEvent("DC", 0, sb.toString());
        }
    }
}
