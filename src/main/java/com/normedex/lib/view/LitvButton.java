/*
 * Builds a focusable button whose sizes and corner radii are scaled from density-independent
 * defaults at construction, then styled by one of two looks chosen from ThemeStore. Theme 0 draws
 * rounded rectangles in code through BorderShapeDrawable, and any other value loads background
 * images. Each look fills paired normal and selected state lists for background, text color and
 * folder icon. setSelected swaps between the pairs, and setNextFolder shows or hides the icon. The
 * theme methods read the scaled fields, so the scaling in init has to run first.
 */
package com.normedex.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import theme.prefs.ThemeStore;

public class LitvButton extends Button {
    /**
     * The sizes below start as dp values and init multiplies them by density in place, so after
     * construction they hold pixels; at density 1.5, width 237 becomes 355 (355.5 truncated) and
     * cornerRadius 24 becomes 36.
     */
    private int height = 50;
    private int width = 237;
    private int defaultHeight = 72;
    private int defaultWidth = 248;
    /**
     * Text sizes are not scaled here because they are passed in sp; init lowers them for the
     * 1920x1080 case and for a scaledDensity of exactly 1.15.
     */
    private int textSize = 35;
    private int defaultTextSize = 30;
    private int defaultPadding = 30;
    private int cornerRadius = 24;
    StateListDrawable normalIcon;
    StateListDrawable selectedIcon;
    StateListDrawable normalBackground;
    StateListDrawable selectedBackground;
    ColorStateList normalTextColor;
    ColorStateList selectedTextColor;
    float density;
    private int screenWidth;
    private int screenHeight;
    /**
     * Stroke widths are in dp; BorderShapeDrawable multiplies them by density, so the focused
     * width 4 draws 6 px at density 1.5.
     */
    private final int normalStrokeWidth = 0;
    private final int focusedStrokeWidth = 4;
    private final int selectedStrokeWidth = 0;
    private final int normalFillColor = -11920553;
    private final int normalStrokeColor = -11920553;
    private final int focusedFillColor = -10053376;
    private final int focusedStrokeColor = -256;
    private final int selectedFillColor = -10053376;
    private final int selectedStrokeColor = -10053376;
    private final int themeV1TextColor = -921103;
    private final int themeV1DarkTextColor = -13629382;
    private final int grayTextColor = -4737354;
    private final int whiteTextColor = -1;
    /**
     * Set to true when init replaces the reported density with 1.5.
     */
    private boolean hasDefaultScale = false;
    private Boolean nextFolder;
    int sdkVersion;

