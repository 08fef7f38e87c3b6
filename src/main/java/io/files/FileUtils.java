/*
 * Static helpers for path strings, directory creation and closing streams; the file-system calls
 * catch errors and print or ignore them instead of throwing.
 */
package io.files;

import java.io.Closeable;
import java.io.File;

public class FileUtils {
	/**
	 * Returns false both on failure and when the directory already exists, as File.mkdirs does.
	 */
	public static boolean makeDirs(String absDir) {
		try {
			File desFile = new File(absDir);
			return desFile.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Cuts at the last separator, so "a/b/c" gives "a/b". A path with no separator, or only a
	 * leading one such as "/a", gives null.
	 */
	public static String getParentDir(String fileAbsPath) {
		if (fileAbsPath == null) {
			return null;
		}
		int endIndex = fileAbsPath.lastIndexOf(File.separator);
		if (endIndex <= 0 || endIndex >= fileAbsPath.length()) {
			return null;
		}
		return fileAbsPath.substring(0, endIndex);
	}

	public static boolean fileExists(String fileAbsPath) {
		if (fileAbsPath == null || fileAbsPath.length() == 0) {
			return false;
		}
		boolean exists = false;
		try {
			File file = new File(fileAbsPath);
			exists = file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}

	public static void ensureDir(String dir) {
		if (!fileExists(dir)) {
			makeDirs(dir);
		}
	}

	/**
	 * Any Throwable from close is swallowed, and a null argument is a no-op.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Throwable ignore) {}
	}
}
