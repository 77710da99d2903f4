/*
 * Binds the views of the debug_activity layout into one object of typed, non-null references, so
 * callers reach them without repeated lookups. A caller either calls inflate, which creates the
 * layout and passes its root to bind, or calls bind directly on a root inflated elsewhere. bind
 * fetches seven required descendants by id in a fixed order and builds the instance only when
 * every one is found. The first absent id ends the walk and is reported by resource name in a
 * NullPointerException. The root itself must be a ConstraintLayout, because bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.normedex.mobile.gp.litv.R;

/**
 * Every field is final and set once by the private constructor, so bind is the only way to obtain
 * an instance and its references never change afterwards.
 */
public final class ActivityDebugBinding {
  /**
   * Kept private and returned by getRoot; it is the same view bind received, after the cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ConstraintLayout idleFourHourTimeConfigContainer;

  @NonNull
  public final EditText timeEditText;

  @NonNull
  public final TextView timeConfigTitle;

  /**
   * Called only from bind after every lookup has succeeded, so none of the arguments is null when
   * it runs.
   */
  private ActivityDebugBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull Toolbar toolbar,
      @NonNull ImageView closeButton, @NonNull Button confirmButton,
      @NonNull ConstraintLayout idleFourHourTimeConfigContainer, @NonNull EditText timeEditText,
      @NonNull TextView timeConfigTitle) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.toolbar = toolbar;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.idleFourHourTimeConfigContainer = idleFourHourTimeConfigContainer;
    this.timeEditText = timeEditText;
    this.timeConfigTitle = timeConfigTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater build layout params from parent without adding the view.
    // With true, inflate would return the parent, and bind would then search from the wrong root.
    View root = inflater.inflate(R.layout.debug_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below it. Success
    // cannot fall through, because the block ends in a return.
    missingId: {
      id = R.id.debug_activity_button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.debug_activity_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.idle_four_hour_time_config_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.idle_four_hour_time_config_confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.idle_four_hour_time_config_container;
      ConstraintLayout idleFourHourTimeConfigContainer = ViewBindings.findChildViewById(rootView, id);
      if (idleFourHourTimeConfigContainer == null) {
        break missingId;
      }

      id = R.id.idle_four_hour_time_config_edit_text;
      EditText timeEditText = ViewBindings.findChildViewById(rootView, id);
      if (timeEditText == null) {
        break missingId;
      }

      id = R.id.idle_four_hour_time_config_title;
      TextView timeConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeConfigTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityDebugBinding((ConstraintLayout) rootView, buttonContainer, toolbar,
          closeButton, confirmButton, idleFourHourTimeConfigContainer, timeEditText, timeConfigTitle);
    }
    // getResourceName turns the int id into its full resource name for the message. For example, a
    // missing toolbar is reported by the name of debug_activity_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
