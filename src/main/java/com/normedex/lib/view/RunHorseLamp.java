/*
 * Scrolls a single line of text across this layout from right to left, like a marquee, by
 * animating the inner TextView's translationX with a linear ObjectAnimator. setText waits for the
 * next layout of the scroll view's child so the full text width is known, then startScrolling
 * builds one pass from the container's right edge to fully off the left. When a pass ends, the
 * shared listener either starts another pass or counts down remainingRepeats and notifies
 * endListener at zero. Detaching cancels the animator and remembers to restart scrolling on
 * reattach.
 */
package com.normedex.lib.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * 跑馬燈控制器
 * 用法與TextView類似但具有文字捲動特效
 */
public class RunHorseLamp extends FrameLayout
{
    private final String tag = "RunHorseLamp";

    private HorizontalScrollView scrollView = null;
    private TextView textView = null;
    private final int defaultTextSize = 25;
    private final int defaultTextColor = Color.parseColor("#f1f1f1");
    /**
     * Milliseconds per pass, passed straight to ObjectAnimator.setDuration, so the default is 18
     * seconds to cross.
     */
    private final int defaultDuration = 18000;
    private int duration = defaultDuration;
    private ObjectAnimator animator = null;
    /**
     * Set on detach when an animator existed, so onAttachedToWindow restarts scrolling from the
     * right edge.
     */
    private boolean resumeOnAttach = false;
    /**
     * Passes still to run, with -1 meaning forever; reloaded from repeatCount only in setText and
     * setDuration, so setAnimateRepeatCount must come before them to take effect.
     */
    private int remainingRepeats = -1;
    private int repeatCount = -1; // 設成 -1 代表無限迴圈
    private AnimationEndListener endListener = null; // 文字捲動結束事件

