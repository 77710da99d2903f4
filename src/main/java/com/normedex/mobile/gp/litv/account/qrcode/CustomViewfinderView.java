/*
 * Draws a scanner overlay in place of the stock ViewfinderView drawing, since onDraw never calls
 * super, using the base class's protected paint, framing rect, preview size, colours and point
 * lists. Each pass draws four corner brackets on the framing rect, then masks everything outside
 * it. After that it shows either the decoded result bitmap or a blinking centre line with dots for
 * candidate result points. While no result bitmap is set, every pass schedules a delayed partial
 * redraw, so the line and dots keep animating.
 */
package com.normedex.mobile.gp.litv.account.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

    /**
     * Each bracket arm is this share of the frame's size, e.g. a 600 px wide frame gives 120 px
     * horizontal arms.
     */
    private final float cornerLengthRatio = 0.20F;

    /**
     * Converted once from 4 dp to pixels, e.g. 12 px on a screen with density 3.
     */
    private final float cornerStrokeWidth;

    private final int cornerColor;

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            4F,
            getResources().getDisplayMetrics());
        // Fixed colour; the bracket colour is not read from the layout attributes.
        cornerColor = Color.rgb(25, 25, 112);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Updates framingRect and previewSize before they are read; if either is still null this
        // pass draws nothing.
        refreshSizes();

        Rect frame = framingRect;
        Size previewSize = this.previewSize;
        if (frame != null && previewSize != null) {
            int width = getWidth();
            int height = getHeight();
            // Brackets are drawn before the mask but lie inside the frame, so the mask never
            // covers them; each corner is one horizontal and one vertical rect of
            // cornerStrokeWidth thickness.
            paint.setColor(cornerColor);
            // Top Left
            canvas.drawRect(frame.left,
                frame.top,
                frame.left + frame.width() * cornerLengthRatio,
                frame.top + cornerStrokeWidth,
                paint);
            canvas.drawRect(frame.left,
                frame.top,
                frame.left + cornerStrokeWidth,
                frame.top + frame.height() * cornerLengthRatio,
                paint);

            // Top Right
            canvas.drawRect(frame.right - frame.width() * cornerLengthRatio,
                frame.top,
                frame.right,
                frame.top + cornerStrokeWidth,
                paint);
            canvas.drawRect(frame.right - cornerStrokeWidth,
                frame.top,
                frame.right,
                frame.top + frame.height() * cornerLengthRatio,
                paint);

            // Bottom Left
            canvas.drawRect(frame.left,
                frame.bottom - cornerStrokeWidth,
                frame.left + frame.width() * cornerLengthRatio,
                frame.bottom,
                paint);
            canvas.drawRect(frame.left,
                frame.bottom - frame.height() * cornerLengthRatio,
                frame.left + cornerStrokeWidth,
                frame.bottom,
                paint);

            // Bottom Right
            canvas.drawRect(frame.right - frame.width() * cornerLengthRatio,
                frame.bottom - cornerStrokeWidth,
                frame.right,
                frame.bottom,
                paint);
            canvas.drawRect(frame.right - cornerStrokeWidth,
                frame.bottom - frame.height() * cornerLengthRatio,
                frame.right,
                frame.bottom,
                paint);

            // The mask uses resultColor once a result bitmap exists, otherwise maskColor.
            paint.setColor(resultBitmap != null ? resultColor : maskColor);
            // Draw the exterior (i.e. outside the framing rect) darkened
            canvas.drawRect(0, 0, width, frame.top, paint);
            // The four strips surround the frame: a full-width top band, left and right bands from
            // frame.top to frame.bottom + 1, and a full-width band below that.
            canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
            canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
            canvas.drawRect(0, frame.bottom + 1, width, height, paint);

            if (resultBitmap != null) {
                // Draw the result bitmap over the scanning rectangle
                paint.setAlpha(CURRENT_POINT_OPACITY);
                canvas.drawBitmap(resultBitmap, null, frame, paint);
            } else {

                paint.setColor(laserColor);
                // The line's alpha steps through SCANNER_ALPHA one entry per pass, and the modulo
                // wraps the index, so with n entries index n-1 goes back to 0, which makes the
                // line blink.
                paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
                scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
                // Vertical centre of the frame, e.g. top 100 and height 400 give 300, so the line
                // spans rows 299 to 302.
                int middle = frame.height() / 2 + frame.top;
                canvas.drawRect(frame.left + 2,
                    middle - 1,
                    frame.right - 1,
                    middle + 2,
                    paint);

                // Candidate points come in preview coordinates; these factors scale them to the
                // view, e.g. a 1080 px view over a 540 px preview gives 2, and the frame origin is
                // then added.
                float scaleX = getWidth() / (float) previewSize.width;
                float scaleY = getHeight() / (float) previewSize.height;

                int frameLeft = frame.left;
                int frameTop = frame.top;

                // Points from the previous pass are redrawn at half opacity and half size, then
                // dropped, so each point fades over two passes.
                if (!lastPossibleResultPoints.isEmpty()) {
                    paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                    paint.setColor(resultPointColor);
                    float radius = POINT_SIZE / 2.0f;
                    for (ResultPoint point : lastPossibleResultPoints) {
                        canvas.drawCircle(frameLeft
                                          + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            radius,
                            paint);
                    }
                    lastPossibleResultPoints.clear();
                }
                if (!possibleResultPoints.isEmpty()) {
                    paint.setAlpha(CURRENT_POINT_OPACITY);
                    paint.setColor(resultPointColor);
                    for (ResultPoint point : possibleResultPoints) {
                        canvas.drawCircle(frameLeft
                                          + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            POINT_SIZE,
                            paint);
                    }

                    // The lists swap roles instead of copying, so this pass's points become next
                    // pass's faded points and the current list starts empty.
                    List<ResultPoint> temp = possibleResultPoints;
                    possibleResultPoints = lastPossibleResultPoints;
                    lastPossibleResultPoints = temp;
                    possibleResultPoints.clear();
                }

                // Request another update at the animation interval, but only
                // repaint the laser line,
                // not the entire viewfinder mask.
                postInvalidateDelayed(ANIMATION_DELAY,
                    frame.left - POINT_SIZE,
                    frame.top - POINT_SIZE,
                    frame.right + POINT_SIZE,
                    frame.bottom + POINT_SIZE);
            }
        }
    }
}
