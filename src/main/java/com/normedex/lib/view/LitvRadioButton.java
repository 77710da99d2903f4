/*
 * A radio button whose check mark and text colors switch between an unselected and a selected
 * look, and each look also reacts to focus. The constructors run initialize, which reads the
 * display metrics, scales the pixel dimensions by density and then calls updateStyle. updateStyle
 * builds both state-list drawables and both color lists from four drawable resources, then applies
 * the unselected look at the scaled size. setSelected only swaps between what updateStyle built,
 * so updateStyle must have run before it.
 */
package com.normedex.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.normedex.mobile.gp.litv.R;

public class LitvRadioButton  extends AppCompatRadioButton {

    /** base offset. */
    private final int baseOffset = 0; 
    /** shadow y offset. */
    private final int shadowOffset = 4; 

    /** disabled text color. */
    private final int disabledTextColor = 0xff4a1b57; 
    /** pressed text color. */
    private final int pressedTextColor = 0xff4a1b57; 
    /** focused background color. */
    private final int focusedBackgroundColor = 0xff669900; 

    /** text shadow color. */
    private final int textColor = 0x00000000; 

    
    /** highlight color. */
    private final int highlightColor = 0xffffff00;     
    /** special stroke color. */
    private final int strokeColor = 0xff669900; 
    /** special color for checked state. */
    private final int checkedColor = 0xff669900; 

    /** light gray color. */
    private final int lightGrayColor = 0xfff1f1f1; 

    /** dark color. */
    private final int darkBlueColor = 0xff30083a;

    /** gray color. */
    private final int grayColor = 0xffb7b6b6;

    /** white color. */
    private final int whiteColor = 0xffffffff;

    private int basePadding = 50;
    private int maxWidth = 237;
    private int buttonHeight = 72;
    private int buttonWidth = 248;
    private int iconSize = 35;
    private int textSize = 30;

    private int iconPadding = 30;
    private int cornerRadius = 24; 

    ColorStateList normalTextColor; 
    ColorStateList selectedTextColor; 
    int sdkVersion;
    float density;
    
    private int screenWidth;
    private int screenHeight;
    private boolean isTvLayout = false;


