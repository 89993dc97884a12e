/*
 * Draws a bitmap stretched into a screen-wide rectangle whose height grows with index, then covers
 * it with black whose alpha also grows with index. setIndex rebuilds both rectangles from the
 * screen size and the size_bottom dimension and then redraws. setBm does not rebuild the source
 * rectangle, so a new bitmap takes its crop only on the next setIndex.
 */
package com.elveto.inoty.free.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elveto.inoty.free.R;

public class MyView extends View {

    private Rect rIn;
    private Rect rOut;
    private Bitmap bm;
    private Paint paint;
    private float index;

    public MyView(Context context) {
        super(context);
        initRect();
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRect();
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRect();
    }

    private void initRect(){
        rIn = new Rect();
        rOut = new Rect();
        paint = new Paint();
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bm!=null) canvas.drawBitmap(bm, rIn, rOut, null);
        // Index 0 gives no shading and index 1 gives alpha 50 out of 255.
        paint.setAlpha((int) (50*index));
        canvas.drawPaint(paint);
    }

    public void setIndex(float index) {
        this.index = index;
        int w = getResources().getDisplayMetrics().widthPixels;
        float size = getResources().getDimension(R.dimen.size_bottom);
        int h = getResources().getDisplayMetrics().heightPixels;

        // The height runs from size at index 0 to the full screen height h at index 1; for
        // example, h=2000, size=200 and index 0.5 give 1100.
        rOut.set(0,0,w,(int)((h-size)*index+size));

        if(bm!=null){
            int hBm = bm.getHeight();
            // s is the share of the bitmap that matches size on screen, and the crop always ends
            // at the bitmap's bottom. For example, hBm=1000, h=2000 and size=200 give s=100, so
            // the crop's top is 900 at index 0 and 0 at index 1.
            float s = hBm*size/h;
            rIn.set(0,(int)(hBm-s-(hBm-s)*index),bm.getWidth(),hBm);
        }
        invalidate();
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }
}
