package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows its image as a circle (the avatar). */
public class RoundImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap square;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		// The image is drawn as ImageView draws it, then painted through a circle.
		if (square == null || square.getWidth() != width || square.getHeight() != height) {
			square = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		square.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(square));
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}
}
