/*
 * Subclasses j_2 only to narrow return types: each override calls the same method on super with
 * its arguments unchanged and casts the result to GlideRequestBuilder. A cast holds only when
 * super returns an object whose runtime class is this one, otherwise the call throws
 * ClassCastException. GlideRequestManager.a creates instances and passes itself as the k_2
 * argument.
 */
package app.attrs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.l_2;

import e2.h_2;

import n1.e_2;
import n1.f_2;

/**
 * Extension of {@link j_2} whose overrides return {@code GlideRequestBuilder},
 * so the calls can be chained.
 *
 * @param <TranscodeType> The type of resource the request delivers.
 */
public class GlideRequestBuilder<TranscodeType> extends j_2<TranscodeType>
{
  /**
   * Package-private, so only code in app.attrs can create one; all four arguments go straight to
   * j_2.
   */
  GlideRequestBuilder(c_2 glide, k_2 requestManager, Class<TranscodeType> transcodeClass, Context context)
  {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * The h_2 argument must share this builder's TranscodeType, so an argument declared for another
   * type does not compile.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> i0(h_2<TranscodeType> requestListener)
  {
    return (GlideRequestBuilder<TranscodeType>) super.i0(requestListener);
  }

  /**
   * Accepts an e2.a_2 with any type argument; the cast below does not depend on it.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> a(e2.a_2<?> requestOptions)
  {
    return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
  }

  /**
   * Narrowed so a copy can be chained like the original; the cast needs super.clone to keep this
   * runtime class.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> clone()
  {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> e(Class<?> resourceClass)
  {
    return (GlideRequestBuilder<TranscodeType>) super.e(resourceClass);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> f(p1.a_2 diskCacheStrategy)
  {
    return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> g(com.bumptech.glide.load.resource.bitmap.k_2 downsampleStrategy)
  {
    return (GlideRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> v0(Drawable drawable)
  {
    return (GlideRequestBuilder<TranscodeType>) super.v0(drawable);
  }

  /**
   * An int argument is boxed to Integer at the call site.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> w0(Integer resourceId)
  {
    return (GlideRequestBuilder<TranscodeType>) super.w0(resourceId);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> x0(Object model)
  {
    return (GlideRequestBuilder<TranscodeType>) super.x0(model);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> y0(String string)
  {
    return (GlideRequestBuilder<TranscodeType>) super.y0(string);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> N()
  {
    return (GlideRequestBuilder<TranscodeType>) super.N();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> O()
  {
    return (GlideRequestBuilder<TranscodeType>) super.O();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> P()
  {
    return (GlideRequestBuilder<TranscodeType>) super.P();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> Q()
  {
    return (GlideRequestBuilder<TranscodeType>) super.Q();
  }

  /**
   * Both sizes are passed through unchanged, with no range check here.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> T(int width, int height)
  {
    return (GlideRequestBuilder<TranscodeType>) super.T(width, height);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> U(int size)
  {
    return (GlideRequestBuilder<TranscodeType>) super.U(size);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> V(com.bumptech.glide.h_2 priority)
  {
    return (GlideRequestBuilder<TranscodeType>) super.V(priority);
  }

  /**
   * Y ties the option's type argument to the value, so a mismatched pair does not compile.
   */
  @Override
  public <Y> GlideRequestBuilder<TranscodeType> Z(f_2<Y> option, Y value)
  {
    return (GlideRequestBuilder<TranscodeType>) super.Z(option, value);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a0(e_2 priority)
  {
    return (GlideRequestBuilder<TranscodeType>) super.a0(priority);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> b0(float sizeMultiplier)
  {
    return (GlideRequestBuilder<TranscodeType>) super.b0(sizeMultiplier);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> c0(boolean skipMemoryCache)
  {
    return (GlideRequestBuilder<TranscodeType>) super.c0(skipMemoryCache);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> f0(n1.k_2<Bitmap> transformation)
  {
    return (GlideRequestBuilder<TranscodeType>) super.f0(transformation);
  }

  /**
   * The wildcard accepts an l_2 declared for TranscodeType or for any supertype of it.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> C0(l_2<?, ? super TranscodeType> transitionOptions)
  {
    return (GlideRequestBuilder<TranscodeType>) super.C0(transitionOptions);
  }

  /**
   * Like the other overrides, it adds nothing beyond the narrowed return type.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> h0(boolean isTransformationRequired)
  {
    return (GlideRequestBuilder<TranscodeType>) super.h0(isTransformationRequired);
  }
}
