/*
 * Loads images into ImageView widgets through the xUtils image loader and keeps a single backup
 * copy of the user's head image on disk. loadUserHead binds the URL; after a successful load it
 * copies the files in one cache directory into a second head directory as user_head.jpg, and after
 * a failed load it shows the first file found in that head directory, or else the default avatar.
 * delAllFile deletes the files under a directory tree, and setArticleImage binds an article
 * picture with centre-cropped placeholders. All members are static and share only the two
 * directory-name fields.
 */
package com.prirelor.translator.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class LoadUserImage {

    /**
     * Source directory for the head backup, looked up through FileUtil.getCacheDir; its files are
     * copied after each successful head load.
     */
    private static String CACHE_DIR_NAME = "xUtils_img";
    /**
     * Holds the backup copy, user_head.jpg, which onError reads when the network load fails.
     */
    private static String HEAD_CACHE_DIR_NAME = "xUtils_img_head";

    /**
     * A null view or empty URL returns at once, so the view keeps whatever it already shows.
     */
    public static void loadUserHead(final ImageView ivHead, String url) {
        if (ivHead == null || StringUtils.isEmpty(url)) {
            return;
        }
        // Options for the fallback bind in onError: avatar_default shows while the backup loads
        // and again if the backup also fails.
        final ImageOptions opts = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.avatar_default)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.avatar_default)
                .build();
        String realURL = url.replaceAll("\\/", "/");

        x.image().bind(ivHead, realURL, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (drawable != null) {
                    ivHead.setImageDrawable(drawable);
                }
                // Refreshes the backup after each success; any exception is only printed, so it
                // cannot affect the image already shown.
                try {
                    File cacheDir = FileUtil.getCacheDir(CACHE_DIR_NAME);
                    if (cacheDir != null && cacheDir.exists()) {
                        File headFilePath = FileUtil.getCacheDir(HEAD_CACHE_DIR_NAME);
                        copyHeadImage(cacheDir.getPath(), headFilePath.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.e("onError------" + "b: " + b);
                throwable.printStackTrace();
                // If listFiles returns null, files.length throws and the catch shows the default
                // avatar.
                try {
                    File headFilePath = FileUtil.getCacheDir(HEAD_CACHE_DIR_NAME);
                    if (headFilePath != null && headFilePath.exists()) {
                        //从备份的文件夹里面去把图片加载出来
                        File[] files = new File(headFilePath.getPath()).listFiles();
                        if (files.length > 0) {
                            // Takes the first listed file; copyHeadImage writes only user_head.jpg
                            // into this directory.
                            String realFileName = files[0].getName();
                            x.image().bind(ivHead, headFilePath.getPath() + File.separator + realFileName, opts);
                        } else {
                            ivHead.setImageResource(R.drawable.avatar_default);
                        }
                    } else {
                        ivHead.setImageResource(R.drawable.avatar_default);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ivHead.setImageResource(R.drawable.avatar_default);
                }

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Copies each entry of srcFilePath to destFilePath/user_head.jpg, creating the destination
     * directory if needed. Every copy reopens and truncates the same target, so the content kept
     * is the last file listed: with a.jpg then b.jpg, user_head.jpg ends as b.jpg. The old backup
     * is deleted before the source is read, so a missing or empty source leaves no backup.
     */
    private static void copyHeadImage(String srcFilePath, String destFilePath) throws Exception {
        InputStream input = null;
        OutputStream output = null;
        File srcFile = new File(srcFilePath);
        File destFile = new File(destFilePath);

        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        File[] srcFiles = srcFile.listFiles();
        File[] desFiles = destFile.listFiles();

        if (desFiles != null && desFiles.length > 0) {
            for (int i = 0; i < desFiles.length; i++) {
                File file = desFiles[i];
                if (file != null) {
                    if (file.getName().endsWith("user_head.jpg")) {
                        file.delete();
                        break;
                    }
                }
            }
        }
        if (srcFiles != null && srcFiles.length > 0) {
            String fileName = null;
            for (File file : srcFiles) {
                if (file.exists()) {
                    fileName = file.getName();
                    input = new FileInputStream(file);
                    output = new FileOutputStream(destFilePath + File.separator + "user_head.jpg");
                    // Copies in 1 KB chunks; read returns -1 at end of stream, and a short final
                    // read writes only len bytes.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.close();
                    input.close();
                }
            }

            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Tries to delete every file under path, recursing into subdirectories but leaving the
     * directories themselves in place. Returns true when path is an existing directory that is
     * empty or contains at least one subdirectory. A directory holding only files returns false
     * even after they are deleted, as do an empty path and a non-directory. Example: a folder with
     * a.txt and sub/ returns true.
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                String[] tempList = file.list();
                File temp = null;
                if (tempList != null && tempList.length > 0) {
                    for (int i = 0; i < tempList.length; i++) {
                        // Avoids a doubled separator when path already ends with one.
                        if (path.endsWith(File.separator)) {
                            temp = new File(path + tempList[i]);
                        } else {
                            temp = new File(path + File.separator + tempList[i]);
                        }
                        if (temp.isFile()) {
                            temp.delete();
                        }
                        if (temp.isDirectory()) {
                            delAllFile(path + File.separator + tempList[i]);//先删除文件夹里面的文件
                            flag = true;
                        }
                    }
                } else {
                    flag = true;
                }

            }
        }
        return flag;

    }

    /**
     * Centre-crops both the placeholder and the loaded image, decodes at ARGB_8888, and shows
     * place_holder_small while loading and on failure.
     */
    public static void setArticleImage(ImageView imageView, String url) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.ARGB_8888)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.place_holder_small)
                .setLoadingDrawableId(R.drawable.place_holder_small)
                .build();
        x.image().bind(imageView, url, imageOptions);
    }
}
