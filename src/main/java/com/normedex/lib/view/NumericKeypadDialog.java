/*
 * Shows a dialog with an on-screen keypad for entering text by remote, D-pad or pointer, and hands
 * the result to caller callbacks. Callers set the title, button labels, callbacks, length cap,
 * input type and starting text before the dialog is shown, because onCreate reads them once: it
 * inflates the layout, measures the screen, sizes the window, then bindViews wires every key and
 * appends the starting text. Key presses flow through one click listener and one key listener into
 * appendText and deleteLastChar, which rewrite the EditText, and getCurrentText reads it back.
 * Three key panels share the dialog, and the click listener swaps which one is visible, moving
 * focus onto the new panel.
 */
package com.normedex.lib.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.dialog.ImmersiveDialog;
import theme.prefs.ThemeStore;

public class NumericKeypadDialog
  extends ImmersiveDialog
{
  private final String placeholderText = "";
  /**
   * Copied into titleView by bindViews, so a value set after the dialog is created is not shown.
   */
  private String titleText = "";
  /**
   * Label for submitButton, applied in bindViews together with submitCallback from
   * setSubmitAction.
   */
  private String submitText = "";
  private String cancelText = "";
  /**
   * When null, pressing submit simply dismisses the dialog; when set, the callback gets the text
   * and the dialog stays open unless the callback closes it.
   */
  private ResultCallback submitCallback;
  private ResultCallback cancelCallback;
  /**
   * Chooses the first focused view in bindViews: 0 focuses submit, 1 focuses cancel, and any other
   * value, including the default -1, focuses keypadButton1.
   */
  private int focusTarget = -1;
  /**
   * Used twice: as the EditText LengthFilter cap and as the length at which appendText jumps focus
   * to submit. It must be set before onCreate to reach the filter.
   */
  private int maxLength = 255;
  /**
   * Passed to EditText.setInputType in bindViews; it only affects the field itself, since the
   * system soft keyboard is kept hidden.
   */
  private int inputType = InputType.TYPE_CLASS_TEXT;
  /**
   * Appended through appendText at the end of onCreate, so it is subject to the same length cap as
   * typed keys.
   */
  private String initialText = "";
  /**
   * The three panels are mutually exclusive after any navigation click, since each switch first
   * hides all of them via hidePanels and then shows one.
   */
  private LinearLayout mainPanel;
  private LinearLayout altPanel; 
  private LinearLayout symbolPanel;
  
  private float screenDensity = 1.0f;
  /**
   * Raw pixel size of the display, read in onCreate together with screenDensity to decide
   * isLargeScreen.
   */
  private int screenWidth;
  private int screenHeight;
  private boolean isLargeScreen = false; // 1920x1080 + density 2.0f
  /**
   * These views are null until bindViews runs inside onCreate; methods that touch them must not be
   * called earlier.
   */
  private TextView titleView = null;
  private final LinearLayout container = null;
  private EditText inputField = null; 
  private Button cancelButton = null;
  private Button submitButton = null;
  private final boolean isNumericMode = false;
  /**
   * Cache of the EditText contents, refreshed by syncCurrentText on each getCurrentText call
   * rather than kept in step with every edit.
   */
  private String currentText = ""; 
  private String currentSymbolText = "";
  
  /**
   * Digit keys bound by id in bindViews; a click on one of them appends the String stored in its
   * tag, not its label.
   */
  private Button keypadButton1 = null;
  private Button keypadButton2 = null;
  private Button keypadButton3 = null;
  private Button keypadButton4 = null;
  private Button keypadButton5 = null;
  private Button keypadButton6 = null;
  private Button keypadButton7 = null;
  private Button keypadButton8 = null;
  private Button keypadButton9 = null;
  private Button keypadButton0 = null;
  private Button deleteButton = null;
  
  private final Button keypadButton11 = null;
  private final Button keypadButton12 = null;
  private final Button keypadButton13 = null;
  private final Button keypadButton14 = null;
  private final Button keypadButton15 = null;
  private final Button keypadButton16 = null;
  private final Button keypadButton17 = null;
  private final Button keypadButton18 = null;
  private final Button keypadButton19 = null;
  private final Button keypadButton20 = null;
  private final Button keypadButton21 = null;
  private final Button keypadButton22 = null;
  private final Button keypadButton23 = null;
  private final Button keypadButton24 = null;
  private final Button keypadButton25 = null;
  private final Button keypadButton26 = null;
  private final Button keypadButton27 = null;
  private final Button keypadButton28 = null;
  private final Button keypadButton29 = null;
  private final Button keypadButton30 = null;
  private final Button keypadButton31 = null;
  private final Button keypadButton32 = null;
  private final Button keypadButton33 = null;
  private final Button keypadButton34 = null;
  private final Button keypadButton35 = null;
  private final Button keypadButton36 = null;
  private final Button keypadButton37 = null;
  private final Button keypadButton38 = null;
  private final Button keypadButton39 = null;
  private final Button keypadButton40 = null;
  /**
   * The remaining non-final key buttons found by id in bindViews; like the digit keys they append
   * their tag when clicked.
   */
  private Button keypadButton41 = null;
  private Button keypadButton42 = null;
  private Button keypadButton43 = null;
  private Button keypadButton44 = null;
  private Button keypadButton45 = null;
  private Button keypadButton46 = null;
  private Button keypadButton47 = null;
  /**
   * Navigation buttons: two open the symbol panel, one opens the alt panel, and three return to
   * the main panel, while the three clear buttons empty the field.
   */
  private Button openSymbolPanelButton = null;
  private Button openSymbolPanelSecondButton = null;
  private Button backToMainButton = null;
  private Button clearButton = null;
  private Button clearSecondButton = null;
  private Button clearThirdButton = null;
  private Button openAltPanelButton = null;
  private Button backToMainFromAltButton = null;
  private Button backToMainFromAltSecondButton = null;
  
  /**
   * Kept for inflating the layout and reading display metrics and resources in onCreate and
   * bindViews.
   */
  private final Context context;
  
  public NumericKeypadDialog(Context context) {
    // The dialog style comes from the ResStyle.dialogTheme resource, passed straight to the
    // ImmersiveDialog constructor.
    super(context, ResStyle.dialogTheme);
    this.context = context;
  }

  /**
   * Receives the button that was clicked and a text: the empty string for cancel, the current
   * field contents for submit.
   */
  public interface ResultCallback {
    void onResult(View sourceView, String resultText);
  }

  /**
   * One shared click handler for every key. It matches the clicked view's id against each named
   * button in turn, and any view that matches none is treated as a character key.
   */
  private final View.OnClickListener clickListener = new View.OnClickListener() {
    public void onClick(View view) {
      // Cancel hands an empty string to its callback instead of the field text, so a caller can
      // tell the two outcomes apart even when both use the same callback.
      if (view.getId() == NumericKeypadDialog.this.cancelButton.getId()) {
        if (NumericKeypadDialog.this.cancelCallback != null) {
          NumericKeypadDialog.this.cancelCallback.onResult(view, "");
        } else {
          NumericKeypadDialog.this.dismiss();
        }
      } else if (view.getId() == NumericKeypadDialog.this.submitButton.getId()) {
        if (NumericKeypadDialog.this.submitCallback != null) {
          NumericKeypadDialog.this.submitCallback.onResult(view, NumericKeypadDialog.this.getCurrentText());
        } else {
          NumericKeypadDialog.this.dismiss();
        }
      } else if (view.getId() == NumericKeypadDialog.this.deleteButton.getId()) {
        NumericKeypadDialog.this.deleteLastChar();
      } else if (view.getId() == NumericKeypadDialog.this.clearButton.getId()) {
        NumericKeypadDialog.this.inputField.setText("");
      } else if (view.getId() == NumericKeypadDialog.this.clearSecondButton.getId()) {
        NumericKeypadDialog.this.inputField.setText("");
      } else if (view.getId() == NumericKeypadDialog.this.clearThirdButton.getId()) {
        NumericKeypadDialog.this.inputField.setText("");
      } else if (view.getId() == NumericKeypadDialog.this.openSymbolPanelButton.getId()) {
        // Opening the symbol panel works from either the main or the alt panel; focus moves to
        // backToMainButton so a D-pad user lands inside the newly visible panel.
        if (NumericKeypadDialog.this.mainPanel.getVisibility() == View.VISIBLE || NumericKeypadDialog.this.altPanel.getVisibility() == View.VISIBLE) {
          NumericKeypadDialog.this.hidePanels();
          NumericKeypadDialog.this.symbolPanel.setVisibility(View.VISIBLE);
          NumericKeypadDialog.this.backToMainButton.requestFocus();
        }
      } else if (view.getId() == NumericKeypadDialog.this.openSymbolPanelSecondButton.getId()) {
        if (NumericKeypadDialog.this.mainPanel.getVisibility() == View.VISIBLE || NumericKeypadDialog.this.altPanel.getVisibility() == View.VISIBLE) {
          NumericKeypadDialog.this.hidePanels();
          NumericKeypadDialog.this.symbolPanel.setVisibility(View.VISIBLE);
          NumericKeypadDialog.this.backToMainButton.requestFocus();
        }
      } else if (view.getId() == NumericKeypadDialog.this.backToMainButton.getId()) {
        // Only acts while the symbol panel is showing, then restores the main panel and puts focus
        // back on the key that opened the symbols.
        if (NumericKeypadDialog.this.symbolPanel.getVisibility() == View.VISIBLE) {
          NumericKeypadDialog.this.hidePanels();
          NumericKeypadDialog.this.mainPanel.setVisibility(View.VISIBLE);
          NumericKeypadDialog.this.openSymbolPanelButton.requestFocus();
        }
      } else if (view.getId() == NumericKeypadDialog.this.openAltPanelButton.getId()) {
        // The alt panel can only be reached from the main panel; from the symbol panel this click
        // does nothing.
        if (NumericKeypadDialog.this.mainPanel.getVisibility() == View.VISIBLE) {
          NumericKeypadDialog.this.hidePanels();
          NumericKeypadDialog.this.altPanel.setVisibility(View.VISIBLE);
          NumericKeypadDialog.this.backToMainFromAltButton.requestFocus();
        }
      } else if (view.getId() == NumericKeypadDialog.this.backToMainFromAltButton.getId()) {
        // Both return buttons accept the symbol or alt panel as the current state and always land
        // on the main panel with focus on openAltPanelButton.
        if (NumericKeypadDialog.this.symbolPanel.getVisibility() == View.VISIBLE || NumericKeypadDialog.this.altPanel.getVisibility() == View.VISIBLE) {
          NumericKeypadDialog.this.hidePanels();
          NumericKeypadDialog.this.mainPanel.setVisibility(View.VISIBLE);
          NumericKeypadDialog.this.openAltPanelButton.requestFocus();
        }
      } else if (view.getId() == NumericKeypadDialog.this.backToMainFromAltSecondButton.getId()) {
        if (NumericKeypadDialog.this.symbolPanel.getVisibility() == View.VISIBLE || NumericKeypadDialog.this.altPanel.getVisibility() == View.VISIBLE) {
          NumericKeypadDialog.this.hidePanels();
          NumericKeypadDialog.this.mainPanel.setVisibility(View.VISIBLE);
          NumericKeypadDialog.this.openAltPanelButton.requestFocus();
        }
      } else {
        // The tag must hold a String, otherwise the cast fails; that String is what gets typed,
        // for example a tag of "7" appends "7".
        String buttonText = (String) ((Button) view).getTag();
        NumericKeypadDialog.this.appendText(buttonText);
      }
    }
  };

  /**
   * Hardware-key handler attached to the keypad buttons. Deletion fires on key down, digits fire
   * on key up, and every other key returns false so the default D-pad navigation and click
   * behavior still run.
   */
  private final View.OnKeyListener keyListener = new View.OnKeyListener() {
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Action 0 is KeyEvent.ACTION_DOWN. The delete-specific keys are checked only on the
        // delete button, while DEL and STAR delete from whichever keypad button has focus.
        if (event.getAction() == 0) {
            // 處理刪除按鈕的 OK、ENTER 和 A 鍵
            if (view.getId() == NumericKeypadDialog.this.deleteButton.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == KeyEvent.KEYCODE_ENTER  ||
                    keyCode == KeyEvent.KEYCODE_A) {
                    NumericKeypadDialog.this.deleteLastChar();
                    return true;
                }
            }
            
            // 處理全域刪除按鈕
            if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_STAR) {
                NumericKeypadDialog.this.deleteLastChar();
                return true;
            }
        }

        // 數字鍵 0-9 (keyCode 7-16) 放開時輸入對應數字
        if (event.getAction() == 1 && keyCode > 6 && keyCode < 17) {
            String numberText = "" + (keyCode - 7);
            NumericKeypadDialog.this.appendText(numberText);
            return true;
        }

        // Digit key downs are consumed too, so each digit is typed once, on release, and the
        // focused button does not react to the down.
        return keyCode > 6 && keyCode < 17;
    }
  };

  /**
   * Attached to cancel and submit. It consumes digit keys so they type nothing while focus is on
   * those buttons, and it lets every other key through.
   */
  private final View.OnKeyListener confirmKeyListener = new View.OnKeyListener() {
    public boolean onKey(View view, int keyCode, KeyEvent event) {
      if (event.getAction() == 0) {

      }
      return keyCode > 6 && keyCode < 17;
    }
  };

  private View lastFocusedView = null;
  /**
   * Records the most recent view that gained focus; losing focus leaves the stored view unchanged.
   */
  private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
    public void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
        NumericKeypadDialog.this.lastFocusedView = view;
      }
    }
  };

  private View lastHoveredView = null;
  /**
   * Attached to both cancel and submit. Any focus change on either one forces submitButton to
   * redraw, and a gain of focus is recorded in lastHoveredView.
   */
  private final View.OnFocusChangeListener submitFocusListener = new View.OnFocusChangeListener() {
    public void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
        NumericKeypadDialog.this.lastHoveredView = view;
      }
      NumericKeypadDialog.this.submitButton.invalidate();
    }
  };

  /**
   * Removes one UTF-16 char from the end and does nothing on an empty field: "abc" becomes "ab",
   * and "" stays "".
   */
  private void deleteLastChar() {
    if (inputField.getText().toString().length() > 0) {
      String text = inputField.getText().toString().substring(0, inputField.getText().toString().length() - 1);
      inputField.setText(text);
    }
  }

  /**
   * 隱藏所有模式視圖
   */
  private void hidePanels() {
    // Called before each panel switch so that exactly one panel is visible once the caller shows
    // its target.
    mainPanel.setVisibility(View.GONE);
    altPanel.setVisibility(View.GONE);
    symbolPanel.setVisibility(View.GONE);
  }

  /**
   * Finds every view in the inflated layout and attaches the listeners. It must run after
   * setContentView and after isLargeScreen is computed, because it reads both, and it copies the
   * configured texts, cap and input type into the views.
   */
  private void bindViews() {
    this.mainPanel = (LinearLayout) findViewById(ResId.mainPanel);
    this.altPanel = (LinearLayout) findViewById(ResId.altPanel);
    this.symbolPanel = (LinearLayout) findViewById(ResId.symbolPanel);

    this.titleView = (TextView) findViewById(ResId.title);
    this.inputField = (EditText) findViewById(ResId.inputField);
    this.inputField.setHint("請輸入文字");
    // The filter makes the EditText truncate any text set beyond maxLength, which also covers the
    // pre-check in appendText.
    this.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    this.inputField.setInputType(inputType);

    this.deleteButton = (Button) findViewById(ResId.deleteButton);
    deleteButton.setOnClickListener(this.clickListener);
    deleteButton.setOnKeyListener(this.keyListener);

    this.openSymbolPanelButton = (Button) findViewById(ResId.openSymbolPanelButton);
    openSymbolPanelButton.setOnClickListener(this.clickListener);
    openSymbolPanelButton.setOnKeyListener(this.keyListener);

    this.clearButton = (Button) findViewById(ResId.clearButton);
    clearButton.setOnClickListener(this.clickListener);
    clearButton.setOnKeyListener(this.keyListener);

    this.openAltPanelButton = (Button) findViewById(ResId.openAltPanelButton);
    openAltPanelButton.setOnClickListener(this.clickListener);
    openAltPanelButton.setOnKeyListener(this.keyListener);

    this.openSymbolPanelSecondButton = (Button) findViewById(ResId.openSymbolPanelSecondButton);
    openSymbolPanelSecondButton.setOnClickListener(this.clickListener);
    openSymbolPanelSecondButton.setOnKeyListener(this.keyListener);

    this.clearSecondButton = (Button) findViewById(ResId.clearSecondButton);
    clearSecondButton.setOnClickListener(this.clickListener);
    clearSecondButton.setOnKeyListener(this.keyListener);

    this.backToMainFromAltButton = (Button) findViewById(ResId.backToMainFromAltButton);
    this.backToMainFromAltButton.setOnClickListener(this.clickListener);
    this.backToMainFromAltButton.setOnKeyListener(this.keyListener);

    this.backToMainButton = (Button) findViewById(ResId.backToMainButton);
    backToMainButton.setOnClickListener(this.clickListener);
    backToMainButton.setOnKeyListener(this.keyListener);

    this.clearThirdButton = (Button) findViewById(ResId.clearThirdButton);
    clearThirdButton.setOnClickListener(this.clickListener);
    clearThirdButton.setOnKeyListener(this.keyListener);

    this.backToMainFromAltSecondButton = (Button) findViewById(ResId.backToMainFromAltSecondButton);
    this.backToMainFromAltSecondButton.setOnClickListener(this.clickListener);
    this.backToMainFromAltSecondButton.setOnKeyListener(this.keyListener);

    this.keypadButton41 = (Button) findViewById(ResId.keypadButton41);
    this.keypadButton42 = (Button) findViewById(ResId.keypadButton42);
    this.keypadButton43 = (Button) findViewById(ResId.keypadButton43);
    this.keypadButton44 = (Button) findViewById(ResId.keypadButton44);
    this.keypadButton45 = (Button) findViewById(ResId.keypadButton45);
    this.keypadButton46 = (Button) findViewById(ResId.keypadButton46);
    this.keypadButton47 = (Button) findViewById(ResId.keypadButton47);

    this.keypadButton41.setOnClickListener(this.clickListener);
    this.keypadButton42.setOnClickListener(this.clickListener);
    this.keypadButton43.setOnClickListener(this.clickListener);
    this.keypadButton44.setOnClickListener(this.clickListener);
    this.keypadButton45.setOnClickListener(this.clickListener);
    this.keypadButton46.setOnClickListener(this.clickListener);
    this.keypadButton47.setOnClickListener(this.clickListener);

    this.keypadButton41.setOnKeyListener(this.keyListener);
    this.keypadButton42.setOnKeyListener(this.keyListener);
    this.keypadButton43.setOnKeyListener(this.keyListener);
    this.keypadButton44.setOnKeyListener(this.keyListener);
    this.keypadButton45.setOnKeyListener(this.keyListener);
    this.keypadButton46.setOnKeyListener(this.keyListener);
    this.keypadButton47.setOnKeyListener(this.keyListener);

    this.keypadButton1 = (Button) findViewById(ResId.keypadButton1);
    this.keypadButton2 = (Button) findViewById(ResId.keypadButton2);
    this.keypadButton3 = (Button) findViewById(ResId.keypadButton3);
    this.keypadButton4 = (Button) findViewById(ResId.keypadButton4);
    this.keypadButton5 = (Button) findViewById(ResId.keypadButton5);
    this.keypadButton6 = (Button) findViewById(ResId.keypadButton6);
    this.keypadButton7 = (Button) findViewById(ResId.keypadButton7);
    this.keypadButton8 = (Button) findViewById(ResId.keypadButton8);
    this.keypadButton9 = (Button) findViewById(ResId.keypadButton9);
    this.keypadButton0 = (Button) findViewById(ResId.keypadButton0);

    this.keypadButton1.setOnClickListener(this.clickListener);
    this.keypadButton2.setOnClickListener(this.clickListener);
    this.keypadButton3.setOnClickListener(this.clickListener);
    this.keypadButton4.setOnClickListener(this.clickListener);
    this.keypadButton5.setOnClickListener(this.clickListener);
    this.keypadButton6.setOnClickListener(this.clickListener);
    this.keypadButton7.setOnClickListener(this.clickListener);
    this.keypadButton8.setOnClickListener(this.clickListener);
    this.keypadButton9.setOnClickListener(this.clickListener);
    this.keypadButton0.setOnClickListener(this.clickListener);

    this.keypadButton1.setOnKeyListener(this.keyListener);
    this.keypadButton2.setOnKeyListener(this.keyListener);
    this.keypadButton3.setOnKeyListener(this.keyListener);
    this.keypadButton4.setOnKeyListener(this.keyListener);
    this.keypadButton5.setOnKeyListener(this.keyListener);
    this.keypadButton6.setOnKeyListener(this.keyListener);
    this.keypadButton7.setOnKeyListener(this.keyListener);
    this.keypadButton8.setOnKeyListener(this.keyListener);
    this.keypadButton9.setOnKeyListener(this.keyListener);
    this.keypadButton0.setOnKeyListener(this.keyListener);

    // 其餘字元按鍵，點擊時輸入按鈕的 tag
    int[] keypadButtonIds = {
            ResId.keyboardKey1, ResId.keyboardKey2, ResId.keyboardKey3, ResId.keyboardKey4, ResId.keyboardKey5,
            ResId.keyboardKey6, ResId.keyboardKey7, ResId.keyboardKey8, ResId.keyboardKey9, ResId.keyboardKey10,
            ResId.keyboardKey11, ResId.keyboardKey12, ResId.keyboardKey13, ResId.keyboardKey14, ResId.keyboardKey15,
            ResId.keyboardKey16, ResId.keyboardKey17, ResId.keyboardKey18, ResId.keyboardKey19, ResId.keyboardKey20,
            ResId.keyboardKey21, ResId.keyboardKey22, ResId.keyboardKey23, ResId.keyboardKey24, ResId.keyboardKey25,
            ResId.keyboardKey26, ResId.keyboardKey27, ResId.keyboardKey28, ResId.keyboardKey29, ResId.keyboardKey30,
            ResId.keyboardKey31, ResId.keyboardKey32, ResId.keyboardKey33, ResId.keyboardKey34, ResId.keyboardKey35,
            ResId.keyboardKey36, ResId.keyboardKey37, ResId.keyboardKey38, ResId.keyboardKey39, ResId.keyboardKey40,
            ResId.keyboardKey41, ResId.keyboardKey42, ResId.keyboardKey43, ResId.keyboardKey44, ResId.keyboardKey45,
            ResId.keyboardKey46, ResId.keyboardKey47, ResId.keyboardKey48, ResId.keyboardKey49, ResId.keyboardKey50,
            ResId.keyboardKey51, ResId.keyboardKey52, ResId.keyboardKey53, ResId.keyboardKey54, ResId.keyboardKey55,
            ResId.keyboardKey56, ResId.keyboardKey57, ResId.keyboardKey58, ResId.keyboardKey59, ResId.keyboardKey60,
            ResId.keyboardKey61, ResId.keyboardKey62, ResId.keyboardKey63, ResId.keyboardKey64, ResId.keyboardKey65,
            ResId.keyboardKey66, ResId.keyboardKey67, ResId.keyboardKey68, ResId.keyboardKey69, ResId.keyboardKey70,
            ResId.keyboardKey71, ResId.keyboardKey72, ResId.keyboardKey73, ResId.keyboardKey74, ResId.keyboardKey75,
            ResId.keyboardKey76, ResId.keyboardKey77, ResId.keyboardKey78, ResId.keyboardKey79, ResId.keyboardKey80,
            ResId.keyboardKey81, ResId.keyboardKey82, ResId.keyboardKey83, ResId.keyboardKey84, ResId.keyboardKey85,
            ResId.keyboardKey86, ResId.keyboardKey87, ResId.keyboardKey88, ResId.keyboardKey89, ResId.keyboardKey90
    };

    // Each id must resolve to a Button in the layout, or the cast or the listener call fails.
    // These keys match no named button in clickListener, so a click types their tag.
    for (int buttonId : keypadButtonIds) {
        Button button = (Button) findViewById(buttonId);
        button.setOnClickListener(this.clickListener);
        button.setOnKeyListener(this.keyListener);
        enableHoverFocus(button);
    }

    this.titleView.setText(this.titleText);
    this.cancelButton = (Button) findViewById(ResId.cancelButton);
    // Cancel's text size depends on the screen: 21sp on the large-screen profile, 18sp when
    // scaledDensity is exactly 1.15, and 28sp otherwise.
    if (isLargeScreen) {
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
    } else {
      // The float comparison needs an exact match, so a scaledDensity of 1.1500001 falls through
      // to 28sp.
      if (context.getResources().getDisplayMetrics().scaledDensity == 1.15f)
      this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      else
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
    }
    this.cancelButton.setOnClickListener(this.clickListener);
    // Cancel and submit use confirmKeyListener instead of keyListener, so DEL, STAR and digits
    // typed while they have focus do not edit the field.
    this.cancelButton.setOnKeyListener(this.confirmKeyListener);
    this.cancelButton.setOnFocusChangeListener(this.submitFocusListener);
    this.cancelButton.setText(this.cancelText);

    this.submitButton = (Button) findViewById(ResId.submitButton);
    // Uses the same three-way size rule as cancel so both action buttons stay the same size.
    if (isLargeScreen) {
        this.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21); 
    } else {
      if (context.getResources().getDisplayMetrics().scaledDensity == 1.15f)
        this.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      else
        this.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);      
    }
    this.submitButton.setOnClickListener(this.clickListener);
    this.submitButton.setOnKeyListener(this.confirmKeyListener);
    this.submitButton.setOnFocusChangeListener(this.submitFocusListener);
    this.submitButton.setText(this.submitText);
    
    // Pointer hover moves focus onto these buttons the same way D-pad navigation does.
    enableHoverFocus(deleteButton);
    enableHoverFocus(keypadButton1);
    enableHoverFocus(keypadButton2);
    enableHoverFocus(keypadButton3);
    enableHoverFocus(keypadButton4);
    enableHoverFocus(keypadButton5);
    enableHoverFocus(keypadButton6);
    enableHoverFocus(keypadButton7);
    enableHoverFocus(keypadButton8);
    enableHoverFocus(keypadButton9);
    enableHoverFocus(keypadButton0);
    
    enableHoverFocus(keypadButton41);
    enableHoverFocus(keypadButton42);
    enableHoverFocus(keypadButton43);
    enableHoverFocus(keypadButton44);
    enableHoverFocus(keypadButton45);
    enableHoverFocus(keypadButton46);
    enableHoverFocus(keypadButton47);
    
    enableHoverFocus(cancelButton);
    enableHoverFocus(submitButton);

    // Runs last so that focus goes to a view that already has its listeners and, for
    // keypadButton1, its hover behavior.
    if (this.focusTarget == 0) {
      this.submitButton.requestFocus();
    } else if (this.focusTarget == 1) {
      this.cancelButton.requestFocus();
    } else {
      if (this.keypadButton1 != null) {
        this.keypadButton1.requestFocus();
      }
    }
  }

  /**
   * Appends only while the length is at most maxLength, and moves focus to submit once it is
   * exactly maxLength. With maxLength 4 and "123", adding "4" gives length 4 and focus jumps to
   * submit; the LengthFilter trims any excess.
   */
  private void appendText(String text) {
    if (getCurrentText().length() <= maxLength) {
      inputField.setText(inputField.getText().toString() + text);
      if (getCurrentText().length() == maxLength) {
        this.submitButton.requestFocus();
      }
    }
  }

  /**
   * Always reads the live EditText through syncCurrentText, so it is valid only after onCreate has
   * bound inputField.
   */
  public String getCurrentText() {
    syncCurrentText();
    return this.currentText;
  }

  /**
   * Stores the label and callback; both are only read in bindViews, so calls after the dialog is
   * created change the callback but not the label.
   */
  public void setCancelAction(String text, ResultCallback callback) {
    this.cancelText = text;
    this.cancelCallback = callback;
  }

  public void setSubmitAction(String text, ResultCallback callback) {
    this.submitText = text;
    this.submitCallback = callback;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The no-title window feature is requested before setContentView, which the platform requires
    // for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    View.inflate(context, ResLayout.keypadDialog, null);
    // Picks the content layout by the stored theme value (0, 1 or any other); each branch
    // currently inflates ResLayout.keypadDialog.
    setContentView(ThemeStore.loadTheme(getContext()) == 0 
            ? View.inflate(context, ResLayout.keypadDialog, null)
            : ThemeStore.loadTheme(getContext()) == 1
            ? View.inflate(context, ResLayout.keypadDialog, null)
            : View.inflate(context, ResLayout.keypadDialog, null)
    );
    screenDensity = context.getResources().getDisplayMetrics().density;
    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    // Only an exact 1920x1080 pixel display at density 2.0 counts as large; any other combination
    // uses the smaller text sizes.
    isLargeScreen = (screenDensity == 2.0f) && (screenWidth == 1920) && (screenHeight == 1080);
    Window dialogWindow = getWindow();
    
    getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogWidth);
    getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogHeight);
    int w;
    int h;
    // Chooses the window width and height from dimension resources by the stored theme value, with
    // each branch reading the same two dimensions.
    if (ThemeStore.loadTheme(getContext()) == 0) {
      w = getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogWidth);
      h = getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogHeight);
    } else if (ThemeStore.loadTheme(getContext()) == 1) {
      w = getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogWidth);
      h = getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogHeight);
    } else {
      w = getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogWidth);
      h = getContext().getResources().getDimensionPixelSize(EpgScheduleView.dialogHeight);
    }
    // Writes a zero offset and the chosen pixel size into the window's layout attributes object.
    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
    lp.x = 0; 
    lp.y = 0; 
    lp.width =w;  
    lp.height = h;
    
    bindViews();
    // Mode 3 is WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the system
    // keyboard away so text comes only from the on-screen keys.
    getWindow().setSoftInputMode(3);
    appendText(this.initialText);
  }

  private void syncCurrentText() {
    this.currentText = inputField.getText().toString();
  }

  /**
   * setOnHoverListener exists from API 14, which is why the method is marked for that level.
   */
  @SuppressLint("NewApi")
  @TargetApi(14)
  private void enableHoverFocus(View button) {
    // Each hover event, not only the first, calls requestFocus and is consumed, so moving a
    // pointer across the keys moves focus with it.
    button.setOnHoverListener(new View.OnHoverListener() {
      public boolean onHover(View view, MotionEvent event) {
        view.requestFocus();
        return true;
      }
    });
  }

  /**
   * Read once in onCreate, so it must be set before the dialog is first shown.
   */
  public void setInitialText(String text) {
    this.initialText = text;
  }

  /**
   * Takes an InputType flag value, read once in bindViews; call it before the dialog is shown.
   */
  public void setInputType(int type) {
    this.inputType = type;
  }

  /**
   * Must be set before the dialog is shown, since bindViews builds the LengthFilter from this
   * value only once.
   */
  public void setMaxLength(int length) {
    this.maxLength = length;
  }

  /**
   * Copied into titleView once in bindViews, so it must be set before the dialog is shown.
   */
  public void setTitleText(String title) {
    this.titleText = title;
  }
}
