/*
 * Builds one intent for the crop screen: of sets the source uri as its data and the destination as
 * the output extra, asSquare adds the square flag, and start points it at CropImageActivity and
 * launches it for REQUEST_CROP. The static helpers read that activity's result intent, and launch
 * a system image picker for REQUEST_PICK, showing a toast when no app can handle the picker.
 */
package com.prirelor.translator.third.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.prirelor.translator.app.R;

/**
 * Picks an image and crops it: of(source, destination).start(activity) runs CropImageActivity,
 * which answers the activity's onActivityResult with REQUEST_CROP and either RESULT_OK (getOutput
 * is the destination) or RESULT_ERROR (getError tells why).
 */
public class Crop {

	/**
	 * The caller's onActivityResult compares against these codes; RESULT_ERROR is the result code
	 * CropImageActivity sets when the crop fails.
	 */
	public static final int REQUEST_CROP = 6709;
	public static final int REQUEST_PICK = 9162;
	public static final int RESULT_ERROR = 404;

	static final String EXTRA_ASPECT_SQUARE = "aspect_square";
	static final String EXTRA_ERROR = "error";

	private final Intent cropIntent = new Intent();

	private Crop(Uri source, Uri destination) {
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/**
	 * Returns this so that calls chain, for example Crop.of(src, dst).asSquare().start(activity).
	 */
	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_ASPECT_SQUARE, true);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	public static Intent getImagePicker() {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}

	public static void pickImage(Activity activity) {
		try {
			activity.startActivityForResult(getImagePicker(), REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			showImagePickerError(activity);
		}
	}

	public static void showImagePickerError(Context context) {
		Toast.makeText(context, R.string.uikit_crop_pick_error, Toast.LENGTH_SHORT).show();
	}
}
