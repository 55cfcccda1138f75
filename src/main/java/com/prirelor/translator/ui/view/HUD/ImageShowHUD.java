/*
 * A single shared overlay that shows an image from a path over an Activity's content area and
 * removes itself when the image is tapped. The image view lives in a public static field that
 * dismissHud() does not clear; showImage() builds a new overlay once that view is no longer shown.
 */
package com.prirelor.translator.ui.view.HUD;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;

public class ImageShowHUD {
	private ViewGroup contentParent;
	private static ImageShowHUD instance = new ImageShowHUD();
	private ViewGroup hudRoot;
	private ViewGroup maskView;
	private Context context;
	public static ShowImageView view;

	private ImageShowHUD() {
	}

	public static ImageShowHUD shareInstace() {
		return instance;
	}
	
	
	/**
	 * Only the root is detached; the static view still refers to the removed image.
	 */
	public void dismissHud() {
		if (hudRoot != null) {

			contentParent.removeView(hudRoot);
			hudRoot = null;
		}
	}
	

	public void showImage(Context context, String path) {
		if (context == null) {
			return;
		} else {
			this.context = context;
		}

		// While the previous image is still shown, the call does nothing, so the new path is not
		// shown.
		if (null == view || !view.isShown()) {
				contentParent = (ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
				hudRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hud_without_mask, null, false);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				hudRoot.setLayoutParams(params);
				maskView = (ViewGroup) hudRoot.findViewById(R.id.maskview);
				contentParent.addView(hudRoot);
				
				
				view = new ShowImageView(context);
				view.setImagePath(path);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismissHud();
						
					}
				});
				

				hudRoot.addView(view);

		}
	}
}
