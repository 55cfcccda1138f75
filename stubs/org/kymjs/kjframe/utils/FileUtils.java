/*
 * Stand-in for KJFrame's FileUtils (the library is not served): the member the app calls.
 */
package org.kymjs.kjframe.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /** The local file behind a file:// or media content:// Uri. */
    public static File uri2File(Activity aty, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = aty.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return new File(uri.getPath());
        }
        try {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? new File(cursor.getString(index)) : new File(uri.getPath());
        } finally {
            cursor.close();
        }
    }
}
