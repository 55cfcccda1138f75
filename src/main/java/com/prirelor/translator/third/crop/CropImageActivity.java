/*
 * Does its whole job in onCreate and then finishes. It decodes the source image, optionally trims
 * it to a square, writes it as JPEG at quality 90 to the output uri, and sets the result that
 * Crop's helpers read.
 */
package com.prirelor.translator.third.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image of its intent's data (to the centred square when asked) into the output uri
 * and finishes with the result Crop describes.
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			Bitmap bitmap;
			InputStream in = getContentResolver().openInputStream(intent.getData());
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// decodeStream returns null for data it cannot decode; throwing here sends that case
			// to the same error result.
			if (bitmap == null) {
				throw new IllegalArgumentException("Not an image: " + intent.getData());
			}
			if (intent.getBooleanExtra(Crop.EXTRA_ASPECT_SQUARE, false)) {
				// The square is centred: a 400x300 image gives side 300 and offsets (50, 0).
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
						(bitmap.getHeight() - side) / 2, side, side);
			}
			OutputStream out = getContentResolver().openOutputStream(output);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (Exception e) {
			setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		}
		finish();
	}
}
