/*
 * A focusable menu button that inflates one of several layouts into itself and offers setters for
 * its title, left icon, state icon and container size. Each setter ignores the call when the
 * layout lacks that view. The constructor reads styled attributes: a style attribute inflates its
 * layout at once, and otherwise the default layout is inflated after the loop, so text, size and
 * icon reach the final views. Every inflate rebinds the child views and makes the button its own
 * focus, click and touch listener, passing events on to the listeners inherited from ItemView.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.viewstate.ViewState;

import com.normedex.lib.view.ResId;
import com.normedex.lib.view.ResLayout;
import com.normedex.lib.view.ResStyleable;

public class MenuButton extends ItemView 
{
	private Context context;
	private View root = null;
	private TextView title = null;
	private ConstraintLayout container = null;
	private ImageView stateIcon = null;
	private ImageView leftIcon = null;
	/**
	 * A plain holder set and returned by the accessors; nothing in this class displays it.
	 */
	private Object dataObject = null;
	
	int sdkVersion = 0;
	public int index = 0;
	
	
	@Override
	public void setDuplicateParentStateEnabled(boolean enabled) 
	{ 
		super.setDuplicateParentStateEnabled(enabled);
	}

	
	
	public MenuButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.context = context;
		
		readAttributes(context, attrs);
	}

    
    
  	private void inflateLayout()
  	{
  		if(root == null)
  		{
  			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
  			root = inflater.inflate(ResLayout.menuButton, this);
  			bindViews();
  			root.invalidate();
  		}
  	}

  	
  	private void bindViews()
  	{
		title = (TextView) root.findViewById(ResId.menuButtonText);
		container = (ConstraintLayout) root.findViewById(ResId.menuButtonContainer);
		leftIcon = (ImageView) root.findViewById(ResId.menuButtonLeftIcon);
		stateIcon = (ImageView) root.findViewById(ResId.menuButtonStateIcon);

		// Registering the button as its own listener is what lets onClick, onFocusChange and
		// onTouch below forward events to the inherited listeners.
		setFocusable(true);
		setClickable(true);
		setFocusableInTouchMode(true);
		setOnFocusChangeListener(this);
		setOnClickListener(this);
        setOnTouchListener(this);
  	}
  	
  	
  	private void applyStyle(int sid)
  	{
  		if(root != null) 
  		{
            // The old children are removed first so that only one layout is attached; bindViews
            // below replaces the old view references.
            this.removeAllViews();
  			root.destroyDrawingCache();
  			root = null;
  		}
  		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		// Style 1 and any unknown value use the default layout; for example, 3 picks
  		// menuButtonStyle3.
  		switch(sid)
  		{
  		case 1:
  			root = inflater.inflate(ResLayout.menuButton, this);
  			break; 
  		case 2:
  			root = inflater.inflate(ResLayout.menuButtonStyle2, this);
  			break;
  		case 3:
  			root = inflater.inflate(ResLayout.menuButtonStyle3, this);
  			break;
  		case 4:
  			root = inflater.inflate(ResLayout.menuButtonStyle4, this);
  			break;
  		case 5:
  			root = inflater.inflate(ResLayout.menuButtonStyle5, this);
  			break;
		default:
  			root = inflater.inflate(ResLayout.menuButton, this);
  			break;
  		}
  		bindViews();
  		root.invalidate();
  	}

  	
  	
  	private void readAttributes(Context context, AttributeSet attrs)
  	{
  		sdkVersion = Build.VERSION.SDK_INT;
  		TypedArray menuButtonAttributes = this.getContext().obtainStyledAttributes(attrs, ResStyleable.menuButton);
  		int attrIndexCount = menuButtonAttributes.getIndexCount();
  		CharSequence text = "default";
  		// Default sizes in pixels; the container is resized to these whenever no size attributes
  		// are given.
  		int iconWidth = 237;
  		int iconHeight = 50;		
  		Drawable mIcon = null;
  		boolean ignoreState = false;
  		int sid = 1;

  		for(int i = 0; i < attrIndexCount; ++i)
  		{
  			int index = menuButtonAttributes.getIndex(i);
  			if(index == ResStyleable.menuButtonStyle)
  			{
  				// A style attribute inflates its layout right away, which leaves root set, so
  				// inflateLayout below does nothing.
  				sid = menuButtonAttributes.getInt(index, 1);
  				applyStyle(sid);
  			}
  			else if(index == ResStyleable.menuButtonText)
  			{
  				text = menuButtonAttributes.getText(index);
  			}
  			else if(index == ResStyleable.menuButtonWidth)
  			{
  				iconWidth = menuButtonAttributes.getDimensionPixelSize(index, iconWidth);
  			}
  			else if(index == ResStyleable.menuButtonHeight)
  			{
  				iconHeight = menuButtonAttributes.getDimensionPixelSize(index, iconHeight);
  			}
  			else if(index == ResStyleable.menuButtonIcon)
  			{
  				mIcon = menuButtonAttributes.getDrawable(index);
  			}
  			else if(index == ResStyleable.menuButtonIgnoreState)
  			{
  				ignoreState = menuButtonAttributes.getBoolean(index, false);
  			}
  		}
  		// The values are already copied into locals, so the array can be recycled before they are
  		// applied.
  		menuButtonAttributes.recycle();
  		// Without a style attribute the default layout is inflated here, so the values below
  		// reach its views.
  		inflateLayout();

  		// The text "default" marks the title as not given, so a title attribute that is literally
  		// that word is not applied either.
  		if(title != null && !text.equals("default"))
  		{
  			title.setText(text);
  		}

  		if(container != null)
  		{
  			ViewGroup.LayoutParams params = container.getLayoutParams();
  			params.width = iconWidth;
  			params.height = iconHeight;
  			container.setLayoutParams(params);
  		}

  		if(stateIcon != null && mIcon != null)
  		{
  			// The icon attribute goes to the state icon, not the left icon.
  			stateIcon.setImageDrawable(mIcon);
  		}
  	}
  	
  	
  	public String getMenuText()
  	{
  		if(title == null)
  		{
  			return "";
  		}
  		
  		return title.getText().toString();
  	}

  	
  	@Override
  	public void onClick(View v)
  	{
	  if(clickListener != null)
	  {
		  clickListener.onClick(v);
	  }
  	}

  	
  	@Override
  	public void onFocusChange(View v, boolean hasFocus) 
  	{
	  // Focus losses are not forwarded.
	  if(hasFocus) 
	  {
		  if(focusChangeListener != null)
		  {
			  focusChangeListener.onFocusChange(v, hasFocus);
		  }      
	  } 	  
  	}

  	
  	@Override
  	public boolean onTouch(View v, MotionEvent event) 
  	{
	  if(touchListener != null)
	  {
		  touchListener.onTouch(v, event);
	  }
	  
	  // Returning false leaves the touch unconsumed, so click handling still runs.
	  return false;
  	}

  	
  	public void setLayoutHeight(int height)
  	{
  		if(container != null)
  		{
			ViewGroup.LayoutParams params = container.getLayoutParams();
			params.height = height;
			container.setLayoutParams(params);
  		}
  	}

  	
  	public void setLayoutWidth(int width)
  	{
  		if(container != null)
  		{
			ViewGroup.LayoutParams params = container.getLayoutParams();
			params.width = width;
			container.setLayoutParams(params);
  		}
  	}
  	
  	
  	public void setLeftIconDrawable(Drawable lIcon)
  	{
  		if(leftIcon == null)
  		{
  			return;
  		}
  		// A null drawable leaves the current icon in place.
  		if(lIcon == null)
  		{
  			return;
  		}
  		leftIcon.setImageDrawable(lIcon);  		
  	}

  	
  	public void setLeftIconResource(int resId)
  	{
  		if(leftIcon == null)
  		{
  			return;
  		}
  		leftIcon.setImageResource(resId);
  	}
  	

  	public void setLeftIconVisibility(int visibility)
  	{
  		if(leftIcon == null)
  		{
  			return;
  		}
  		leftIcon.setVisibility(visibility);
  	}
  	
  	
  	public void setMenuButtonData(ViewState data) 
  	{
  		if(title != null)
  		{
  		  title.setText("");
  		}
  		this.setVisibility(View.INVISIBLE);//延遲顯示
  	}

  	
  	public void setMenuStateListDrawable (StateListDrawable sldrawable) 
  	{
    	if(stateIcon == null) 
    	{
        	return;
      	}
      	if(sldrawable == null) 
      	{
        	return;
      	}
    	stateIcon.setImageDrawable(sldrawable);
  	}

  	
  	public void setMenuStateResource (int resId) 
  	{
  	    if(stateIcon == null) 
  	    {
  	      return;
  	    }
  	    stateIcon.setImageResource(resId);
    }


    public void setMenuTextColor (int color) 
    {
      if(title == null) 
      {
        return;
      }
      title.setTextColor(color);
    }

    public void setMenuTextColorStateList (ColorStateList color) 
    {
      if(title == null) 
      {
        return;
      }
      if(color == null) 
      {
        return;
      }
      title.setTextColor(color);
    }

    public void setText (CharSequence text) 
    {
      if(text == null) 
      {
        return;
      }
      if(title != null) 
      {
        title.setText(text);
      }
    }

	public Object getDataObject() {
		return dataObject;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}

	/**
	 * Switches the layout after construction; text, size and icons set earlier are not carried
	 * over to the new views.
	 */
	public void setStyle(int sid) {
		applyStyle(sid);
	}
	
}
