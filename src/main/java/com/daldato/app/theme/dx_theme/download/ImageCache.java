package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class holds our bitmap caches (memory and disk).
 */
public class ImageCache {


    private static ImageCache instance;

    private ImageCacheParams cacheParams;
    private DiskLruCache diskCache;

    private static File filesDir = null;

    private static String imagesPath = null;

    static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private final Object lock = new Object();
    private boolean initializing = true;

    private MemoryCache memoryCache;


    public ImageCache(ImageCacheParams params) {
        init(params);
    }

    /**
     * Lazily creates the single shared instance. Any old "images" directory is migrated first, so
     * the cache opens on the migrated files. The memory cache gets 0.0625 (1/16) of the budget
     * computed by setMemCacheSizePercent.
     */
    public static ImageCache getInstance(final Context context) {
        if (instance == null) {
            if(moveOldCache(context)) {
                if(AppConfig.debug) {
                    DebugLog.info("move image cache success!");
                }
            }

            final ImageCacheParams cacheParams = new ImageCacheParams(context, "images");

            cacheParams.setMemCacheSizePercent(context, 0.0625F);

            instance = new ImageCache(cacheParams);
        }
        return instance;
    }

    /**
     * Migrates an old "images" directory into the files directory. It acts only when the target
     * does not exist yet, so once the target is present every later call is a no-op returning
     * false. The internal cache directory is renamed in place. The external one is copied, and its
     * deletion is queued on TaskExecutor.
     */
    private static boolean moveOldCache(final Context context) {

        boolean isSuccess = false;

        File cacheFile = getCacheDirFile(context, "images");

        File oldExternalCache = getExternalCacheDirFile(context, "images");

        File filesFile = getFilesDirFile(context, "images");

        if(cacheFile != null && cacheFile.exists() && cacheFile.isDirectory() && filesFile != null && !filesFile.exists()) {
            isSuccess = cacheFile.renameTo(filesFile);
        } else if(oldExternalCache != null && oldExternalCache.exists() && oldExternalCache.isDirectory()
                && filesFile != null && !filesFile.exists()) {
            try {
                FileCopier.copyFile(oldExternalCache.getAbsolutePath(), filesFile.getAbsolutePath());
                TaskExecutor.executeLowPriority(new DirectoryHandle(oldExternalCache));
                isSuccess = true;
            } catch (IOException e) {
                DebugLog.error("ZQX Copy Cache File Error: ", e);
            }
        }

        return isSuccess;
    }

    /**
     * getExternalCacheDir returns null when external storage is unavailable. The resulting
     * exception is swallowed and null is returned, so callers must check for null.
     */
    private static File getExternalCacheDirFile(Context context,String uniqueName) {
        File cacheFile = null;
        try {
            File tmpFile = context.getExternalCacheDir();
            AppUtils.ensureDirectory(tmpFile.getPath());
            cacheFile = new File(tmpFile.getPath() + File.separator + uniqueName);
        } catch(Exception e) {
        }

        return cacheFile;
    }

    // 初始化缓存参数
    private void init(ImageCacheParams cacheParams) {

        this.cacheParams = cacheParams;

        // 在内存中设置存储器高速缓存
        if (cacheParams.memoryCacheEnabled) {
            if (DebugConfig.enabled) {
                Log.d("ImageWorker", "Memory cache created (size = " + cacheParams.memCacheSize + ")");
            }
            memoryCache = new EntrySizer(this,cacheParams.memCacheSize);
        }

        if(cacheParams.recycleOnEvict) {
            initDiskCache();
        }
    }

