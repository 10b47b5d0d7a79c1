/*
 * Button that can show a horizontal progress bar. When progress is visible, the background is
 * removed and draw paints a track drawable and a fill whose width is the progress percentage of
 * the view width, then draws the button on top. After startAnimation, each setProgress stamps a
 * time. draw then grows animationProgress in step with elapsed time and invalidates itself every
 * frame until the target is reached, and then falls back to the static width.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class ProgressButton extends Button {
    private boolean progressVisible = false;
    private int progress = 0; // 0~100
    private boolean animating = false;
    private long lastAnimationTime = -1;
    private float animationProgress = 0;

    private int normalBackgroundRes = R.drawable.lockscreen_details_bottom_btn_bkg;

    private Drawable progressDrawable = null;
    private Drawable trackDrawable = null;

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDrawables();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context) {
        this(context, null);
    }

    private void loadDrawables() {
        progressDrawable = getResources().getDrawable(R.drawable.progress_pass);
        trackDrawable = getResources().getDrawable(R.drawable.progress_in_rough);
    }

    public void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
        if (progressVisible) {
            // Clearing the background stops super.draw from painting over the track and fill drawn
            // just before it.
            setBackgroundResource(0);
        } else {
            setBackgroundResource(normalBackgroundRes);
        }
        this.invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The animation clock starts only when animating; without this stamp draw never advances
        // animationProgress.
        if (progress >=0 && animating) {
           lastAnimationTime = System.currentTimeMillis();
        }
        this.invalidate();
    }


    public void startAnimation(){
        this.animating  = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (progressVisible) {
            final int width = getWidth();
            final int height = getHeight();
            float p = 0.0f;
            if (animating && lastAnimationTime != -1) {
                long currentTime = System.currentTimeMillis();
                // Advances by elapsed ms × progress / 500, so reaching any target takes about 500
                // ms. For example, progress 60 after a 16 ms frame adds 16 × 60 / 500 = 1.92.
                p = (float) (currentTime - lastAnimationTime) * progress / 500.0f;
                animationProgress += p;
            }

            int progressWidth = 0;
            if (animationProgress > 0) {
                // While an animation is under way its value sets the width; otherwise the width
                // comes from progress, so progress 45 on a 200 px view gives 90 px.
                progressWidth = (int)(animationProgress * width / 100.0f);
            } else {
                progressWidth = progress * width / 100;
            }

            trackDrawable.setBounds(0, 0, width, height);
			trackDrawable.draw(canvas);

            progressDrawable.setBounds(0, 0, progressWidth, height);
			progressDrawable.draw(canvas);

            if (AppConfig.DEBUG) {
                Log.i("sss", "p=" + p +", mIsAnimating=" + animating + ", mProgress=" + progress
                        + ",mLastAnimationTime=" + lastAnimationTime
                        + ", progressWidth=" + progressWidth
                        + ",mAnimationProgress=" + animationProgress);
            }

            if (animating) {
                if (animationProgress >= progress) {
                    // Reaching the target resets all animation state, so the next frame draws the
                    // static progress width.
                    animating = false;
                    animationProgress = 0;
                    lastAnimationTime = -1;
                } else {
                    // Restamping makes the next frame count only the time since this frame.
                    lastAnimationTime = System.currentTimeMillis();
                }
            }
        }
        super.draw(canvas);
        if (progressVisible && animating && lastAnimationTime!=-1) {
            // Requests the next frame only while an animation is still running.
            invalidate();
        }
    }
}
