/*
 * Binds the close button and the container of the player pause banner under a given root into one
 * object of final, non-null references. bind looks up both by id. The first one missing raises a
 * NullPointerException naming its resource id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.normedex.mobile.gp.litv.R;

/**
 * Instances are created only by bind, through the private constructor.
 */
public final class PlayerPauseBannerBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout container;

  private PlayerPauseBannerBinding(@NonNull View rootView, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.container = container;
  }

  @NonNull
  public static PlayerPauseBannerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the exception names the view that was missing.
    int id;
    missingId: {
      id = R.id.player_v2_widget_pause_banner_close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.player_v2_widget_pause_banner_container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is kept uncast, so it may be any View class.
      return new PlayerPauseBannerBinding(rootView, closeButton, container);
    }
    // Reached only through a break. getResourceName makes the failed id readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
