package com.mx.talbetia.lord.constant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** The login captcha: each bitmap shows a new random code, and getCode() gives the last one drawn. */
public class Code {
	/** Letters and digits that can't be mistaken for each other (no 0/O, 1/l/I). */
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int LENGTH = 4;
	private static final int WIDTH = 160, HEIGHT = 60, FONT_SIZE = 40, LINES = 4;
	private static Code code;
	private final Random random = new Random();
	private String lastCode;

	public static synchronized Code getInstance() {
		if (code == null) {
			code = new Code();
		}
		return code;
	}

	/** Draws a new random code on a fresh bitmap: each character turned and coloured apart, over noise lines. */
	public Bitmap getBitmap() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			text.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		lastCode = text.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(230, 230, 230));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			float x = step / 2 + i * step + random.nextInt(step / 2);
			float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 5) - HEIGHT / 10;
			canvas.save();
			canvas.rotate(random.nextInt(40) - 20, x, y);
			canvas.drawText(lastCode.substring(i, i + 1), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** The code shown on the last bitmap from getBitmap(). */
	public String getCode() {
		return lastCode;
	}

	/** A dark colour, readable on the light background. */
	private int randomColor() {
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
