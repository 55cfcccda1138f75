/*
 * Full-screen image viewer. It shows the image from the image_url extra or, when that is missing
 * or empty, from the path of the storage_uri extra. The image is loaded with xUtils, and a tap on
 * the photo, outside it or on the view, or the back key, closes the screen.
 */
package com.prirelor.translator.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.view.photoview.PhotoView;
import com.prirelor.translator.ui.view.photoview.PhotoViewAttacher;

import org.xutils.x;

public class PhotoViewActivity extends BaseActivity {

    public static final String TYPE_IMAGE_URL = "image_url";
    public static final String TYPE_STORAGE_URI = "storage_uri";

    private PhotoView photoView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // Binds the views and tap listeners; this must happen before the bind calls below use
        // photoView and progressBar.
        hideKeyboard();
        String url = getIntent().getStringExtra(TYPE_IMAGE_URL);
        Uri uri = getIntent().getParcelableExtra(TYPE_STORAGE_URI);
        // A non-empty URL wins; only a null or empty URL falls back to the Uri's path.
        if(url == null || "".equals(url)){
            x.image().bind(photoView,uri.getPath());
            // The progress bar is hidden as soon as loading starts, not when the image has
            // finished loading.
            progressBar.setVisibility(View.GONE);
        }else{
            x.image().bind(photoView,url);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard(){
        photoView = (PhotoView) findViewById(R.id.photo_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_photoview);
        progressBar.setVisibility(View.VISIBLE);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                dismissEarnView();
            }

            @Override
            public void onOutsidePhotoTap() {
                dismissEarnView();
            }
        });

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismissEarnView();
            }
        });
    }

    private void dismissEarnView(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // finish() is called, and the back event still falls through to the base class.
                dismissEarnView();
        }
        return super.onKeyDown(keyCode, event);
    }
}
