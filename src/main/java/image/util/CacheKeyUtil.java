/*
 * Builds memory-cache keys of the form uri_WIDTHxHEIGHT. It also removes every key that shares a
 * prefix, and compares keys by the text before their last underscore so that entries for one image
 * at different sizes compare equal.
 */
package image.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import image.assist.ImageSize;
import image.cache.memory.MemoryCache;

public final class CacheKeyUtil {

	/**
	 * Matching keys are collected first and removed afterwards, so the cache is not changed while
	 * its keys are being iterated.
	 */
	public static void removeKeysWithPrefix(String prefix,MemoryCache memoryCache) {
		List<String> keysToRemove = new ArrayList<>();
		for (String key : memoryCache.keys()) {
			if (key.startsWith(prefix)) {
				keysToRemove.add(key);
			}
		}
		for (String key : keysToRemove) {
			memoryCache.remove(key);
		}
	}	
	
	public static Comparator<String> keyComparator() {
		return new Comparator<>() {
			@Override
			public int compare(String filename1, String filename2) {
				filename1 = filename1.substring(0, filename1.lastIndexOf("_"));
				filename2 = filename2.substring(0, filename2.lastIndexOf("_"));
				return filename1.compareTo(filename2);
			}
		};
	}

	public static String buildCacheKey(String imageUri, ImageSize targetSize) {
		return new StringBuilder(imageUri).append("_").append(targetSize.getWidth()).append("x").append(targetSize.getHeight()).toString();
	}

}
