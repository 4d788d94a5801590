/*
 * A CheckBox that draws a stroked circle behind its normal content, centered in the view. The
 * circle's radius is innerRadius plus an animation progress set from outside. The color and stroke
 * width come from XML attributes, or black and 4dp when none are given. setColor tints both paints
 * and works out a lighter color for the pressed state, and setPressed switches the fill paint
 * between the two colors.
 */
package vn.com.mimenix.video.cliptonghop.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import vn.com.mimenix.vclip.R;

public class CircleAnimatedCheckBox extends CheckBox {
    private int strokeWidth;

    /**
     * radius, innerRadius and the center are set from the view size in onSizeChanged and stay 0
     * until the first layout.
     */
    private int radius,
            innerRadius,
            centerX,
            centerY,
            pressedColor,
            color = 0xff000000;
    /**
     * Pixels added to innerRadius when drawing; changing it through the setter redraws the view.
     */
    private float animationProgress;

    private Paint fillPaint, strokePaint;

    public CircleAnimatedCheckBox(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleAnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleAnimatedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // This check covers calls that come before initAttributes has created the paint.
        if (fillPaint != null)
            fillPaint.setColor(pressed ? pressedColor : color);
        if (pressed)
            onPressed();
        else
            onUnpressed();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn before super.onDraw, so the checkbox's own button and text paint
        // over it.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, strokePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(w, h) / 2;
        // For example, a 100x80 view with an 8px stroke gives radius 40 and innerRadius 40-8-4=28.
        // The stroke is centered on the path, so with zero progress its outer edge reaches 32,
        // leaving 8px for the circle to grow.
        innerRadius = radius - strokeWidth - strokeWidth / 2;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        // Black (0xff000000) becomes RGB 10,10,10 with its alpha kept.
        pressedColor = lightenColor(color, 10);
        fillPaint.setColor(this.color);
        // Paint.setColor also replaces the alpha, so the fill's 75/255 opacity must be set after
        // it.
        fillPaint.setAlpha(75);
        strokePaint.setColor(this.color);
        invalidate();
    }

    private void onUnpressed() {

    }

    private void onPressed() {

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        int color = 0xff000000;
        // 4dp turned into pixels; at density 2 this is 8.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleAnimatedCheckBox);
            color = ta.getColor(R.styleable.CircleAnimatedCheckBox_cacb_color, color);
            // getDimension returns pixels as a float, and the cast drops the fraction.
            strokeWidth = (int) ta.getDimension(R.styleable.CircleAnimatedCheckBox_cacb_stroke_width, strokeWidth);
            ta.recycle();
        }

        // This call needs both paints, so it must come after they are created above.
        setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    private int lightenColor(int color, int amount) {
        // Alpha is passed through unchanged; each color channel goes up by amount and stops at
        // 255.
        return Color.argb(Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + amount),
                Math.min(255, Color.green(color) + amount),
                Math.min(255, Color.blue(color) + amount));
    }
}
