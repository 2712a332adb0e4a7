package com.mx.talbetia.lord.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.mx.talbetia.lord.common.util.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The head picture: takes a photo ("type" = "Camera") or picks one from the gallery ("Photo"),
 * crops it to a centred square of SIZE pixels and saves it as Base64 PNG in the "HeadPortrait"
 * setting, which the personal centre shows on its next start. It shows nothing itself.
 */
public class ShearPicturesActivity extends Activity {
	private static final int PICK = 1;
	private static final int SIZE = 200;
	private boolean camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camera = "Camera".equals(getIntent().getStringExtra("type"));
		if (savedInstanceState != null) {
			// Recreated while the camera or gallery is open: its result still comes here.
			return;
		}
		// An app that declares the camera permission must hold it to start the camera app.
		if (camera && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, PICK);
		} else {
			pick();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			pick();
		} else {
			finish();
		}
	}

	private void pick() {
		Intent intent;
		if (camera) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		try {
			startActivityForResult(intent, PICK);
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picture = null;
		if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
			// The camera hands back a small thumbnail in "data"; the gallery a content Uri.
			picture = camera ? (Bitmap) data.getParcelableExtra("data") : read(data.getData());
		}
		if (picture != null) {
			int side = Math.min(picture.getWidth(), picture.getHeight());
			Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
					(picture.getHeight() - side) / 2, side, side);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap.createScaledBitmap(square, SIZE, SIZE, true).compress(Bitmap.CompressFormat.PNG, 100, png);
			PreferenceHelper.getMyPreference().getEditor()
					.putString("HeadPortrait", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
		}
		finish();
	}

	/** Decodes the picture behind uri, sampled down so its short side stays at least SIZE; null if unreadable. */
	private Bitmap read(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap picture = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return picture;
		} catch (IOException e) {
			return null;
		}
	}
}
