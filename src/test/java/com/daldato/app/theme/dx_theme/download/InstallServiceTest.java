/*
 * Calls AppUtils.installApk twice on the same apk. While an installer activity matches a
 * file-scheme ACTION_VIEW intent for the package-archive type, the started activity is that intent
 * on the apk's path. Once the installer is removed, the app starts DumpActivity instead, which
 * shows the install_failed text and finishes itself after three seconds of looper time.
 */
package com.daldato.app.theme.dx_theme.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstallServiceTest {

    @Test
    public void installPackageStartsTheInstallerElseDumpActivitySaysItFailed() throws Exception {
        Harness h = Harness.start();
        File apk = new File(h.app.getFilesDir(), "dxhome.apk");
        Files.write(apk.toPath(), Harness.apk());
        // With activity checks on, starting an activity that nothing resolves fails. The installer
        // must therefore be registered for the first call, and its removal below is what makes the
        // second call fail.
        shadowOf(h.app).checkActivities(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.Install");
        shadowOf(h.app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        filter.addDataScheme("file");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(h.app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        AppUtils.installApk(h.app, apk.getPath(), true, "theme");
        h.pump();
        Intent started = shadowOf(h.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(apk.getPath(), started.getData().getPath());
        // Success must start exactly one activity; a second one here would mean DumpActivity was
        // also shown.
        assertNull(shadowOf(h.app).getNextStartedActivity());

        shadowOf(h.app.getPackageManager()).removeActivity(installer);
        AppUtils.installApk(h.app, apk.getPath(), true, "theme");
        h.pump();
        Intent dump = shadowOf(h.app).getNextStartedActivity();
        assertEquals(DumpActivity.class.getName(), dump.getComponent().getClassName());

        DumpActivity screen = Robolectric.buildActivity(DumpActivity.class, dump).setup().get();
        // The message is read from the first child of the content view, so the screen's view tree
        // must keep the text there.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(h.app.getString(R.string.install_failed), text.getText().toString());
        // Three seconds of main-looper time must cover the screen's delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }
}
