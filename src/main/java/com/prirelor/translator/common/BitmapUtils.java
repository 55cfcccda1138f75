package com.prirelor.translator.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * Decodes bitmaps from a content uri (cropped avatars) or from a file (compressed chat images).
 */
public class BitmapUtils {

    public static Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeBitmapNoCompress(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
