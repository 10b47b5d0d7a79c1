package com.daldato.app.theme.dx_theme.download;

import java.net.URLConnection;

/**
 * Supplies the update-check settings: server address, network and retry limits, stored timestamps
 * and request headers.
 */
public interface SettingsReader {
    /**
     * 获取URL接口
     * Get the Server URL
     * 
     * @return The server URL.
     */
    public String getServerUrl();

    /**
     * 查询应用标识
     */
    public String getString(String key);

    /**
     * Whether to filter the download if the WI-FI is not connected.
     * 
     * @return true for opening wifi. false for disabling
     */
    public boolean isWifiOnly();

    /**
     * Whether to enable the checking request.
     * 
     * @return true for enabling updates, false for disabling updates.
     */
    public boolean isEnabled();

    /**
     * Whether to enable the logging.
     * 
     * @return true for opening DEBUG, false for disabling
     */
    public boolean isDebug();

    /**
     * The maximum downloads triggered by the control element.
     * 
     * @return The number for downloading.
     */
    public int getMaxCount();

    /**
     * Retrieves a timestamp settings field
     * 
     * @param key the unique key of the timestamp field
     * @return the timestamp field
     */
    public long getTimestamp(String key);

    /**
     * Sets a timestamp settings field
     * 
     * @param key the unique key of the timestamp field
     * @param value timestamp field
     */
    public boolean setTimestamp(String key, long value);

    /**
     * 获取更新过程中所需的user agent 信息
     */
    public String getUserAgent();

    /**
     * 获取请求的超时时间
     */
    public int getTimeout();

    /**
     * 获取重试次数
     */
    public int getRetryCount();

    /**
     * Adds extra request headers; URLConnection only accepts request properties before it
     * connects, so call this before connecting.
     */
    public void applyHeaders(final URLConnection connection);
}
