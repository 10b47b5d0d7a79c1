/*
 * Runs one image-worker cache operation on a background thread through AsyncWorkTask and returns
 * no result.
 */
package com.daldato.app.theme.dx_theme.download;

public class ImageInitTask extends AsyncWorkTask {

    final ImageWorker worker;

    protected ImageInitTask(ImageWorker worker) {
        this.worker = worker;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // the first parameter selects the cache operation
        switch ((Integer) params[0]) {
            // 0 clears, 1 initializes the disk cache, 2 flushes and 3 closes; any other value does
            // nothing, while a missing, null or non-Integer first argument throws.
            case 0:
                worker.clearCache();
                break;
            case 1:
                worker.initDiskCache();
                break;
            case 2:
                worker.flushCache();
                break;
            case 3:
                worker.closeCache();
                break;
        }

        return null;
    }

}
