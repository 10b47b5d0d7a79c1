/*
 * Stands in for the device around the app under Robolectric. start mounts storage, turns Wi-Fi on
 * and runs the main looper past the app's delayed start. serve starts one local HttpServer on a
 * free port; its handler threads read bodies, holds and ignoreRange through concurrent maps and
 * volatile fields. Tests poll with waitFor, which calls pump to run due main-thread work and hand
 * each started service intent to one instance per class. A single gate serves all held paths: once
 * it is counted down, every held and later response streams straight through. stop opens the gate
 * before shutting the server.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The system's part under Robolectric: storage, network, the services the app starts, and a local
 * HTTP server standing for the download server.
 */
class Harness {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * One instance per service class, created on first start and reused, so later intents reach
     * the same object.
     */
    final HashMap<Class<?>, Service> services = new HashMap<>();
    HttpServer server;
    final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /** For a path held here, the server sends that many bytes, then waits for the gate. */
    final Map<String, Integer> holds = new ConcurrentHashMap<>();
    final CountDownLatch gate = new CountDownLatch(1);
    /**
     * The Range header of the latest request whose path has a body; null when that request sent
     * none.
     */
    volatile String lastRange;
    /** A server that cannot resume: it answers every request with the whole file. */
    volatile boolean ignoreRange;

    /** Starts the app as a device with its card in and Wi-Fi on would, past its delayed start-up. */
    static Harness start() {
        Harness h = new Harness();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        h.network(ConnectivityManager.TYPE_WIFI);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return h;
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type stands for no network, which sets the active network info to null.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Serves content at path, honouring "Range: bytes=n-"; returns the URL. */
    String serve(String path, byte[] content) throws Exception {
        // Later calls replace the body for the path and reuse the running server. Port 0 lets the
        // system pick a free port, which the returned URL then carries.
        bodies.put(path, content);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            // A cached pool gives each request its own thread, so a response blocked on the gate
            // does not stop other requests from being served.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] data = bodies.get(path);
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        lastRange = exchange.getRequestHeaders().getFirst("Range");
        // Every non-digit is stripped, so "bytes=1024-" gives 1024; with no header or with
        // ignoreRange set, sending starts at 0.
        int from = lastRange == null || ignoreRange ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "image/png");
        // The declared length is what remains from the offset. For a 4000-byte file, a request
        // from 1000 gets 206 with 3000 bytes, and one from 0 gets 200 with 4000.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        OutputStream out = exchange.getResponseBody();
        // With no hold, the default -1 loses to from, so stop equals from and nothing waits. With
        // a hold of 1000 and from 0, the first 1000 bytes go out and are flushed, then the thread
        // waits on the gate. A resume from past the hold never waits.
        int stop = Math.max(holds.getOrDefault(path, -1), from);
        out.write(data, from, stop - from);
        out.flush();
        if (stop > from) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                return;
            }
        }
        out.write(data, stop, data.length - stop);
        out.close();
    }

    /** Serves the launcher apk, holding it after its first held bytes (0: not held), and names it in the config. */
    String launcher(byte[] apk, int held) throws Exception {
        String url = serve("/dxhome.apk", apk);
        if (held > 0) {
            // A held value of 0 adds no hold, and it does not remove one set earlier for this
            // path.
            holds.put("/dxhome.apk", held);
        }
        config(url);
        return url;
    }

    /** Saves the config JSON that names the launcher apk's URL, as ConfigFetchTask would. */
    void config(String url) {
        // commit returns after the write, so the JSON is in place before the caller goes on.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("key_save_json", "{\"dxhome_url\":\"" + url + "\"}").commit();
    }

    /** Runs what is due on the UI thread, 10 ms on, and the services the app asked for. */
    void pump() {
        // Each intent goes to onStartCommand, and the main looper is then idled, so work the
        // service posted runs before the next intent is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = services.get(cls);
                if (service == null) {
                    service = Robolectric.buildService(cls, intent).create().get();
                    services.put(cls, service);
                }
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                // An intent that names a class that cannot be loaded fails the test instead of
                // being dropped.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pumps until the condition holds; false after ten seconds. */
    boolean waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of real time. The 20 ms sleeps between checks let server and
        // worker threads make progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** A real apk of the launcher package: the app's own manifest and resources, renamed by aapt. */
    static byte[] apk() throws Exception {
        File apk = new File("target/dxhome-test.apk");
        // The apk is built once with aapt and kept under target, so later tests and runs reuse it.
        // aapt and the framework resource apk must exist at these paths.
        if (!apk.exists()) {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S",
                    "src/main/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
                    "--rename-manifest-package", "com.daldato.dxhome", "-F", apk.getPath()).inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new java.io.IOException("aapt could not build " + apk);
            }
        }
        return Files.readAllBytes(apk.toPath());
    }

    /** Starts a download as the app's components do, through DownloadManager. */
    static long download(String url, String title, String source, int type) {
        AppInfo info = new AppInfo();
        info.url = url;
        info.appName = title;
        info.downloadSource = source;
        info.downloadType = type;
        return DownloadManager.getInstance().startDownloadDirectly(info);
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The list row that shows this download, or null. */
    static DownloadManagerItem row(DownloadManagerActivity screen, long downloadId) {
        ListView list = (ListView) screen.findViewById(R.id.download_mgr_list);
        // Only the list's current child views are searched, so a row that has no child view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            DownloadManagerItem row = (DownloadManagerItem) list.getChildAt(i);
            // Only rows whose task has an odd type match; a row for the same download ID with an
            // even type is passed over.
            if (row.task != null && row.task.downloadId == downloadId && row.task.type % 2 == 1) {
                return row;
            }
        }
        return null;
    }

    /** What the stats replacement kept. */
    String stats() {
        return read(new File(app.getFilesDir(), "stats.log"));
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The next started activity with this action, skipping others; null when there is none. */
    Intent nextActivity(String action) {
        Intent intent;
        // Each call removes the started activities up to and including the match, so skipped
        // intents cannot be read again.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Only the shadow package manager learns of the package; no broadcast is sent, so tests
        // send ACTION_PACKAGE_ADDED themselves.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The launcher download the app started, by the URL of the config. */
    static long themeDownload(String url) {
        return DownloadManager.getInstance().findIdByUri(url, "theme");
    }

    void stop() {
        // The gate opens first so that held handler threads finish their writes before the server
        // stops.
        gate.countDown();
        if (server != null) {
            server.stop(0);
        }
    }
}
