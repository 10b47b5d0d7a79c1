/*
 * Stand-in for android.net.http.AndroidHttpClient, which today's Android no longer ships: an
 * Apache HttpClient 4.x client (org.apache.httpcomponents:httpclient).
 */
package android.net.http;

import android.content.Context;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(ClientConnectionManager manager, HttpParams params) {
        super(manager, params);
    }

    /**
     * Ignores context and sets only the user agent; Android's version also sets timeouts and
     * caches SSL sessions.
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(new PoolingClientConnectionManager(), params);
    }
}
