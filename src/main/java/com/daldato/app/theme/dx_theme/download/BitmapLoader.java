/*
 * Contract for producing a Bitmap from one ImageRequestData.
 */
package com.daldato.app.theme.dx_theme.download;

import android.graphics.Bitmap;

/**
 * 图片加载接口。<br/>
 */
public interface BitmapLoader {

    Bitmap load(ImageRequestData requestData);
}
