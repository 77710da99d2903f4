/*
 * Binds four ImageViews of the player logo widget under a given root into one object of final,
 * non-null references. bind looks them up by id in a fixed order and builds the holder only when
 * every lookup succeeds. The first missing id stops the walk and is reported by resource name in a
 * NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.normedex.mobile.gp.litv.R;

/**
 * Instances come only from bind, through the private constructor.
 */
public final class PlayerLogoWidgetBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView logoBottomLeft;

  @NonNull
  public final ImageView logoBottomRight;

  @NonNull
  public final ImageView logoTopLeft;

  @NonNull
  public final ImageView logoTopRight;

  /**
   * Each parameter receives the view found for its paired id in bind. Swapping two arguments would
   * silently bind the wrong images.
   */
  private PlayerLogoWidgetBinding(@NonNull View rootView, @NonNull ImageView logoBottomLeft,
      @NonNull ImageView logoBottomRight, @NonNull ImageView logoTopLeft,
      @NonNull ImageView logoTopRight) {
    this.rootView = rootView;
    this.logoBottomLeft = logoBottomLeft;
    this.logoBottomRight = logoBottomRight;
    this.logoTopLeft = logoTopLeft;
    this.logoTopRight = logoTopRight;
  }

  @NonNull
  public static PlayerLogoWidgetBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error path reports exactly the view that was absent.
    int id;
    // A null from any lookup breaks to the error path below. Later ids are then not checked.
    missingId: {
      id = R.id.player_v2_widget_logo_bl;
      ImageView logoBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (logoBottomLeft == null) {
        break missingId;
      }

      id = R.id.player_v2_widget_logo_br;
      ImageView logoBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (logoBottomRight == null) {
        break missingId;
      }

      id = R.id.player_v2_widget_logo_tl;
      ImageView logoTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (logoTopLeft == null) {
        break missingId;
      }

      id = R.id.player_v2_widget_logo_tr;
      ImageView logoTopRight = ViewBindings.findChildViewById(rootView, id);
      if (logoTopRight == null) {
        break missingId;
      }

      // The root is stored without a cast, so any View class works as the widget root.
      return new PlayerLogoWidgetBinding(rootView, logoBottomLeft, logoBottomRight, logoTopLeft,
          logoTopRight);
    }
    // getResourceName turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
