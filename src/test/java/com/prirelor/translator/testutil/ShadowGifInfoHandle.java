package com.prirelor.translator.testutil;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF library (android-gif-drawable) decodes in a native library that does not load on the
 * JVM. Under this shadow its decoder handle skips the library and reports a 1x1 image, so a
 * GifDrawable can be made and stays blank. Use with
 * {@code @Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")}.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /**
     * Left empty so loading the class does not try to load the native decoder library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Takes no native handle; the size below is fixed at 1x1 whatever the file holds.
     */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
    }

    @Implementation
    protected int getWidth() {
        return 1;
    }

    @Implementation
    protected int getHeight() {
        return 1;
    }
}
