// Stand-in for ijkplayer's IMediaFormat: a track's format, read by key.
package tv.danmaku.ijk.media.player.misc;

/**
 * Only getString; ijkplayer's also has getInteger.
 */
public interface IMediaFormat {
    String getString(String name);
}
