package camera.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;

import java.io.ByteArrayOutputStream;

/**
 * A frame of data from the camera.
 */
public class PreviewFrame {

  /**
   * Only one byte per pixel is required, which is the luminance plane alone. For example, 640x480
   * needs at least 307200 bytes. The check runs after the fields are assigned but before the frame
   * can be used.
   */
  public PreviewFrame(byte[] data, int width, int height, int format, int rotation) {
    this.image = new YuvBuffer(data, width, height);
    this.rotation = rotation;
    this.format = format;
    if (width * height > data.length) {
      throw new IllegalArgumentException(
          "Image data does not match the resolution. " + width + "x" + height + " > "
              + data.length);
    }
  }

  // Image cropping rectangle.
  private Rect cropRect;

  // Image scale factor - only applied to the cropped frame
  private int scale = 1;

  // Rotation in degrees, clockwise.
  private int rotation;

  // The original image.
  private YuvBuffer image;

  // The format of the image data.
  private int format;

  // Whether the frame contents are mirrored
  private boolean mirrored;

  /**
   * Get a luminance source from the frame to be used for decoding a barcode.
   *
   * @return The luminance source.
   */
  public PlanarYUVLuminanceSource toLuminanceSource() {
    // Rotation is applied before cropping, so cropRect and scale are in rotated-frame coordinates.
    // setCropRect must be called before this method.
    YuvBuffer buffer = image.rotated(rotation).crop(cropRect, scale);
    return new PlanarYUVLuminanceSource(
        buffer.getData(), buffer.getWidth(), buffer.getHeight(), 0, 0, buffer.getWidth(), buffer.getHeight(), false);
  }

  /**
   * Compress the frame into jpeg data and return a Bitmap of the data.
   *
   * @param cropBounds crop boundary to apply, or null for the whole frame.
   * @param sampleSize sample size used when decoding the jpeg.
   * @return the compressed jpeg as a Bitmap.
   */
  public Bitmap toBitmap(Rect cropBounds, int sampleSize) {
    // A null bounds value means the whole unrotated frame. No swap is needed because the bounds
    // already come from the buffer's own size.
    if (cropBounds == null) {
      cropBounds = new Rect(0, 0, image.getWidth(), image.getHeight());
    } else if (isRotated()) {
      // rotate the crop bounds to matche up with the rotated image.
      cropBounds = new Rect(cropBounds.top, cropBounds.left, cropBounds.bottom, cropBounds.right);
    }
    // compressToJpeg works on the unrotated buffer, which is why rotated crop bounds are
    // transposed above. Rotation is applied only after decoding.
    YuvImage yuvImage = new YuvImage(image.getData(), format, image.getWidth(), image.getHeight(), null);
    ByteArrayOutputStream imageOutput = new ByteArrayOutputStream();
    yuvImage.compressToJpeg(cropBounds, 90, imageOutput);
    byte[] imageData = imageOutput.toByteArray();

    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    // BitmapFactory treats this as a power-of-two reduction. For example, 2 halves both width and
    // height, so a 640x480 crop decodes to 320x240.
    bitmapOptions.inSampleSize = sampleSize;
    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bitmapOptions);
    // Any non-zero angle rotates the decoded bitmap. With 90 or 270, width and height swap in the
    // result.
    if (rotation != 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      bitmap = Bitmap.createBitmap(
          bitmap,
          0,
          0,
          bitmap.getWidth(),
          bitmap.getHeight(),
          matrix,
          false
      );
    }
    return bitmap;
  }

  /**
   * Convert a point from the decoded frame to the original frame coordinate system.
   *
   * @param point point to convert.
   * @return converted point.
   */
  public ResultPoint mapPoint(ResultPoint point) {
    // This reverses the crop and scale done in toLuminanceSource. For example, point (10,20) with
    // scale 2 and crop left 100, top 50 maps to (120,90). cropRect must not be null here.
    float x = point.getX() * (float) scale + cropRect.left;
    float y = point.getY() * (float) scale + cropRect.top;
    // Mirroring flips x against the width of the unrotated image.
    if (mirrored) {
      x = (float) image.getWidth() - x;
    }
    return new ResultPoint(x, y);
  }

  /**
   * True for 90 and 270 degrees, false for 0 and 180.
   */
  public boolean isRotated() {
    return rotation % 180 != 0;
  }

  public void setCropRect(Rect cropRect) {
    this.cropRect = cropRect;
  }

  public void setMirrored(boolean mirrored) {
    this.mirrored = mirrored;
  }
}
