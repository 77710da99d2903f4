// Stand-in for ijkplayer's MediaPlayerProxy: a player that wraps another IMediaPlayer.
package tv.danmaku.ijk.media.player;

/**
 * Abstract here; ijkplayer's proxy forwards every call.
 */
public abstract class MediaPlayerProxy implements IMediaPlayer {
    protected final IMediaPlayer mBackEndMediaPlayer;

    public MediaPlayerProxy(IMediaPlayer backEndMediaPlayer) {
        mBackEndMediaPlayer = backEndMediaPlayer;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return mBackEndMediaPlayer;
    }
}
