/*
 * Glide decoder for ByteBuffer sources. a() reports whether the buffer matches one of three format
 * checks, each paired with a WEBP, APNG or GIF disable option, and skips any check whose option is
 * set. b() runs the same three checks in the same order without consulting the options. It wraps
 * the first matching decoder in an AnimationResource sized by the buffer's limit.
 */
package glide.animation;

import com.github.penfeizhou.animation.decode.b_2;

import java.io.IOException;
import java.nio.ByteBuffer;

import n1.g_2;
import n1.i_2;

import q2.h_2;

import v2.l_2;
import v2.m_2;

public class ByteBufferAnimationDecoder implements i_2<ByteBuffer, b_2> {

    @Override
    public p1.c_2<b_2> b(final ByteBuffer source, final int width,
                         final int height, g_2 options) throws IOException {
        // The image source rewinds the shared buffer to position 0 on every b() call, so each read
        // starts at the first byte whatever the probes consumed.
        t2.a_2 image = new t2.a_2() {
            @Override
            public ByteBuffer b() {
                source.position(0);
                return source;
            }
        };
        b_2 decoder;
        // Probes run in a fixed order; a buffer matching none of them returns null instead of a
        // resource.
        if (m_2.a(new com.github.penfeizhou.animation.io.a_2(source))) {
            decoder = new l_2(image, null);
        } else if (m2.d_2.a(new com.github.penfeizhou.animation.io.a_2(source))) {
            decoder = new m2.b_2(image, null);
        } else {
            if (!h_2.b(new com.github.penfeizhou.animation.io.a_2(source))) {
                return null;
            }
            decoder = new q2.g_2(image, null);
        }

        // The reported size is source.limit(), the byte count of the encoded input, not the size
        // of decoded frames.
        return new AnimationResource(decoder, source.limit());
    }

    @Override
    public boolean a(ByteBuffer source, g_2 options) {
        if (!options.c(AnimationOptions.DISABLE_WEBP_DECODER).booleanValue()
                && m_2.a(new com.github.penfeizhou.animation.io.a_2(source))) {
            return true;
        }
        if (!options.c(AnimationOptions.DISABLE_APNG_DECODER).booleanValue()
                && m2.d_2.a(new com.github.penfeizhou.animation.io.a_2(source))) {
            return true;
        }
        if (!options.c(AnimationOptions.DISABLE_GIF_DECODER).booleanValue()
                && h_2.b(new com.github.penfeizhou.animation.io.a_2(source))) {
            return true;
        }
        return false;
    }

    /**
     * Holds one decoder and returns the same instance from every get(); its a() calls decoder.Q().
     */
    private static class AnimationResource implements p1.c_2<b_2> {
        private final b_2 decoder;
        private final int size;

        AnimationResource(b_2 decoder, int size) {
            this.decoder = decoder;
            this.size = size;
        }

        @Override
        public Class<b_2> b() {
            return b_2.class;
        }

        @Override
        public b_2 get() {
            return decoder;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public void a() {
            decoder.Q();
        }
    }
}