    /**
     * 初始化缓存可以的缓存目录 Initializes the disk cache. Note that this includes
     * disk access so this should not be executed on the main/UI thread. By
     * synchronizing on the lock we ensure that this is only executed once even
     * if multiple threads perform the initialization. If holding the lock
     * avoid unnecessary disk accesses checking if the disk cache has already
     * been initialized.
     */
    public void initDiskCache() {
        // Set up disk cache
        synchronized (lock) {
            if (diskCache == null || diskCache.isClosed()) {
                File diskCacheDir = cacheParams.cacheDir;
                if (DebugConfig.enabled && diskCacheDir != null) {
                    Log.d("ImageWorker", "ImageCache initDiskCache   diskCacheDir = "+diskCacheDir.getPath());
                }
                if (cacheParams.diskCacheEnabled && diskCacheDir != null) {
                    if (AppUtils.ensureDirectory(diskCacheDir.getPath())) {
                        long usableSpace = getAvailableSpace(diskCacheDir);

                        long diskCacheSize = usableSpace > cacheParams.diskCacheSize?cacheParams.diskCacheSize:usableSpace;
                        try {
                            // Opened with version 1 and one value per entry, which is why reads
                            // and writes always use index 0.
                            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
                            if (DebugConfig.enabled) {
                                Log.d("ImageWorker", "Disk cache initialized, cache dir is "+ diskCacheDir.getPath());
                            }
                        } catch (IOException e) {
                            // Clearing cacheDir makes every later initDiskCache call skip opening,
                            // so one failure disables the disk cache for this instance.
                            cacheParams.cacheDir = null;
                            Log.e("ImageWorker", "initDiskCache - " + e);
                        } catch (Exception e) {
                            cacheParams.cacheDir = null;
                            Log.e("ImageWorker", "initDiskCache - " + e);
                        }
                    } else {
                        cacheParams.cacheDir = null;
                    }

                }
            }
            // Runs even when opening failed or was skipped, so threads waiting in getBitmap are
            // released.
            initializing = false;
            lock.notifyAll();
        }
    }

    /**
     * 向内存或者磁盘缓存添加一个位图。如果图片需要回收且想缓存到内存中，需要保持原始状态 Adds
     * a bitmap to both memory and disk cache.
     * 
     * @param ifTaskRecycled Not used
     * @param data Unique identifier for the bitmap to store
     * @param value The bitmap drawable to store
     * @param forceWriteCache Overwrite an existing cached copy
     * @param cacheOnDisk Write to the disk cache instead of the images directory
     */
    public void addBitmapToCache(boolean ifTaskRecycled, String data, Bitmap value, boolean forceWriteCache,
            boolean cacheOnDisk) {
        if (data == null || value == null) {
            return;
        }

        // Add to memory cache
        if (memoryCache != null) {
            Object entry = memoryCache.get(data);
            if(entry == null || forceWriteCache) {
                if(value != null) {
                    // Size in density-independent units of the longer side. For example, 300 px at
                    // density 3.0 gives 100 and is kept; 480 px gives 160 and is skipped. Only
                    // bitmaps under 128 go into memory, but every bitmap is still written out
                    // below.
                    int size = (int) (Math.max(value.getWidth(), value.getHeight())/ScreenUtil.getDensity());
                    if (size < 128) {
                        CacheEntry cacheEntry = new CacheEntry(this);
					    // The bitmap is held softly, so a hit can still return null after the GC
					    // clears it.
					    cacheEntry.value = new SoftReference<Bitmap>(value);
                        cacheEntry.size = getBitmapSize(value);

                        memoryCache.put(data, cacheEntry);
                    } else {
                        if(AppConfig.debug) {
                            DebugLog.info("bitmap: "+data +", "+ value+" is too large to put into memory cache." +" w="+value.getWidth()+", h="+value.getHeight());
                        }
                    }
                }

            } 
        }
        writeBitmap(data, value, forceWriteCache, cacheOnDisk);
    }

    private void writeBitmap(String url, Bitmap value, boolean forceWriteCache, boolean cacheOnDisk) {
        if (cacheOnDisk) {

            addBitmapToDiskCache(url,value, forceWriteCache);
        } else {
            writeBitmapToFile(url,value,forceWriteCache);
        }
    }

    /**
     * Without forceWriteCache, only an already existing file is overwritten; a new file is never
     * created.
     */
    private void writeBitmapToFile(String url, Bitmap value, boolean forceWriteCache) {
        File file;
        if (AppUtils.ensureDirectory(getImagesDir())) {
            // getImagesDir ends with a separator, so the hash is appended directly.
            file = new File(getImagesDir() + hashKeyForDisk(url));
            if (file.exists() || forceWriteCache) {
                BitmapSaver.saveToFile(value, file, COMPRESS_FORMAT);
            }
         }
    }

