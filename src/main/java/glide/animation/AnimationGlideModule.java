/*
 * Registers the animation path with Glide. InputStream and ByteBuffer sources decode into b_2
 * decoder resources, and those resources transcode into either a Drawable or a Bitmap.
 */
package glide.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Registry;
import com.github.penfeizhou.animation.decode.b_2;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class AnimationGlideModule extends c2.c_2 {

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, Registry registry) {
        super.a(context, glide, registry);
        // One ByteBuffer decoder instance serves both registrations; the stream decoder reads its
        // whole stream into a buffer and delegates to it.
        ByteBufferAnimationDecoder byteBufferAnimationDecoder = new ByteBufferAnimationDecoder();
        registry.o(InputStream.class, b_2.class,
                new StreamAnimationDecoder(byteBufferAnimationDecoder));
        registry.o(ByteBuffer.class,
                b_2.class,
                byteBufferAnimationDecoder);
        registry.s(b_2.class,
                Drawable.class,
                new AnimatedDrawableTranscoder());
        registry.s(b_2.class,
                Bitmap.class,
                new AnimatedBitmapTranscoder(glide.f()));
    }
}
