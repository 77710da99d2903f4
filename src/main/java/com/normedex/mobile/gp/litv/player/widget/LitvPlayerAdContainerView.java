/*
 * Overlay for player ads that shows house image ads with a skip countdown and reports ad events
 * through AdContainerListener. setAdObject stops any running countdown and stores the ad. For
 * image ads it loads the picture with Glide, sizes it and then starts a once-per-second countdown
 * on a main-thread Handler that calls onAdFinished at zero. For video ads the player drives the
 * skip text through updateSkipCountDown and the finish through notifyPlayerCompleted.
 * adTouchListener turns short touches into clicks for adClickListener and still forwards every
 * event to any listener a caller set. blockMoreAndSkip, set from outside, suppresses the skip and
 * more buttons and the skip text.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import ads.ima.ViewObstruction;

import app.service.ConfigManager;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

@Deprecated
public class LitvPlayerAdContainerView extends RelativeLayout
{
	private static final String TAG = LitvPlayerAdContainerView.class.getSimpleName();
	private AdContainerListener adContainerListener;
	private RelativeLayout rootLayout;

	private FrameLayout skipButton;
	private FrameLayout moreButton;
	private TextView skipTextView;
	private TextView moreTextView;

	private ImageView adImageView;
	private String imageBaseUrl;
	/**
	 * While true, the button visibility setters force GONE, the countdown and updateSkipCountDown
	 * leave the skip text alone, and setNoAdTextVisible only strips drawables; views already shown
	 * change only on the next such call.
	 */
	private boolean blockMoreAndSkip = false;
	/**
	 * Format with one integer argument for the remaining seconds; setNoAdTextVisible swaps which
	 * string resource it holds.
	 */
	private String skipTextFormat;
	/**
	 * Remaining seconds of an image ad, copied from the ad's duration in setAdObject and lowered
	 * by one on each tick.
	 */
	private int countDownDuration;
	/**
	 * Bound to the main looper, so the countdown ticks may touch views directly.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View.OnTouchListener userTouchListener = null;
	private AdObjectDTO adObject;
	private int imageRetryCount = 0;

	/**
	 * Each tick shows the current value, decrements it and reposts itself one second later; with a
	 * duration of 3 the text reads 3, 2 and 1 at 0, 1 and 2 seconds, then at 3 seconds it shows 0,
	 * hides the image and reports onAdFinished.
	 */
	private final Runnable countDownRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (countDownDuration > 0)
			{
				if (!blockMoreAndSkip)
					skipTextView.setText(String.format(skipTextFormat, countDownDuration));
				countDownDuration--;
				handler.postDelayed(countDownRunnable, 1000L);
			}
			else
			{
				if (!blockMoreAndSkip)
					skipTextView.setText(String.format(skipTextFormat, countDownDuration));
				countDownDuration = 0;
				adImageView.setImageDrawable(null);
				adImageView.setVisibility(View.GONE);
				Log.error(TAG, " imageCountDownDuration = 0, finish, adContainerListener = " + adContainerListener);
				if (adContainerListener != null)
				{
					adContainerListener.onAdFinished(adObject);
					// Removes the black backdrop that startCountDown painted; this runs only when
					// a listener is set.
					setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	};

	/**
	 * Paints the backdrop black first; with no positive duration it hides the skip button and
	 * returns, so the countdown never reports a finish for that ad.
	 */
	private void startCountDown()
	{
		setBackgroundColor(Color.BLACK);
		if (countDownDuration <= 0)
		{
			Log.error(TAG, " no count down duration");
			setBtnSkipVisible(false);
			return;
		}
		// Removing before posting keeps a single tick chain; two chains would lower the count
		// twice per second.
		handler.removeCallbacks(countDownRunnable);
		handler.post(countDownRunnable);
	}

	public interface AdContainerListener
	{
		void onAdLoadFailed(AdObjectDTO adObjectDTO);

		void onSkipClicked(AdObjectDTO adObjectDTO);

		void onMoreClicked(AdObjectDTO adObjectDTO);

		void onAdFinished(AdObjectDTO adObjectDTO);
	}

	/**
	 * Returns the image to full size so a width fixed for an earlier APNG ad does not carry over;
	 * the catch covers params that are missing or of another layout type.
	 */
	private void resetAdImageViewSize()
	{
		try
		{
			RelativeLayout.LayoutParams imageViewParams = ((RelativeLayout.LayoutParams) adImageView.getLayoutParams());
			imageViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			imageViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			adImageView.setLayoutParams(imageViewParams);
		}
		catch (Exception e)
		{
			Log.error(TAG, " resetAdImageViewSize fail " + e.getMessage());
		}
	}

	/**
	 * Only for APNG ads: the image takes the container's full height and a width that keeps the
	 * bitmap's aspect ratio, and it is centred.
	 */
	private void fixApngSize(int bitmapWidth, int bitmapHeight)
	{
		if (adObject == null)
		{
			Log.error(TAG, " tryToFixApngSize fail, adObjectDTO is null");
			return;
		}

		if (adObject.getMediaType() == null || !adObject.getMediaType().equals(AdObjectDTO.MEDIA_TYPE_IMAGE_APNG))
		{
			Log.error(TAG, " tryToFixApngSize fail, not apng media type, ");
			return;
		}

		if (getWidth() < 0 || getHeight() < 0)
		{
			Log.error(TAG, " tryToFixApngSize fail, parent size is null, w = " + getWidth() + ", h = " + getHeight());
			return;
		}
		// For a 200x400 bitmap the ratio is 2.0, so a 720 px tall container gets a 360 px wide
		// image; a zero bitmap width gives an infinite ratio in float math and so a width of 0,
		// with no exception.
		float bitmapHeightWidthRatio = (float) bitmapHeight / (float) bitmapWidth;

		try
		{
			Log.debug(TAG, " tryToFixApngSize bitmapHeightWidthRatio = " + bitmapHeightWidthRatio);
			int fixedWidth = (int) (getHeight() / bitmapHeightWidthRatio);
			Log.debug(TAG, " tryToFixApngSize fixed image width = " + fixedWidth);
			RelativeLayout.LayoutParams imageViewParams = ((RelativeLayout.LayoutParams) adImageView.getLayoutParams());
			imageViewParams.width = fixedWidth;
			imageViewParams.height = getHeight();
			imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adImageView.setLayoutParams(imageViewParams);

		}
		catch (Exception ignored) {}
	}

	/**
	 * A null URL returns at once, so no image, countdown or failure callback follows.
	 */
	private void setNoAdImage(final String adImageUrl)
	{
		if (adImageUrl == null)
			return;

		resetAdImageViewSize();
		String targetUrl;
		// Relative paths are joined to the configured picture base URL; anything starting with
		// "http", https included, is used as given.
		if (adImageUrl.startsWith("http"))
			targetUrl = adImageUrl;
		else
			targetUrl = imageBaseUrl + adImageUrl;

		imageRetryCount = 0;
		Log.debug(TAG, " load image url = " + targetUrl);
		// Loads through the application context, so the request is not tied to any activity's
		// lifecycle.
		Glide.with(LitvApplication.getInstance())
				.asBitmap()
				.load(targetUrl).into(new CustomTarget<Bitmap>()
		{
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
			{
				adImageView.setImageBitmap(resource);
				adImageView.setVisibility(View.VISIBLE);
				fixApngSize(resource.getWidth(), resource.getHeight());
				adImageView.setOnTouchListener(adTouchListener);
				// The countdown starts only once the bitmap is on screen, so load time does not
				// use up the ad's seconds.
				startCountDown();
			}

			@Override
			public void onLoadCleared(Drawable placeholder)
			{

			}

			@Override
			public void onLoadFailed(Drawable errorDrawable)
			{
				super.onLoadFailed(errorDrawable);
				if (adContainerListener != null)
				{
					// A failed load reaches the listener; the countdown never starts for that ad.
					adContainerListener.onAdLoadFailed(adObject);
				}
			}
		});
	}

	/**
	 * Builds the child views once per instance, so every other method can assume they exist; the
	 * picture base URL is also fetched only here.
	 */
	private void initViews()
	{
		inflate(getContext(), R.layout.player_widget_ad_container_view, this);
		rootLayout = findViewById(R.id.player_ad_container_view_root);
		adImageView = findViewById(R.id.player_ad_image_space);
		skipButton = findViewById(R.id.player_ad_skip);
		moreButton = findViewById(R.id.player_ad_more);
		moreTextView = findViewById(R.id.player_ad_more_text);

		skipButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (adContainerListener != null)
				{
					adContainerListener.onSkipClicked(adObject);
				}
			}
		});

		moreButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (adContainerListener != null)
				{
					adContainerListener.onMoreClicked(adObject);
				}
			}
		});

		skipTextView = findViewById(R.id.tv_player_ad_skip);
		skipTextFormat = getResources().getString(R.string.player_ad_container_skip_time_and_no_ad);
		imageBaseUrl = ConfigManager.getInstance().getPicsUrl("");
	}

	/**
	 * For an IMA ad, a WebView added as a child gets this view's tap detection and the leftover
	 * house image is cleared; this needs setAdObject to have run before the WebView is added.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		Log.debug(TAG, " addView(view, index, param) child = " + child);
		if (adObject != null && adObject.isIMA() && child instanceof WebView)
		{
			child.setOnTouchListener(adTouchListener);
			adImageView.setImageDrawable(null);
		}
		super.addView(child, index, params);
	}

	@Override
	public void onViewRemoved(View child)
	{
		Log.error(TAG, " onViewRemoved : " + child);
		super.onViewRemoved(child);
	}

	/**
	 * Pauses the countdown when focus is lost and resumes it on return if seconds remain; the
	 * resuming tick runs immediately, so the current value is shown again and then lowered.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus)
		{
			if (countDownDuration > 0)
			{
				handler.removeCallbacks(countDownRunnable);
				handler.post(countDownRunnable);
			}
		}
		else
		{
			handler.removeCallbacks(countDownRunnable);
		}
	}

	@Override
	public void removeAllViews()
	{
		Log.error(TAG, " removeAllViews ");
		super.removeAllViews();
	}

	@Override
	public void removeView(View view)
	{
		Log.error(TAG, " removeView : " + view);
		super.removeView(view);
	}

	@Override
	public void removeViewAt(int index)
	{
		Log.error(TAG, " removeViewAt : " + index);
		super.removeViewAt(index);
	}

	@Override
	public void removeViewInLayout(View view)
	{
		Log.error(TAG, " removeViewInLayout : " + view);
		super.removeViewInLayout(view);
	}

	@Override
	public void removeViews(int start, int count)
	{
		Log.error(TAG, " removeViews start = " + start + " count = " + count);
		super.removeViews(start, count);
	}

	@Override
	public void removeViewsInLayout(int start, int count)
	{
		Log.error(TAG, " removeViewAt start = " + start + " count = " + count);
		super.removeViewsInLayout(start, count);
	}

	/**
	 * Where the last ACTION_DOWN happened, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float[] touchDownPosition = null;
	/**
	 * A release within 20 px of the press on both axes counts as a click: press (100,100), release
	 * (115,90) gives offsets 15 and 10 and clicks, while release (125,100) gives 25 on x and does
	 * not.
	 */
	private final View.OnTouchListener adTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (MotionEvent.ACTION_DOWN == event.getAction())
			{
				touchDownPosition = new float[2];
				touchDownPosition[0] = event.getX();
				touchDownPosition[1] = event.getY();
			}

			if (MotionEvent.ACTION_UP == event.getAction() && touchDownPosition != null)
			{
				float touchUpX = event.getX(), touchUpY = event.getY();
				double touchOffsetX = Math.abs(touchUpX - touchDownPosition[0]);
				double touchOffsetY = Math.abs(touchUpY - touchDownPosition[1]);


				if (touchOffsetX < 20 && touchOffsetY < 20)
				{
					Log.error(TAG, " ad clicked ");
					if (adClickListener != null)
					{
						adClickListener.onClick(v);
					}
				}
			}

			// The caller's listener sees every event, but its return value is ignored.
			if (userTouchListener != null)
				userTouchListener.onTouch(v, event);

			// Consumes the event unless an IMA ad is showing, so a touched IMA WebView still
			// handles its own touches.
			return (adObject == null || !adObject.isIMA());
		}
	};
	private OnClickListener adClickListener = null;

	/**
	 * Stops any running countdown and zeroes it before anything else, so a null ad just stops the
	 * previous one.
	 */
	public void setAdObject(AdObjectDTO adObject)
	{
		this.adObject = adObject;
		handler.removeCallbacks(countDownRunnable);
		countDownDuration = 0;

		if (adObject == null)
			return;

		Log.info(TAG, " setAdObject,  schema = "
				+ adObject.getSchema() + ", mediaType = " + adObject.getMediaType());

		// House ads need the inflated root layout attached, so it is added back if something
		// detached it.
		if (this.adObject.isLiTVHouseAd())
		{
			Log.info(TAG, " child count " + rootLayout.getChildCount() + ", rlRoot parent = " + rootLayout.getParent());
			if (rootLayout.getParent() == null)
				addView(rootLayout);
		}

		if (this.adObject.isMediaTypeImage())
		{
			// The countdown itself starts only from the image load callback inside setNoAdImage.
			countDownDuration = this.adObject.getDuration();
			Log.debug(TAG, " setNoAdImage adObjectDTO mediaType = " + this.adObject.getMediaType());
			setNoAdImage(this.adObject.getData());
		}
		else
			adImageView.setImageDrawable(null);

		if (this.adObject.isLiTVHouseAd())
		{
			// House video ads start with empty skip text until updateSkipCountDown fills it.
			if (adObject.isMediaTypeVideo())
				skipTextView.setText("");
		}

		// A null or empty purchase URL switches to the no-ad text variant; a non-empty one leaves
		// the previous format in place.
		String purchaseUrl = this.adObject.getPurchaseUrl();
		if (purchaseUrl == null || purchaseUrl.equals(""))
			setNoAdTextVisible(true);
	}

	public void setAdContainerListener(AdContainerListener listener)
	{
		this.adContainerListener = listener;
	}

	private ViewObstruction createOverlayInfo(int friendlyObstructionsPurpose, String details, View view)
	{
		return new ViewObstruction(friendlyObstructionsPurpose, details, view);
	}

	/**
	 * Called from adTouchListener when a touch counts as a tap.
	 */
	public void setOnAdTouchClickListener(OnClickListener listener)
	{
		this.adClickListener = listener;
	}

	public void setBtnMoreVisible(boolean isVisible)
	{
		// Blocking overrides the argument and always hides the button.
		if (blockMoreAndSkip)
		{
			moreButton.setVisibility(View.GONE);
			return;
		}
		moreButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setBtnSkipVisible(boolean isVisible)
	{
		if (blockMoreAndSkip)
		{
			skipButton.setVisibility(View.GONE);
			return;
		}
		skipButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setBtnMoreEnable(boolean isEnable)
	{
		moreButton.setEnabled(isEnable);
	}

	public void setBtnSkipEnable(boolean isEnable)
	{
		skipButton.setEnabled(isEnable);
	}

	public void setIsBlockBtnMoreAndSkip(boolean isBlockBtnMoreAndSkip)
	{
		blockMoreAndSkip = isBlockBtnMoreAndSkip;
	}

	/**
	 * Chooses the format used by later countdown and skip updates; the text already shown is not
	 * redrawn, and the visible variant adds a chevron at the text's right.
	 */
	public void setNoAdTextVisible(boolean isVisible)
	{
		if (blockMoreAndSkip)
		{
			skipTextView.setCompoundDrawables(null, null, null, null);
			return;
		}
		if (isVisible)
		{
			skipTextFormat = getResources().getString(R.string.player_ad_container_skip_time_and_no_ad);
			Drawable notificationArrow = ContextCompat.getDrawable(getContext(), R.drawable.ad_more_chevron);
			skipTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, notificationArrow, null);
		}
		else
		{
			skipTextFormat = getResources().getString(R.string.player_ad_container_skip_only_time);
			skipTextView.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener)
	{
		// Keeps the caller's listener for adTouchListener to forward to, and always installs
		// adTouchListener on this view so taps are still detected.
		userTouchListener = listener;
		super.setOnTouchListener(adTouchListener);
	}

	@Override
	public void setVisibility(int visibility)
	{
		// Clears the countdown backdrop when hidden, and keeps the screen on only while visible.
		if (visibility != View.VISIBLE)
			setBackgroundColor(Color.TRANSPARENT);
		setKeepScreenOn(visibility == View.VISIBLE);
		super.setVisibility(visibility);
	}

	public void notifyPlayerCompleted()
	{
		Log.info(TAG, " onPlayerCompleted");
		// Only video ads finish here, because image ads finish through the countdown.
		if (adObject == null) return;
		if (!adObject.isMediaTypeVideo()) return;
		if (adContainerListener != null)
		{
			Log.error(TAG, " onAdPlayFinish " + adObject);
			adContainerListener.onAdFinished(adObject);
		}
	}

	/**
	 * @param currentPosition in milliseconds.
	 * @param duration in milliseconds.
	 * **/
	public void updateSkipCountDown(long currentPosition, long duration)
	{
		// Only house video ads get this countdown text; a duration of zero or less clears the text
		// even while blocking is on, because that check comes before the blocking check.
		if (adObject == null) return;
		if (!adObject.isMediaTypeVideo()) return;
		if (!adObject.isLiTVHouseAd()) return;

		if (duration <= 0)
		{
			skipTextView.setText("");
			return;
		}
		// A 15000 ms duration at position 4300 leaves 10700 ms, and integer division shows 10; any
		// remaining time of zero or less shows 0.
		long remain = duration - currentPosition;

		if (blockMoreAndSkip)
			return;

		if (remain > 0)
			skipTextView.setText(String.format(skipTextFormat, remain / 1000));
		else
			skipTextView.setText(String.format(skipTextFormat, 0));
	}

	public LitvPlayerAdContainerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public LitvPlayerAdContainerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Only drops the reference; later callbacks then pass null, and adTouchListener consumes
	 * touches as it does with no ad.
	 */
	public void clearAdObject()
	{
		adObject = null;
	}

	public void clearSkipText()
	{
		skipTextView.setText("");
	}

	public void clearAdImage()
	{
		adImageView.setImageDrawable(null);
	}

	/**
	 * Returns a new array of five entries in fixed order, one for each of this view's own controls
	 * and the ad image, all built with the same purpose code and detail text.
	 */
	public ViewObstruction[] getAllOverlayInfo()
	{
		ArrayList<ViewObstruction> list = new ArrayList<>();
		list.add(createOverlayInfo(2, "Not VAST ad ui", moreTextView));
		list.add(createOverlayInfo(2, "Not VAST ad ui", skipTextView));
		list.add(createOverlayInfo(2, "Not VAST ad ui", skipButton));
		list.add(createOverlayInfo(2, "Not VAST ad ui", moreButton));
		list.add(createOverlayInfo(2, "Not VAST ad ui", adImageView));

		return list.toArray(new ViewObstruction[list.size()]);
	}
}
