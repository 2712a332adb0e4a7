/*
 * Tests how the head picture is cropped. open logs in, taps the head picture in the personal
 * centre, presses one of the dialog's buttons, and builds ShearPicturesActivity from the intent
 * home started. Each test hands that screen a result through receiveResult. head then decodes the
 * Base64 string saved under HeadPortrait, which is what the personal centre reads.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.mx.store4247.R;
import com.mx.talbetia.lord.ShopTestSupport;
import com.mx.talbetia.lord.common.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** A photo or a gallery picture becomes the square Base64 head picture the personal centre reads. */
public class ShearPicturesActivityTest extends ShopTestSupport {

	private static Bitmap head() {
		String saved = PreferenceHelper.getMyPreference().getSetting().getString("HeadPortrait", "");
		// Decodes whatever is saved; the cancel case reads the preference directly instead of
		// calling this.
		byte[] bytes = Base64.decode(saved, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The personal centre's head picture, then the dialog's button (negative: camera, positive: gallery). */
	private static ShearPicturesActivity open(int button) {
		login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.string.toast_reminder_colourful3).performClick();
		home.findViewById(R.id.mycenter_head_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work posted by the dialog click, so the next intent is
		// there to read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(ShearPicturesActivity.class, intent).setup().get();
	}

	@Test
	public void aPhotoIsCroppedToTheCentreSquare() {
		// Camera permission is granted first so the screen starts the capture intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShearPicturesActivity screen = open(DialogInterface.BUTTON_NEGATIVE);
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The photo is 300 by 200, so the square side is the height, 200, and the crop starts at
		// (300 - 200) / 2 = 50. The 50-pixel blue bands on each side then fall outside the square.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 50; x++) {
				photo.setPixel(x, y, Color.BLUE);
				photo.setPixel(299 - x, y, Color.BLUE);
			}
		}
		// The photo is handed back in the "data" extra, the way the capture intent returns a
		// thumbnail.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(screen.isFinishing());
		Bitmap saved = head();
		assertEquals(200, saved.getWidth());
		assertEquals(200, saved.getHeight());
		// The blue side bands lie outside the centre square (x 50..249).
		assertEquals(Color.RED, saved.getPixel(0, 100));
		assertEquals(Color.RED, saved.getPixel(199, 100));
	}

	@Test
	public void aGalleryPictureIsReadThroughItsUriAndCancelSavesNothing() {
		ShearPicturesActivity screen = open(DialogInterface.BUTTON_POSITIVE);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled pick closes the screen and leaves HeadPortrait unset.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		assertEquals("", PreferenceHelper.getMyPreference().getSetting().getString("HeadPortrait", ""));

		screen = open(DialogInterface.BUTTON_POSITIVE);
		pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A 900 by 1200 portrait picture must still be saved 200 wide. It is all green, so the
		// centre pixel checks the content.
		Bitmap picture = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registering a stream for the uri lets the screen read the PNG bytes through the content
		// resolver.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Bitmap saved = head();
		assertEquals(200, saved.getWidth());
		assertEquals(Color.GREEN, saved.getPixel(100, 100));
	}
}
