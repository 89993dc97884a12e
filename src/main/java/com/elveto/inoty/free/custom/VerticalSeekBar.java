/*
 * Turns the stock horizontal SeekBar upright by swapping width and height in measuring and sizing
 * and rotating the canvas before drawing. Touches are handled here instead of by the superclass.
 * Down starts tracking, down and moves map y to progress, and up or cancel stops tracking. The
 * listener is wrapped so that changes made during a drag count as from the user.
 */
package com.elveto.inoty.free.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged upright, its maximum at the top. A drag reaches the listener as a
 * user change, between onStartTrackingTouch and onStopTrackingTouch.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * The caller's listener; the touch handler calls its tracking methods directly.
     */
    private OnSeekBarChangeListener listener;
    /**
     * True between down and up or cancel, so programmatic progress changes from
     * setProgressAndThumb are reported as user-made.
     */
    private boolean dragging;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress reports fromUser false, so dragging supplies true during a touch.
                listener.onProgressChanged(seekBar, progress, fromUser || dragging);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands the superclass swapped sizes so it lays the track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured with swapped specs, so its result is swapped back to give an
        // upright view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // After rotating -90 degrees the drawing lies above the view; shifting by the height
        // brings it back inside the bounds.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Re-running the swapped size change makes the superclass reposition the thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                setPressed(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // Falls through: the touch point also sets the progress.
            case MotionEvent.ACTION_MOVE:
                // Inverts y from the top: with max 100 and height 200, y 50 gives 100 - 25 = 75,
                // and the top edge gives max.
                setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setPressed(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
