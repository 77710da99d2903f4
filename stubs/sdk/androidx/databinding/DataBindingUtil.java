// Stand-in for androidx.databinding.DataBindingUtil (androidx.databinding:databinding-runtime is not served by the registry here).
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * Inflates a layout and binds it with its binding class. Without the data binding compiler, the
 * binding class of layout {@code foo_bar} is {@code <app package>.databinding.FooBarBinding} (the
 * generated name), which must have a static {@code bind(View)}.
 */
public final class DataBindingUtil {
  private DataBindingUtil() {}

  public static <T extends ViewDataBinding> T setContentView(Activity activity, @LayoutRes int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, @LayoutRes int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root, layoutId);
  }

  @SuppressWarnings("unchecked")
  private static <T extends ViewDataBinding> T bind(View root, @LayoutRes int layoutId) {
    String name = root.getResources().getResourceEntryName(layoutId);
    StringBuilder cls = new StringBuilder(root.getContext().getPackageName()).append(".databinding.");
    for (String part : name.split("_")) {
      if (!part.isEmpty()) {
        cls.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
      }
    }
    cls.append("Binding");
    try {
      Method bind = Class.forName(cls.toString()).getMethod("bind", View.class);
      return (T) bind.invoke(null, root);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("no binding class " + cls + " for layout " + name, e);
    }
  }
}
