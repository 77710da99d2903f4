package lrucache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import imagecache.BitmapCache;

/**
 * LRU bitmap cache bounded by total bitmap bytes, not by entry count.
 */
public class LruBitmapCache implements BitmapCache {

  private final LinkedHashMap<String, Bitmap> map;

  /**
   * Size of this cache in bytes. Not necessarily the number of elements.
   */
  private int size;
  private final int maxSize;

  /**
   * @param maxSize the maximum sum of the sizes of the entries in this cache, in bytes.
   */
  public LruBitmapCache(int maxSize) {
    if (maxSize <= 0) {
      throw new IllegalArgumentException("maxSize <= 0");
    }
    this.maxSize = maxSize;
    // Access order (true) makes every get move an entry to the tail, so the head is always the
    // least recently used.
    this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
  }

  @Override
  public final boolean put(String key, Bitmap value) {
    if (key == null || value == null) {
      throw new NullPointerException("key == null || value == null");
    }

    synchronized (this) {
      // The new size is added before the replaced entry's size is subtracted, so replacing a key
      // leaves only the difference.
      this.size += sizeOf(key, value);
      Bitmap previous = map.put(key, value);
      if (previous != null) {
        this.size -= sizeOf(key, previous);
      }
    }

    // This runs outside the lock; each eviction step takes the lock again.
    trimToSize(maxSize);
    return true;
  }

  @Override
  public Collection<String> keys() {
    synchronized (this) {
      // Returns a copy, so callers can iterate while the cache changes.
      return new HashSet<>(map.keySet());
    }
  }

  @Override
  public final Bitmap remove(String key) {
    Objects.requireNonNull(key, "key == null");

    synchronized (this) {
      Bitmap previous = map.remove(key);
      if (previous != null) {
        size -= sizeOf(key, previous);
      }
      return previous;
    }
  }

  @Override
  public final Bitmap get(String key) {
    Objects.requireNonNull(key, "key == null");

    synchronized (this) {
      return map.get(key);
    }
  }

  /**
   * Returns the size of the bitmap in bytes.
   */
  private int sizeOf(String key, Bitmap value) {
    // For example, a 100×50 bitmap with 400 row bytes counts as 20000 bytes.
    return value.getRowBytes() * value.getHeight();
  }

  /**
   * Clear the cache, calling {@link #sizeOf} on each removed entry.
   */
  @Override
  public void clear() {
    // size never drops below 0, so a limit of -1 is never met and every entry is evicted.
    trimToSize(-1);
    // -1 will evict 0-sized elements
  }

  /**
   * Remove the eldest entries until the total of remaining entries is at or
   * below the requested size.
   *
   * @param maxSize the maximum size of the cache before returning. May be -1
   *                to evict even 0-sized elements.
   */
  private void trimToSize(int maxSize) {
    while (true) {
      synchronized (this) {
        // A negative size, or a nonzero size with no entries, means sizeOf gave different results
        // for the same bitmap.
        if (size < 0 || (map.isEmpty() && size != 0)) {
          throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
        }

        if (size <= maxSize || map.isEmpty()) {
          break;
        }

        // The head of the access-ordered map is the least recently used entry.
        Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
        if (toEvict == null) {
          break;
        }

        String key = toEvict.getKey();
        Bitmap value = toEvict.getValue();
        map.remove(key);
        size -= sizeOf(key, value);

      }
    }
  }

  @Override
  public final synchronized String toString() {
    return String.format("LruCache[maxSize=%d]", maxSize);
  }
}
