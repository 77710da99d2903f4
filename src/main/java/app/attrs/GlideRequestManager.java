/*
 * Subclasses k_2 so that a(Class) builds GlideRequestBuilder instances and w passes on only
 * GlideRequestOptions; the other overrides call super and cast the result to GlideRequestBuilder.
 */
package app.attrs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b2.l_2;

import com.bumptech.glide.k_2;

import e2.i_2;

/**
 * Extension of {@link k_2} whose overrides return {@code GlideRequestBuilder}
 * and whose request options are always {@code GlideRequestOptions}.
 */
public class GlideRequestManager extends k_2
{
  @Override
  protected void w(i_2 options)
  {
    // Options of any other class are copied into a new GlideRequestOptions through its a method
    // before being passed on, so super.w always receives this subclass.
    if (options instanceof GlideRequestOptions)
    {
      super.w(options);
    }
    else
    {
      super.w(new GlideRequestOptions().a(options));
    }
  }

  public GlideRequestManager(com.bumptech.glide.c_2 glide, l_2 lifecycle, b2.q_2 treeNode, Context context)
  {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass)
  {
    // Passes this manager as the k_2 argument, tying each new builder to it.
    return new GlideRequestBuilder<>(a, this, resourceClass, c);
  }

  @Override
  public GlideRequestBuilder<Bitmap> c()
  {
    // The cast succeeds only when the object super returns is a GlideRequestBuilder; otherwise it
    // throws ClassCastException.
    return (GlideRequestBuilder<Bitmap>) super.c();
  }

  @Override
  public GlideRequestBuilder<Drawable> j()
  {
    return (GlideRequestBuilder<Drawable>) super.j();
  }

  @Override
  public GlideRequestBuilder<Drawable> p(Drawable drawable)
  {
    return (GlideRequestBuilder<Drawable>) super.p(drawable);
  }

  @Override
  public GlideRequestBuilder<Drawable> q(Integer resourceId)
  {
    return (GlideRequestBuilder<Drawable>) super.q(resourceId);
  }

  @Override
  public GlideRequestBuilder<Drawable> r(String string)
  {
    return (GlideRequestBuilder<Drawable>) super.r(string);
  }
}
