/*
 * Binds twenty views of the activity_iab_purchase_v2 layout, plus its ConstraintLayout root, into
 * one immutable holder of non-null references. inflate creates the layout and hands its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind looks up each view by id in
 * a fixed order and stops at the first id with no matching descendant. It then throws a
 * NullPointerException carrying that id's resource name, so a partly bound object is never
 * returned. Each field's type must match the view class the layout declares at that id, including
 * the app's own CloudErrorView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;

/**
 * All references are final and are filled once in the private constructor. Callers read the public
 * fields directly.
 */
public final class ActivityIabPurchaseV2Binding {
  /**
   * Returned by getRoot. It is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to the id ending in _esc rather than to an id matching the field name, so renaming
   * either side must keep the pair in step.
   */
  @NonNull
  public final TextView choiceVipPackage;

  /**
   * Typed as the app's own CloudErrorView, so the layout must declare that class, or a subclass,
   * at this id.
   */
  @NonNull
  public final CloudErrorView cloudErrorView;

  @NonNull
  public final LinearLayout columnsContainer;

  @NonNull
  public final TextView contract;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView descButton;

  @NonNull
  public final TextView googlePlayDeepLink;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final Button promoDetailButton;

  @NonNull
  public final ImageView promoDetailCloseIcon;

  /**
   * A nested ConstraintLayout found by id, separate from the root.
   */
  @NonNull
  public final ConstraintLayout promoDetailContainer;

  @NonNull
  public final LinearLayout promoDetailContainerWhiteArea;

  @NonNull
  public final ImageView promoDetailImage;

  @NonNull
  public final ImageView promoIcon;

  @NonNull
  public final TextView questionHelp;

  @NonNull
  public final ScrollView scroller;

  @NonNull
  public final TextView subsDescText;

  @NonNull
  public final TextView subsDescTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so any view class in the layout satisfies this lookup.
   */
  @NonNull
  public final View toolbarDivideLine;

  /**
   * Called only from bind once all twenty lookups have returned non-null views, in the same order
   * as the parameters.
   */
  private ActivityIabPurchaseV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView choiceVipPackage, @NonNull CloudErrorView cloudErrorView,
      @NonNull LinearLayout columnsContainer, @NonNull TextView contract, @NonNull TextView desc,
      @NonNull TextView descButton, @NonNull TextView googlePlayDeepLink, @NonNull TextView privacy,
      @NonNull Button promoDetailButton, @NonNull ImageView promoDetailCloseIcon,
      @NonNull ConstraintLayout promoDetailContainer,
      @NonNull LinearLayout promoDetailContainerWhiteArea, @NonNull ImageView promoDetailImage,
      @NonNull ImageView promoIcon, @NonNull TextView questionHelp, @NonNull ScrollView scroller,
      @NonNull TextView subsDescText, @NonNull TextView subsDescTitle, @NonNull Toolbar toolbar,
      @NonNull View toolbarDivideLine) {
    this.rootView = rootView;
    this.choiceVipPackage = choiceVipPackage;
    this.cloudErrorView = cloudErrorView;
    this.columnsContainer = columnsContainer;
    this.contract = contract;
    this.desc = desc;
    this.descButton = descButton;
    this.googlePlayDeepLink = googlePlayDeepLink;
    this.privacy = privacy;
    this.promoDetailButton = promoDetailButton;
    this.promoDetailCloseIcon = promoDetailCloseIcon;
    this.promoDetailContainer = promoDetailContainer;
    this.promoDetailContainerWhiteArea = promoDetailContainerWhiteArea;
    this.promoDetailImage = promoDetailImage;
    this.promoIcon = promoIcon;
    this.questionHelp = questionHelp;
    this.scroller = scroller;
    this.subsDescText = subsDescText;
    this.subsDescTitle = subsDescTitle;
    this.toolbar = toolbar;
    this.toolbarDivideLine = toolbarDivideLine;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIabPurchaseV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIabPurchaseV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent, and bind searches from that root.
    View root = inflater.inflate(R.layout.activity_iab_purchase_v2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. The view is added only after
      // inflation has finished.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIabPurchaseV2Binding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id that failed.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below. The block can
    // only end by break or by the return.
    missingId: {
      id = R.id.iab_purchase_v2_choice_vip_package_esc;
      // findChildViewById is generic, so the cast to the declared type happens at the assignment.
      // A view of an unrelated class at this id throws ClassCastException rather than reaching the
      // null check.
      TextView choiceVipPackage = ViewBindings.findChildViewById(rootView, id);
      if (choiceVipPackage == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_cloud_error_view;
      // Any view at this id that is not a CloudErrorView fails at this assignment with
      // ClassCastException.
      CloudErrorView cloudErrorView = ViewBindings.findChildViewById(rootView, id);
      if (cloudErrorView == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_columns_container;
      LinearLayout columnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (columnsContainer == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_contract;
      TextView contract = ViewBindings.findChildViewById(rootView, id);
      if (contract == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_desc_button;
      TextView descButton = ViewBindings.findChildViewById(rootView, id);
      if (descButton == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_google_play_deep_link;
      TextView googlePlayDeepLink = ViewBindings.findChildViewById(rootView, id);
      if (googlePlayDeepLink == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_promo_detail_button;
      Button promoDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (promoDetailButton == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_promo_detail_close_icon;
      ImageView promoDetailCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (promoDetailCloseIcon == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_promo_detail_container;
      // A lookup failure here is reported by this nested container's own id, not by the root's.
      ConstraintLayout promoDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (promoDetailContainer == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_promo_detail_container_white_area;
      LinearLayout promoDetailContainerWhiteArea = ViewBindings.findChildViewById(rootView, id);
      if (promoDetailContainerWhiteArea == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_promo_detail_image;
      ImageView promoDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (promoDetailImage == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_promo_icon;
      ImageView promoIcon = ViewBindings.findChildViewById(rootView, id);
      if (promoIcon == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_question_help;
      TextView questionHelp = ViewBindings.findChildViewById(rootView, id);
      if (questionHelp == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_scroller;
      // Only the view with this id is fetched. Its children are found by their own ids from the
      // root, not through it.
      ScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_subs_desc_text;
      TextView subsDescText = ViewBindings.findChildViewById(rootView, id);
      if (subsDescText == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_subs_desc_title;
      TextView subsDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (subsDescTitle == null) {
        break missingId;
      }

      id = R.id.iab_purchase_v2_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The R field name uses an upper-case V, unlike the other ids here. Resource names are
      // case-sensitive, so it must match the layout's id exactly.
      id = R.id.iab_purchase_V2_toolbar_divide_line;
      View toolbarDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivideLine == null) {
        break missingId;
      }

      // Argument order follows the constructor's parameter order. The cast of the root throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityIabPurchaseV2Binding((ConstraintLayout) rootView, choiceVipPackage,
          cloudErrorView, columnsContainer, contract, desc, descButton, googlePlayDeepLink, privacy,
          promoDetailButton, promoDetailCloseIcon, promoDetailContainer,
          promoDetailContainerWhiteArea, promoDetailImage, promoIcon, questionHelp, scroller,
          subsDescText, subsDescTitle, toolbar, toolbarDivideLine);
    }
    // getResourceName turns the failed int id into its resource name. For example, a missing
    // scroller is reported as the iab_purchase_v2_scroller entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