    public LitvButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.buttonStyle);
    }

    public LitvButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        sdkVersion = Build.VERSION.SDK_INT;
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 1920x1080 screens reporting density 2 are laid out at density 1.5
        boolean isScaledFullHd = false;
        // Exact float and pixel comparisons: only a 1920x1080 display reporting exactly density 2
        // qualifies, so the same panel reported as 1080x1920 does not.
        if (density == 2.0f && screenWidth == 1920 && screenHeight == 1080) {
            isScaledFullHd = true;
        }
        this.hasDefaultScale = isScaledFullHd;
        if (isScaledFullHd) {
            density = 1.5f;
            this.textSize = 27;
            this.defaultTextSize = 22;
        } else {
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            // scaledDensity is density times the user font scale, so this exact comparison matches
            // only the combinations that multiply to 1.15.
            if (scaledDensity == 1.15f) {
                this.textSize = 30;
                this.defaultTextSize = 24;
            }
        }
        // The casts truncate; these fields must be pixels before the theme methods below build
        // shapes and call setHeight and setWidth.
        this.defaultPadding = (int) (this.defaultPadding * density);
        this.cornerRadius = (int) (this.cornerRadius * density);
        this.height = (int) (this.height * density);
        this.width = (int) (this.width * density);
        this.defaultHeight = (int) (this.defaultHeight * density);
        this.defaultWidth = (int) (this.defaultWidth * density);
        // Theme 0 selects the code-drawn look, and every other value, 1 included, gets the
        // image-based look.
        int theme = ThemeStore.loadTheme(getContext());
        if (theme == 0) {
            setButtonThemeV1(false);
        } else if (ThemeStore.loadTheme(getContext()) == 1) {
            applyDefaultTheme();
        } else {
            applyDefaultTheme();
        }
        // Focusable so that key navigation can reach the enabled-and-focused entries of the state
        // lists.
        setFocusable(true);
        setClickable(true);
        float scale = this.density;
        // Sets 10 dp of padding on each side, e.g. 15 px at density 1.5; it comes after the theme
        // because setting a background can replace the view's padding.
        setPadding((int) (scale * 10.0f), 0, (int) (scale * 10.0f), 0);
        // The button starts with no folder icon and zero compound padding.
        setNextFolder(false);
    }

    /**
     * A state list uses the first entry whose states all match, so order matters: an enabled
     * focused view gets focused, any other enabled view gets normal, and the later focused and
     * window-focused entries are reached only by disabled views, with the empty set as the final
     * fallback.
     */
    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable pressed, Drawable focused, Drawable windowFocused) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{android.R.attr.state_window_focused}, windowFocused);
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    /**
     * Uses the same first-match order as createStateDrawable: enabled and focused map to
     * focusedColor, other enabled views to normalColor, disabled focused views to focusedColor,
     * disabled window-focused views to windowFocusedColor, and everything else to normalColor.
     */
    public static ColorStateList createColorStateList(int normalColor, int reservedColor, int focusedColor, int windowFocusedColor) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, new int[]{android.R.attr.state_enabled}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_window_focused}, new int[0]}, new int[]{focusedColor, normalColor, focusedColor, windowFocusedColor, normalColor});
    }

    /**
     * Image-based look: normal text is gray and turns white when the enabled button has focus,
     * while selected text is white in every state. The size uses the larger defaultHeight and
     * defaultWidth with defaultTextSize.
     */
    public void applyDefaultTheme() {
        Drawable nextFolderIcon = getResources().getDrawable(ButtonDrawables.nextFolderIcon);
        Drawable nextFolderIconFocused = getResources().getDrawable(ButtonDrawables.nextFolderIconFocused);
        // This is the same id as the focused icon, so a selected icon shows the focused image even
        // without focus.
        Drawable nextFolderIconSelected = getResources().getDrawable(ButtonDrawables.nextFolderIconFocused);
        this.normalIcon = createStateDrawable(getContext(), nextFolderIcon, null, nextFolderIconFocused, null);
        this.selectedIcon = createStateDrawable(getContext(), nextFolderIconSelected, null, nextFolderIconFocused, null);
        new RoundRectShape(new float[]{this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding}, null, new float[]{this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding});
        Drawable buttonBackground = getResources().getDrawable(ButtonDrawables.buttonBackground);
        Drawable buttonBackgroundFocused = getResources().getDrawable(ButtonDrawables.buttonBackgroundFocused);
        Drawable buttonBackgroundSelected = getResources().getDrawable(ButtonDrawables.buttonBackgroundSelected);
        // Both lists share the focused image, so focus looks the same whether or not the button is
        // selected.
        this.normalBackground = createStateDrawable(getContext(), buttonBackground, null, buttonBackgroundFocused, null);
        this.selectedBackground = createStateDrawable(getContext(), buttonBackgroundSelected, null, buttonBackgroundFocused, null);
        setButtonBackground(this.normalBackground);

        try {
            this.normalTextColor = createColorStateList(this.grayTextColor, -1, this.whiteTextColor, this.grayTextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.selectedTextColor = createColorStateList(this.whiteTextColor, -1, this.whiteTextColor, this.whiteTextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTextColor(this.normalTextColor);
        // In sp, so the system font scale still applies on top.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, this.defaultTextSize);
        // These values were already converted to pixels in init, and setHeight and setWidth take
        // pixels.
        setHeight(this.defaultHeight);
        setWidth(this.defaultWidth);
    }

    @TargetApi(16)
    private void setBtnBackground(Drawable drawable) {
        setBackground(drawable);
    }

    private void setBtnBackgroundDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * setBackground exists only from API 16, so older versions use setBackgroundDrawable;
     * sdkVersion is read once in init.
     */
    public void setButtonBackground(Drawable drawable) {
        if (this.sdkVersion < 16) {
            setBtnBackgroundDrawable(drawable);
        } else {
            setBtnBackground(drawable);
        }
    }

    /**
     * Code-drawn look used for theme 0: if useImageBackground is true it loads alternative images,
     * otherwise it builds BorderShapeDrawables. Text uses the V1 color normally and the V1 dark
     * color when focused or selected, at textSize with the smaller height and width.
     */
    public void setButtonThemeV1(Boolean useImageBackground) {
        Drawable nextFolderIcon = getResources().getDrawable(ButtonDrawables.nextFolderIcon);
        Drawable nextFolderIconFocused = getResources().getDrawable(ButtonDrawables.nextFolderIconFocused);
        Drawable nextFolderIconSelected = getResources().getDrawable(ButtonDrawables.nextFolderIconFocused);
        this.normalIcon = createStateDrawable(getContext(), nextFolderIcon, null, nextFolderIconFocused, null);
        this.selectedIcon = createStateDrawable(getContext(), nextFolderIconSelected, null, nextFolderIconFocused, null);
        // Eight outer radii, two per corner: an x radius of cornerRadius and a y radius of
        // defaultPadding, e.g. 36 by 45 px at density 1.5.
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding}, null, new float[]{this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding, this.cornerRadius, this.defaultPadding});
        if (useImageBackground) {
            Drawable buttonBackground = getResources().getDrawable(ButtonDrawables.buttonBackgroundAlt);
            Drawable buttonBackgroundFocused = getResources().getDrawable(ButtonDrawables.buttonBackgroundFocused);
            // With image backgrounds, the selected state shows the image-based look's normal
            // background.
            Drawable buttonBackgroundSelected = getResources().getDrawable(ButtonDrawables.buttonBackground);
            this.normalBackground = createStateDrawable(getContext(), buttonBackground, null, buttonBackgroundFocused, null);
            this.selectedBackground = createStateDrawable(getContext(), buttonBackgroundSelected, null, buttonBackgroundFocused, null);
        } else {
            // The three drawables share one shape instance, which each onDraw resizes before
            // drawing.
            BorderShapeDrawable normalBorder = new BorderShapeDrawable(roundRectShape, this.normalFillColor, this.normalStrokeColor, this.normalStrokeWidth);
            BorderShapeDrawable focusedBorder = new BorderShapeDrawable(roundRectShape, this.focusedFillColor, this.focusedStrokeColor, this.focusedStrokeWidth);
            BorderShapeDrawable selectedBorder = new BorderShapeDrawable(roundRectShape, this.selectedFillColor, this.selectedStrokeColor, this.selectedStrokeWidth);
            this.normalBackground = createStateDrawable(getContext(), normalBorder, null, focusedBorder, null);
            this.selectedBackground = createStateDrawable(getContext(), selectedBorder, null, focusedBorder, null);
        }
        setButtonBackground(this.normalBackground);

        try {
            this.normalTextColor = createColorStateList(this.themeV1TextColor, -1, this.themeV1DarkTextColor, this.themeV1TextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.selectedTextColor = createColorStateList(this.themeV1DarkTextColor, -1, this.themeV1DarkTextColor, this.themeV1DarkTextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTextColor(this.normalTextColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        setHeight(this.height);
        setWidth(this.width);
    }

    /**
     * Stores the flag and, when it is true, sets the left icon from the selection state at the
     * time of the call; setSelected does not change the icon afterwards.
     */
    public void setNextFolder(Boolean enabled) {
        this.nextFolder = enabled;
        if (enabled) {
            if (isSelected()) {
                setCompoundDrawablesWithIntrinsicBounds(this.selectedIcon, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(this.normalIcon, null, null, null);
            }
            // A negative padding of 17 raw pixels, not scaled by density, pulls the text toward
            // the icon.
            setCompoundDrawablePadding(-17);
            return;
        }
        // Resource id 0 means no drawable on that side.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setCompoundDrawablePadding(0);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setButtonBackground(this.selectedBackground);
            setTextColor(this.selectedTextColor);
        } else {
            setButtonBackground(this.normalBackground);
            setTextColor(this.normalTextColor);
        }
        float scale = this.density;
        // Reapplied because changing the background can reset the view's padding to the drawable's
        // own padding.
        setPadding((int) (scale * 10.0f), 0, (int) (scale * 10.0f), 0);
        super.setSelected(selected);
    }

    /**
     * An inner, non-static class, so its constructor can read the enclosing button's density; it
     * draws the shape filled and then stroked inside its edge.
     */
    public class BorderShapeDrawable extends ShapeDrawable {
        private int strokeWidth = 0;
        private final Paint fillPaint;
        private final Paint strokePaint;

        public BorderShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidthPixel) {
            super(shape);
            // Converts the stroke width to px with truncation. Paint draws a width of 0 as a
            // hairline, and in the normal and selected looks that hairline uses the fill's color.
            this.strokeWidth = (int) (strokeWidthPixel * LitvButton.this.density);
            // Both paints copy the drawable's own paint to keep its flags; the stroke paint is
            // copied after the fill color is set and then overrides style, width and color.
            this.fillPaint = new Paint(getPaint());
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(fillColor);
            this.strokePaint = new Paint(this.fillPaint);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(this.strokeWidth);
            this.strokePaint.setColor(strokeColor);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // The shape is sized to the clip's right and bottom edges, which takes the drawable to
            // start at the canvas origin.
            shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
            shape.draw(canvas, this.fillPaint);
            // Inset the stroke by half its width so it stays inside the bounds
            Matrix matrix = new Matrix();
            // Example: a 200 by 80 clip with a 6 px stroke maps to the rect from (3,3) to
            // (197,77), so the stroke, centered on the path, ends at the edge; integer division
            // makes a 5 px stroke inset by 2.
            matrix.setRectToRect(
                    new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom),
                    new RectF(this.strokeWidth / 2, this.strokeWidth / 2, canvas.getClipBounds().right - (this.strokeWidth / 2), canvas.getClipBounds().bottom - (this.strokeWidth / 2)),
                    Matrix.ScaleToFit.FILL
            );
            // The fill was drawn before this concat, so only the stroke is inset.
            canvas.concat(matrix);
            shape.draw(canvas, this.strokePaint);
        }
    }

}
