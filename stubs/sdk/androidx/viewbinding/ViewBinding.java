// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding is not served by the registry here).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class holding the views of one layout. */
public interface ViewBinding {
  /** The outermost view of the bound layout. */
  @NonNull
  View getRoot();
}
