package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;

/**
 * This class wraps up some common code for the {@link ImageWorker} tasks to avoid some of the boilerplate code.
 * 具体处理文件的子类需要继承此类  override processBitmap 接口，实现后台异步
 */
public abstract class ImageWorker {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 缓存
     */
    ImageCache cache;

    /**
     * Taken once from the constructor's context and used for every BitmapDrawable this worker
     * creates.
     */
    protected Resources resources;

    /**
     * 图标默认显示
     */
    private Bitmap loadingBitmap;

    /**
     * true, 图标切换的时候需要动画
     */
    private boolean fadeIn = true;

    /**
     * 动画 的时间
     */
    private static final int FADE_IN_TIME = 200;

    /**
     * true, 退出的时候会立即关闭下载的异步任务
     */
    boolean exitTasksEarly = false;

    /**
     * false 初始化缓存的时候，flush cache的时候 不会暂停后台异步任务运行 true、暂停后台异步任务运行
     */
    protected boolean pauseWork = false;

    /**
     * 锁主要是flush cache的时候使用
     */
    final Object lock = new Object();

    /**
     * Constructor
     */
    protected ImageWorker(Context context) {
        this.context = context;
        this.resources = context.getResources();        
        // Decoded on the thread that constructs the worker.
        this.loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
    }

    /**
     * Get cached image bitmap.
     * 
     * @param requestInfo
     * @return
     */
    public Bitmap getCachedBitmap(ImageRequestData requestInfo) {
        // Returns null for a null or invalid request and on a miss. It looks in memory first, then
        // calls cache.getBitmap.
        if (requestInfo == null) {
            return null;
        }
        if (!requestInfo.isValid()) {
            Log.e("ImageWorker", "error: Request data is valid ------------------------------requestInfo = " + requestInfo.toString());
            return null;
        }

        if (DebugConfig.enabled) {
            Log.d("ImageWorker", "getImage ******************************    requestInfo = " + requestInfo.toString());
        }

        // 从内存中获取
        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getBitmapFromMemCache(requestInfo.cacheKey());
        }

        if (bitmap == null && cache != null) {
            // 从硬盘获取
            bitmap = cache.getBitmap(requestInfo.cacheKey());
        }
        
        // A recycled bitmap cannot be drawn, so it is reported as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }
        
