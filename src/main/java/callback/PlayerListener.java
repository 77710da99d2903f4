package callback;

/**
 * What LitvPlayerTestVideoView.setListener takes; the view keeps no listener and calls none.
 */
public interface PlayerListener {
}
