package com.daldato.app.theme.dx_theme.download;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Decodes one image request in the background. It waits while the worker is paused, tries the
 * cache, falls back to processBitmap and stores the result.
 */
class BitmapWorkerTask extends AsyncWorkTask {

    ImageRequestData request;
    final ImageWorker imageWorker;

    private WeakReference imageViewRef;

    /**
     * With a null view the attached-view checks pass, but applyBitmap never sets a bitmap.
     */
    public BitmapWorkerTask(ImageWorker imageWorker, ImageCallback imageView) {
        super();
        this.imageWorker = imageWorker;
        if (imageView != null) {
            // Use a WeakReference to ensure the ImageView can be garbage
            // collected
            imageViewRef = new WeakReference<ImageCallback>(imageView);
        } else {
            imageViewRef = null;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {

        return decodeBitmap((ImageRequestData) params[0]);

    }

    @Override
    protected void onPostExecute(Object value) {

        // A finished task sets the bitmap on its view.
        applyBitmap((Bitmap) value);

    }


    @Override
    protected void onCancelled(Object result) {

        // A cancelled task only wakes threads waiting on the worker lock.
        notifyWorkDone((Bitmap) result);

    }

    protected Bitmap decodeBitmap(ImageRequestData... params) {
        // Only the first request is used. Its cache key serves both the lookup and the store.
        request = params[0];
        final String dataString = request.cacheKey();
        Bitmap bitmap = null;

        if (DebugConfig.enabled) {
            Log.d("ImageWorker", "doInBackground - starting work   request info = "
                    + request.toString());
        }

        // Wait here if work is paused and the task is not cancelled
        synchronized (imageWorker.lock) {
            while (imageWorker.pauseWork && !isCancelled()) {
                try {
                    // A wait ends on notifyAll on the lock or on an interrupt, which is swallowed.
                    // Both conditions are re-checked each time, so spurious wakeups are harmless.
                    imageWorker.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        // If the image cache is available and this task has not been cancelled
        // by another
        // thread and the ImageView that was originally bound to this task is
        // still bound back
        // to this task and our "exit early" flag is not set then try and fetch
        // the bitmap from
        // the cache
        if (imageWorker.cache != null && !isCancelled()
                && (imageViewRef == null || getAttachedImageView() != null)
                && !imageWorker.exitTasksEarly) {

            bitmap = imageWorker.cache.getBitmap(dataString);
        }

        // If the bitmap was not found in the cache and this task has not been
        // cancelled by
        // another thread and the ImageView that was originally bound to this
        // task is still
        // bound back to this task and our "exit early" flag is not set, then
        // call the main
        // process method
        if (bitmap == null && !isCancelled()
                && (imageViewRef == null || getAttachedImageView() != null)
                && !imageWorker.exitTasksEarly) {

            bitmap = imageWorker.processBitmap(request);
        }

        // If the bitmap was processed and the image cache is available, then
        // add the processed
        // bitmap to the cache for future use. Note we don't check if the task
        // was cancelled
        // here, if it was, and the thread is still running, we may as well add
        // the processed
        // bitmap to our cache as it might be used again in the future.
        if (bitmap != null && imageWorker.cache != null) {

            imageWorker.cache.addBitmapToCache(true, dataString, bitmap, false, true);
        }

        if (DebugConfig.enabled) {
            Log.d("ImageWorker", "doInBackground - finished work");
        }

        return bitmap;
    }

    protected void applyBitmap(Bitmap bitmap) {
        if (DebugConfig.enabled) {
            if (bitmap != null) {
                Log.d("ImageWorker",
                        "onPostExecute ******************************    bitmap = ["
                                + bitmap.getWidth() + "," + bitmap.getHeight() + "]");
            } else {
                Log.d("ImageWorker", "onPostExecute ******************************    bitmap = "
                        + bitmap);
            }
        }

        // Cancelled or exit-early tasks drop the bitmap so it never reaches a view.
        if (isCancelled() || imageWorker.exitTasksEarly) {
            bitmap = null;
        }

        // If the ImageView is still bound to this task and the task for
        // this ImageView
        // has not been cancelled, then finally set the bitmap in the
        // ImageView!
        final ImageCallback imageView = getAttachedImageView();
        if (DebugConfig.enabled) {
            Log.d("ImageWorker", "onPostExecute ******************************    imageView = "
                    + imageView);
        }
        if (bitmap != null && imageView != null) {

            if (DebugConfig.enabled) {
                Log.d("ImageWorker", "onPostExecute - setting bitmap");
            }

            imageWorker.setImageBitmap(request, imageView, bitmap);
        }

    }

    protected void notifyWorkDone(Bitmap value) {

        super.onPostExecute(value);

        // Notify the ImageWorkers that the work is finished
        synchronized (imageWorker.lock) {
            // Wakes every task waiting on the lock so it re-checks pauseWork.
            imageWorker.lock.notifyAll();
        }
    }

    /**
     * Returns the view only while this task is still the one bound to it. A view rebound to
     * another task yields null, which keeps stale results off it.
     */
    private ImageCallback getAttachedImageView() {

        final ImageCallback imageView;
        if (imageViewRef == null) {
            imageView = null;
        } else {
            imageView = (ImageCallback) imageViewRef.get();
            final BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(request,
                    imageView);
            // If this was the bitmap worker task
            if (this != bitmapWorkerTask) {
                // Don't want to add the bitmap.
                return null;
            }

        }
        return imageView;
    }
}
