/*
 * Abstract RelativeLayout base for player views: it declares the playback contract as abstract
 * methods and builds two identification strings for HTTP requests. getReferer and getUserAgent
 * each fill a text template from the host package name, its version code, a device type mapped
 * from that package, the Android release, a platform string and the player name and version. The
 * platform string joins Build fields, two system properties read by reflection and a hardware tag.
 * A subclass can call setPlayerInfo to change the name and version that later calls to both
 * builders insert.
 */
package com.normedex.lib.player.obj;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.normedex.lib.player.PlayerControl;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 包含多媒体标准接口的RelativeLayout
 */
public abstract class BasePlayer extends RelativeLayout implements
		PlayerControl {

	/**
	 * These defaults match what both constructors pass to setPlayerInfo, and only setPlayerInfo
	 * changes them afterwards.
	 */
	private String version = "0.0.1";
	private String name = "BasePlayer";

	public BasePlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPlayerInfo("BasePlayer", "0.0.1");
	}

	public BasePlayer(Context context) {
		super(context);
		setPlayerInfo("BasePlayer", "0.0.1");
	}

	/**
	 * Returns Build.HARDWARE with a tag added when the host package is one of two specific package
	 * names, so the platform string tells those host apps apart; any exception leaves the bare
	 * hardware value.
	 */
	private String getHardware() {
		String ret = Build.HARDWARE;
		try {
			if (getContext().getPackageName().equalsIgnoreCase(
					"com.normedex.cable.home")) {
				ret += "|cable";
			} else if (getContext().getPackageName().equalsIgnoreCase(
					"com.normedex.free.home")) {
				ret += "|freeTv";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads a system property through reflection on android.os.SystemProperties, which is not
	 * public API; any failure, such as the class or method being absent, returns an empty string
	 * so getPlatformName still works.
	 */
	private String getOVOModelName() {
		String ret = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getDeclaredMethod("get", String.class);
			String ovoModel = (String) (get.invoke(c, "ovo.device.model"));
			if (ovoModel != null) {
				// for ovo devices
				ret = ovoModel;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Builds BRAND|MODEL|DEVICE|hardware, with both property lookups appended directly to MODEL
	 * with no separator, so empty lookups add nothing; for example brand X, model Y, device Z and
	 * hardware H with no properties give X|Y|Z|H.
	 */
	private String getPlatformName() {
		String ret = "";
		try {
			ret += Build.BRAND + "|" + Build.MODEL + getOVOModelName()
					+ getTbcModelName() + "|" + Build.DEVICE + "|"
					+ getHardware();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Both builders read these fields on every call, so a change takes effect on the next
	 * getReferer or getUserAgent.
	 */
	public void setPlayerInfo(String name, String version) {
		this.name = name;
		this.version = version;
	}

	/**
	 * Each lookup has its own fallback (package name, version code "?", device type falling back
	 * to the package name), so one failing lookup does not stop the string from being built.
	 */
	public String getReferer() {
		String pkg = "Vidora";
		String versionCode = "?";
		String deviceType;
		try {
			pkg = getContext().getPackageName();
		} catch (Exception e) {
		}
		try {
			versionCode = String.valueOf(getContext().getPackageManager()
					.getPackageInfo(pkg, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		try {
			deviceType = getDeviceType(pkg);
		} catch (Exception e) {
			deviceType = pkg;
		}

		// Fields are joined by '|'; for example device type TV, version code 42, player BasePlayer
		// 0.0.1 and Android 9 give TV|42|BasePlayer/0.0.1|Android 9|platform after the fixed
		// prefix.
		String referer = " http://vidora.example/?VidoraPlayer={deviceType}|{VersionCode}|{PlayerLib}/{PlayerLibVersion}|Android {AndroidVersionName}|{PlatformName}"
				.replace("{deviceType}", deviceType)
				.replace("{PackageName}", pkg)
				.replace("{VersionCode}", versionCode)
				.replace("{AndroidVersionName}", Build.VERSION.RELEASE)
				.replace("{PlatformName}", getPlatformName())
				.replace("{PlayerLib}", name)
				.replace("{PlayerLibVersion}", version);
		Log.info("BasePlayer", "BasePlayer referer: " + referer);
		return referer;
	}

	/**
	 * Follows the same steps as getReferer but fills a user-agent layout, which starts with the
	 * system http.agent property when that property is set.
	 */
	public String getUserAgent() {
		String userAgent = " {defaultDeviceHttpAgent} VidoraPlayer-{deviceType}/{VersionCode} (Linux; U; Android {AndroidVersionName}; {PlatformName}) {PlayerLib}/{PlayerLibVersion}";
		String defaultDeviceHttpAgent = "";
		String versionCode = "?";
		String deviceType;
		String pkg;
		try {
			defaultDeviceHttpAgent = System.getProperty("http.agent");
			if (defaultDeviceHttpAgent == null
					|| defaultDeviceHttpAgent.isEmpty()) {
				defaultDeviceHttpAgent = "";
			}
		} catch (Exception e) {
			defaultDeviceHttpAgent = "";
		}
		try {
			// With no system agent the placeholder is removed together with its leading space, so
			// the result starts with one space followed by the player token.
			if (defaultDeviceHttpAgent.isEmpty()) {
				userAgent = userAgent.replace(" {defaultDeviceHttpAgent}", "");
			}
		} catch (Exception e) {
		}
		try {
			// Unlike getReferer, the fallback name is assigned only when the package lookup
			// throws.
			pkg = getContext().getPackageName();
		} catch (Exception e) {
			pkg = "Vidora";
		}
		try {
			versionCode = String.valueOf(getContext().getPackageManager()
					.getPackageInfo(pkg, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}

		try {
			deviceType = getDeviceType(pkg);
		} catch (Exception e) {
			deviceType = pkg;
		}
		// The defaultDeviceHttpAgent replacement has an effect only when the system agent is
		// non-empty, because otherwise the placeholder was already removed.
		userAgent = userAgent
				.replace("{defaultDeviceHttpAgent}", defaultDeviceHttpAgent)
				.replace("{deviceType}", deviceType)
				.replace("{PackageName}", pkg)
				.replace("{VersionCode}", versionCode)
				.replace("{AndroidVersionName}", Build.VERSION.RELEASE)
				.replace("{PlatformName}", getPlatformName())
				.replace("{PlayerLib}", name)
				.replace("{PlayerLibVersion}", version);
		Log.info("BasePlayer", "BasePlayer user_agent: " + userAgent);
		return userAgent;
	}

	/**
	 * Maps six known host package names to short device-type labels; any other package name is
	 * returned unchanged, and both builders insert that result.
	 */
	private String getDeviceType(String pkg) {
		switch (pkg) {
		case "com.normedex.mobile.gp.litv":
			return "MOBILE";
		case "com.normedex.car":
			return "CAR";
		case "net.fetnet.fetvod":
			return "PV";
		case "com.normedex.cable.home":
			return "CABLE";
		case "com.normedex.free.home":
			return "FREE_TV";
		case "com.js.litv.home":
			return "TV";
		default:
			return pkg;
		}
	}

	/**
	 * Public and static, unlike getOVOModelName, so it can be used without a view. Returns the
	 * vendor property's value only when it equals DMG, ignoring case; any other value, null, or a
	 * reflection failure gives an empty string.
	 */
	public static String getTbcModelName() {
		String ret = "";
		try {
			Class<?> systemProperties = Class
					.forName("android.os.SystemProperties");
			Method get = systemProperties.getDeclaredMethod("get",
					String.class);
			String model = (String) (get.invoke(systemProperties,
					"persist.vendor.vasott.project_id"));
			if (model != null) {
				try {
					if (model.equalsIgnoreCase("DMG")) {
						ret = model;
					}
				} catch (Exception e) {
					ret = model;
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public abstract void setLogEnabled(boolean enabled);

	public abstract BasePlayer getPlayer(); // the actual implementation

	/**
	 * Both source setters declare the same exceptions, so callers must handle the checked
	 * IOException.
	 */
	public abstract void setVideoPath(String uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException;

	public abstract void setVideoURI(Uri uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException;

	public abstract void setOnPreparedListener(PreparedListener l);

	public abstract void setOnCompletionListener(CompletionListener l);

	public abstract void setOnBufferingUpdateListener(BufferingListener l);

	public abstract void setOnSeekCompleteListener(SeekCompleteListener l);

	public abstract void setOnErrorListener(ErrorListener l);

	public abstract void setOnInfoListener(InfoListener l);

	public abstract void setOnVideoSizeChangedListener(VideoSizeListener l);

	public abstract void setDisplay(SurfaceHolder sh);

	public abstract void setScreenOnWhilePlaying(boolean screenOn);

	public abstract void setPlayerFocusable(boolean isFocusable); // for player
																	// view

	public abstract void setAspectRatio(int aspectRatio); // for player view

	public abstract Bitmap getCaptureImage(); // for player view

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract String getVideoPath();

	public abstract float getFpsDecode();

	public abstract float getFpsOutput();

	public abstract long getCurrentPosition();

	public abstract long getDuration();

	public abstract float getSpeed();

	public abstract void setSpeed(float speed);

	public abstract int getDecoder();

	public abstract void setDebugMode(boolean debugMode);

}
