/*
 * Shows a paging label and up/down arrows. In mode 0 the label is the page number as current/total
 * 頁; in mode 1 it is the focused item as current/total. setPaging stores the page size and data
 * count and derives the page count, and setPageFromIndex turns a data index into a page and
 * redraws through updateLabels. The remaining setters only store values, so updateLabels must run
 * afterwards for them to show.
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

import theme.prefs.ThemeStore;

/** 依指定方式，產生出頁碼提示
 * 
 * Warning:
 * 1. setFocId()/setDataCount() only work with baseOn == 1;
 */
@Deprecated
public class PageIndicator extends RelativeLayout 
{

  //全頁面 view
  private View root      = null;

  //上下頁箭頭顯示
  private ImageView arrowUp = null;
  private ImageView arrowDown = null;

  //標籤
  private TextView pageText = null;
  private TextView baseText = null;
  
  //標籤字串
  private String   pageLabel = "";
  
  //關注標籤序號(0~n)
  private int focusId  = 0;
  
  //頁面標籤序號(0~n)
  private int pageId = 0;
  
  //頁數
  private int pageCount = 0;
  
  //資料數
  private int dataCount = 0;
  
  //單頁資料量
  private int pageSize = 0;
  
  //顯示規則 (0: 頁碼, 1: 資料索引)
  private int baseOn = 0;
  
  private Context context;

  public PageIndicator(Context context, AttributeSet attrs) 
  {
	  
    super(context, attrs);
    
    this.context = context;
    
    //填入版型文件資訊
    LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    
    // Theme 0 picks the default layout; 1 and any other value pick the alternate layout.
    if(ThemeStore.loadTheme(context) == 0)
    {
        root = layoutInflater.inflate(ResLayout.pageIndicator, this);    	
    }
    else if(ThemeStore.loadTheme(context) == 1)
    {
        root = layoutInflater.inflate(ResLayout.pageIndicatorAlt, this);    	
    }
    else 
    {
        root = layoutInflater.inflate(ResLayout.pageIndicatorAlt, this);    	
    }
    
    //綁定上下頁面箭頭
    arrowUp	  = (ImageView)  root.findViewById(ResId.pageIndicatorArrowUp);
    arrowDown = (ImageView)  root.findViewById(ResId.pageIndicatorArrowDown);
    
    //綁定標籤區
    pageText = (TextView) root.findViewById(ResId.pageIndicatorPageText);
    baseText = (TextView) root.findViewById(ResId.pageIndicatorBaseText);
    
    //keep invisible
    arrowUp.setVisibility(View.INVISIBLE);
    arrowDown.setVisibility(View.INVISIBLE);
    // The base label is GONE, taking no space, until mode 0 shows it.
    baseText.setVisibility(View.GONE);
    
  }
  
  
  /** 翻頁與關注序號
   * baseOn = 0 以頁面產生註標籤
   * baseOn = 1 以關注資料項目產生註標籤
   * @param step : 資料每頁單位顯示量
   * @param max : 資料總量
   * @param sys : 顯示規則 (baseOn)
   */
  public void setPaging(int step, int max, int sys) 
  {
		this.baseOn   = sys;
		this.dataCount = max;
	    this.pageSize  = step;
	    // Example: step 10 and max 25 give 2.5, which rounds up to 3 pages.
	    this.pageCount = (int) Math.ceil((float)dataCount/pageSize); //取上限 以指定單位資料量 步進幾次
  }
  
  
  
  
  /** 註記目前焦點在第幾頁(0~n, n=1~N)
   * @param index
   */
  public void setPageFromIndex(int index)
  {
	  // Before setPaging, pageSize is 0; returning here avoids division by zero and leaves the
	  // label unchanged.
	  if(pageSize == 0) return;
	  // Example: index 23 with pageSize 10 gives pageId 2, shown as 3/3 頁.
	  pageId = index / pageSize; 
	  updateLabels();
  }
  
  
  
  
  public void updateLabels()
  {
	  if(baseOn == 0)
	  {
	      //頁碼
		  if(baseText.getVisibility() != View.VISIBLE) baseText.setVisibility(View.VISIBLE);
		  
		  pageLabel = (pageId + 1) + "/" + pageCount + " 頁";
	  }
	  else
	  {
		  //index/count
		  if(baseOn == 1)
		  {
			  // Mode 1 uses INVISIBLE, which keeps the label's space, whereas setBaseOn(1) uses
			  // GONE.
			  if(baseText.getVisibility() != View.INVISIBLE) baseText.setVisibility(View.INVISIBLE);
		      pageLabel = (focusId+1) + "/" + dataCount;
		  }
		  else
		  {
			  //nothing..
			  
		  }
		  
	  }
	  
	  // For modes other than 0 and 1, the previous label is shown again.
	  pageText.setText(pageLabel);
	  
	  
	  //箭頭顯示處理
	  int downVis = arrowDown.getVisibility();
	  int upVis   = arrowUp.getVisibility();
	  
	  // The arrows depend only on pageId and pageCount, in either mode. With 3 pages, page 0 shows
	  // down, page 1 both, and page 2 up.
	  if(pageCount <= 1)
	  {
		  
		  //單頁停用上下鈕
		  if(upVis != View.INVISIBLE) arrowUp.setVisibility(View.INVISIBLE);
		  if(downVis != View.INVISIBLE) arrowDown.setVisibility(View.INVISIBLE);
		  
	  }
	  else
	  {
	  
		  //首頁停用顯示上頁
		  if(pageId == 0) 
		  {
			  if(downVis != View.VISIBLE) arrowDown.setVisibility(View.VISIBLE);
			  if(upVis != View.INVISIBLE) arrowUp.setVisibility(View.INVISIBLE);
		  }
		  else
		  {
			  
			  //末頁停用顯示下頁
			  if(pageId == (pageCount - 1))
			  {
				  if(downVis != View.INVISIBLE) arrowDown.setVisibility(View.INVISIBLE);
				  if(upVis != View.VISIBLE) arrowUp.setVisibility(View.VISIBLE);
			  }
			  else
			  {
				  
				  //前頁與後頁中間皆顯示
				  if(downVis != View.VISIBLE) arrowDown.setVisibility(View.VISIBLE);
				  if(upVis != View.VISIBLE) arrowUp.setVisibility(View.VISIBLE);
			  }
		  }
	  }
  }


  
  
  public void setArrowDownClickListener(android.view.View.OnClickListener l) 
  {
    // A null listener is ignored, and the arrow keeps its old listener and clickability.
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
	// Only the base label's visibility changes here; the text is rebuilt at the next updateLabels.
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

    return super.dispatchKeyEvent(event);
  }



public int getPageId() {
	return pageId;
}



/** 設定資料總量
 * @param dataCount
 */
public void setDataCount(int dataCount) {
	this.dataCount = dataCount;
}


/** 設定關注項目的序號(0~n)
 * @param focId
 */
public void setFocId(int focId) {
	this.focusId = focId;
}


/**
 * Replaces the count derived by setPaging without checking it against dataCount or pageSize.
 */
public void setPageCount(int paCount) {
	this.pageCount = paCount;
}



public void setPageId(int pageId) {
	this.pageId = pageId;
}

}
