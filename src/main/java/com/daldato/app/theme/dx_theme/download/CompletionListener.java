/*
 * Single-method callback invoked when some work finishes; no result is passed.
 */
package com.daldato.app.theme.dx_theme.download;

public interface CompletionListener {

    void onComplete();

}
