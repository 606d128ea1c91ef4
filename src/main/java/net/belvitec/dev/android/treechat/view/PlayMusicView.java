package net.belvitec.dev.android.treechat.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A record disc on the main screen: the owner's head in the middle, the sex icon at its lower
 * right. The head turns while the disc's recording plays.
 */
public class PlayMusicView extends FrameLayout {

    /** One full turn of the head takes this long. */
    private static final long TURN_DURATION = 10000;

    private ImageView ivImage;
    private ImageView ivSex;
    private ObjectAnimator turnAnimator;
    private boolean turning;

    public PlayMusicView(Context context) {
        this(context, null);
    }

    public PlayMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.parseColor("#FF333333"));
        setBackground(disc);

        ivImage = new ImageView(context);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivImage, new LayoutParams(0, 0, Gravity.CENTER));
        ivSex = new ImageView(context);
        addView(ivSex, new LayoutParams(0, 0, Gravity.CENTER));

        turnAnimator = ObjectAnimator.ofFloat(ivImage, "rotation", 0f, 360f);
        turnAnimator.setDuration(TURN_DURATION);
        turnAnimator.setInterpolator(new LinearInterpolator());
        turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * The disc is as wide as the smaller side; the head takes two thirds of it, the sex icon a
     * sixth, on the head's edge at its lower right.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height) > 0 ? Math.min(width, height) : Math.max(width, height);
        LayoutParams imageParams = (LayoutParams) ivImage.getLayoutParams();
        imageParams.width = imageParams.height = size * 2 / 3;
        LayoutParams sexParams = (LayoutParams) ivSex.getLayoutParams();
        sexParams.width = sexParams.height = size / 6;
        ivSex.setTranslationX(size / 4f);
        ivSex.setTranslationY(size / 4f);
        // A side the layout leaves open takes the disc's size, so the disc stays round.
        int sizeSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthMeasureSpec : sizeSpec,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec : sizeSpec);
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public ImageView getIvSex() {
        return ivSex;
    }

    /**
     * Starts the head turning, or goes on from the angle where it stopped.
     */
    public void startAnimation() {
        turning = true;
        if (!turnAnimator.isStarted()) {
            turnAnimator.start();
        } else if (turnAnimator.isPaused()) {
            turnAnimator.resume();
        }
    }

    /**
     * Stops the head where it is.
     */
    public void stopAnimation() {
        turning = false;
        turnAnimator.pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            startAnimation();
        }
    }

    /**
     * A disc off the screen holds its turn; it goes on when the disc is back.
     */
    @Override
    protected void onDetachedFromWindow() {
        turnAnimator.pause();
        super.onDetachedFromWindow();
    }
}
