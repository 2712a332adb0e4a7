/*
 * Swaps in TextRecordingCanvas for Canvas, so each drawText call appends a marker to the
 * description of the bitmap behind the canvas. drawnText joins the marked texts in drawing order,
 * which gives the characters the captcha picture shows. The test takes two bitmaps in a row and
 * checks that each one shows the code getCode() returned right after it.
 */
package com.mx.talbetia.lord.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The captcha the user reads off the picture is the code that getCode() gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CodeTest.TextRecordingCanvas.class)
public class CodeTest {

	/** A canvas that notes each text it draws on the bitmap it draws into. */
	@Implements(Canvas.class)
	public static class TextRecordingCanvas extends ShadowLegacyCanvas {
		@Implementation
		@Override
		protected void drawText(String text, float x, float y, Paint paint) {
			// The superclass call keeps the legacy canvas's own record of the call, and the marker
			// is added after it.
			super.drawText(text, x, y, paint);
			appendDescription("<text>" + text + "</text>");
		}
	}

	@Test
	public void eachBitmapShowsANewCodeAndGetCodeIsTheLastOne() {
		Bitmap first = Code.getInstance().getBitmap();
		String firstCode = Code.getInstance().getCode();
		Bitmap second = Code.getInstance().getBitmap();
		String secondCode = Code.getInstance().getCode();

		// Only the second code's length is checked; the first is compared through its drawn text.
		assertEquals(4, secondCode.length());
		assertNotEquals(firstCode, secondCode);
		assertEquals(firstCode, drawnText(first));
		assertEquals(secondCode, drawnText(second));
	}

	private static String drawnText(Bitmap bitmap) {
		StringBuilder text = new StringBuilder();
		// The lazy group makes each marker pair match on its own; a greedy one would run from the
		// first <text> to the last </text>. Texts drawn one character at a time are joined back
		// into the whole code.
		Matcher drawn = Pattern.compile("<text>(.*?)</text>").matcher(shadowOf(bitmap).getDescription());
		while (drawn.find()) {
			text.append(drawn.group(1));
		}
		return text.toString();
	}
}
