/*
 * Wraps Android's VideoView in a BasePlayer so callers drive it through the PlayerControl-style
 * methods and listener interfaces. Construction adds a full-size CustomVideoView and binds the
 * prepared, completion and error adapters on it. The prepared adapter then captures the underlying
 * MediaPlayer and binds the seek, info, size and buffering adapters, which need that object. Each
 * adapter reads its listener field when the event fires, so listeners may be set before or after
 * binding. Playback calls go to the VideoView, while volume, speed, display and video size go to
 * the captured MediaPlayer and do nothing while it is null.
 */
package com.normedex.lib.player.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.chart.StringIds;
import com.normedex.lib.player.PlayerControl;
import com.normedex.lib.player.obj.BasePlayer;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlayerNative extends BasePlayer {
	private CustomVideoView videoView = null;
	/**
	 * Captured in the prepared callback and cleared by stop() and release(), so it is null before
	 * the first prepare and after a stop; every method that uses it checks for that first.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Reported by getDecoder(); always 1 for this player.
	 */
	private final int decoderType = 1;
	private boolean debugMode = false;
	private String videoPath = "";
	private Boolean logEnabled = false;

	private PlayerControl.PreparedListener preparedListener = null;
	private PlayerControl.CompletionListener completionListener = null;
	private PlayerControl.BufferingListener bufferingListener = null;
	private PlayerControl.SeekCompleteListener seekCompleteListener = null;
	private PlayerControl.VideoSizeListener videoSizeListener = null;
	private PlayerControl.ErrorListener errorListener = null;
	private PlayerControl.InfoListener infoListener = null;

	public PlayerNative(Context context) {

		super(context);

		initialize();
	}

	/**
	 * Shared by both constructors; the video view must exist before the bind calls, since each
	 * bind method does nothing while videoView is null.
	 */
	private void initialize() {
		super.setPlayerInfo("PlayerLib01", "1.0.1");
		setupVideoView();
		bindPreparedListener();
		bindCompletionListener();
		bindErrorListener();
	}

	private void setupVideoView() {
		// The view fills its RelativeLayout parent, and CustomVideoView then stretches the video
		// to that size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = 0;
		lp.leftMargin = 0;
		videoView = new CustomVideoView(getContext());
		videoView.setLayoutParams(lp);
		addView(videoView);
	}

	private void bindBufferingListener() {
		if (mediaPlayer != null) {
			mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						public void onBufferingUpdate(
								MediaPlayer mediaplayerParam,
								int intBufferPercentage) {
							// Refreshes the captured player from the callback argument before
							// forwarding the percentage under player id 1.
							mediaPlayer = mediaplayerParam;
							if (bufferingListener != null) {
								bufferingListener.onBufferingUpdate(1,
										intBufferPercentage);
							}
						}
					});
		}
	}

	private void bindCompletionListener() {
		if (videoView != null) {
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (completionListener != null) {
								// The wrapper passes no MultiPlayer and a fixed delay of 1, so
								// listeners get no player object or real delay here.
								completionListener.onCompletion(null, 1);
							}
						}
					});
		}
	}

	private void bindErrorListener() {
		if (videoView != null) {
			videoView
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp,
								int what, int extra) {
							// Returning false without a listener lets VideoView run its default
							// error handling; with a listener, its return value decides this
							// instead.
							if (errorListener != null) {
								return errorListener.onError(1, what,
										extra);
							}
							return false;
						}
					});
		}
	}

	private void bindInfoListener() {
		if (mediaPlayer != null) {
			mediaPlayer
					.setOnInfoListener(new MediaPlayer.OnInfoListener() {
						@Override
						public boolean onInfo(MediaPlayer mp,
								int what, int extra) {
							if (infoListener != null) {
								return infoListener.onInfo(1, what, extra);
							}
							// False tells MediaPlayer the info event was not handled.
							return false;
						}
					});
		}
	}

	private void bindPreparedListener() {
		if (videoView != null) {
			videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							// The four binds must follow this assignment, since each returns at
							// once while mediaPlayer is null; they run again on every prepare, so
							// a new MediaPlayer after a new path also gets its adapters.
							mediaPlayer = mp;
							bindSeekCompleteListener();
							bindInfoListener();
							bindVideoSizeListener();
							bindBufferingListener();
							if (preparedListener != null) {
								preparedListener.onPrepared(null, 1);
							}
						}
					});
		}
	}

	private void bindSeekCompleteListener() {
		if (mediaPlayer != null) {
			mediaPlayer
					.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						public void onSeekComplete(MediaPlayer mp) {
							mediaPlayer = mp;
							if (seekCompleteListener != null) {
								seekCompleteListener.onSeekComplete(1);
							}
						}
					});
		}
	}

	private void bindVideoSizeListener() {
		if (mediaPlayer != null) {
			mediaPlayer
					.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer mp,
								int intWidth, int intHeight) {
							if (videoSizeListener != null) {
								// Forwards player id 1, with delay and stop fixed at 0.
								videoSizeListener.onVideoSizeChanged(1,
										intWidth, intHeight, 0, 0);
							}

						}
					});
		}
	}

	@Override
	public Bitmap getCaptureImage() {
		return null;
	}

	@Override
	public int getDecoder() {
		return this.decoderType;
	}

	@Override
	public float getFpsDecode() {
		return -1;
	}

	@Override
	public float getFpsOutput() {
		return -1;
	}

	@Override
	public BasePlayer getPlayer() {
		return this;
	}

	/**
	 * This reports the decoded video height, 0 until the first prepared callback has set the
	 * MediaPlayer.
	 */
	@Override
	public int getVideoHeight() {
		if (mediaPlayer != null) {
			return mediaPlayer.getVideoHeight();
		}
		return 0;
	}

	@Override
	public String getVideoPath() {
		return this.videoPath;
	}

	/**
	 * This reports the decoded video width, 0 until the first prepared callback has set the
	 * MediaPlayer.
	 */
	@Override
	public int getVideoWidth() {
		if (mediaPlayer != null) {
			return mediaPlayer.getVideoWidth();
		}
		return 0;
	}

	@Override
	public boolean isSeekable() {
		// VideoView reports -1 when it is not in a playback state, so an unprepared or stopped
		// player counts as not seekable, as does a duration of 0 or 1 ms; 120000 ms gives true.
		long intDuration = this.getDuration();
		if (intDuration > 1) {
			return true;
		}
		return false;
	}

	@Override
	public void setAspectRatio(int intRatio) {

	}

	@Override
	public void setDebugMode(boolean blnDebugMode) {
		this.debugMode = blnDebugMode;
	}

	@Override
	public void setLogEnabled(boolean blnLogEnabled) {
		this.logEnabled = blnLogEnabled;
	}

	@Override
	public void setOnBufferingUpdateListener(
			PlayerControl.BufferingListener bufferingListenerParam) {
		this.bufferingListener = bufferingListenerParam;
	}

	@Override
	public void setOnCompletionListener(
			PlayerControl.CompletionListener completionListenerParam) {
		this.completionListener = completionListenerParam;
	}

	@Override
	public void setOnErrorListener(PlayerControl.ErrorListener errorListenerParam) {
		this.errorListener = errorListenerParam;
	}

	@Override
	public void setOnInfoListener(PlayerControl.InfoListener infoListenerParam) {
		this.infoListener = infoListenerParam;
	}

	@Override
	public void setOnPreparedListener(
			PlayerControl.PreparedListener preparedListenerParam) {
		this.preparedListener = preparedListenerParam;
	}

	@Override
	public void setOnSeekCompleteListener(
			PlayerControl.SeekCompleteListener seekCompleteListenerParam) {
		this.seekCompleteListener = seekCompleteListenerParam;
	}

	@Override
	public void setOnVideoSizeChangedListener(
			PlayerControl.VideoSizeListener videoSizeListenerParam) {
		this.videoSizeListener = videoSizeListenerParam;
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {

	}

	@Override
	public void showVideo() {
		if (videoView != null) {
			videoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public long getCurrentPosition() {
		if (videoView != null) {
			return videoView.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public long getDuration() {
		if (videoView != null) {
			return videoView.getDuration();
		}
		return 0;
	}

	@Override
	public float getSpeed() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (mediaPlayer != null) {
					// Playback parameters exist only from API 23 (M); any exception this call
					// throws is swallowed and the method falls through to 0.
					return mediaPlayer.getPlaybackParams().getSpeed();
				}
			}
		} catch (Exception e) {

		}
		return 0.0F;
	}

	@Override
	public boolean isPlaying() {
		if (videoView != null) {
			return videoView.isPlaying();
		}
		return false;
	}

	public PlayerNative(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		initialize();

	}

	@Override
	public void pause() throws IllegalStateException {
		if (videoView != null) {
			videoView.pause();
		}
	}

	public void hide() {
		if (videoView != null) {
			videoView.setVisibility(View.GONE);
		}
	}

	@Override
	public void prepare() {

	}

	@Override
	public void release() {
		if (videoView != null) {
			// Stops the view's playback first, then releases the captured MediaPlayer and clears
			// the reference so later calls do nothing until the next prepare.
			videoView.stopPlayback();
		}

		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		if (videoView != null) {
			// VideoView.seekTo takes int milliseconds, so msec is narrowed with a plain cast.
			videoView.seekTo((int) msec);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void setPlayerFocusable(boolean blnFocusable) {

		// No null check here: videoView is created in initialize(), which both constructors call.
		videoView.setFocusable(blnFocusable);
		videoView.setFocusableInTouchMode(blnFocusable);
	}

	@Override
	public void setSpeed(float fltSpeed) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// the media player only exists once the video has been prepared
			if (mediaPlayer == null) {
				return;
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams()
						.setSpeed(fltSpeed));
			} else {
				// Setting a nonzero speed on a paused MediaPlayer starts playback, so this branch
				// pauses again to leave the player paused.
				mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams()
						.setSpeed(fltSpeed));
				mediaPlayer.pause();
			}
		} else {
			// Below API 23 the speed cannot be changed, so the user gets a toast and the request
			// is only logged.
			Toast.makeText(this.getContext(),
					getResources().getString(StringIds.speedNotSupported), Toast.LENGTH_SHORT)
					.show();
			Log.debug("native player", "not support setSpeed! ");
		}
	}

	@Override
	public void setVideoPath(String strPath) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		this.videoPath = strPath;
		if (videoView != null) {

			// Delegates so the request headers are added; setVideoURI overwrites videoPath with
			// the parsed URI's string form.
			this.setVideoURI(Uri.parse(strPath));

		}
	}

	@Override
	public void setVideoURI(Uri uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		this.videoPath = uri.toString();

		// Header values come from BasePlayer's user agent and referer, and VideoView sends them
		// with the media request.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", this.getUserAgent());
		headers.put("referer", this.getReferer());
		if (videoView != null) {
			this.videoView.setVideoURI(uri, headers);
		}

	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(leftVolume, rightVolume);
		}

	}

	@Override
	public void start() throws IllegalStateException {
		if (videoView != null) {
			// Makes the view visible first, undoing hide(), before starting playback.
			videoView.setVisibility(View.VISIBLE);
			videoView.start();

		}
	}

	@Override
	public void stop() throws IllegalStateException {
		if (videoView != null) {
			videoView.stopPlayback();
			// Clearing the reference makes volume, speed, display and size calls do nothing until
			// the next prepared callback captures a new player.
			mediaPlayer = null;

		}

	}

}
