/*
 * Shows a centred install_failed message in a plain TextView, and FinishActivityTask closes the
 * activity three seconds later.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Tells the user an install failed, then closes.
 */
public class DumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.install_failed);
        text.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the margin looks smaller on dense screens.
        text.setPadding(32, 32, 32, 32);
        setContentView(text);
        text.postDelayed(new FinishActivityTask(this), 3000);
    }
}
