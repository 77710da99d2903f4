/*
 * Converts a decoded animation resource into a Bitmap resource by calling the decoder's u with
 * index 0 and passing the result, together with the bitmap pool from the constructor, to e_2.d.
 */
package glide.animation;

import android.graphics.Bitmap;

import com.github.penfeizhou.animation.decode.b_2;

import java.io.IOException;

import n1.g_2;

import p1.c_2;

import q1.d_2;

class AnimatedBitmapTranscoder implements a2.e_2<b_2, Bitmap> {

    private final d_2 bitmapPool;

    AnimatedBitmapTranscoder(d_2 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public c_2<Bitmap> a(c_2<b_2> toTranscode, g_2 options) {
        b_2 decoder = toTranscode.get();
        // An IOException from the decoder is printed and yields null instead of a resource.
        try {
            return com.bumptech.glide.load.resource.bitmap.e_2.d(decoder.u(0), bitmapPool);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
