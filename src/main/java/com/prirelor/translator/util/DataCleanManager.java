package com.prirelor.translator.util;

import android.content.Context;

import java.io.File;

/**
 * Measures and empties the app's cache folders.
 */
public class DataCleanManager {

	/** Total size in bytes of the files under file (0 for null). */
	public static long getFolderSize(File file) {
		// A missing path counts as 0, just like null.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable folder, which then adds 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** Deletes everything in the internal and the external cache folder. */
	public static void cleanAllCache(Context context) {
		deleteContents(context.getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable. deleteContents
		// then does nothing.
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// A folder is emptied first, because File.delete fails on a folder that still has
			// contents.
			if (child.isDirectory()) {
				deleteContents(child);
			}
			// The two cache folders themselves are kept; only what they contain is removed.
			child.delete();
		}
	}
}
