/*
 * Callback that receives a task id, a progress value and a speed.
 */
package com.daldato.app.theme.dx_theme.download;

public interface ProgressListener {

	public void onProgress(int id, int progress, float speed);
}
