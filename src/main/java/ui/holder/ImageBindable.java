/*
 * One-method contract for holders that load an image by URL.
 */
package ui.holder;

public interface ImageBindable {
    void loadImage(String url);
}
