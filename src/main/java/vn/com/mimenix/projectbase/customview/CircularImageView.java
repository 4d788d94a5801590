/*
 * Draws the view's image cropped to a circle inside a coloured ring, with an optional drop shadow,
 * all set from styled attributes. onDraw turns the drawable into a bitmap and scales it to a
 * square of the view's smaller side. It then paints that bitmap as a shader-filled circle over a
 * larger border circle. The side length is stored in imageSize, which the measure methods fall
 * back to when the parent gives no size, so it is 0 before the first draw.
 */
package vn.com.mimenix.projectbase.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import vn.com.mimenix.projectbase.R;

public class CircularImageView extends ImageView {

	private Paint imagePaint;
	private Paint borderPaint;
	private int borderWidth;
	private int imageSize;
	private Bitmap bitmap;

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularImageViewStyle);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);

		// Initialise the borderpaint with default values
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);

		// get theme values (if exists) and re-initialise the borderpaint
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircularImageView, defStyle, 0);

		// The border is on unless the attribute turns it off. When on, it defaults to 4 pixels
		// wide and white.
		if (a.getBoolean(R.styleable.CircularImageView_border, true)) {
			int defaultBorderSize = 4;
			setBorderWidth((a.getInt(
					R.styleable.CircularImageView_border_width,
					defaultBorderSize)));
			setBorderColor(a.getInt(R.styleable.CircularImageView_border_color,
					Color.WHITE));
		}

		if (a.getBoolean(R.styleable.CircularImageView_shadow, false))
			addShadow();
		a.recycle();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		this.requestLayout();
		this.invalidate();
	}

	public void setBorderColor(int borderColor) {
		if (borderPaint != null)
			borderPaint.setColor(borderColor);

		this.invalidate();
	}

	@SuppressLint("NewApi")
	public void addShadow() {
		// Shadow layers on shapes need software drawing, and setLayerType exists only from
		// HONEYCOMB, so older levels skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);

		int shadowSize = 4;
		borderPaint.setShadowLayer(shadowSize, 0.0f, 2.0f, Color.BLACK);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		// If the drawable is null, the bitmap from an earlier draw is kept and drawn again. A
		// drawable that is not a bitmap (vector, shape, colour) is drawn into one of the view's size.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable != null) {
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(new Canvas(bitmap));
		}

		if (bitmap != null) {
			imageSize = this.getWidth();
			if (this.getHeight() < imageSize)
				imageSize = this.getHeight();

			// The bitmap is rescaled on every draw to an imageSize square, so the shader maps it
			// one to one onto the circle. REPEAT tiling never shows because the circle fits inside
			// that square.
			BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(
					bitmap, imageSize, imageSize, true), Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
			imagePaint.setShader(shader);

			// With a 100 by 120 view and a 4-pixel border, imageSize is 100 and circleCenter is
			// 46. Both circles are centred at 50,50, the ring has radius 46 and the image has
			// radius 42, leaving 4 pixels of ring visible.
			int circleCenter = (imageSize - (borderWidth * 2)) / 2;
			int factorPaint = 4;
			canvas.drawCircle(circleCenter + borderWidth, circleCenter
					+ borderWidth, ((imageSize - (borderWidth * 2)) / 2)
					+ borderWidth - factorPaint, borderPaint);

			canvas.drawCircle(circleCenter + borderWidth, circleCenter
					+ borderWidth, ((imageSize - (borderWidth * 2)) / 2)
					- factorPaint, imagePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY and AT_MOST both take the full offered size. Only UNSPECIFIED falls back to
		// imageSize.
		if (specMode == MeasureSpec.EXACTLY
				|| specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = imageSize;
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY
				|| specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = imageSize;
		}

		// The height is always two pixels above the chosen size, so an exact 100 measures as 102.
		result += 2;

		return result;
	}
}
