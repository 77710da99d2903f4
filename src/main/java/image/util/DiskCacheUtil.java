/*
 * Deletes the file held for a key in the disk cache, returning true only when a file existed and
 * was removed.
 */
package image.util;

import java.io.File;

import image.cache.disk.DiskCache;

public final class DiskCacheUtil {

	public static boolean deleteCachedFile(String key,DiskCache diskCache) {
		File file = diskCache.get(key);
		return null != file && file.exists() && file.delete();
	}

}
