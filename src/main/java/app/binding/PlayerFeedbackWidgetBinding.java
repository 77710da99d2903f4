/*
 * Binds the four views of the player feedback widget under a given root into one object of final,
 * non-null references. bind looks up each view by id in a fixed order and returns the holder only
 * when all are present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.normedex.mobile.gp.litv.R;

/**
 * The private constructor means that bind is the only way to create an instance.
 */
public final class PlayerFeedbackWidgetBinding {
  /**
   * Any View type is accepted, because bind stores the root without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView middleText;

  @NonNull
  public final TextView topText;

  private PlayerFeedbackWidgetBinding(@NonNull View rootView, @NonNull TextView bottomText,
      @NonNull ImageView image, @NonNull TextView middleText, @NonNull TextView topText) {
    this.rootView = rootView;
    this.bottomText = bottomText;
    this.image = image;
    this.middleText = middleText;
    this.topText = topText;
  }

  @NonNull
  public static PlayerFeedbackWidgetBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so the error message names the view that broke out.
    int id;
    missingId: {
      id = R.id.player_v2_widget_feedback_bottom_text;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.player_v2_widget_feedback_img;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.player_v2_widget_feedback_middle_text;
      TextView middleText = ViewBindings.findChildViewById(rootView, id);
      if (middleText == null) {
        break missingId;
      }

      id = R.id.player_v2_widget_feedback_top_text;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // rootView is passed uncast, so the layout root may be of any View class.
      return new PlayerFeedbackWidgetBinding(rootView, bottomText, image, middleText, topText);
    }
    // Reached only through a break. getResourceName gives the readable name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
