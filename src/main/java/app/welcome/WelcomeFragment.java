/*
 * Runs a startup welcome screen. It shows a remote welcome image with a close button and carries
 * out the steps a WelcomePresenter2 asks for through the WelcomeView methods: reading the device
 * MAC address, fetching the advertising ID, logging promotion analytics, and showing update,
 * announcement or error dialogs. Lifecycle callbacks set things up in order: onAttach takes a
 * MainActivity host as the WelcomeListener and gets Firebase Analytics, onCreate builds the
 * presenter, onCreateView binds views and registers a broadcast receiver, and onActivityCreated
 * starts the flow. User clicks and async results go to the presenter, while the listener is told
 * to close the page, open a clicked URL or handle config readiness. On destroy the presenter and
 * listener are dropped, so late callbacks do nothing.
 */
package app.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.MainActivity;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.push.GCMNewRegistrationIntentService;

import app.advertising.AdvertisingIdHelper;
import account.AccountManager;
import analytics.GoogleTracker;
import app.base.BrowserFragment;
import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;
import app.mac.MacAddressManager;
import app.settings2.SettingManager;
import text.validation.StringUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;

public class WelcomeFragment extends BrowserFragment implements WelcomeView {
	/**
	 * Set in onAttach, which runs before onCreateView uses it for the user status property.
	 */
	private FirebaseAnalytics analytics;

	/**
	 * Only set when the host activity is a MainActivity; while null, every call that would reach
	 * it is skipped, and it is cleared after closeWelcomePage and in onDestroy.
	 */
	private WelcomeListener listener;
	/**
	 * Created in onCreate and nulled in onDestroy; every use checks for null, so callbacks
	 * arriving after destroy are ignored.
	 */
	private WelcomePresenter presenter;

	private ImageView welcomeImage;
	private ImageView closeButton;
	/**
	 * Holds the last announcement or update dialog so that openAppStore can dismiss it after
	 * sending the user to the store.
	 */
	private DefaultDialog noticeDialog;
	/**
	 * Only the system error dialog is kept here, so that onDestroy can dismiss it.
	 */
	private DefaultDialog errorDialog = null;
	/**
	 * Read from resources in onCreate and used as the positive button label of both update
	 * dialogs.
	 */
	private String updateButtonText;

	private final String tag = WelcomeFragment.class.getSimpleName();
	/**
	 * Set in onDestroy; the advertising ID callbacks check it and return early once the fragment
	 * is gone.
	 */
	private boolean destroyed = false;



	/**
	 * True when the MAC address manager already holds a non-empty address.
	 */
	private boolean hasMacAddress() {
		return !StringUtils.isEmpty(MacAddressManager.getInstance().getMacAddress());
	}