    /**
     * Both branches end in setButtonDrawable, so bg replaces the radio mark drawn beside the text,
     * not the view background.
     */
    public void setButtonBackground(Drawable bg){
    	if(sdkVersion < 16){
			setBtnBackgroundDrawable(bg);
    	}else{
			setBtnBackground(bg);
    	}
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBtnBackground(Drawable bg){
		setButtonDrawable(bg);
	}
	
	private void setBtnBackgroundDrawable(Drawable bg){
		setButtonDrawable(bg);
	}


    StateListDrawable normalBackground;    
    StateListDrawable selectedBackground;    

    /**
     * StateListDrawable uses the first entry whose states all match, so the order decides the
     * result. An enabled, focused view gets focusedDrawable from the second entry, an enabled
     * unfocused one falls to normalDrawable in the third, and a disabled focused one reaches the
     * fourth. The empty array at the end matches any state.
     */
    public static StateListDrawable createStateDrawable(
    		Context context,
            Drawable normalDrawable,
            Drawable pressedDrawable,
            Drawable focusedDrawable,
            Drawable focusedUnfocusableDrawable) { 

        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(
        		new int[] {
        				android.R.attr.state_pressed, 
        				android.R.attr.state_enabled }, 
        				pressedDrawable); 
        drawable.addState(
        		new int[] { 
        				android.R.attr.state_enabled, 
        				android.R.attr.state_focused }, 
        				focusedDrawable); 
        drawable.addState(
        		new int[] { 
        				android.R.attr.state_enabled }, 
        				normalDrawable); 
        drawable.addState(
        		new int[] { 
        				android.R.attr.state_focused }, 
        				focusedDrawable);

        drawable.addState(
        		new int[] { 
        				android.R.attr.state_window_focused }, 
        				focusedUnfocusableDrawable);
        drawable.addState(
        		new int[] { }, 
        		normalDrawable); 

        return drawable;
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {


		sdkVersion = Build.VERSION.SDK_INT;
        density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		// Density and pixel sizes are compared exactly, so only a screen reporting density 2.0 at
		// 1920x1080 counts as the TV layout.
		if(density == 2.0f && screenWidth == 1920 && screenHeight == 1080 ){
			isTvLayout = true;
		}else{
			isTvLayout = false;
		}

        if(isTvLayout){
			// Overriding density here shrinks every later scaled size, e.g. buttonHeight 72
			// becomes 108 instead of 144.
			density = 1.5f;
			iconSize = 27;
			textSize = 22;
		}else{
			float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
			// Only a scaledDensity of exactly 1.15 picks these middle sizes; any other value keeps
			// the defaults 35 and 30.
			if(scaledDensity == 1.15f){
				iconSize = 30;	
				textSize = 24;
			}
		}

		// The casts truncate: at density 1.5, iconPadding 30 becomes 45 and maxWidth 237 becomes
		// 355 rather than 355.5. These fields hold unscaled values until here, so the scaling must
		// happen once; that holds because initialize is called only from the constructor.
		iconPadding = (int) (iconPadding*density);
		cornerRadius = (int) (cornerRadius*density);		

        basePadding = (int) (basePadding*density);       
        maxWidth = (int) (maxWidth*density);        
		buttonHeight = (int)(buttonHeight*density);
		buttonWidth = (int)(buttonWidth*density);
        
        // This must follow the scaling above, because updateStyle applies buttonHeight,
        // buttonWidth and textSize.
        updateStyle();
        
        setFocusable(true);        
        setClickable(true);

		setPadding((int)(10f*density), 0, (int)(10f*density), 0);

    }

    /**
     * ColorStateList also takes the first matching state set. Enabled and focused gives
     * focusedTextColor and enabled alone gives normalTextColor. A disabled view gets
     * focusedTextColor if it is focused and disabledTextColor if only its window is focused;
     * anything else gets normalTextColor.
     */
    public static ColorStateList createTextColors(int normalTextColor, int pressedTextColor, int focusedTextColor, int disabledTextColor) { 
        int[] colors = new int[] { 
        	focusedTextColor, 
        	normalTextColor, 
        	focusedTextColor, 
        	disabledTextColor, 
        	normalTextColor}; 
        int[][] states = new int[][] { 
        	new int[] { 
        		android.R.attr.state_enabled, 
        		android.R.attr.state_focused }, 
        		new int[] { 
        		android.R.attr.state_enabled }, 
        		new int[] { 
        		android.R.attr.state_focused }, 
        		new int[] { 
        		android.R.attr.state_window_focused }, 
        		new int[] {}};
        return new ColorStateList(states, colors); 
    }
    
    public LitvRadioButton(Context context, AttributeSet attrs) {        
    	this(context, attrs, android.R.attr.radioButtonStyle); 
    }

    public LitvRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
        initialize(context, attrs, defStyle);
    }
    
    public void updateStyle() {

    	Drawable normalDrawable   	= getResources().getDrawable(R.drawable.litv_8800_radio_button_normal);
    	Drawable focusDrawable 		= getResources().getDrawable(R.drawable.litv_8800_radio_button_focus);
    	Drawable selectedNormalDrawable 	= getResources().getDrawable(R.drawable.litv_8800_radio_button_select);
    	Drawable selectedFocusDrawable 		= getResources().getDrawable(R.drawable.litv_8800_radio_button_select_focus);
        
   		// The two lists differ only in the resources placed in the normal and focused slots; the
   		// pressed and window-focused slots are null in both.
   		normalBackground = createStateDrawable(getContext(), normalDrawable, null, focusDrawable, null);
		selectedBackground = createStateDrawable(getContext(), selectedNormalDrawable, null, selectedFocusDrawable, null);
   	   	setButtonBackground(normalBackground);    	    	

		try{
	   	    // With gray for normal and white for focus, an enabled button shows gray text until it
	   	    // gains focus.
	   	    normalTextColor = createTextColors(grayColor, whiteColor, whiteColor, grayColor);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
   			// All four colors are white, so selected text stays white in every state.
   			selectedTextColor = createTextColors(whiteColor, whiteColor, whiteColor, whiteColor);

   		}catch(Exception ex){
   			ex.printStackTrace();
   		}
   	    setTextColor(normalTextColor);
		// textSize is given in sp and was not multiplied by density above, so the system font
		// scale still applies to it.
		setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
		setHeight(buttonHeight);
		setWidth(buttonWidth);

    }
    
	/**
	 * Swaps the mark and text colors first, then lets super record the new selected state.
	 */
	@Override
	public void setSelected(boolean selected) {

   	    if (selected) { 
			setButtonBackground(selectedBackground);    	    	
   	   	    setTextColor(selectedTextColor);
		}else { 
			setButtonBackground(normalBackground);    	    	
   	   	    setTextColor(normalTextColor);
        }    	 
		setPadding((int)(10f*density), 0, (int)(10f*density), 0);
   		super.setSelected(selected);
	}




}
