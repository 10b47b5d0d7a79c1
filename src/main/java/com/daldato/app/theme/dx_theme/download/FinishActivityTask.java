/*
 * Closes the held DumpActivity when run, so the finish can be scheduled through any handler or
 * executor.
 */
package com.daldato.app.theme.dx_theme.download;

class FinishActivityTask implements Runnable {
    private final DumpActivity activity;

    FinishActivityTask(DumpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