	private void bindViews(View view) {
		welcomeImage = view.findViewById(R.id.iv_welcome_image);
		closeButton = view.findViewById(R.id.iv_btn_close);

		welcomeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored after onDestroy has cleared the presenter.
				if (presenter != null) {
					presenter.onWelcomeImageClicked();
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					presenter.onCloseClicked();
				}
			}
		});
	}

	/**
	 * Sets one Firebase user property to one of three values, chosen by login state. Exactly one
	 * branch runs because the conditions cover three cases: not logged in, logged in with ads
	 * playing, and logged in without ads.
	 */
	private void updateUserStatusProperty() {
		if (! AccountManager.getInstance().isLoggedIn()) {
			analytics.setUserProperty("使用者狀態", "路人");
		}
		else if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().isPlayAd()) {
			analytics.setUserProperty("使用者狀態", "免費");
		}
		else if (AccountManager.getInstance().isLoggedIn() && ! AccountManager.getInstance().isPlayAd()) {
			analytics.setUserProperty("使用者狀態", "付費");
		}
	}

	@Override public void showSystemErrorDialog(String title, String body) {
		// Returns without a dialog when the fragment is not attached to an activity.
		if(getActivity() == null) return;

		errorDialog = DefaultDialog.newInstance("系統異常", title + "\n" + body, "", "確認")
				.setNegativeListener(new ButtonClickListener() {
					@Override
					public void onButtonClick(androidx.fragment.app.DialogFragment dialog, View v) {
						dialog.dismiss();
						exitApp();
					}
				});
		// Not cancelable, so the only way out is the button, which closes the dialog and then
		// tries to exit the app.
		errorDialog.setCancelable(false);
		errorDialog.show(getFragmentManager(), tag);
	}

	@Override public void showAnnouncementDialog(String title, String message, final boolean finishOnDismiss) {
		// The positive button, labelled with the no-show-again string, also clears the
		// no-support-update setting. The negative button only dismisses.
		noticeDialog = DefaultDialog.newInstance(title, message, getResources().getString(R.string.button_no_show_again), "好")
                .setPositiveListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(androidx.fragment.app.DialogFragment dialog, View v) {
                        dialog.dismiss();
                        SettingManager.getInstance().setNoSupportUpdate(false);
                    }
                })
                .setNegativeListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(androidx.fragment.app.DialogFragment dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after either button dismisses the dialog, so when finishOnDismiss
                        // is set, any choice finishes the host activity.
                        if (finishOnDismiss && getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
		noticeDialog.show(getFragmentManager(), tag);
	}

	@Override public void setCloseButtonVisible(boolean visible) {
		// Returns quietly before onCreateView or after onDestroyView, when the view references are
		// null.
		if (closeButton == null) {
			return;
		}

		closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	public void exitApp() {
		// Does nothing unless the fragment is resumed, so a dialog button pressed while paused
		// will not close the app.
		if (!isResumed()) {
			return;
		}

		// Finishing the activity and then calling System.exit ends the whole process, not only
		// this screen.
		getActivity().finish();
		//close the app
		System.exit(0);
	}

	@Override public void showWelcomeImage(String url) {
		if (welcomeImage == null) {
			return;
		}

		Log.debug("WelcomeTrace", "showWelcomeImage url = " + url);
		// Loads through the application context, so the request is not bound to this fragment's
		// lifecycle. The bundled welcome drawable shows until the remote image arrives.
		com.bumptech.glide.Glide.with(LitvApplication.getInstance())
			.load(url)
			.placeholder(R.drawable.welcome)
			.listener(new RequestListener<Drawable>() {

				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					Log.error("WelcomeTrace", "showWelcomeImage onLoadFailed = " + e.getMessage());
					// A failed load is reported to the presenter; returning false lets Glide still
					// update the target in its usual way.
					if (presenter != null) {
						presenter.onWelcomeImageLoadFailed();
					}
					return false;
				}

				@Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					// Returning false leaves it to Glide to set the ready image on the view.
					return false;
				}
			})
			.into(welcomeImage);
	}

	@Override public void startGcmService() {
		// Any failure starting the registration service, including a detached fragment, is logged
		// and swallowed, so startup continues.
		try {
			final Intent intent = new Intent(getActivity(), GCMNewRegistrationIntentService.class);
			getActivity().startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.error(tag, " intent GCM error : " + e.getMessage());
		}
	}

	@Override public void setCloseButtonEnabled(boolean enabled) {
		if (closeButton == null) {
			return;
		}

		// Half opacity marks the button as disabled, and setEnabled stops it from taking clicks.
		closeButton.setAlpha(enabled ? 1.0f : 0.5f);
		closeButton.setEnabled(enabled);
	}

	/**
	 * Bound to the main looper, so work posted from the MAC address callback runs on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	@Override public void loadGoogleAaid() {
		// Without a MAC address the advertising ID is not fetched, and the error dialog leads to
		// exiting the app.
		if (!hasMacAddress()) {
			showErrorDialog("無法取得網卡實體位置，請確認是否有網路連線能力。如仍有疑慮，請電洽客服：(02)5550-0100");
			return;
		}

		Log.info(tag, " onMacAddressReady , load google adid");
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Unless the fragment was destroyed first, each outcome ends with onAaidRequestDone on the
		// presenter.
		AdvertisingIdHelper.fetchAdvertisingId(activity.getApplicationContext(), new AdvertisingIdHelper.AdvertisingIdCallback() {
			@Override
			public void onSuccess(AdvertisingIdHelper.AdvertisingIdInfo info) {
				if (destroyed) return;

				String aaid = info.getAdvertisingId();
				// The ID is passed on only when limit ad tracking is off; otherwise the presenter
				// gets onAaidLimited. In both cases the request is then marked done.
				if (!info.isLimitAdTrackingEnabled()) {
					Log.debug(tag, " get googleAAID callback success, presenter.onReceiveGoogleAAID(" + aaid + ")");
					if (presenter != null) {
						presenter.onReceiveGoogleAAID(aaid);
					}
				} else {
					Log.warn(tag, " get googleAAID callback success, but isLimitAdTrackingEnabled = true, do not assign aaid, aaid = " + aaid);
					if (presenter != null) {
						presenter.onAaidLimited();
					}
				}

				if (presenter != null) {
					presenter.onAaidRequestDone();
				}
			}

			@Override public void onError(String e) {
				// An error yields no ID but still marks the request done, so the presenter can
				// move on.
				if (destroyed) return;

				Log.error(tag, " get googleAAID onFail (" + e + ")");

				if (presenter != null) {
					presenter.onAaidRequestDone();
				}
			}
		});
	}

	@Override
	public String getAppVersion() {
        // Returns the application's device type string, whatever the method name suggests.
        String deviceType = LitvApplication.getInstance().getDeviceType();
		return deviceType;
	}

	@Override
	public void logImpression(String program_id, String creative_name, String programName) {
		// Logs a Firebase impression event with the creative name. It then sends the promotion to
		// GoogleTracker with the program id as promotion id, the creative name as promotion name
		// and the program name as slot.
		Bundle bundle = new Bundle();
		bundle.putString("creative_name", creative_name);
		analytics.logEvent("Welcomepage_Impression", bundle);

		String creative_slot = programName;
        String promotion_id = program_id;
        String promotion_name = creative_name;
        String id_source = "";
		String creative_type = "promotion";
		String action = "impression";
		String promotion_promotion_source = "Welcome page";
		// Fixed false. Only impressions pass this flag, since sendPromotionClick takes no such
		// argument.
		boolean is_configureId = false;

		GoogleTracker.getInstance().sendPromotionImpression(promotion_id, promotion_name, creative_slot, id_source, creative_type, action, promotion_promotion_source, is_configureId);
	}

	@Override public void setWelcomeImageEnabled(boolean enabled) {
		if (welcomeImage == null) {
			return;
		}

		welcomeImage.setEnabled(enabled);
	}

    @Override
    public void showForceUpdateDialog(String title, String message, final boolean finishOnDismiss) {
        // The positive button only notifies the presenter and does not dismiss; openAppStore
        // dismisses noticeDialog afterwards. The dismiss listener finishes the activity when
        // finishOnDismiss is set.
        noticeDialog = DefaultDialog.newInstance(title, message, updateButtonText, "")
				.setPositiveListener(new ButtonClickListener() {
					@Override
					public void onButtonClick(androidx.fragment.app.DialogFragment dialog, View v) {
						if (presenter != null) {
							presenter.onUpdateClicked();
						}
					}
				})
				.setDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (finishOnDismiss && getActivity() != null) {
							getActivity().finish();
						}
					}
				});
		noticeDialog.show(getFragmentManager(), tag);
    }

    @Override
	public void showOptionalUpdateDialog(String title, String message, final boolean finishOnDismiss) {
		// Differs from the forced update dialog by also labelling a later-update button; no
		// listener is set for that button here.
		noticeDialog = DefaultDialog.newInstance(title, message, updateButtonText, "稍後再更新")
				.setPositiveListener(new ButtonClickListener() {
					@Override
					public void onButtonClick(androidx.fragment.app.DialogFragment dialog, View v) {
						if (presenter != null) {
							presenter.onUpdateClicked();
						}
					}
				})
				.setDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (finishOnDismiss && getActivity() != null) {
							getActivity().finish();
						}
					}
				});
		noticeDialog.show(getFragmentManager(), tag);
    }

	@Override public void resetWelcomeImage() {
		if (welcomeImage == null) {
			return;
		}

		// Puts back the bundled welcome drawable, the same one Glide uses as the placeholder.
		welcomeImage.setImageResource(R.drawable.welcome);
	}

	@Override public void logClick(String program_id, String creative_name, String programName) {
		Bundle bundle = new Bundle();
		bundle.putString("creative_name", creative_name);
		// Mirrors logImpression with the click event name, sending the same field mapping to
		// GoogleTracker's click method.
		analytics.logEvent("Welcomepage_Click", bundle);

		String creative_slot = programName;
        String promotion_id = program_id;
        String promotion_name = creative_name;
        String id_source = "";
		String creative_type = "promotion";
		String action = "click";
		String promotion_promotion_source = "Welcome page";

		GoogleTracker.getInstance().sendPromotionClick(promotion_id, promotion_name, creative_slot, id_source, creative_type, action, promotion_promotion_source);
	}

	public static WelcomeFragment newInstance() {
		return new WelcomeFragment();
	}

	@Override public void closeWelcomePage(boolean startMainPage) {
		Log.info(tag, "closeWelcomePage isVisible() = " + isVisible());
		// Fires at most once, because the listener is cleared right after. Nothing is sent while
		// the fragment is not visible.
		if (isVisible() && listener != null) {
			listener.dismissWelcome(startMainPage);
			listener = null;
		}
	}

	@Override
	public void showErrorDialog(String message) {
		// Uses a plain AlertDialog rather than DefaultDialog and keeps no reference to it, so
		// onDestroy does not dismiss it.
		if (getActivity() == null) {
			return;
		}

		Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
				.setTitle("系統異常")
				.setMessage(message)
				.setNegativeButton("確認", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitApp();
					}
				})
				.create();
		// Not cancelable, so the user must press the button, which attempts to exit the app.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.info(tag, " onActivityCreated presenter.onGetLocalMacAddress");
		// Starts the welcome flow once the host activity exists, by asking the presenter to get
		// the local MAC address.
		if (presenter != null) {
			presenter.onGetLocalMacAddress();
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.info(tag, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
		// Only a cancelled result for request code 1111 exits the app; every other result is just
		// logged.
		if (requestCode == 1111 && resultCode == Activity.RESULT_CANCELED) {
			exitApp();
		}
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host leaves the listener null.
		if (getActivity() instanceof MainActivity) {
			this.listener = (WelcomeListener) getActivity();
		}

		// Obtained here so that analytics exists before onCreateView calls
		// updateUserStatusProperty.
		analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.warn("LifeCircle", "WelcomeFragment onCreate " + this);
		// Kept if already set, so a repeated onCreate on the same instance reuses the presenter.
		if (presenter == null) {
			presenter = new WelcomePresenter2(this);
		}
		updateButtonText = getResources().getString(R.string.update_dialog_btn_text);
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.activity_welcome, container, false);
		bindViews(v);

		updateUserStatusProperty();
		// Each created view registers the receiver and onDestroyView unregisters it. The two must
		// stay paired, because unregistering a receiver that is not registered throws.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ltv.action.MAIN_PAGE_INIT_FINISH");
		// From API 33 an export flag is required for this registration; RECEIVER_NOT_EXPORTED
		// keeps other apps from sending to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(initFinishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(initFinishReceiver, filter);
		}
		return v;
	}

	@Override public void onDestroy() {
		super.onDestroy();

		// Set before the presenter is released, so advertising ID callbacks arriving later return
		// early.
		destroyed = true;

		Log.warn("LifeCircle", "WelcomeFragment onDestroy() " + this);
		if (presenter != null) {
			presenter.onDestroy();
		}
		presenter = null;

		// Removes only callbacks and messages posted with this fragment as their token.
		handler.removeCallbacksAndMessages(this);

		if (errorDialog != null) {
			errorDialog.dismiss();
		}

		listener = null;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();

		// release the ImageView references when the view is destroyed
		Log.warn("LifeCircle", "WelcomeFragment onDestroyView, " + this);

		if (closeButton != null) {
			// Clearing drawables and click listeners lets the old view and its images be freed
			// while the fragment instance lives on.
			closeButton.setImageDrawable(null);
			closeButton.setOnClickListener(null);
		}
		closeButton = null;

		if (welcomeImage != null) {
			welcomeImage.setImageDrawable(null);
			welcomeImage.setOnClickListener(null);
		}
		welcomeImage = null;

		getActivity().unregisterReceiver(initFinishReceiver);
	}

	/**
	 * No work is done on load start or end.
	 */
	@Override public void onLoadStart() {
	}

	@Override public void onLoadEnd() {
	}

	@Override public void openWelcomeUrl(String url) {
		if (listener != null) {
			listener.onWelcomeUrlClick(url);
		}
	}

	@Override public void onLitvConfigSuccess() {
		Log.info(tag, "LitvConfigSuccess");
		if (listener != null) {
			listener.onConfigReady();
		}
	}

	private int macAddressRetryCount = 0;
	/**
	 * Each failed fetch retries while the counter is below three, so there are up to four fetches
	 * before the error dialog. The counter is a field that is not reset in this class, so later
	 * calls share the same budget.
	 */
	@Override public void loadMacAddress() {
		Log.info(tag, " loadMacAddressAsync , macAddressRetryCount = " + macAddressRetryCount);
		MacAddressManager.getInstance().fetchMac(requireActivity(), new MacAddressManager.MacCallback() {
			@Override public void onSuccess(String macAddress, HashMap<String, String> diagnostics) {
				// A success that leaves no stored address is handled as a failure and goes through
				// the same retry path.
				if (!hasMacAddress()) {
					onError("");
					return;
				}

				// The address is read again from the manager on the main thread before being
				// handed to the presenter.
				handler.post(new Runnable() {
					@Override public void run() {
						String mac = MacAddressManager.getInstance().getMacAddress();
						Log.info(tag, " onSaveMacAddress : " + mac);
						if (presenter != null) {
							presenter.onSaveMacAddress(mac);
						}
					}
				});
			}

			@Override public void onError(String diagnostics) {
				if (macAddressRetryCount < 3) {
					macAddressRetryCount++;
					WelcomeFragment.this.loadMacAddress();
				} else {
					WelcomeFragment.this.showErrorDialog("無法取得網卡實體位置，請確認是否有網路連線能力。如仍有疑慮，請電洽客服：(02)5550-0100");
				}
			}
		});
	}

	@Override
	public void openAppStore() {
		String packageName;
		if (getActivity() != null){
			packageName = getActivity().getPackageName();
		} else {
			packageName = LitvApplication.getInstance().getPackageName();
		}
		// Worked example: for a.b.c.suffix the last dot is at index 5, not 18, so the name becomes
		// a.b.c.
		final int divIndex = packageName.lastIndexOf(".");
		if (divIndex != 18) { // 18 is the index of the last '.' in the base package name
			packageName = packageName.substring(0, divIndex);
			Log.debug(tag, "package name = " + packageName);
		}
		try {
			// The market URI opens the store app; if no activity handles it, the web store page
			// opens instead. FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the
			// application context, not an activity.
			final Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+  packageName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LitvApplication.getInstance().startActivity(intent);
		} catch (ActivityNotFoundException anf) {
			final Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+  packageName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LitvApplication.getInstance().startActivity(intent);
		}
		// Closes the update dialog that led here, since its button does not dismiss it.
		if(noticeDialog != null){
			noticeDialog.dismiss();
		}
	}

	/**
	 * Forwards the main-page-init broadcast to the presenter. The action check ignores other
	 * intents, and nothing happens once the presenter is gone.
	 */
	private final BroadcastReceiver initFinishReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			if ("com.ltv.action.MAIN_PAGE_INIT_FINISH".equals(intent.getAction())) {
				if (presenter == null) {
					return;
				}

				presenter.onMainPageInitFinished();
			}
		}
	};
}
