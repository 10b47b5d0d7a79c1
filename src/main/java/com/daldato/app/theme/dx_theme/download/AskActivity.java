/*
 * Builds its screen in code as one ListView whose AskListAdapter gets the string array from the
 * starting intent, or an empty array when the extra is missing, so the adapter never receives
 * null.
 */
package com.daldato.app.theme.dx_theme.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Lists the labels it is started with (extra "labels"), each with a checkbox.
 */
public class AskActivity extends Activity {

    AskListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] labels = getIntent().getStringArrayExtra("labels");
        adapter = new AskListAdapter(this, labels == null ? new String[0] : labels);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }
}
