/*
 * Displays a paging widget built from one fixed layout with up and down arrows, a page label and a
 * base label. Paging values are stored through plain setters. Of the methods here, only setBaseOn
 * changes what is shown, by toggling the base label, and the arrow setters attach click listeners.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.lib.view.ResId;
import com.normedex.lib.view.ResLayout;

public class PageIndicatorV4 extends RelativeLayout 
{

  private View root      = null;

  private ImageView arrowUp = null;
  private ImageView arrowDown = null;

  private TextView pageText = null;
  private TextView baseText = null;
  
  private String   pageLabel = "";
  private String extraLabel = "";
  
  private int focusId  = 0;
  
  private int pageId = 0;
  private int pageCount = 0;
  private int dataCount = 0;
  private int pageSize = 0;
  
  
  private int baseOn   = 0;
  
  private Context context;

  public PageIndicatorV4(Context context, AttributeSet attrs) 
  {
	  
    super(context, attrs);
    
    this.context = context;
    
    LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

    root = layoutInflater.inflate(ResLayout.pageIndicatorV4, this);    	    
    arrowUp	  = (ImageView)  root.findViewById(ResId.pageIndicatorV4ArrowUp);
    arrowDown = (ImageView)  root.findViewById(ResId.pageIndicatorV4ArrowDown);
    pageText = (TextView) root.findViewById(ResId.pageIndicatorV4PageText);
    baseText = (TextView) root.findViewById(ResId.pageIndicatorV4BaseText);
    arrowUp.setVisibility(View.INVISIBLE);
    arrowDown.setVisibility(View.INVISIBLE);
    // Both arrows start INVISIBLE and the base label GONE; attaching a click listener does not
    // change their visibility.
    baseText.setVisibility(View.GONE);
  }
  
  
  public void setArrowDownClickListener(android.view.View.OnClickListener l) 
  {
    // A null listener is ignored, leaving any earlier one attached.
    if(l == null) return;
	arrowDown.setClickable(true);
	arrowDown.setOnClickListener(l);
  }

 
  
  
  public void setArrowUpClickListener(android.view.View.OnClickListener l) 
  {
    if(l == null) return;
	arrowUp.setClickable(true);
	arrowUp.setOnClickListener(l);
  }
  

  public void setBaseOn(int baseOn) 
  {
    this.baseOn = baseOn;
	// Mode 0 shows the base label, mode 1 removes it from the layout with GONE, and any other
	// value is stored without changing visibility.
	if(baseOn == 0) {
	    baseText.setVisibility(View.VISIBLE);
	} else {
		if(baseOn == 1){
	        baseText.setVisibility(View.GONE);
		} else {
			
		}
	}
  }

  
	// the dispatchKeyEvent runs prior to all usual key event method.
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) 
  {

    // No key is handled here; every event goes to the default dispatch.
    return super.dispatchKeyEvent(event);
  }



public int getPageId() {
	return pageId;
}



public void setDataCount(int dataCount) {
	this.dataCount = dataCount;
}


public void setFocId(int focId) {
	this.focusId = focId;
}


/**
 * Stored as given, with no range check against pageId or dataCount.
 */
public void setPageCount(int paCount) {
	this.pageCount = paCount;
}



public void setPageId(int pageId) {
	this.pageId = pageId;
}

}
