// Stand-in for androidx.databinding.ViewDataBinding (androidx.databinding:databinding-runtime is not served by the registry here).
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Base of the binding classes of <layout> files: holds the layout's root view. */
public abstract class ViewDataBinding implements ViewBinding {
  private final View mRoot;

  /**
   * This takes only the root, unlike the library's three-argument constructor.
   */
  protected ViewDataBinding(View root) {
    mRoot = root;
  }

  @NonNull
  @Override
  public View getRoot() {
    return mRoot;
  }
}
