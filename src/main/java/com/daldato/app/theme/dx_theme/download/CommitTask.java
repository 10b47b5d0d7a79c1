/*
 * Wraps a SharedPreferences editor in a Runnable so its synchronous commit runs when run() is
 * called, and the result is discarded.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.SharedPreferences;

final class CommitTask implements Runnable {
    final SharedPreferences.Editor editor;

    CommitTask(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.commit();
    }
}
