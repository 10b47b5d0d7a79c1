/*
 * Lets an ImageView act as an ImageCallback: the request data is ignored and the view's current
 * drawable is returned, and a finished holder's icon is set straight on the view.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that ImageWorker fills.
 */
public class CacheImageView extends ImageView implements ImageCallback {

    public CacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Drawable getDrawable(ImageRequestData requestData) {
        return getDrawable();
    }

    @Override
    public void setImage(ItemIconHolder holder) {
        setImageDrawable(holder.icon);
    }
}
