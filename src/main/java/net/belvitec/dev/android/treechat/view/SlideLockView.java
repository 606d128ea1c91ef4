package net.belvitec.dev.android.treechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide to call: a round handle at the start of a rounded track. Dragging the handle to the end
 * of the track unlocks, which tells the {@link LockListener}; letting go before the end puts the
 * handle back. A disabled view (the user on the disc is offline) shows a grey handle and does not
 * move.
 */
public class SlideLockView extends View {

    public interface LockListener {
        void onUnlock();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private LockListener lockListener;
    /** How far the handle has been dragged from the start of the track, in pixels. */
    private float handleOffset;
    /** Where on the handle the finger went down. */
    private float touchOffset;
    private boolean dragging;

    public SlideLockView(Context context) {
        this(context, null);
    }

    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
    }

    public void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    /**
     * Without sizes from the layout the track is 240dp by 48dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (240 * density), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            dragging = false;
            handleOffset = 0;
        }
        invalidate();
    }

    private float getHandleRadius() {
        return getHeight() / 2f;
    }

    private float getMaxOffset() {
        return Math.max(0, getWidth() - 2 * getHandleRadius());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHandleRadius();
        trackRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        handlePaint.setColor(isEnabled() ? Color.parseColor("#FF81D8CF") : Color.parseColor("#FF999999"));
        canvas.drawCircle(handleOffset + radius, radius, radius, handlePaint);
    }

    /**
     * Down on the handle starts a drag, move follows the finger along the track, up at the end of
     * the track unlocks. The handle goes back to the start either way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (x < handleOffset || x > handleOffset + 2 * getHandleRadius()) {
                    return false;
                }
                dragging = true;
                touchOffset = x - handleOffset;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    handleOffset = Math.max(0, Math.min(getMaxOffset(), x - touchOffset));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                boolean unlocked = event.getActionMasked() == MotionEvent.ACTION_UP
                        && x - touchOffset >= getMaxOffset();
                dragging = false;
                handleOffset = 0;
                invalidate();
                if (unlocked && lockListener != null) {
                    lockListener.onUnlock();
                }
                return true;
            default:
                return dragging;
        }
    }
}
