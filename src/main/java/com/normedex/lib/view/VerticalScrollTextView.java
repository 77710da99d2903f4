/*
 * Shows a string as a vertical ticker: the text is cut into pieces that each fit the view's width,
 * and a ViewFlipper cycles through them with slide-up animations. setText first adds one
 * placeholder line; on its first layout pass it measures that line with isTextTooWide, finds how
 * many characters fit, cuts the text with splitText and puts one TextView per piece into both the
 * flipper and textViews. scheduleFlipping starts flipping after a one-second delay, or sets
 * flipPending so the layout callback starts it once the pieces exist.
 */
package com.normedex.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Iterator;

public class VerticalScrollTextView extends LinearLayout {
    private final String logTag = "VerticalScrollTextView";
    private Context context = null;
    private ViewFlipper viewFlipper = null;
    private ArrayList<TextView> textViews = null;
    private int duration = 500;
    /**
     * Set when scheduleFlipping runs before any line views exist; the layout callback in setText
     * clears it and starts flipping.
     */
    private boolean flipPending = false;
    private int position = 0;
    private float textSize = 25.0f;
    private int textColor = Color.WHITE;
    private int gravity = Gravity.CENTER_VERTICAL;
    /**
     * Bound to the main looper, so flipTask always runs on the UI thread even if it is posted from
     * another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Jumps straight to the second line and starts automatic flipping; scheduleFlipping posts it
     * only while at least two line views exist.
     */
    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            VerticalScrollTextView.this.viewFlipper.setDisplayedChild(1);
            VerticalScrollTextView.this.viewFlipper.startFlipping();
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Empties both the flipper and the line list, so the two stay in step before setText builds
     * new lines.
     */
    private void resetViews() {
        this.viewFlipper.removeAllViews();
        if (this.textViews != null) {
            this.textViews.clear();
        }
        this.textViews = new ArrayList<>();
    }

