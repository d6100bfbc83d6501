/*
 * An image view that can draw the blackimg mipmap over its bottom-right corner as a badge.
 * setRedImgShow(true) decodes the bitmap and requests a redraw, and onDraw paints it after the
 * normal image.
 */
package com.sdk.leoapplication.view.floatball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sdk.leoapplication.util.ResourcesUtil;

public class RedImage extends AppCompatImageView {
    private boolean isRedImgShow;
    private Bitmap bitmap;
    private Paint paint;


    /**
     * Each true call decodes the bitmap again. False only clears the flag without invalidating, so
     * the badge disappears on the next redraw.
     */
    public void setRedImgShow(boolean redImgShow) {
        isRedImgShow = redImgShow;
        if (isRedImgShow) {
            bitmap = BitmapFactory.decodeResource(getResources(), ResourcesUtil.getMipmapId(getContext(), "blackimg"));
            invalidate();
        }
    }

    public RedImage(Context context) {
        super(context);
        init();
    }

    public RedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (isRedImgShow && bitmap != null) {
            // Aligns the bitmap's bottom-right corner with the view's: a 100×100 view and a 20×20
            // bitmap draw it at (80, 80).
            canvas.drawBitmap(bitmap, getMeasuredWidth() - bitmap.getWidth(), getMeasuredHeight() - bitmap.getHeight(), paint);

        }
    }


}
