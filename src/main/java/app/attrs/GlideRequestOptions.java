/*
 * Subclasses i_2 to narrow the return type of its chainable methods; each override passes its
 * arguments to super and casts the result to GlideRequestOptions. The class is final, and
 * GlideRequestManager.w wraps any other options object in a new instance of it through a, so
 * options handled there carry this type.
 */
package app.attrs;

import android.graphics.Bitmap;

import com.bumptech.glide.h_2;

import e2.i_2;

import n1.b_2;
import n1.e_2;
import n1.f_2;
import n1.k_2;

/**
 * Extension of {@link i_2} whose overrides return {@code GlideRequestOptions},
 * so the options can be chained.
 */
public final class GlideRequestOptions extends i_2
{
  /**
   * Y must match between the option and its value, which is checked at compile time.
   */
  @Override
  public <Y> GlideRequestOptions Z(f_2<Y> option, Y value)
  {
    return (GlideRequestOptions) super.Z(option, value);
  }

  @Override
  public GlideRequestOptions a0(e_2 priority)
  {
    return (GlideRequestOptions) super.a0(priority);
  }

  @Override
  public GlideRequestOptions b0(float sizeMultiplier)
  {
    return (GlideRequestOptions) super.b0(sizeMultiplier);
  }

  @Override
  public GlideRequestOptions c0(boolean skipMemoryCache)
  {
    return (GlideRequestOptions) super.c0(skipMemoryCache);
  }

  @Override
  public GlideRequestOptions f0(k_2<Bitmap> transformation)
  {
    return (GlideRequestOptions) super.f0(transformation);
  }

  @Override
  public GlideRequestOptions h0(boolean isTransformationRequired)
  {
    return (GlideRequestOptions) super.h0(isTransformationRequired);
  }

  /**
   * The copy path GlideRequestManager.w uses; it accepts an e2.a_2 with any type argument.
   */
  @Override
  public GlideRequestOptions a(e2.a_2<?> other)
  {
    return (GlideRequestOptions) super.a(other);
  }

  @Override
  public GlideRequestOptions b()
  {
    return (GlideRequestOptions) super.b();
  }

  /**
   * The cast holds only if super.clone returns an object of this runtime class.
   */
  @Override
  public GlideRequestOptions clone()
  {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions e(Class<?> resourceClass)
  {
    return (GlideRequestOptions) super.e(resourceClass);
  }

  @Override
  public GlideRequestOptions f(p1.a_2 diskCacheStrategy)
  {
    return (GlideRequestOptions) super.f(diskCacheStrategy);
  }

  @Override
  public GlideRequestOptions g(com.bumptech.glide.load.resource.bitmap.k_2 downsampleStrategy)
  {
    return (GlideRequestOptions) super.g(downsampleStrategy);
  }

  /**
   * Passes the n1.b_2 argument through unchanged.
   */
  @Override
  public GlideRequestOptions h(b_2 decodeFormat)
  {
    return (GlideRequestOptions) super.h(decodeFormat);
  }

  @Override
  public GlideRequestOptions N()
  {
    return (GlideRequestOptions) super.N();
  }

  @Override
  public GlideRequestOptions O()
  {
    return (GlideRequestOptions) super.O();
  }

  @Override
  public GlideRequestOptions P()
  {
    return (GlideRequestOptions) super.P();
  }

  @Override
  public GlideRequestOptions Q()
  {
    return (GlideRequestOptions) super.Q();
  }

  /**
   * Width and height are passed on as given, with no check here.
   */
  @Override
  public GlideRequestOptions T(int width, int height)
  {
    return (GlideRequestOptions) super.T(width, height);
  }

  @Override
  public GlideRequestOptions U(int size)
  {
    return (GlideRequestOptions) super.U(size);
  }

  /**
   * Like every override in this class, it only narrows the return type.
   */
  @Override
  public GlideRequestOptions V(h_2 priority)
  {
    return (GlideRequestOptions) super.V(priority);
  }
}
