/*
 * Wraps an IjkVideoView inside this layout and turns its callbacks into PlayerControl listener
 * calls, each tagged with the fixed decoder type. Construction builds the video view and a debug
 * text overlay, then hooks the prepared, completion, error and size listeners onto the view. The
 * info, seek and buffering listeners can only go on the IMediaPlayer handed over in onPrepared.
 * Playback commands go to the view, while volume, display and video size go to the prepared player
 * and do nothing before it exists. Rebuilding the view in setPlayerFocusable or stop drops the
 * player reference until the next prepare. In debug mode the overlay lists duration and per-track
 * stream details.
 */
package com.normedex.lib.player.ijk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.StringIds;
import com.normedex.lib.player.PlayerControl;
import com.normedex.lib.player.obj.BasePlayer;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.example.widget.media.MediaPlayerCompat;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class PlayerExoTextureView extends BasePlayer {

	private IjkVideoView videoView = null;
	/**
	 * Set only in onPrepared and the seek or buffering callbacks, and cleared by release and
	 * createVideoView, so null means no prepared player for the current view.
	 */
	private IMediaPlayer mediaPlayer = null;

	/**
	 * Passed as the decoder argument of every listener callback and returned by getDecoder.
	 */
	private final int decoderType = 6;
	private TextView mediaInfoView = null;

	/**
	 * Kept so that each rebuild from initPlayer (constructor and stop) reuses the last value given
	 * to setPlayerFocusable.
	 */
	private Boolean focusable = true;

	private boolean debugMode = false;

	private String videoPath = "";

	private Boolean logEnabled = false;

	/**
	 * Listener fields are read when a callback fires, not when it is hooked, so setting one after
	 * prepare still takes effect.
	 */
	private PlayerControl.PreparedListener preparedListener = null;
	private PlayerControl.CompletionListener completionListener = null;
	private PlayerControl.BufferingListener bufferingUpdateListener = null;
	private PlayerControl.SeekCompleteListener seekCompleteListener = null;
	private PlayerControl.VideoSizeListener videoSizeChangedListener = null;
	private PlayerControl.ErrorListener errorListener = null;
	private PlayerControl.InfoListener infoListener = null;

	public PlayerExoTextureView(Context context) {
		super(context);

		initPlayer();
	}

	public PlayerExoTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPlayer();
	}

	private void attachCompletionListener() {
		if (null != videoView) {
			videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(IMediaPlayer mp) {
					if (null != completionListener) {
						// The player argument is always null here; callers receive only the
						// decoder type.
						completionListener.onCompletion(null, decoderType);
					}  
				}
			});
		}
	}

	private void attachErrorListener() {
		if (null != videoView) {
			videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					boolean isNeedPlayNative = false;
					if (null != errorListener) {
						isNeedPlayNative = errorListener.onError(decoderType, what, extra);
					}

					// The view receives the listener's answer, or false when no error listener is
					// set.
					return isNeedPlayNative;
				}
			});
		}
	}

	private void attachInfoListener() {
		// Reached only from onPrepared, since mediaPlayer is null before then.
		if (null != mediaPlayer) {
			mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(IMediaPlayer mp, int what, int extra) {
					Log.info("onInfo" , "onInfo:"+what+", " + extra);
					if (null != infoListener) {
						return infoListener.onInfo(decoderType, what, extra);
					}
					return false;
				}
			});
		}
	}

	private void attachPreparedListener() {
		if (null != videoView) {
			videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(IMediaPlayer mp) {
					// The player must be stored before the three attach calls below, because each
					// of them does nothing while mediaPlayer is null.
					mediaPlayer = mp;
					attachInfoListener();
					attachSeekCompleteListener();
					attachBufferingUpdateListener();
					if (null != preparedListener) {
						preparedListener.onPrepared(null, decoderType);
					}
					// report rendering start (3) right after prepare, with -404 as extra
					if (null != infoListener) {
						Log.info("onInfo" , "multiplayer exo player, onPrepaed send onInfo rendering start:3, -404");
						infoListener.onInfo(decoderType, 3, -404);
					}
					// Running last means the debug overlay reads the player after its listeners
					// and the caller's prepared callback have run.
					prepare();
				}
			});
		}
	}

	@Override
	public boolean isPlaying() {
		if (null != videoView)
			return videoView.isPlaying();
		else
			return false;
	}

	public IMediaPlayer getIMediaPlayer() {
		return mediaPlayer;
	}

	public IjkVideoView getIjkVideoView() {
		return videoView;
	}

	@Override
	public BasePlayer getPlayer() {
		return this;
	}

	@Override
	public void pause() throws IllegalStateException {

		if (null != videoView)
			videoView.pause();

	}

	@Override
	public void prepare() {

		// Needs mediaInfoView, which createInfoView sets during construction; with debug off the
		// method does nothing.
		if (debugMode) {
			// The text is set through the view's message queue rather than directly from the
			// prepared callback.
			mediaInfoView.post(new Runnable() {

				@Override
				public void run() {
					mediaInfoView.setText(getMediaInfo());
				}
			});
		}

	}

	@Override
	public void release() {
		// The view is kept after release, so position and duration are still read from it, while
		// anything routed through mediaPlayer does nothing until a new prepare.
		if (null != videoView)
			videoView.stopPlayback();

		if (null != mediaPlayer)
			mediaPlayer.release();
		mediaPlayer = null;

	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {

		// The long position is cast to int for the view's seek call.
		if (null != videoView)
			videoView.seekTo((int) msec);

	}

	@Override
	public void setAspectRatio(int aspectRatio) {

		// Values 0, 1, 3, 4 and 5 pass through unchanged; every other value, including 2, falls
		// back to 4.
		switch (aspectRatio) {
		case 0:
			getIjkVideoView().setAspectRatio(0);
			break;
		case 1:
			getIjkVideoView().setAspectRatio(1);
			break;
		case 3:
			getIjkVideoView().setAspectRatio(3);
			break;
		case 4:
			getIjkVideoView().setAspectRatio(4);
			break;
		case 5:
			getIjkVideoView().setAspectRatio(5);
			break;
		default:
			getIjkVideoView().setAspectRatio(4);
			break;
		}
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		this.debugMode = isDebug;
		updateInfoVisibility();
	}

	@Override
	public void setDisplay(SurfaceHolder display) {

		// Ignored before prepare, because only the prepared player takes a display.
		if (null != mediaPlayer)
			mediaPlayer.setDisplay(display);

	}

	@Override
	public void setLogEnabled(boolean enable) {
		this.logEnabled = enable;
	}

	@Override
	public void setOnBufferingUpdateListener(PlayerControl.BufferingListener listener) {
		bufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(PlayerControl.CompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnErrorListener(PlayerControl.ErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnInfoListener(PlayerControl.InfoListener listener) {
		infoListener = listener;
	}

	@Override
	public void setOnPreparedListener(PlayerControl.PreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(PlayerControl.SeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(PlayerControl.VideoSizeListener listener) {
		videoSizeChangedListener = listener;
	}

	@Override
	public void setPlayerFocusable(boolean focusable) {
		this.focusable = focusable;
		// The old view is removed and mediaPlayer cleared; the stored path is not handed to the
		// new view here, so a source must be set again.
		createVideoView(this.focusable);
		// Listeners must be hooked again because they belonged to the discarded view.
		attachPreparedListener();
		attachCompletionListener();
		attachErrorListener();
		attachVideoSizeChangedListener();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean ifScreenOn) {

	}

	@Override
	public void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		// Stored even with no view; when a view exists, setVideoURI overwrites it with the parsed
		// Uri's string form.
		videoPath = path;
		if (null != videoView)
			setVideoURI(Uri.parse(path));

	}

	@Override
	public void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {

		videoPath = uri.toString();

		// A fresh header map per call carries the base class's user agent and referer to the
		// view's request.
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Agent", getUserAgent());
		headers.put("referer", getReferer());
		
		if (null != videoView)
			videoView.setVideoURI(uri, headers);
	}

	@Override
	public void setVolume(float left, float right) {
		if (null != mediaPlayer)
			mediaPlayer.setVolume(left, right);

	}

	@Override
	public void start() throws IllegalStateException {
		if (null != videoView) {
			// Made visible first so a view hidden by hideVideo shows again when playback starts.
			videoView.setVisibility(View.VISIBLE);
			videoView.start();
		}

	}

	@Override
	public void stop() throws IllegalStateException {

		if (null != videoView)
			videoView.stopPlayback();

		// Rebuilds through initPlayer, so a new video view replaces the stopped one and another
		// info view is added to the layout.
		initPlayer();
	}

	@Override
	public int getDecoder()
	{
		return decoderType;
	}

	@Override
	public Bitmap getCaptureImage() {
		return null;
	}
	
	@Override
	public float getSpeed() {
		try {
			// Returns 0 below API 23, with no view, or when the view's call throws.
			if (Build.VERSION.SDK_INT >= 23 && videoView != null) {
				return videoView.getSpeed();
			}
		}catch (Exception e) {
		}
		return 0f;
	}
	
	@Override
	public void setSpeed(final float speed) {
		
		// Below API 23, or with no view, the speed is left unchanged and the user is shown a short
		// toast instead.
		if (Build.VERSION.SDK_INT >= 23 && videoView != null) {
			// When paused, the speed change is followed by a pause so the player stays paused.
			// Without a prepared player only the view's speed is set.
			if(mediaPlayer == null || mediaPlayer.isPlaying()){
				videoView.setSpeed(speed);
			}else {
				videoView.setSpeed(speed);
				mediaPlayer.pause();
			}
		}else {
			Toast.makeText(getContext(), getResources().getString(StringIds.speedNotSupported), Toast.LENGTH_SHORT).show();
			Log.debug("native player", "not support setSpeed! ");
		}
	}

	@Override
	public int getVideoHeight() {
		// Reports the decoded video's dimensions from the prepared player, 0 until a player has
		// been prepared.
		int height = 0;
		if (null != mediaPlayer)
			height = mediaPlayer.getVideoHeight();
		return height;
	}

	@Override
	public int getVideoWidth() {
		int width = 0;
		if (null != mediaPlayer)
			width = mediaPlayer.getVideoWidth();
		return width;
	}

	@Override
	public boolean isSeekable() {
		// Duration comes from the view and is 0 without one, so a 0 or 1 ms duration reports as
		// not seekable.
		return getDuration()>1;
	}
	
	public void hideVideo() {
		if (null != videoView)
			videoView.setVisibility(View.GONE);
	}

	@Override
	public void showVideo() {
		if (null != videoView)
			videoView.setVisibility(View.VISIBLE);
	}

	@Override
	public float getFpsOutput() {
		// Frame rates are not reported by this player; both getters return -1.
		return -1;
	}

	@Override
	public float getFpsDecode() {
		return -1;
	}

	@Override
	public long getCurrentPosition() {
		long cp = 0;
		if (null != videoView)
			cp = videoView.getCurrentPosition();
		return cp;
	}

	@Override
	public long getDuration() {
		long du = 0;
		if (null != videoView)
			du = videoView.getDuration();
		return du;
	}

	@Override
	public String getVideoPath() {
		return videoPath;
	}

	private void attachSeekCompleteListener() {
		if (null != mediaPlayer) {
			mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
				
				@Override
				public void onSeekComplete(IMediaPlayer mp) {
					mediaPlayer = mp;
					if (null != seekCompleteListener) {
						seekCompleteListener.onSeekComplete(decoderType);
					}  
				}
			});
		}
	}

	private void attachBufferingUpdateListener() {
		if (null != mediaPlayer) {
			mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(IMediaPlayer mp, int percent) {
					mediaPlayer = mp;
					if (null != bufferingUpdateListener) {
						bufferingUpdateListener.onBufferingUpdate(decoderType, percent);
					}
				}
			});
		}
	}

	private void attachVideoSizeChangedListener() {
		if (null != videoView) {
			videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

					if (null != videoSizeChangedListener)
						videoSizeChangedListener.onVideoSizeChanged(decoderType, width, height, sar_num, sar_den);
				}
			});
		}
	}

	private String getMediaInfo() {

		// This local reads the same field through the getter; "no message" is shown until a player
		// exists.
		IMediaPlayer mediaPlayer = getIMediaPlayer();
		if (mediaPlayer == null)
			return "no message";

		// Selected track indices are compared with each track's position in getTrackInfo, counted
		// from 0; the video match is checked before the audio match.
		int vtrack = MediaPlayerCompat.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
		int atrack = MediaPlayerCompat.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);

		StringBuilder mediaInfo = new StringBuilder();

		long duration = mediaPlayer.getDuration();
		String strDuration = getResources().getString(StringIds.durationLabel) + " " + formatDuration(duration);
		mediaInfo.append(strDuration);
		mediaInfo.append("\r\n");

		ITrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
		if (trackInfos != null) {
			int index = -1;
			for (ITrackInfo trackInfo : trackInfos) {
				++index;
				int trackType = trackInfo.getTrackType();
				if (index == vtrack) {
					mediaInfo.append(getContext().getString(StringIds.streamIndex, index) + " "
							+ getContext().getString(StringIds.videoStreamMark));
					mediaInfo.append("\r\n");
				} else if (index == atrack) {
					mediaInfo.append(getContext().getString(StringIds.streamIndex, index) + " "
							+ getContext().getString(StringIds.audioStreamMark));
					mediaInfo.append("\r\n");
				} else {
					mediaInfo.append(getContext().getString(StringIds.streamIndex, index));
					mediaInfo.append("\r\n");
				}

				String type = trackTypeName(trackType);

				mediaInfo.append(getResources().getString(StringIds.typeLabel) + "：" + type);
				mediaInfo.append("\r\n");

				String language = languageOrDefault(trackInfo.getLanguage());
				mediaInfo.append(getResources().getString(StringIds.languageLabel) + "：" + language);
				mediaInfo.append("\r\n");

				IMediaFormat trackFormat = trackInfo.getFormat();
				// Codec details are appended only for IjkMediaFormat formats on video or audio
				// tracks; other track types get only index, type and language lines.
				if (trackFormat != null && trackFormat instanceof IjkMediaFormat) {
					switch (trackType) {
					case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
						mediaInfo.append(getResources().getString(StringIds.codecLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_CODEC_LONG_NAME_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.profileLevelLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_PROFILE_LEVEL_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.pixelFormatLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_PIXEL_FORMAT_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.resolutionLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_RESOLUTION_UI));
						mediaInfo.append("\r\n");

						mediaInfo.append(getResources().getString(StringIds.frameRateLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_FRAME_RATE_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.bitRateLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_BIT_RATE_UI));
						mediaInfo.append("\r\n");
						break;
					case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
						mediaInfo.append(getResources().getString(StringIds.codecLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_CODEC_LONG_NAME_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.profileLevelLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_PROFILE_LEVEL_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.sampleRateLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_SAMPLE_RATE_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.channelsLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_CHANNEL_UI));
						mediaInfo.append("\r\n");
						mediaInfo.append(getResources().getString(StringIds.bitRateLabel) + "："
								+ trackFormat.getString(IjkMediaFormat.KEY_IJK_BIT_RATE_UI));
						mediaInfo.append("\r\n");
						break;
					default:
						break;
					}
				}
			}
		}

		return mediaInfo.toString();
	}

	private String formatDuration(long duration) {
		// Example: 3725000 ms gives 3725 s, so 1 h, 2 min and 5 s, printed as "01:02:05"; 59000 ms
		// prints "00:59".
		long totalSeconds = duration / 1000;
		long totalHours = totalSeconds / 3600;
		long totalMinutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;

		String durationFormat = "--:--";
		// Zero or negative durations print as "--:--", but a positive duration under a second
		// prints "00:00" because totalSeconds rounds down to 0.
		if (duration <= 0) {
			durationFormat = "--:--";
		} else if (totalHours >= 100) {
			durationFormat = String.format(Locale.US, "%d:%02d:%02d", totalHours, totalMinutes, seconds);
		} else if (totalHours > 0) {
			durationFormat = String.format(Locale.US, "%02d:%02d:%02d", totalHours, totalMinutes, seconds);
		} else {
			durationFormat = String.format(Locale.US, "%02d:%02d", totalMinutes, seconds);
		}

		return durationFormat;
	}

	private String trackTypeName(int trackType) {
		Context context = getContext();
		switch (trackType) {
		case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
			return context.getString(StringIds.trackTypeVideo);
		case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
			return context.getString(StringIds.trackTypeAudio);
		case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
			return context.getString(StringIds.trackTypeTimedText);
		case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
			return context.getString(StringIds.trackTypeSubtitle);
		case ITrackInfo.MEDIA_TRACK_TYPE_METADATA:
			return context.getString(StringIds.trackTypeMetadata);
		default:
			return context.getString(StringIds.trackTypeUnknown);
		}
	}

	private String languageOrDefault(String language) {
		// Null and empty languages both become "und".
		return TextUtils.isEmpty(language) ? "und" : language;
	}

	private void updateInfoVisibility() {
		// Must run after createInfoView, since it dereferences mediaInfoView without a null check.
		if (debugMode) {
			mediaInfoView.setVisibility(View.VISIBLE);
		} else {
			mediaInfoView.setVisibility(View.GONE);
		}
	}

	private void initPlayer() {

		super.setPlayerInfo("PlayerLib04", "2.10.3");

		// createVideoView must come before the attach calls, which bind to whichever view is
		// current.
		createVideoView(focusable);

		createInfoView();

		attachPreparedListener();
		attachCompletionListener();
		attachErrorListener();
		attachVideoSizeChangedListener();

	}

	private void createInfoView() {
		RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Places the overlay at the top right with 5 px margins above the full-size video view,
		// which was added earlier.
		infoParams.topMargin = 5;
		infoParams.rightMargin = 5;
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mediaInfoView = new TextView(getContext());
		mediaInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mediaInfoView.setTextColor(Color.parseColor("#f1f1f1"));
		mediaInfoView.setLayoutParams(infoParams);
		// Alpha 100 of 255 gives a translucent red background behind the text.
		mediaInfoView.setBackgroundColor(Color.argb(100, 240, 10, 10));

		addView(mediaInfoView);

		updateInfoVisibility();
	}

	private void createVideoView(Boolean isFocusable) {
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		videoParams.topMargin = 0;
		videoParams.leftMargin = 0;

		// The old player belonged to the removed view, so its reference is cleared rather than
		// carried over.
		if (null != videoView) {
			removeView(videoView);
			mediaPlayer = null;
		}

		// Video listeners are attached by the callers, initPlayer and setPlayerFocusable, after
		// the view is created here.
		videoView = new IjkVideoView(getContext(), isFocusable.booleanValue(), 3, 2);

		videoView.setLayoutParams(videoParams);
		addView(videoView);

	}
}