    /**
     * Inflates the flipper layout into this view, installs the slide animations for the current
     * duration and reads the default text size in pixels.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View main = inflater.inflate(ResLayout.flipperLayout, this);
        this.viewFlipper = (ViewFlipper) main.findViewById(ResId.viewFlipper);
        this.viewFlipper.setInAnimation(createInAnimation(this.duration));
        this.viewFlipper.setOutAnimation(createOutAnimation(this.duration));
        this.textSize = getResources().getDimension(ResDimen.textSize);
    }

    /**
     * Cuts the string into chunks of splitNum characters plus any shorter remainder, e.g.
     * "abcdefg" with 3 gives "abc", "def", "g"; splitNum must be at least 1 or the division fails.
     */
    private ArrayList<String> splitText(String sourceStr, int splitNum) {
        int num = sourceStr.length() / splitNum;
        ArrayList<String> retList = new ArrayList<>();
        int lastIndex = 0;
        for (int i = 0; i < num; i++) {
            lastIndex = (i + 1) * splitNum;
            retList.add(sourceStr.substring((i * splitNum) + 0, lastIndex));
        }
        // lastIndex is the end of the last full chunk, or 0 when the string is shorter than
        // splitNum, so the whole string becomes the only entry; an empty remainder, as with length
        // 6 and splitNum 3, is not added.
        try {
            String tmpWord = sourceStr.substring(lastIndex);
            if (tmpWord != null && !tmpWord.equals("")) {
                retList.add(tmpWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retList;
    }

    /**
     * Compares the measured text width with the line's width minus the view's padding and half of
     * three text paddings; with width 400, no padding and textPadding 10 the limit is 385, and
     * text measuring exactly 385 already counts as too wide.
     */
    private boolean isTextTooWide(TextView textView, String text) {
        float wordSize = textView.getPaint().measureText(text);
        int padding = getPaddingLeft() + getPaddingRight();
        int boundaryWidth = ((int) getResources().getDimension(ResDimen.textPadding)) * 3;
        return wordSize >= ((float) ((textView.getMeasuredWidth() - padding) - (boundaryWidth / 2)));
    }

    /**
     * Slides the incoming line up from one parent height below into place.
     */
    private Animation createInAnimation(int duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Slides the outgoing line up by one parent height, so both moves run together as a single
     * upward scroll.
     */
    private Animation createOutAnimation(int duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Cancels any delayed start, stops flipping and returns to the first line.
     */
    public void resetFlipper() {
        this.handler.removeCallbacks(this.flipTask);
        this.viewFlipper.setInAnimation(null);
        this.viewFlipper.setOutAnimation(null);
        int nowIndex = this.viewFlipper.getDisplayedChild();
        this.viewFlipper.stopFlipping();
        if (nowIndex != 0) {
            this.viewFlipper.setDisplayedChild(0);
        }
        this.viewFlipper.setInAnimation(createInAnimation(this.duration));
        this.viewFlipper.setOutAnimation(createOutAnimation(this.duration));
        this.viewFlipper.stopFlipping();
    }

    /**
     * An IllegalArgumentException from the superclass only stops flipping; any other exception is
     * ignored, so detaching never throws.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            try {
                super.onDetachedFromWindow();
            } catch (IllegalArgumentException e) {
                this.viewFlipper.stopFlipping();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a delayed start was posted; any earlier pending start is cancelled
     * first.
     */
    public boolean scheduleFlipping() {
        this.handler.removeCallbacks(this.flipTask);
        // Lines are built in a layout callback, so right after setText the list is still empty and
        // the start is deferred through flipPending.
        if (this.textViews == null || this.textViews.isEmpty()) {
            this.flipPending = true;
            return false;
        }
        // A single line has nothing to flip to, so nothing is started and any deferred start is
        // left as it was.
        if (this.textViews.size() == 1) {
            return false;
        }
        this.flipPending = false;
        this.handler.removeCallbacks(this.flipTask);
        this.handler.postDelayed(this.flipTask, 1000L);
        return true;
    }

    /**
     * Durations above 2800 ms are ignored; otherwise both animations are rebuilt, as existing ones
     * keep their old duration.
     */
    public void setDuration(int newDuration) {
        if (newDuration > 2800) {
            return;
        }
        this.duration = newDuration;
        this.viewFlipper.setInAnimation(createInAnimation(this.duration));
        this.viewFlipper.setOutAnimation(createOutAnimation(this.duration));
    }

    /**
     * Null or empty text leaves the flipper empty; otherwise a placeholder holding the full text
     * is added so it can be laid out and measured.
     */
    public void setText(final String text) {
        resetViews();
        if (text != null && !text.equals("")) {
            final TextView textView = (TextView) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResLayout.lineTextLayout, null);
            textView.setText(text);
            int margin = (int) getResources().getDimension(ResDimen.textPadding);
            textView.setPadding(margin, 0, margin, 0);
            // Line width is known only after layout, so the split happens here; the listener
            // removes itself so it runs once per setText.
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    boolean isWidthTooLong;
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LayoutInflater layoutInflater = (LayoutInflater) VerticalScrollTextView.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    String enterWord = text;
                    int wordLength = enterWord.length();
                    // Shorten the text until it fits on one line to find the line length
                    for (int i = 0; i < wordLength; i++) {
                        isWidthTooLong = VerticalScrollTextView.this.isTextTooWide(textView, enterWord);
                        if (isWidthTooLong) {
                            enterWord = enterWord.substring(0, enterWord.length() - 1);
                        } else {
                            i = wordLength;
                        }
                    }
                    // If not even one character fits, the placeholder stays and no lines are
                    // built.
                    if (enterWord.length() <= 0) {
                        return;
                    }
                    ArrayList<String> lines = null;
                    // When the whole text fits, the chunk size equals the text length and
                    // splitText yields one line.
                    if (enterWord.length() == wordLength) {
                        lines = VerticalScrollTextView.this.splitText(text, enterWord.length());
                    } else {
                        // The measured prefix is still one character too wide, so the step drops
                        // one more; it never goes below one character per line.
                        lines = VerticalScrollTextView.this.splitText(text, Math.max(1, enterWord.length() - 1));
                    }
                    if (lines != null && !lines.isEmpty()) {
                        // Removes the placeholder before adding the measured lines.
                        VerticalScrollTextView.this.viewFlipper.removeAllViews();
                        int size = lines.size();
                        for (int lineIndex = 0; lineIndex < size; lineIndex++) {
                            String line = lines.get(lineIndex);
                            TextView lineText = (TextView) layoutInflater.inflate(ResLayout.lineTextLayout, null);
                            lineText.setText(line);
                            lineText.setGravity(VerticalScrollTextView.this.gravity);
                            lineText.setTextColor(VerticalScrollTextView.this.textColor);
                            VerticalScrollTextView.this.textViews.add(lineText);
                            VerticalScrollTextView.this.viewFlipper.addView(lineText);
                        }
                        // A deferred start begins flipping at once from the first line, without
                        // the one-second delay of scheduleFlipping.
                        if (VerticalScrollTextView.this.flipPending) {
                            VerticalScrollTextView.this.flipPending = false;
                            if (VerticalScrollTextView.this.textViews.size() == 1) {
                                return;
                            }
                            VerticalScrollTextView.this.viewFlipper.startFlipping();
                        }
                    }
                }
            });
            this.viewFlipper.addView(textView);
        }
    }

    /**
     * Also stored for lines that setText builds later.
     */
    public void setTextColor(int newColor) {
        this.textColor = newColor;
        if (this.textViews != null && !this.textViews.isEmpty()) {
            Iterator<TextView> it = this.textViews.iterator();
            while (it.hasNext()) {
                TextView tmpText = it.next();
                tmpText.setTextColor(this.textColor);
            }
        }
    }

    /**
     * Applies the size only to lines that already exist.
     */
    public void setTextSize(float newSize) {
        this.textSize = newSize;
        if (this.textViews != null && !this.textViews.isEmpty()) {
            Iterator<TextView> it = this.textViews.iterator();
            while (it.hasNext()) {
                TextView tmpText = it.next();
                tmpText.setTextSize(this.textSize);
            }
        }
    }
}
