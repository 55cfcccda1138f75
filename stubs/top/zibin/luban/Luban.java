/*
 * Stand-in for Luban (top.zibin.luban, not served): compresses a picture into the cache folder,
 * at most 1280 pixels on its longer side, as JPEG of quality 60. launch() works on the calling
 * thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private final File cacheDir;
    private File file;
    private OnCompressListener listener;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), "luban_disk_cache"));
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike the library, which compresses on a background thread and delivers onSuccess or
     * onError on the main thread, this stub calls onStart and then onSuccess or onError before
     * launch returns.
     */
    public Luban launch() {
        if (listener != null) {
            listener.onStart();
        }
        try {
            File out = compress();
            if (listener != null) {
                listener.onSuccess(out);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
        return this;
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + file);
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("no cache folder: " + cacheDir);
        }
        File out = new File(cacheDir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            stream.close();
        }
        return out;
    }
}
