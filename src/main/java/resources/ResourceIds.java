/*
 * Holds two constant integer resource ids, a small and a large size.
 */
package resources;

public final class ResourceIds {
  public static final int sizeSmall = 2131165323;
  public static final int sizeLarge = 2131165324;
}