        return bitmap;
    }
    
    /**
     * Load the requested image into the given callback.
     * 用来处理图片下载完成，更新icon动画切换显示
     * @param requestInfo Requested image info.
     * @param imageCallback The callback to bind the downloaded image
     */
    public void loadImage(ImageRequestData requestInfo, ImageCallback imageCallback) {
        // A null or invalid request is ignored and the callback is left unchanged.
        if (requestInfo == null) {
            return;
        }
        if (!requestInfo.isValid()) {
            Log.e("ImageWorker", "error: Request data is valid ------------------------------requestInfo = " + requestInfo.toString());
            return;
        }

        if (DebugConfig.enabled) {
            Log.d("ImageWorker", "loadImage ******************************    requestInfo = " + requestInfo.toString());
        }

        // 从内存中获取
        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getBitmapFromMemCache(requestInfo.cacheKey());
        }

        // A memory hit is set immediately, without the fade used for background results.
        if (bitmap != null) {
            // Bitmap found in memory cache
            imageCallback.setImage(new ItemIconHolder(requestInfo, new BitmapDrawable(resources, bitmap)));
        } else if (cancelPotentialWork(requestInfo, imageCallback)) {
            // No bitmap found in memory cache and no similar task currently running, let's start
            // one
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageCallback);

            // The current bitmap stays visible while loading so the image does not flash to the
            // default. The AsyncDrawable also carries the task so getBitmapWorkerTask can find it
            // later.
            Drawable oldDrawable = imageCallback.getDrawable(requestInfo);
            if (oldDrawable != null && oldDrawable instanceof BitmapDrawable) {
                Bitmap oldBitmap = ((BitmapDrawable) oldDrawable).getBitmap();
                final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, oldBitmap, task);
                imageCallback.setImage(new ItemIconHolder(requestInfo, asyncDrawable));
            } else {
                // Uses the request's defaultBitmap, not this worker's loadingBitmap.
                final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, requestInfo.defaultBitmap, task);
                imageCallback.setImage(new ItemIconHolder(requestInfo, asyncDrawable));
            }

            // The parallel pool is used only on devices that are not low end and have more than
            // one processor. AppConfig.processorCount starts at 1, so the serial queue is the
            // default.
            if (!DeviceCapability.isLowEndDevice() && AppConfig.processorCount != 1) {
                task.executeOnExecutor(AsyncWorkTask.threadPoolExecutor, requestInfo);
            } else {
                // 默认 串行的执行，队列保序
                task.executeOnExecutor(AsyncWorkTask.serialExecutor, requestInfo);
            }
        }
    }

    /**
     * Initialize the work.
     * 
     * @param context
     */
    public void initialize(Context context) {
        // The cache is assigned before ImageInitTask starts, so the task sees it.
        setImageCache(ImageCache.getInstance(context));

        new ImageInitTask(this).execute(1);
    }

    /**
     * Subclasses should override this to define any processing work that must happen to produce the final bitmap.
     * It will be executed in a background thread.
     * 后台操作具体需要去处理的事情，  如次bitmap 并且返回一个bitmap
     */
    protected abstract Bitmap processBitmap(ImageRequestData requestInfo);

    /**
     * 
     * @param cacheCallback
     */
    public void setImageCache(ImageCache cacheCallback) {
        cache = cacheCallback;
    }

    /**
     * 此方法会判断当前运行时的异步里是否存在相同的项，有的话返回false， 不走下载流程
     * Returns true if the current download has been canceled or if there was no download in progress for this
     * request. Returns false if the download in progress deals with the same request. The download is not stopped in
     * that case.
     * 
     * @param requestInfo
     * @param imageCallback
     * @return
     */
    public static boolean cancelPotentialWork(ImageRequestData requestInfo, ImageCallback imageCallback) {
        // Returns false only when the callback's running task holds an equal request, so the
        // comparison depends on ImageRequestData.equals. A task for a different or missing request
        // is cancelled with interruption, and the method returns true.
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(requestInfo, imageCallback);

        if (bitmapWorkerTask != null) {
            final ImageRequestData info = bitmapWorkerTask.request;
            // If bitmapData is not yet set or it differs from the new data
            if (info == null || !info.equals(requestInfo)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
                if (DebugConfig.enabled) {
                    Log.d("ImageWorker", "cancelPotentialWork - cancelled work for " + requestInfo);
                }
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the callback, or an existing task was cancelled
        return true;
    }

    /**
     * @param request Any request
     * @param imageCallback Any callback
     * @return Retrieve the currently active work task (if any) associated with this callback. null if there is no such
     *         task.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageRequestData request, ImageCallback imageCallback) {
        // Returns null for a null callback. Only an AsyncDrawable carries a task; any other
        // drawable means no work is in flight.
        if (imageCallback != null) {
            final Drawable drawable = imageCallback.getDrawable(request);
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Called when the processing is complete and the final bitmap should be set on the callback.
     * 
     * @param requestInfo
     * @param imageCallback
     * @param bitmap
     */
    final void setImageBitmap(ImageRequestData requestInfo, ImageCallback imageCallback, Bitmap bitmap) {
        // The fade runs only when fadeIn is set and the request is cacheEnabled. It goes from
        // transparent to the bitmap over FADE_IN_TIME (200 ms).
        if (fadeIn && requestInfo.cacheEnabled) {
            // Transition drawable with a transparent drawable and the final bitmap
            final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                      new ColorDrawable(resources.getColor(android.R.color.transparent)), new BitmapDrawable(resources, bitmap)
            });

            imageCallback.setImage(new ItemIconHolder(requestInfo, td));
            // Start the transition
            td.startTransition(FADE_IN_TIME);
        } else {
            imageCallback.setImage(new ItemIconHolder(requestInfo, new BitmapDrawable(resources, bitmap)));
        }
    }

    /**
     * Opens the disk cache; ImageInitTask runs it off the UI thread.
     */
    protected void initDiskCache() {
        if (cache != null) {
            cache.initDiskCache();
        }
    }

    /**
     * 用户手动删除相关缓存文件
     */
    protected void clearCache() {
        if (cache != null) {
            cache.clearCache();
        }
    }

    /**
     * 主界面动画退出时候索要调用的
     */
    protected void flushCache() {
        if (cache != null) {
            cache.flushCache();
        }
    }

    /**
     * 退出Activity时候调用的 释放指针
     */
    protected void closeCache() {
        if (cache != null) {
            cache.closeCache();
            // After this, lookups skip the cache until setImageCache or initialize assigns one
            // again.
            cache = null;
        }
    }
}
