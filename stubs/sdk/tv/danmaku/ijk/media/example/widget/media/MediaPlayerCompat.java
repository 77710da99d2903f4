// Stand-in for ijkplayer-example's MediaPlayerCompat: the selected track of a player.
package tv.danmaku.ijk.media.example.widget.media;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;

public class MediaPlayerCompat {
    public static int getSelectedTrack(IMediaPlayer mp, int trackType) {
        if (mp instanceof MediaPlayerProxy) {
            mp = ((MediaPlayerProxy) mp).getInternalMediaPlayer();
        }
        if (mp instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mp).getSelectedTrack(trackType);
        }
        return -1;
    }
}
