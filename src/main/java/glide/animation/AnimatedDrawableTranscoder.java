/*
 * Converts a decoded animation into a Drawable resource by testing the decoder against three
 * concrete decoder classes in turn and building the matching drawable around it. Each drawable
 * gets h(false), and i is set from the NO_BOUNDS_MEASURE option. The drawable is then wrapped in
 * an anonymous resource that reports the drawable's d() as its size and Drawable as its class. A
 * decoder of any other type gives null.
 */
package glide.animation;

import android.graphics.drawable.Drawable;

import com.github.penfeizhou.animation.decode.b_2;

import n1.g_2;

import p1.c_2;

import v2.l_2;

class AnimatedDrawableTranscoder implements a2.e_2<b_2, Drawable> {
    @Override
    public c_2<Drawable> a(c_2<b_2> toTranscode, g_2 options) {
        b_2 decoder = toTranscode.get();
        // Read once here and applied to whichever of the three drawables is built below.
        boolean noMeasure = options.c(AnimationOptions.NO_BOUNDS_MEASURE).booleanValue();

        if (decoder instanceof m2.b_2) {
            l2.a_2 drawable = new l2.a_2((m2.b_2) decoder);
            drawable.h(false);
            drawable.i(noMeasure);
            // The wrapper's getSize reports drawable.d(), b() names Drawable as the resource
            // class, and initialize only defers to the superclass.
            return new x1.c_2<Drawable>(drawable) {
                // Each branch stops the drawable when the resource is released.
                @Override
                public void a() {
                    drawable.stop();
                }

                @Override
                public int getSize() {
                    return drawable.d();
                }

                @Override
                public Class<Drawable> b() {
                    return Drawable.class;
                }

                @Override
                public void initialize() {
                    super.initialize();
                }

            };
        }

        // Reached only when the decoder is not an m2.b_2, so the order of the three instanceof
        // tests decides which drawable is built if a decoder matched more than one.
        if (decoder instanceof l_2) {
            u2.a_2 drawable = new u2.a_2((l_2) decoder);
            drawable.h(false);
            drawable.i(noMeasure);
            return new x1.c_2<Drawable>(drawable) {
                @Override
                public void a() {
                    drawable.stop();
                }

                @Override
                public int getSize() {
                    return drawable.d();
                }

                @Override
                public Class<Drawable> b() {
                    return Drawable.class;
                }

                @Override
                public void initialize() {
                    super.initialize();
                }

            };
        }

        if (decoder instanceof q2.g_2) {
            p2.a_2 drawable = new p2.a_2((q2.g_2) decoder);
            drawable.h(false);
            drawable.i(noMeasure);
            return new x1.c_2<Drawable>(drawable) {
                @Override
                public void a() {
                    drawable.stop();
                }

                @Override
                public int getSize() {
                    return drawable.d();
                }

                @Override
                public Class<Drawable> b() {
                    return Drawable.class;
                }

                @Override
                public void initialize() {
                    super.initialize();
                }

            };
        }
        // Null when the decoder matches none of the three branches.
        return null;
    }
}
