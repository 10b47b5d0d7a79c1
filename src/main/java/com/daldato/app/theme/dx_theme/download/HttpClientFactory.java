package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.lang.reflect.Constructor;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds AndroidHttpClient instances. When the reflected constructor is available, the client is
 * configured here with redirects off. Otherwise the platform default client is used with the
 * timeouts patched in.
 */
public class HttpClientFactory {

    /**
     * setAccessible(true) below is what makes the isAccessible checks in newClient and
     * instantiateClient pass. It stays null when the constructor is absent.
     */
    private static Constructor clientConstructor = null;
    static {
        //库里可能没有此构造函数，因此在此处通过反射获取并捕获异常。
        try {
            clientConstructor = AndroidHttpClient.class.getDeclaredConstructor(ClientConnectionManager.class, HttpParams.class);
            clientConstructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            clientConstructor = null;
            e.printStackTrace();
        }
    }

    /**
     * Create a new HttpClient with reasonable defaults (which you can update).
     *
     * @param userAgent to report in your HTTP requests
     * @param context to use for caching SSL sessions (may be null for no caching)
     * @return AndroidHttpClient for you to use for all your requests.
     */
    public static AndroidHttpClient newClient(Context context, String userAgent) {
        AndroidHttpClient client;
        // Falls back to the platform factory when reflection is unavailable or construction
        // failed. applyTimeouts then overrides that client's defaults.
        if(clientConstructor == null || !clientConstructor.isAccessible()) {
            client = AndroidHttpClient.newInstance(userAgent, context);
            applyTimeouts(client);
        } else {
            client = createClient(context, userAgent);
            if(client == null) {
                client = AndroidHttpClient.newInstance(userAgent, context);
                applyTimeouts(client);
            }
        }

        return client;
    }

    private static void applyTimeouts(AndroidHttpClient androidHttpClient) {
        HttpParams httpParams = androidHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(httpParams, getSocketTimeout());
        HttpConnectionParams.setSocketBufferSize(httpParams, getBufferSize());
    }

    private static AndroidHttpClient createClient(Context context, String userAgent) {
        final HttpParams params = new BasicHttpParams();

        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds
        // which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(params, getSocketTimeout());
        HttpConnectionParams.setSocketBufferSize(params, getBufferSize());

        // Don't handle redirects -- return them to the caller.
        HttpClientParams.setRedirecting(params, false);

        final SSLSessionCache sessionCache = context == null ? null : new SSLSessionCache(context);

        // Set the specified user agent and register standard protocols.
        HttpProtocolParams.setUserAgent(params, userAgent);
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The connection timeout doubles as the SSL handshake timeout. SSL sessions are cached
        // only when a context is given.
        schemeRegistry.register(new Scheme("https",SSLCertificateSocketFactory.getHttpSocketFactory(getConnectionTimeout(), sessionCache), 443));


        final ClientConnectionManager manager =  new ThreadSafeClientConnManager(params, schemeRegistry);

        return instantiateClient(manager, params);
    }

    private static AndroidHttpClient instantiateClient(ClientConnectionManager manager, HttpParams params) {
        if(clientConstructor != null && clientConstructor.isAccessible()) {
            try {
                // Any failure, including a changed constructor signature, is logged, and null
                // makes the caller fall back.
                return (AndroidHttpClient) clientConstructor.newInstance(manager, params);

            } catch (Throwable t) {
                t.printStackTrace();
                Log.d("download", "", t);
            }
        }

        return null;
    }

    /**
     * Wi-Fi: 60 s connect, 30 s read, 32 KiB buffer. Otherwise: 180 s, 60 s, 4 KiB. Each getter
     * checks Wi-Fi on its own call.
     */
    private static int getConnectionTimeout() {
        return NetworkUtil.isWifiAvailable()? 60000 : 180000;
    }

    private static int getSocketTimeout() {
        return NetworkUtil.isWifiAvailable()? 30000 : 60000;
    }

    private static int getBufferSize() {
        return NetworkUtil.isWifiAvailable()? 32768 : 4096;
    }


}