    /**
     * Adds a bitmap to the disk cache.
     * 
     * @param data Unique identifier for the bitmap to store
     * @param value The bitmap drawable to store
     */
    private void addBitmapToDiskCache(String data, Bitmap value, boolean forceWriteCache) {
        TimingTracker timer = new TimingTracker(1);
        timer.start(0);
        // redirect mDiskLruCache start failed, normally should not enter here
        if (diskCache == null) {
            DebugLog.error("wait for mDiskLruCache startup, normally should not enter here");
            // The empty block waits until whoever holds the lock, normally initDiskCache, releases
            // it. diskCache is then checked again below.
            synchronized (lock) {
                DebugLog.error("wait for mDiskLruCache startup, - DONE");
            }
        }

        boolean written = false;

        if (diskCache != null) {
            final String key = hashKeyForDisk(data);
            OutputStream out = null;
            DiskCacheSnapshot snapshot = null;
            try {
                snapshot = diskCache.get(key);
                // Write only if no copy is present or a write is forced.
                if (snapshot == null || forceWriteCache) {
                    written = true;
                    final DiskCacheEditor editor;
                    // Edits are made under the lock so they cannot interleave with clearCache,
                    // flushCache or closeCache. When edit returns null, nothing is written.
                    synchronized (lock) {
                        editor = diskCache.edit(key);
                        if (editor != null) {
                            out = editor.newOutputStream(0);
                            BitmapSaver.compress(value, out, cacheParams.compressFormat, cacheParams.compressQuality);
                            editor.commit();
                            out.close();
                        }
                    }
                }
            } catch (final IOException e) {
                Log.e("ImageWorker", "addBitmapToCache - " + e);
            } catch (Exception e) {
                Log.e("ImageWorker", "addBitmapToCache - " + e);
            } finally {
                // out may already be closed at this point; closeQuietly also covers the path where
                // compress or commit threw.
                AppContext.closeQuietly(out);
                AppContext.closeQuietly(snapshot);
            }

            if(written && AppConfig.debug) {
                DebugLog.info("write image to disk cache: data="+data+",key="+key);
            }
        }

        timer.stop(0);
        if(written && AppConfig.debug) {
            DebugLog.info("write image to disk cache: " + data + ", bmpW=" + value.getWidth()+", bmpH="+value.getHeight()+", time="+timer.getAverage(0)+", fromThread="+Thread.currentThread().getId());
        }

    }

    /**
     * Get from memory cache.
     * 
     * @param data Unique identifier for which item to get
     * @return The bitmap drawable if found in cache, null otherwise
     */
    public Bitmap getBitmapFromMemCache(String data) {
        if (memoryCache != null) {
            CacheEntry memValue = (CacheEntry)memoryCache.get(data);
            Bitmap bitmap = memValue != null? (Bitmap) memValue.value.get() : null;

            if (bitmap != null) {
                if (DebugConfig.enabled) {
                    Log.d("ImageWorker", "Memory cache hit");
                }
                return bitmap;
            }

        }
        return null;
    }

