package com.normedex.lib.player;

public interface PlayerControl {

	public interface EventMarker {
	}

	/**
	 * Receives extended event info from the player
	 */
	public interface ExtendedListener {
		/**
		 * The meaning of the six int arguments depends on the event code; nothing in this
		 * interface fixes them.
		 */
		void onExtendedEvent(int player, int event, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6);
	}

	/**
	 * Called when the player is ready to start playing
	 */
	public interface PreparedListener {
		/**
		 * Implementations may pass null for player, so listeners must not rely on it being set.
		 */
		void onPrepared(MultiPlayer player, int delay);
	}

	/**
	 * Called when playback has completed
	 */
	public interface CompletionListener {
		/**
		 * Implementations may pass null for player, as with the prepared callback.
		 */
		void onCompletion(MultiPlayer player, int delay);
	}

	/**
	 * Called when the player has buffered more data from the network
	 */
	public interface BufferingListener {
		void onBufferingUpdate(int player, int percent);
	}

	/**
	 * Called when the player has finished seeking
	 */
	public interface SeekCompleteListener {
		void onSeekComplete(int player);
	}

	/**
	 * Called when the video size has changed
	 */
	public interface VideoSizeListener {
		/**
		 * The last two arguments carry no video data in the native player, which always passes 0
		 * for both.
		 */
		void onVideoSizeChanged(int player, int width, int heigth, int delay, int stop);
	}

	/**
	 * Called when the player reports an error, for example:
	 * MEDIA_ERROR_UNKNOWN MEDIA_ERROR_SERVER_DIED
	 */
	public interface ErrorListener {
		/**
		 * Returning true marks the error as handled; returning false lets the underlying player
		 * continue its own error handling.
		 */
		boolean onError(int player, int what, int extra);
	}

	/**
	 * Called when the player reports info, for example:
	 * MEDIA_INFO_UNKNOWN MEDIA_INFO_VIDEO_TRACK_LAGGING
	 * MEDIA_INFO_VIDEO_RENDERING_START
	 */
	public interface InfoListener {
		boolean onInfo(int player, int what, int extra);
	}

	/**
	 * After preparing call to this method will begin playing video
	 */
	public void start() throws IllegalStateException;

	/**
	 * Prepares the player for playback
	 */
	public void prepare();
	/**
	 * Makes the video visible again
	 */
	public void showVideo();

	/**
	 * May throw IllegalStateException when called in a state the underlying player does not allow.
	 */
	public void pause() throws IllegalStateException;

	public boolean isPlaying();

	public void stop() throws IllegalStateException;

	public void release();

	/**
	 * Seek to miliseconds
	 * 
	 * @param msec
	 * @throws IllegalStateException
	 */
	public void seekTo(long msec) throws IllegalStateException;

	/**
	 * Returns true when media is seekable, otherwise
	 * false
	 * 
	 * @return
	 */
	public boolean isSeekable();

	/**
	 * 
	 * @param leftVolume
	 *            Value in range from 0.0 to 1.0
	 * @param rightVolume
	 *            Value in range from 0.0 to 1.0
	 */
	public void setVolume(float leftVolume, float rightVolume);

}
