/*
 * Picks decode sample sizes and scale factors so images fit a target view while staying within a
 * square maximum bitmap size read from the GL texture limit at class load. computeSampleSize
 * chooses a subsample for the scale type, then fitSampleSize raises it until both sides fit the
 * maximum. computeScale gives the float factor for scaling after decoding, and resolveSize fills
 * in unknown view dimensions from defaults.
 */
package image.util;

import android.opengl.GLES10;

import image.assist.ImageSize;
import image.assist.ViewScaleType;
import image.aware.ImageAware;

public final class SampleSizeCalculator {

	/**
	 * Square limit, at least 2048 on each side even when the GL query reports less.
	 */
	private static ImageSize maxBitmapSize;

	static {
        int[] maxTextureSize = new int[1]; // max GPU texture size in pixels
        // If the query writes nothing, the array keeps its initial 0 and the 2048 floor applies.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxBitmapDimension = Math.max(maxTextureSize[0], 2048);
		maxBitmapSize = new ImageSize(maxBitmapDimension, maxBitmapDimension);
	}


	public static int computeSampleSize(ImageSize decodingSize, ImageSize targetSize, ViewScaleType scaleType,  boolean powerOf2Scale) {
		int srcWidth = decodingSize.getWidth();
		int srcHeight = decodingSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();

        // FIT_INSIDE keeps the whole image inside the target, so it subsamples until both sides
        // fit; CROP fills the target, so it stops once either side would reach the target.
        int scale = switch (scaleType) {
            case FIT_INSIDE -> {
                if (powerOf2Scale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    int s = 1;
                    // Trace for src 4000x2000 and target 600x600: halves 2000x1000; s=1 and s=2
                    // still exceed 600, and s=4 gives 500x250, so FIT_INSIDE yields 4.
                    while (halfWidth / s > targetWidth || halfHeight / s > targetHeight) {
                        s *= 2;
                    }
                    yield s;
                } else {
                    // Target dimensions must be non-zero or the division throws; for 4000x2000
                    // into 600x600 this gives max(6, 3) = 6.
                    yield Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
                }
            }
            case CROP -> {
                if (powerOf2Scale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    int s = 1;
                    // Same 4000x2000 into 600x600: s=1 exceeds on both sides, and at s=2 the
                    // height gives 500, which is not above 600, so CROP yields 2; the non-power
                    // branch gives min(6, 3) = 3.
                    while (halfWidth / s > targetWidth && halfHeight / s > targetHeight) {
                        s *= 2;
                    }
                    yield s;
                } else {
                    yield Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
                }
            }
            // Any other scale type keeps full resolution before the max-size check.
            default -> 1;
        };
        // A target larger than the source gives 0 from integer division, and that is raised to 1,
        // meaning no subsampling.
        scale = scale < 1 ? 1 : scale;
		return fitSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);
	}

	public static float computeScale(ImageSize imageSize, ImageSize targetSize, ViewScaleType scaleType, boolean powerOf2Scale) {
		int srcWidth = imageSize.getWidth();
		int srcHeight = imageSize.getHeight();
		int destWidth = targetSize.getWidth();
		int destHeight = targetSize.getHeight();
		float widthScale = (float) srcWidth / destWidth;
		float heightScale = (float) srcHeight / destHeight;

		// Trace for 1000x500 into 200x200 with FIT_INSIDE: widthScale 5 is at least heightScale
		// 2.5, so destHeight becomes 500/5 = 100 and the target becomes 200x100.
		if (scaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale
				|| scaleType == ViewScaleType.CROP && widthScale < heightScale) {
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
		}

		float scale = 1;
		// With powerOf2Scale any size change on both sides counts, enlarging too; without it only
		// a shrink on both sides does, e.g. 200/1000 gives 0.2 in the trace above.
		if (powerOf2Scale && (destWidth != srcWidth && destHeight != srcHeight)
				|| !powerOf2Scale && (destWidth < srcWidth && destHeight < srcHeight)) {
			scale = (float) destWidth / srcWidth;
		}
		return scale;
	}

	/**
	 * Smallest whole divisor that brings each side within the maximum, e.g. with a 4096 limit a
	 * 10000x3000 image gives ceil(2.44)=3 and ceil(0.73)=1, so 3.
	 */
	public static int computeMaxScale(ImageSize imageSize) {
		int width = imageSize.getWidth();
		int height = imageSize.getHeight();
		int maxWidth = maxBitmapSize.getWidth();
		int maxHeight = maxBitmapSize.getHeight();
		int maxWidthScale = (int) Math.ceil((float) width / maxWidth);
		int maxHeightScale = (int) Math.ceil((float) height / maxHeight);

		return Math.max(maxWidthScale, maxHeightScale);
	}

	/**
	 * sampleSize must be at least 1, as computeSampleSize ensures; it is doubled or incremented
	 * until both subsampled sides fit the maximum bitmap size.
	 */
	private static int fitSampleSize(int width, int height, int sampleSize, boolean powerOf2) {
		int maxWidth = maxBitmapSize.getWidth();
		int maxHeight = maxBitmapSize.getHeight();
		while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
			if (powerOf2) {
				sampleSize *= 2;
			} else {
				sampleSize += 1;
			}
		}
		return sampleSize;
	}

	/**
	 * Each dimension falls back to the default on its own when the view reports 0 or less, as
	 * before it has been measured.
	 */
	public static ImageSize resolveSize(ImageAware view, ImageSize defaultParam) {
		int width = view.getWidth();
		if (width <= 0) {
			width = defaultParam.getWidth();
		}
		int height = view.getHeight();
		if (height <= 0) {
			height = defaultParam.getHeight();
		}
		return new ImageSize(width, height);
	}
}
