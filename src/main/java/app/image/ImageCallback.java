/*
 * Receives an image's bytes with a flag saying they came from cache, or a failure message.
 */
package app.image;

@Deprecated
public interface ImageCallback {
    public void onSuccess(String filePath, byte[] bytes, Boolean cached);

    public void onFailure(String msg);
}
