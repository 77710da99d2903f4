/*
 * Shows a list of StatusRecord items one page at a time in the menu buttons found in the inflated
 * layout, with up and down arrows for paging. focusedIndex is the position in the whole data list:
 * the page is focusedIndex divided by the button count, and the focused button is the remainder.
 * Key presses and arrow clicks go through moveFocusTo, which clamps the index, rebinds the buttons
 * only when the page changes, and moves focus to the matching button. Focus and touch callbacks
 * from the buttons come back through onFocusChange, which reads focusedIndex from the status field
 * that setData numbers.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.normedex.lib.utils.Log;
import com.normedex.lib.view.ResId;
import com.normedex.lib.view.ResLayout;

import app.model.StatusRecord;

import listener.SelectionListener;

import java.util.ArrayList;

public class LiTVMenuPageViewActor extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener
{
	private Context context = null;
	private View container = null;
	private ImageView arrowUp = null;
	private ImageView arrowDown = null;
	
	/**
	 * Filled by init in id order, so a button's list position equals its index field and its slot
	 * on every page.
	 */
	private ArrayList<LiTVMenuButtonActor> buttons = null;
	
	private OnFocusChangeListener focusChangeListener = null;
	private OnClickListener clickListener = null;
	
	private final OnTouchListener touchListener = null;
	private ArrayList<StatusRecord> data = null;
	
	/**
	 * Both start at 6, but init overwrites them with the number of buttons found, so the page size
	 * matches the layout.
	 */
	private int itemsPerPage = 6;
	private final int unitStep = 1;
	private int buttonCount = 6;
	
	/**
	 * Position in data, not a button position; clampFocusIndex keeps it within 0 to dataCount - 1
	 * once data is set.
	 */
	private int focusedIndex = 0;
	private int dataCount = 0;
	
	private int pageIndex = 0;
	/**
	 * Computed by setData from dataCount; until then it stays 0, which makes setPageWithoutFocus
	 * return early.
	 */
	private int pageCount = 0;
	
	private View lastFocusedView = null;
	private View focusedView = null;
	private View selectedView = null;
	
	private SelectionListener selectionListener = null;
	
	/**
	 * Set by setPageWithoutFocus; the next moveFocusTo skips requestFocus once and clears it.
	 */
	private boolean suppressFocus = false;
	
	/**
	 * Both arrows share this listener and it tells them apart by id.
	 */
	private final OnClickListener pageClickListener = 
			new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if(v != null)
					{
						int id = v.getId();
					
						if(id == arrowUp.getId())
						{
							previousPage();
						}
						else if(id == arrowDown.getId())
						{
							nextPage();
						}
					}
				}
			};

	/**
	 * Set by the page moves so that moveFocusTo calls onFocusChange itself. requestFocus on a
	 * button that already has focus raises no focus callback, which happens when the new page puts
	 * focus at the same slot.
	 */
	private boolean pagingFocus = false;	
	
	private void nextPage() 
	{
		pagingFocus = true;
		
		// Example, 6 per page and 8 records: from index 4 the target is 10, which is clamped to 7
		// (page 1, slot 1).
		moveFocusTo(focusedIndex + itemsPerPage);
	}

	
	
	
	private void previousPage() 
	{
		pagingFocus = true;
		
		moveFocusTo(focusedIndex - itemsPerPage);
	}

	
	
	
	private void focusNext() 
	{
		moveFocusTo(focusedIndex + 1);
	}

	
	
	
	private void moveFocusTo(final int index) 
	{
		int oldIndex = pageOf(focusedIndex, itemsPerPage);
		
		focusedIndex = index;
		
		// Clamping runs before the page is computed, so a jump past either end lands on the first
		// or last record rather than on an empty page.
		clampFocusIndex();
		
		int newIndex = pageOf(focusedIndex, itemsPerPage);
		
		pageIndex = newIndex;
		
		// Example, 6 per page: moving from 5 to 6 changes page 0 to page 1 and rebinds records 6
		// to 11. Moving from 4 to 5 keeps page 0 and only moves focus.
		if(oldIndex != newIndex)
		{
			newIndex = firstIndexOfPage(newIndex, itemsPerPage);
			
			refreshButtons(newIndex, newIndex + itemsPerPage); 
		}
		
		
		// Any exception from the button lookup or the focus request is printed, and focusedIndex
		// and pageIndex keep their new values.
		try 
		{
			int buttonIndex = offsetInPage(focusedIndex, itemsPerPage);
			
			focusedView = buttons.get(buttonIndex);
		
			if(suppressFocus)
			{
				suppressFocus = false;
			}
			else 
			{
				focusedView.requestFocus();
				
				if(pagingFocus)
				{
					pagingFocus = false;
					onFocusChange(focusedView, true);
				}
			}
			
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	
	
	
	private void clampFocusIndex() 
	{
		if(data == null)
		{
			return;
		}
		
		// setData stores only non-empty lists, so once data is set these two checks put the index
		// within 0 to dataCount - 1.
		if(focusedIndex > dataCount - 1)
		{
			focusedIndex = dataCount - 1;
		}
		
		if(focusedIndex < 0)
		{
			focusedIndex = 0;
		}
	}

	
	
	
	private void focusPrevious() 
	{
		moveFocusTo(focusedIndex - 1);
	}
	
	
	
	
  public LiTVMenuPageViewActor(Context context, AttributeSet attrs) 
  {
    super(context, attrs);
    
    this.context = context;
    
    init(context, attrs);
  }

  
  
  private void init(Context context, AttributeSet attrs) 
  {
    LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating into this view means the lookups below search the inflated children.
    container = layoutInflater.inflate(ResLayout.menuPageView, this);
    
    arrowUp = (ImageView) container.findViewById(ResId.menuPageArrowUp);
    
    arrowDown = (ImageView) container.findViewById(ResId.menuPageArrowDown);
    
    arrowUp.setClickable(true);
    arrowUp.setOnClickListener(pageClickListener);
    
    arrowDown.setClickable(true);
    arrowDown.setOnClickListener(pageClickListener);
    
    buttons = new ArrayList<LiTVMenuButtonActor>();
    
    // Collects the buttons with ids menu_page_view_menu_0, _1 and so on. It stops at the first
    // name with no resource id (getIdentifier returns 0), at the first failed lookup or cast, or
    // after 100.
    for(int i = 0; i < 100; ++i)
	{
    	try
		{
			String buttonName = "menu_page_view_menu_" + i;
		
			int layoutId = getResources().getIdentifier(buttonName, "id", this.getContext().getPackageName());
			Log.info("LiTVMenuPageViewActor", " layout id = " + layoutId);
			
			if(layoutId != 0)
			{
			
				LiTVMenuButtonActor button = (LiTVMenuButtonActor) container.findViewById(layoutId);
				// Because the scan stops at the first gap, i is also this button's position in
				// buttons.
				button.index = i;
			
				button.setOnItemTouchListener(this);
				button.setOnItemClickListener(this);
				button.setOnItemFocusChangeListener(this);
			
				buttons.add(button);
			
				button.setVisibility(View.INVISIBLE);//延遲顯示
			}
			else
			{
				Log.info("LiTVMenuPageViewActor", " find layout id = 0, break");
				break;
			}

		}
		catch(Exception ex)
		{
			Log.info("LiTVMenuPageViewActor", " find layout id exception = " + ex.getMessage());
			break;
		}
    }

    // The page size is the number of buttons found; for example, six ids give 6 items per page.
    itemsPerPage = buttonCount = buttons.size();
    
    Log.error("LiTVMenuPageViewActor", " ITEM_COUNT_PER_PAGE = " + itemsPerPage);
  }
  

  
  
  /**
   * Walks data indexes startIndex to endIndex - 1 and places each one on the button at the same
   * offset. Buttons past dataCount are hidden, so a short last page shows only its records, and
   * the arrows are updated at the end.
   */
  private void refreshButtons(int startIndex, int endIndex) 
  {
	  int buttonIndex = 0;
	  
	  for(int dataIndex = startIndex; dataIndex < endIndex; dataIndex = dataIndex + unitStep) 
	  {
		  if(buttonIndex < buttonCount)
		  {
			  LiTVMenuButtonActor button = (LiTVMenuButtonActor) buttons.get(buttonIndex);
			  
			  // The first button's upward focus target is itself, so the default focus search
			  // cannot leave the list upward from it.
			  if(buttonIndex - 1 < 0)
			  {
				  button.setNextFocusUpId(button.getId());
			  }
			  
			  if((buttonIndex + 1) == endIndex)
			  {
				  button.setNextFocusDownId(button.getId());
			  }
			  
			  // Example, 14 records and 6 buttons on page 2: records 12 and 13 go to buttons 0 and
			  // 1, and buttons 2 to 5 are hidden.
			  if(dataIndex < dataCount)
			  {
				  StatusRecord record = data.get(dataIndex);
				  button.setMenuButtonData(record);
				  button.setVisibility(View.VISIBLE);
				  // The tag holds the record, which onFocusChange reads back to learn its index.
				  bindButton(button, record);
			  }
			  else
			  {
				  button.setVisibility(View.INVISIBLE);
			  }
			  
			  
		  }
		  
		  buttonIndex++;
	  }
	  
	  updatePageArrows();
  }

  
  
  
  private void bindButton(LiTVMenuButtonActor button, Object data) 
  {
	  button.setVisibility(View.VISIBLE);
	  
	  if(data != null)
		  button.setTag(data);
  }
  
  
  

  
  /**
   * Hides both arrows when everything fits on one page. Otherwise down shows except on the last
   * page and up except on the first: with 14 records at 6 per page (3 pages), page 0 shows down,
   * page 1 both, and page 2 up.
   */
  private void updatePageArrows() 
  {
	  if(data == null || data.isEmpty())
	  {
		  arrowDown.setVisibility(View.INVISIBLE);
		  arrowUp.setVisibility(View.INVISIBLE);
		  return;
	  }
	  
	  if(data.size() <= itemsPerPage)
	  {
		  arrowDown.setVisibility(View.INVISIBLE);
		  arrowUp.setVisibility(View.INVISIBLE);
	  }
	  else
	  {
		  if(pageIndex == 0)
		  {
			  arrowDown.setVisibility(View.VISIBLE);
			  arrowUp.setVisibility(View.INVISIBLE);
		  }
		  else
		  {
			  if(pageIndex > 0 && pageIndex == pageCount - 1)
			  {
				  arrowDown.setVisibility(View.INVISIBLE);
				  arrowUp.setVisibility(View.VISIBLE);
			  }
			  else if(pageIndex > 0 && pageIndex < pageCount)
			  {
				  arrowDown.setVisibility(View.VISIBLE);
				  arrowUp.setVisibility(View.VISIBLE);
			  }
		  }
	  }
	  
  }
  

	// The dispatchKeyEvent runs prior to all usual key event method.
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) 
  {
    final int action = event.getAction();
    final int keyCode = event.getKeyCode();
    
    
    // Only key presses are handled here; releases and any press not consumed below go to the
    // default dispatch.
    if (action == KeyEvent.ACTION_DOWN) 
    {
      switch (keyCode) 
      {
      
        case KeyEvent.KEYCODE_PAGE_DOWN:
        case KeyEvent.KEYCODE_CHANNEL_DOWN:
        	// Paging and up/down moves are taken over only while a menu button holds focus, so the
        	// same keys work normally elsewhere.
        	if(focusedView != null && (focusedView instanceof LiTVMenuButtonActor) && focusedView.isFocused())
        	{
        		nextPage();
        		return true;
        	}
        	break;
        	
        case KeyEvent.KEYCODE_PAGE_UP:
        case KeyEvent.KEYCODE_CHANNEL_UP:
        	if(focusedView != null && (focusedView instanceof LiTVMenuButtonActor) && focusedView.isFocused()) 
        	{
                previousPage();
                return true;
        	}
        	break;
        	
        	
        case KeyEvent.KEYCODE_DPAD_UP:
        	if(focusedView != null && (focusedView instanceof LiTVMenuButtonActor) && focusedView.isFocused()) 
        	{
                focusPrevious();
                return true;
        	}        	
        	
        	break;
        	
        	
        case KeyEvent.KEYCODE_DPAD_DOWN:        	
        	if(focusedView != null && (focusedView instanceof LiTVMenuButtonActor) && focusedView.isFocused()) 
        	{
                focusNext();
                return true;
        	}        	
        	
        	break;
        	        
        	
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        	// Unlike the other keys, this one does not need the button to be focused. It marks the
        	// focused button selected, reports selectedView to the listener and consumes the key.
        	if(selectedView != null && selectionListener != null && focusedView != null && (focusedView instanceof LiTVMenuButtonActor))
        	{
        		focusedView.setSelected(true);        		
        		selectionListener.select(selectedView);
        		return true;
        	}
        	
        	break;

      }
    }
    
    return super.dispatchKeyEvent(event);
  }

  
  /**
   * Clamps the stored index to the data range and writes it back; with no data it returns 0.
   */
  public int getFocusedIndex()
  {
	  if(data == null || data.isEmpty())
	  {
		  return 0;
	  }
	  
	  if(focusedIndex < 0)
	  {
		  focusedIndex = 0;
	  }
	  
	  if(focusedIndex >= data.size())
	  {
		  focusedIndex = data.size() - 1;
	  }
	  
	  return focusedIndex;
  }
  
  
  /**
   * Returns the first button in list order whose selected state is set, or null if there is none.
   */
  public View getSelectedView() 
  {
	  View selected = null;
	  for (LiTVMenuButtonActor button : buttons) 
	  {
		if (button.isSelected()) 
		{
			selected = button;
			break;
		}
	  }
	  
	return selected;
  }

  
  public void clearSelection() 
  {
	  for (LiTVMenuButtonActor button : buttons) 
	  {
		  button.setSelected(false);
	  }
  }

  
  @Override
  public  void onClick(View v)
  {	  
	  if(clickListener != null)
	  {
		  clickListener.onClick(v);
	  }
	  
	  if(v != null)
	  {
	      Object tag = v.getTag();
	      
	      if((tag != null) && (tag instanceof StatusRecord)) 
	      {
	    	  StatusRecord obj = (StatusRecord) tag;
	      }
	  }
  }
  
  
  @Override  
  public void onFocusChange(View v, boolean hasFocus) 
  {

	  // Forwarded for both gain and loss, before any state here changes.
	  if(focusChangeListener != null) 
	  {
		  focusChangeListener.onFocusChange(v, hasFocus);
	  }
	  
	  if(hasFocus) 
	  {
		  Log.debug("LiTVMenuPageViewActor", "LiTVMenuPageViewActor DevTrace LiTVMenuPageView get focus " + v);
		  
		  // Every button loses its selected state when one gains focus; only selectedView, if set,
		  // gets it back.
		  clearSelection();
		  
		  
		  lastFocusedView = v;
		  focusedView = v;
		  
		  if(selectedView != null)
		  {
			  selectedView.setSelected(true);
		  }
		  
		  for(Object child : buttons) 
		  {
	    	  
			  LiTVMenuButtonActor button = (LiTVMenuButtonActor) child;
			  
			  // The tag's status is the record's position set by setData, so focus reached by
			  // touch or by default navigation still updates focusedIndex.
			  if (button.equals(focusedView)) 
			  {

			      Object tag = button.getTag();
			      
			      if((tag != null) && (tag instanceof StatusRecord)) 
			      {
			    	  StatusRecord obj = (StatusRecord) tag;
			    	  focusedIndex = obj.status;
			      }
			      
			      break;
			  }

		  }
	  } 
	  else 
	  {
		  // Only the view that is losing focus clears focusedView, so a loss reported for another
		  // view leaves it in place.
		  if(v != null && v.equals(focusedView)) 
		  {
			  focusedView = null;
		  }
	  }
  }

  
  	public View getFocusedView() 
  	{
		return focusedView;
	}
	

  	/**
  	 * Unlike getFocusedView, this keeps the last view that gained focus even after it loses focus.
  	 */
  	public View getLastedFocusView() 
  	{
  		return lastFocusedView;
  	}
  	
  	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v != null) {
			// A touch counts as a focus gain, so focusedIndex follows the touched button.
			// Returning false leaves the touch to normal handling such as clicks.
			this.onFocusChange(v, true);
		}

        return false;
    }
	
	
    public void setData(ArrayList<StatusRecord> data) 
    {
    	// Null or empty input is ignored, and the earlier data stays shown.
    	if(data == null || data.isEmpty())
		  return;
    	
    	focusedIndex = 0;
    	pageIndex = 0;
    	
		// The list is copied, but the records are the caller's objects, so the numbering below
		// changes them for the caller too.
		dataCount = (this.data = new ArrayList<StatusRecord>(data)).size();
		
		for(int i = 0; i < dataCount; i = i + unitStep)
		{    	
			// Example: the fifth record gets status 4, which onFocusChange later copies into
			// focusedIndex.
			this.data.get(i).status = i;
		}
		
		pageCount = pageCountOf(dataCount, itemsPerPage);
		clampFocusIndex();
		pageIndex = pageOf(focusedIndex, itemsPerPage);

		updatePageArrows();
		
		int startIndex = firstIndexOfPage(pageIndex, itemsPerPage);
		
    	refreshButtons(startIndex, startIndex + itemsPerPage);
    }

    
    
    
    /**
     * Rounds up: 14 items at 6 per page gives 2.33, so 3 pages; 12 items gives exactly 2.
     */
    public static int pageCountOf(final int dataCount, final int itemsPerPage)
    {
    	float ratio = ((float) (dataCount)) / itemsPerPage;
    	int pageCount = (int) Math.ceil(ratio);
    	
    	return pageCount;
    }
    
    
    
    
    /**
     * Shows the given page and puts focusedIndex on its first record without moving focus. Pages
     * outside 0 to pageCount - 1 are ignored.
     */
    public void setPageWithoutFocus(int pageIndex)
    {
    	if(pageIndex < 0)
		{
			return;
		}
    	
		if(pageIndex >= pageCount)
		{
			return;
		}
		
		int startIndexOfPage = firstIndexOfPage(pageIndex, itemsPerPage);
		
		if(startIndexOfPage < data.size())
		{
			focusedIndex = startIndexOfPage;
			clampFocusIndex();
			
			this.pageIndex = pageIndex;
			
			suppressFocus = true;
			
			refreshButtons(startIndexOfPage, startIndexOfPage + itemsPerPage);
		}
    }

    
    
    
    /**
     * Example, 6 per page: index 13 is on page 2, page 2 starts at index 12, and 13 sits at offset
     * 1.
     */
    public static int pageOf(final int dataIndex, final int itemsPerPage)
    {
    	return dataIndex / itemsPerPage;
    }
    
    
    
    
    public static int firstIndexOfPage(final int pageIndex, final int itemsPerPage)
    {
    	return pageIndex * itemsPerPage;
    }
    
    
    
    
    public static int offsetInPage(final int dataIndex, final int itemsPerPage)
    {
    	return dataIndex % itemsPerPage;
    }

	
    
    
	/**
	 * Called from onFocusChange for every focus change reported there, both gains and losses.
	 */
	public void setOnItemFocusChangeListener(OnFocusChangeListener l) 
	{
		this.focusChangeListener = l;
	}
    

    
    
	public void setOnItemClickListener(android.view.View.OnClickListener l) 
    {
    	clickListener = l;
    }

}