    public RunHorseLamp(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public RunHorseLamp(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }
    /**
     * Inflates the layout into this view, then applies each styled attribute in the order the
     * TypedArray reports them; the all-sides padding overwrites any single side already applied
     * before it.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle)
    {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResLayout.run_horse_lamp, this);
        textView = (TextView) view.findViewById(ResId.run_horse_lamp_text);
        scrollView = (HorizontalScrollView) view.findViewById(ResId.run_horse_lamp_scroll);
        // 自訂屬性初始化
        TypedArray a = context.obtainStyledAttributes(attrs, ResStyleable.RunHorseLamp, defStyle, 0);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++)
        {
            int attr = a.getIndex(i);
            if (attr == ResStyleable.RunHorseLamp_text)
            {
                String text = a.getString(attr);
                textView.setText(text);
            }
            else if (attr == ResStyleable.RunHorseLamp_textColor)
            {
                int textColor = a.getInt(attr, defaultTextColor);
                textView.setTextColor(textColor);
            }
            else if (attr == ResStyleable.RunHorseLamp_textSize)
            {
                // getDimensionPixelSize converts dp or sp to pixels, so the size is applied in PX
                // units to avoid scaling it a second time.
                int textSize = a.getDimensionPixelSize(attr, defaultTextSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            else if (attr == ResStyleable.RunHorseLamp_hint)
            {
                String hint = a.getString(attr);
                textView.setHint(hint);
            }
            else if (attr == ResStyleable.RunHorseLamp_padding)
            {
                // The value goes to setPadding, which takes pixels.
                int padding = a.getInt(attr, 0);
                textView.setPadding(padding, padding, padding, padding);
            }
            else if (attr == ResStyleable.RunHorseLamp_paddingBottom)
            {
                int paddingBottom = a.getInt(attr, 0);
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), paddingBottom);
            }
            else if (attr == ResStyleable.RunHorseLamp_paddingLeft)
            {
                int paddingLeft = a.getInt(attr, 0);
                textView.setPadding(paddingLeft, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
            }
            else if (attr == ResStyleable.RunHorseLamp_paddingRight)
            {
                int paddingRight = a.getInt(attr, 0);
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), paddingRight, textView.getPaddingBottom());
            }
            else if (attr == ResStyleable.RunHorseLamp_paddingTop)
            {
                int paddingTop = a.getInt(attr, 0);
                textView.setPadding(textView.getPaddingLeft(), paddingTop, textView.getPaddingRight(), textView.getPaddingBottom());
            }
        }
        a.recycle();
        // 阻止子view取得焦點
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
    /**
     * Listeners are removed before cancel because cancel also fires onAnimationEnd, which would
     * otherwise start a new pass or count down a repeat.
     */
    private void cancelAnimator()
    {
        if (animator != null)
        {
            animator.removeAllListeners();
            if (animator.isRunning())
            {
                animator.cancel();
            }
            animator = null;
        }
    }
    /**
     * The run covers the container width plus the text width, and a short text is treated as
     * container wide so it still leaves fully. Example: container 400, text 1000 gives
     * translationX 400 to -1000; text 200 gives 400 to -400, both in the same duration.
     */
    private void startScrolling()
    {
        cancelAnimator();
        int containerWidth = getMeasuredWidth(); // 此元件的寬度
        int textWidth = scrollView.getChildAt(0).getWidth(); // 文字的寬度
        if (textWidth < containerWidth)
        {
            textWidth = containerWidth;
        }
        // 使文字由右捲動至左
        animator = ObjectAnimator.ofFloat(textView, "translationX", containerWidth, -textWidth);
        animator.addListener(animatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
    }
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {

        }
        @Override
        public void onAnimationEnd(Animator animation)
        {
            // Worked example: repeatCount 3 goes 3 to 2 (restart), 1 (restart), 0 (endListener),
            // so three passes. A count of 0 still runs one pass, because it drops to -1 and is
            // clamped back to 0 so it is never mistaken for the infinite value.
            if (remainingRepeats == -1)
            {
                startScrolling();
            }
            else
            {
                remainingRepeats--;
                if (remainingRepeats <= 0)
                {
                    remainingRepeats = 0;
                    if (endListener != null)
                    {
                        endListener.onAnimationEnd();
                    }
                }
                else
                {
                    startScrolling();
                }
            }
        }
        @Override
        public void onAnimationCancel(Animator animation)
        {

        }
        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
    };
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Reads the width from the previous measure, before super updates it, so the text fills at
        // least the container. On the first measure it is 0 and is skipped.
        int parentWidth = getMeasuredWidth(); // 此元件的寬度
        if (parentWidth > 0)
        {
            textView.setMinWidth(parentWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (resumeOnAttach)
        {
            resumeOnAttach = false;
            startScrolling();
        }
    }
    @Override
    protected void onDetachedFromWindow()
    {
        // The remaining repeat count is not reset here, so a resumed marquee continues the same
        // countdown.
        resumeOnAttach = animator != null;
        cancelAnimator();
        super.onDetachedFromWindow();
    }
    /**
     * Resets the repeat countdown and restarts at once with the current widths; no layout is
     * awaited.
     */
    public void setDuration(int duration)
    {
        this.duration = duration;
        remainingRepeats = repeatCount;
        startScrolling();
    }
    public void setText(final String text)
    {
        // Null or empty text stops the animation without calling endListener.
        if (text == null || text.equals(""))
        {
            cancelAnimator();
            textView.setText("");
        }
        else
        {
            try
            {
                remainingRepeats = repeatCount;
                // The listener is added before the text changes so the layout caused by the new
                // text triggers it; it removes itself on first call, so each setText starts
                // scrolling once.
                scrollView.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        scrollView.getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // 版面配置完成後再開始捲動，以取得文字的完整寬度
                        startScrolling();
                    }
                });
            }
            catch (Exception e)
            {
                // On failure the text is still set, but no scrolling is started for it.
                e.printStackTrace();
            }
            textView.setText(text);
        }
    }
    public void setTextColor(int color)
    {
        textView.setTextColor(color);
    }
    public void setTextColor(ColorStateList colors)
    {
        textView.setTextColor(colors);
    }
    /**
     * 設定文字捲動次數
     *
     * @param repeatCount -1 代表無限迴圈
     */
    public void setAnimateRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
    }
    /**
     * 設定文字捲動結束的listener
     */
    public void setEndListener(AnimationEndListener endListener)
    {
        this.endListener = endListener;
    }
    public void setHint(String hint)
    {
        textView.setHint(hint);
    }
    /**
     * Unlike the XML attribute path, this uses TextView's default unit, scaled pixels (sp).
     */
    public void setTextSize(int size)
    {
        textView.setTextSize(size);
    }
    /**
     * 文字捲動結束的listener
     */
    public interface AnimationEndListener
    {
        void onAnimationEnd();
    }
}
