/*
 * Wraps another bitmap cache so that keys a comparator treats as equal share one slot. put removes
 * a matching existing entry before storing, and every other call passes straight to the wrapped
 * cache.
 */
package lrucache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

import imagecache.BitmapCache;

public class ComparatorBitmapCache implements BitmapCache {

  private final BitmapCache delegate;
  private final Comparator<String> comparator;

  public ComparatorBitmapCache(BitmapCache delegate, Comparator<String> comparator) {
    this.delegate = delegate;
    this.comparator = comparator;
  }

  /**
   * With a case-insensitive comparator, for example, putting "A" first removes an existing "a".
   * The scan holds the wrapped cache's lock and stops at the first match.
   */
  @Override
  public boolean put(String key, Bitmap value) {
    /*
     * If an entry whose key the comparator treats as equal already exists, replace it
     */
    synchronized (delegate) {
      String matchKey = null;
      for (String oldKey : delegate.keys()) {
        if (comparator.compare(key, oldKey) == 0) {
          matchKey = oldKey;
          break;
        }
      }
      if (matchKey != null) {
        delegate.remove(matchKey);
      }
    }

    return delegate.put(key, value);
  }

  @Override
  public Collection<String> keys() {
    return delegate.keys();
  }

  @Override
  public Bitmap remove(String key) {
    return delegate.remove(key);
  }

  @Override
  public void clear() {
    delegate.clear();
  }

  @Override
  public Bitmap get(String key) {
    return delegate.get(key);
  }
}