    /**
     * Get from disk cache.
     * 
     * @param data Unique identifier for which item to get
     * @return The bitmap drawable if found in cache, null otherwise
     */
    public Bitmap getBitmap(String data) {
        Bitmap bitmap = decodeFromDiskFile(data);
        if (bitmap == null) {
            final String key = hashKeyForDisk(data);
            InputStream inputStream = null;
            // 一直等待磁盘缓存的启动,理论上不应该走到此行, 使阻塞其他线程访问
            if(initializing) {
                synchronized (lock) {
                    while (initializing) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException ignore) {}
                    }
                }
            }
            if (diskCache != null) {
                try {
                    DiskCacheSnapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        if (DebugConfig.enabled) {
                            Log.d("ImageWorker", "Disk cache hit");
                        }
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    }
                } catch (IOException e) {
                    DebugLog.error("getBitmapFromDiskCache", e);
                } catch (OutOfMemoryError e) {
                    DebugLog.error("OOM", e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignore) {}
                    }
                }
            }
        }

        return bitmap;
    }

    private Bitmap decodeFromDiskFile(String data) {
        String file = null;
        Bitmap bitmap = null;
        try {
            // disk cache.
            File f = null;

            final String key = hashKeyForDisk(data);

            file = getImagesDir() + key;
            f = new File(file);
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(file);
            }
        } catch (Exception e) {
            if(AppConfig.debug) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Clears both the memory and disk cache associated with this ImageCache
     * object. Note that this includes disk access so this should not be
     * executed on the main/UI thread.
     */
    public void clearCache() {
        if (memoryCache != null) {
			memoryCache.clear();
            if (DebugConfig.enabled) {
                Log.d("ImageWorker", "Memory cache cleared");
            }
        }

        synchronized (lock) {
            // Set before deleting so that getBitmap callers block until initDiskCache, called
            // below, resets the flag.
            initializing = true;
            if (diskCache != null && !diskCache.isClosed()) {
                try {
                    diskCache.delete();
                    if (DebugConfig.enabled) {
                        Log.d("ImageWorker", "Disk cache cleared");
                    }
                } catch (IOException e) {
                    Log.e("ImageWorker", "clearCache - " + e);
                }
                diskCache = null;
            }
            initDiskCache();
        }
    }

    /**
     * Flushes the disk cache associated with this ImageCache object. Note that
     * this includes disk access so this should not be executed on the main/UI
     * thread.
     */
    public void flushCache() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    diskCache.flush();
                    if (DebugConfig.enabled) {
                        Log.d("ImageWorker", "Disk cache flushed");
                    }
                } catch (IOException e) {
                    Log.e("ImageWorker", "flush - " + e);
                }
            }
        }
    }

    /**
     * Closes the disk cache associated with this ImageCache object. Note that
     * this includes disk access so this should not be executed on the main/UI
     * thread.
     */
    public void closeCache() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        // Cleared only after a successful close; if close throws, the field keeps
                        // the old instance.
                        diskCache = null;
                        if (DebugConfig.enabled) {
                            Log.d("ImageWorker", "Disk cache closed");
                        }
                    }
                } catch (IOException e) {
                    Log.e("ImageWorker", "close - " + e);
                }
            }
        }
    }

    private static File getCacheDirFile(Context context,String uniqueName) {
        File cacheFile = null;
        try {
            // The hardcoded path is used only if getCacheDir returns null.
            File tmpFile = context.getCacheDir();

            if(tmpFile == null) {
                tmpFile = new File("/data/data/" + context.getPackageName()+"/cache");
            }

            AppUtils.ensureDirectory(tmpFile.getPath());
            cacheFile = new File(tmpFile.getPath() + File.separator + uniqueName);
        } catch(Exception e) {
        }

        return cacheFile;
    }

    /**
     * 获得用户设备的文件目录。
     *
     * @param context The context to use
     * @param uniqueName pic目录名称
     * @return 文件路径，
     */
    public static File getFilesDirFile(Context context,String uniqueName) {

        // The first computed file is kept in the static filesDir and returned on every later call,
        // whatever uniqueName is passed.
        File cacheFile = filesDir;
        if(filesDir == null) {
            try {
                File tmpFile = context.getFilesDir();

                if(tmpFile == null) {
                    tmpFile = new File("/data/data/" + context.getPackageName()+"/files");
                }

                AppUtils.ensureDirectory(tmpFile.getPath());
                cacheFile = new File(tmpFile.getPath() + File.separator + uniqueName);
                filesDir = cacheFile;
            } catch(Exception e) {
            }
        }

        return cacheFile;
    }

    /**
     * Differs from the "images" directory used by moveOldCache. The trailing separator lets
     * callers append a file name directly.
     */
    public static String getImagesDir() {
        if (imagesPath == null) {
            imagesPath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator
                    + "images_p" + File.separator;
        }
        return imagesPath;
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash
     * suitable for using as a disk filename.
     * 
     * @param key The key used to store the file
     * @return A unique hash code for value
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single-digit values so every byte takes two characters; for example, 0x0A
            // becomes "0a" rather than "a".
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Get the size in bytes of a bitmap.
     * 
     * @param bitmap
     * @return size in bytes
     */
    public static int getBitmapSize(Bitmap bitmap) {

        // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, giving 40000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }



    /**
     * @return 在磁盘缓存上有多少空闲空间.
     */
    public static long getAvailableSpace(File path) {
        if (BitmapUtil.isApiLevelAtLeast9()) {
            return path.getUsableSpace();
        }
        // Pre Api 9
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are widened before multiplying. 4096-byte blocks times 1,000,000 blocks is
        // 4.096e9, which would overflow an int.
        return (long)stats.getBlockSize() * (long)stats.getAvailableBlocks();
    }


}
