/*
 * Glide decoder for InputStream sources. It reads the whole stream into memory and hands the bytes
 * to the ByteBuffer decoder supplied at construction. Its a() runs the same three format checks as
 * the buffer decoder, skipping each one whose disable option is set.
 */
package glide.animation;

import com.github.penfeizhou.animation.decode.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import n1.g_2;
import n1.i_2;

import p1.c_2;

import q2.h_2;

import v2.m_2;

public class StreamAnimationDecoder implements i_2<InputStream, b_2> {
    private final i_2<ByteBuffer, b_2> byteBufferDecoder;

    public StreamAnimationDecoder(i_2<ByteBuffer, b_2> byteBufferDecoder) {
        this.byteBufferDecoder = byteBufferDecoder;
    }

    @Override
    public boolean a(InputStream source, g_2 options) {
        if (!options.c(AnimationOptions.DISABLE_WEBP_DECODER).booleanValue()
                && m_2.a(new com.github.penfeizhou.animation.io.d_2(source))) {
            return true;
        }

        if (!options.c(AnimationOptions.DISABLE_APNG_DECODER).booleanValue()
                && m2.d_2.a(new com.github.penfeizhou.animation.io.d_2(source))) {
            return true;
        }

        if (!options.c(AnimationOptions.DISABLE_GIF_DECODER).booleanValue()
                && h_2.b(new com.github.penfeizhou.animation.io.d_2(source))) {
            return true;
        }
        return false;
    }

    @Override
    public c_2<b_2> b(InputStream source, int width, int height, g_2 options) throws IOException {
        // A read failure becomes null, so b() returns null without calling the delegate.
        byte[] bytes = readStreamToBytes(source);
        if (bytes == null) {
            return null;
        }
        // wrap shares the array, with position 0 and limit equal to the byte count; the delegate
        // reports that limit as the resource size.
        ByteBuffer data = ByteBuffer.wrap(bytes);
        return byteBufferDecoder.b(data, width, height, options);
    }

    /**
     * Convert stream to byte array
     *
     * @param is source
     * @return byte array, or null if reading fails
     */
    private static byte[] readStreamToBytes(InputStream is) {
        // The output buffer starts at 16 KB and grows as needed. Reading copies in 16 KB chunks
        // until read returns -1, and the stream is not closed here.
        ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
        } catch (IOException e) {
            return null;
        }
        return os.toByteArray();
    }
}
