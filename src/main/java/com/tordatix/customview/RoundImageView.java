/*
 * Draws the image as a circle centred in the view. An outside ring and an inside ring, each drawn
 * only when its color is not 0, are filled first as full circles. The picture is then clipped to a
 * circle that is one border thickness smaller for each ring drawn. Drawables that are not bitmaps,
 * and views with no size yet, are drawn by the plain ImageView.
 */
package com.tordatix.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.milarex.club.R;

/**
 * An ImageView that draws its picture as a circle, ringed by an inside and an outside border of
 * border_thickness each (roundedimageview attrs).
 */
public class RoundImageView extends ImageView {
	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	/**
	 * One Paint is reused for the rings and the picture, so its shader has to be reset before each
	 * ring.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		// A missing attribute reads as 0, which means no ring; an explicitly transparent color
		// also gives no ring.
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		// For a 100 x 80 view: cx 50, cy 40, radius 40.
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		int borders = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		// Clears the bitmap shader left from the previous draw, which would otherwise paint the
		// rings with the picture.
		paint.setShader(null);
		if (outsideColor != 0) {
			paint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, radius, paint);
		}
		if (insideColor != 0) {
			paint.setColor(insideColor);
			// When an outside ring exists, the inside ring starts one thickness in; with thickness
			// 4 that is radius 36. Its outer band stays visible as the outside color.
			canvas.drawCircle(cx, cy, radius - (outsideColor != 0 ? borderThickness : 0), paint);
		}
		// With both rings and thickness 4, inner = 40 - 2 * 4 = 32, leaving a 4-pixel band of each
		// color.
		float inner = radius - borders * borderThickness;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The shorter bitmap side is scaled to the circle's diameter: a 200 x 100 bitmap gets
		// scale 64 / 100 = 0.64 and becomes 128 x 64.
		float scale = 2 * inner / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled bitmap: x offset 50 - 64 = -14 and y offset 40 - 32 = 8, so the
		// longer side overflows evenly and is cut by the circle.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, paint);
	}
}
