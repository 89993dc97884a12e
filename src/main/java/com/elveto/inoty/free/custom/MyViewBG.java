/*
 * Draws a pill-shaped slider over a translucent dark track. Its white fill is progress percent of
 * the view width, and an icon sits in the left square, picked by whether the fill has covered it.
 * Dragging sets progress from the touch x and reports down, move and up to an optional listener.
 * setProgress and setBmImage both trigger a redraw.
 */
package com.elveto.inoty.free.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from 0 to 100: the filled part is white, the rest dark, and the icon is drawn
 * black on the filled part or white on the dark one. Touches report to OnTouchViewSeekBar.
 */
public class MyViewBG extends View {

    public interface OnTouchViewSeekBar {
        void touchDown(MyViewBG v);

        void touchMove(MyViewBG v, int progress);

        void touchUp(MyViewBG v);
    }

    private OnTouchViewSeekBar onTouchViewSeekBar;
    private Bitmap bmWhite, bmBlack;
    /**
     * Kept within 0..100 by setProgress, which every change goes through.
     */
    private int progress;
    private Paint paint;
    private RectF rect;

    public MyViewBG(Context context) {
        super(context);
        init();
    }

    public MyViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyViewBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
    }

    public void setOnTouchViewSeekBar(OnTouchViewSeekBar onTouchViewSeekBar) {
        this.onTouchViewSeekBar = onTouchViewSeekBar;
    }

    public void setBmImage(Bitmap bmWhite, Bitmap bmBlack) {
        this.bmWhite = bmWhite;
        this.bmBlack = bmBlack;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Half the height rounds the ends fully, so the track and the fill are both pills.
        float radius = h / 2f;
        paint.setColor(Color.parseColor("#99333333"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Fill width scales with progress: width 400 at progress 25 fills to x = 100.
        rect.set(0, 0, w * progress / 100f, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The icon occupies the square from h/4 to 3h/4, and once the fill reaches past h it lies
        // on white and is drawn black. With h = 40 and w = 400, progress 5 ends the fill at 20
        // (white icon) and progress 20 ends it at 80 (black icon).
        Bitmap icon = rect.right > h ? bmBlack : bmWhite;
        if (icon != null) {
            rect.set(h / 4f, h / 4f, h * 3 / 4f, h * 3 / 4f);
            canvas.drawBitmap(icon, null, rect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchViewSeekBar != null) onTouchViewSeekBar.touchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Float division, then clamped: width 200 and x 50 give 25, and touches left of or
                // beyond the view give 0 or 100. Down leaves progress unchanged; only a move sets
                // it.
                setProgress((int) (event.getX() * 100 / getWidth()));
                if (onTouchViewSeekBar != null) onTouchViewSeekBar.touchMove(this, progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchViewSeekBar != null) onTouchViewSeekBar.touchUp(this);
                break;
        }
        // Always claims the gesture, so later moves and the up arrive here.
        return true;
    }
}
