/*
 * Queues analytics events and sends them to a tracking server from a dedicated high-priority
 * HandlerThread. Public methods post messages to JiceHandler, whose handleMessage waits on a lock
 * that the constructor takes and startUpdates releases, so no posted message runs before
 * startUpdates. Custom events are written to the store and to an in-memory normal list, and two
 * Timers start EventTask threads every 15 seconds that send up to 30 pending pairs per batch.
 * Failed normal events move to the failed pool, where a retry count and day limit kept in the
 * expire string decide when they are retried or dropped. Deep-link intents either replace the
 * channel id or start a test push lookup.
 */
package com.solmevan.jice.analysis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.solmevan.jice.api.JicePushShowError;
import com.solmevan.jice.api.JiceSDK;
import com.solmevan.jice.api.JiceViewListener;
import com.solmevan.jice.conf.HttpConfig;
import com.solmevan.jice.device.DeviceInfoUtil;
import com.solmevan.jice.util.HttpURLRequest;
import com.solmevan.jice.util.LOG;
import com.solmevan.jice.util.ManagerUtils;
import com.solmevan.jice.util.PrintUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * jice surface hidden class
 * 
 */
public class JiceCore {

	/**
	 * Tag used for the Log and LOG calls in this class.
	 */
	private static final String TAG = "JiceSDK";
	/**
	 * Message codes posted by the public methods and dispatched in handleMessage on the handler
	 * thread.
	 */
	private static final int MESSAGE_DOACTIVITE = 0x100;
	private static final int MESSAGE_CUSTOMEVENT = 0x101;
	private static final int MESSAGE_USERPROFILE = 0x102;
	private static final int MESSAGE_TESTPUSH = 0x103;

	/**
	 * context ref.
	 */
	private Context mContext;

	/**
	 * Both come from getInstance and are shared by the handler thread, the timer threads and the
	 * EventTask threads.
	 */
	private StoreManager mStoreManager = null;
	private EventManager mEventManager = null;

	/**
	 * sys event enum.
	 * 
	 */
	public enum SysEvent {
		/**
		 * device active event.
		 */
		JICEACTIVE("activate"),
		/**
		 * device start app event.
		 */
		JICEAPPSTART("appstart"),
		/**
		 * device show jice view event.
		 */
		JICESHOWPUSH("showpush"),
		/**
		 * device click jice view event.
		 */
		JICECLICKPUSH("clickpush");

		private String value;

		/**
		 * The value is the wire name that buildEventData writes as "eventname" and compares
		 * against to choose the "conv" value.
		 */
		SysEvent(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return String.valueOf(this.value);
		}
	}

	/**
	 * Every public call except addJiceActivity is routed through this handler, so the work runs in
	 * post order on one thread.
	 */
	private JiceHandler mJiceHandler;
	/**
	 * Assigned and started inside the JiceHandler constructor, so it is non-null once the JiceCore
	 * constructor returns.
	 */
	private JicePushManager mPushManager = null;
	private String mToken;
	private JiceSDK mJiceAPI;
	/**
	 * Set to true when a deep link has no referrer, meaning a test push config is being fetched;
	 * cleared after a test view is added or when the link has no campaignId.
	 */
	private boolean isJicePushOnTestMode = false;

	/**
	 * A channel id already in the store wins over the one passed in: with "a" stored and "b"
	 * passed, HttpConfig gets "a" and the store is left unchanged.
	 */
	public JiceCore(Context context, String appToken, String channelId,
			boolean isOldUser, JiceSDK mJiceAPI) {
		this.mJiceAPI = mJiceAPI;
		this.mContext = context;
		this.mToken = appToken;
		this.mStoreManager = StoreManager.getInstance(context);
		this.mEventManager = EventManager.getInstance(context);
		mStoreManager.setAppKey(appToken);
		String storeChannel = mStoreManager.getChannelId();
		// The passed channel id is saved only when none is stored and it is non-empty, so a later
		// call cannot overwrite the first channel.
		if (TextUtils.isEmpty(storeChannel)) {
			if (!TextUtils.isEmpty(channelId)) {
				mStoreManager.setChannelId(channelId);
				HttpConfig.setChannelId(channelId);
			}
		} else {
			HttpConfig.setChannelId(storeChannel);
		}

		HandlerThread mHandlerThread = new HandlerThread(
				JiceCore.class.getCanonicalName());
		// 设置线程优先级
		mHandlerThread.setPriority(Thread.MAX_PRIORITY);
		mHandlerThread.start(); // 获得该县城中的Looper对象
		Looper mLooper = mHandlerThread.getLooper();
		// The JiceHandler constructor runs on the calling thread and locks mStartLock there, so
		// that thread owns the lock until startUpdates.
		mJiceHandler = new JiceHandler(context, isOldUser, mLooper);
	}

	/**
	 * A test config saved on the device takes priority over the official view. With no config
	 * while test mode is pending, the listener receives an error instead of falling back to the
	 * official view.
	 */
	public void addJiceActivity(Context caller, JiceViewListener l) {
		String localConfig = JiceTestPushManager.loadTestConfigLists(mContext, mToken);
		if (TextUtils.isEmpty(localConfig)) {
			if(isJicePushOnTestMode){
				String testModeErrorTips = JicePushShowError.JicePushIsDownloading.toString();
				String errorTips = "[JicePushTest] " + testModeErrorTips;
				Log.d(TAG, errorTips);
				if(l != null){
					l.onJiceViewError(errorTips);
				}
			}else{
				debug("#####add Jice View on Official mode#####");
				mPushManager.addJiceView(caller, l);
			}
		} else {
			debug("#####add Jice View on Test mode#####");
			mPushManager.addTestJiceView(caller, localConfig, l);
			// Clears the flag set by receivedIntentData once the test view has been requested.
			isJicePushOnTestMode = false;
		}
	}

	/**
	 * cte api surface.
	 * 
	 * @param p
	 */
	public void addTackEvent(Bundle p) {
		// The Bundle is read on the handler thread using the keys "eventname", "conv" and
		// "eventlabel".
		Message msg = mJiceHandler.obtainMessage(MESSAGE_CUSTOMEVENT);
		msg.obj = p;
		mJiceHandler.sendMessage(msg);
	}

	/**
	 * get deep link referrer if has.
	 * 
	 * @param p
	 */
	public void receivedIntentData(Intent p) {
		// The referrer is looked up first in the URI query, then in the intent extras. A
		// non-String extra throws ClassCastException, which the catch below absorbs, leaving the
		// channel unchanged.
		if (p != null) {
			try {
				Uri uri = p.getData();
				LOG.d(TAG, "===========open with deep link：" + uri
						+ "===========");
				if(uri == null){
					return;
				}
				String channelId = uri.getQueryParameter("referrer");
				if (TextUtils.isEmpty(channelId)) {
					Bundle bundle = p.getExtras();
					if (bundle != null) {
						channelId = (String) bundle.get("referrer");
					}
				}
				// Any non-empty referrer replaces the stored channel, unlike the constructor,
				// which keeps an existing one. A link without one is treated as a test push link.
				if(!TextUtils.isEmpty(channelId)){
					StoreManager.getInstance(mContext).setChannelId(channelId);
					HttpConfig.setChannelId(channelId);
				}else{
					isJicePushOnTestMode = true;
					Message msg = mJiceHandler.obtainMessage(MESSAGE_TESTPUSH);
					msg.obj = uri;
					mJiceHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Call once, on the thread that created this object: ReentrantLock throws
	 * IllegalMonitorStateException if a thread that does not hold it unlocks it. The posted
	 * message then loads stored events and starts the send timers.
	 */
	public void startUpdates() {
		mJiceHandler.startUnlock();
		// jice activite event
		Message msg = mJiceHandler.obtainMessage(MESSAGE_DOACTIVITE);
		mJiceHandler.sendMessage(msg);
	}

	/**
	 * update user identifiers.
	 * 
	 * @param identifiers
	 */
	public void updateUserIdentifier(JSONObject identifiers) {
		Message msg = mJiceHandler.obtainMessage(MESSAGE_USERPROFILE);
		msg.obj = identifiers;
		mJiceHandler.sendMessage(msg);
	}

	/**
	 * jicehandler class
	 * 
	 */
	private class JiceHandler extends Handler {

		/**
		 * One Timer per pool, so the normal and failed schedules run on separate timer threads.
		 */
		private Timer normalTimer = null, failedTimer = null;

		private EventTask mNormalTask = null, mFailedTask = null;
		private List<Pair<String, String>> normalEvents = null, failedEvents = null;
		/**
		 * Each counter is set to a batch's size when its EventTask is built and decremented once
		 * per event processed. While it is above zero, handlerTaskQueue starts no new batch for
		 * that pool.
		 */
		private volatile int normalCount = 0, failedCount = 0;
		/**
		 * Held from construction until startUnlock, so handleMessage blocks until startUpdates has
		 * been called.
		 */
		private final Lock mStartLock;
		private final HttpURLRequest mHttpRequest;
		private Context mContext;


		/**
		 * The push manager is created and started, and initSysEvent sends its event on its own
		 * thread, all before the lock is released, so neither waits for startUpdates.
		 */
		public JiceHandler(Context context, boolean isOldUser, Looper
                           looper) {
			super(looper);
			mContext = context;
			mHttpRequest = new HttpURLRequest(mContext);
			if(normalTimer == null){
				normalTimer = new Timer();
			}
			if(failedTimer == null){
				failedTimer = new Timer();
			}
			normalEvents = Collections.synchronizedList(new ArrayList<Pair<String, String>>());
			failedEvents = Collections.synchronizedList(new ArrayList<Pair<String, String>>());
			mPushManager = new JicePushManager(mJiceAPI, mContext, mToken,
					mHttpRequest);
			mPushManager.startUpdates();
			mStartLock = new ReentrantLock();
			mStartLock.lock();
			initSysEvent(isOldUser);
		}

		/**
		 * save event data to file.
		 * 
		 * @param p
		 */
		private void handlerCustomEvent(Bundle p) {
			// The event is saved to the store before it is added to memory, so it can be reloaded
			// by initLocalEvent if it is never sent. Any exception, including from a null Bundle,
			// drops the event without a trace.
			try {
				String eventname = p.getString("eventname","");
				String conv = p.getString("conv", null);
				String eventlabel = p.getString("eventlabel","defaultlabel");
				String eventData = null;
				// With the default "defaultlabel", which is not JSON object text, buildEventData
				// writes an empty eventlabel object.
				eventData = buildEventData(eventname, eventlabel,conv,false);
				String expire = encodeEventExpire(System.currentTimeMillis());
				mEventManager.saveEvent2Store(EventManager.EventState.NORMAL,
						eventData, expire);
				normalEvents.add(new Pair<String, String>(eventData, expire));
				handlerTaskQueue(mNormalTask, EventManager.EventState.NORMAL);
			} catch (Exception e) {
			}
		}

		/**
		 * Starts a new send task for the given event pool unless a task is still
		 * running, sending is restricted to wifi, the pool is empty or the previous
		 * batch has not finished.
		 * 
		 * @param task
		 *            当前待处理的任务
		 */
		private void handlerTaskQueue(EventTask task, EventManager.EventState state) {
			// Class-level locking serializes calls from the handler thread and both timer threads,
			// so the checks and the batch start happen as one step.
			synchronized (JiceHandler.class) {
				// A previous task blocks a new one unless its thread has started and terminated.
				if (task != null) {
					Thread.State threadstate = task.getState();
					if (threadstate != Thread.State.NEW
							&& !task.isAlive()
							&& task.getState() == Thread.State.TERMINATED) {
						// next execute
					} else {
						debug("************************thread working return:"
								+ threadstate + "************************");
						return;
					}
				}
				// When the config limits sending to Wi-Fi and the device is not on Wi-Fi, events
				// stay queued until a later timer tick.
				if(HttpConfig.getEventSendCondition() && !ManagerUtils.isWifi(mContext)){
					debug("************************send condition is WIFI only return************************");
					return;
				}
				if (state == EventManager.EventState.NORMAL) {
					if (normalEvents.isEmpty()) {
						debug("************************ normalstore empty return ************************");
						return;
					}
					if (normalCount > 0) {
						debug("************************ normal has unfinished task return:"
								+ normalCount + "************************");
						return;
					}
				} else {
					if (failedEvents.isEmpty()) {
						debug("************************ failedstore empty return ************************");
						return;
					}
					if (failedCount > 0) {
						debug("************************ failed has unfinished task return:"
								+ failedCount + " ************************");
						return;
					}
				}
				try {
					List<Pair<String, String>> mEventList = null;
					if(state == EventManager.EventState.NORMAL){
						// The batch is a copy of at most the first 30 pairs, so the task iterates
						// its own list while executeTask edits the shared pool.
						mEventList = splitMaxConcurrentEventlist(normalEvents);
					}else{
						mEventList = splitMaxConcurrentEventlist(failedEvents);
					}
				
					debug("************************  execute task on:" + state
							+ " size:" + mEventList.size() + "  eventTask:"
							+ task + " ************************");
					EventTask eventTask = new EventTask(state, mEventList);
					eventTask.start();
				} catch (Exception e) {
					e.printStackTrace();
					PrintUtil
							.printErrorRecord(mContext, "EXCEPTION", "handlerTaskQueue exception",
									e.toString() + "", "");
				}
			}
		}

		/**
		 * The link is URL-decoded once before parsing, so an encoded query such as
		 * "campaignId%3D7" becomes readable to getQueryParameter. A failed decode is only printed.
		 */
		private void handlerTestPushConfig(Uri targetUri) {
			try {
				String str = targetUri.toString();
				str = URLDecoder.decode(str,"UTF-8");
				if(!TextUtils.isEmpty(str)){
					targetUri = Uri.parse(str);
				}
				String campaignId = targetUri.getQueryParameter("campaignId");
				debug("handlerTestPushConfig:" + targetUri.toString() + "   campaignId:" + campaignId);
				// Without a campaignId no test config is requested, and test mode is cleared so
				// addJiceActivity falls back to the official view.
				if(TextUtils.isEmpty(campaignId)){
					LOG.e(TAG, "the campaignid is empty! please check Android scheme url on Jice Web System.");
					isJicePushOnTestMode = false;
					return;
				}
				JiceTestPushManager mTPManager = new JiceTestPushManager(mContext, mHttpRequest, campaignId, mToken);
				mTPManager.findTestPush();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			};
		}
		
		/**
		 * handler user identifiers.
		 * 
		 * @param container
		 */
		private void handlerUserProfile(JSONObject container) {
			// With the same "id", each non-empty new value overwrites the old one and is stored as
			// a string. For example, old {"id":"u1","age":"20"} plus new
			// {"id":"u1","age":"","city":"x"} gives {"id":"u1","age":"20","city":"x"}. A different
			// id replaces the whole profile.
			try {
				String old = mStoreManager.getUserIdentifiers();
				if (TextUtils.isEmpty(old)) {
					mStoreManager.setUserIdentifiers(container.toString());
				} else {
					JSONObject oldProfile = null;
					String oldID = "";
					// A container without "id" throws here; the outer catch then leaves the stored
					// profile untouched.
					String newID = container.getString("id");
					try {
						oldProfile = new JSONObject(old);
						oldID = oldProfile.getString("id");
					} catch (Exception e) {
						e.printStackTrace();
						// An unreadable stored profile is cleared, and oldID stays "".
						mStoreManager.clearUserIdentifiers();
					}
					if (oldID.equals(newID)) {
						Iterator<?> keys = container.keys();
						while (keys.hasNext()) {
							String key = (String) keys.next();
							String value = String.valueOf(container.get(key));
							if (!TextUtils.isEmpty(value)) {
								oldProfile.put(key, value);
							}
						}
						mStoreManager.setUserIdentifiers(oldProfile.toString());
					} else {
						mStoreManager.clearUserIdentifiers();
						mStoreManager
								.setUserIdentifiers(container.toString());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 初始化本地事件池中数据到数据结构，用于首次发送时处理
		 */
		private void initLocalEvent() {
			// Rebuilds both in-memory pools from the store, keyed by event text with the expire
			// string as value. Entries with an empty part are logged but still added; the failed
			// pool's validation later repairs or drops them.
			try {
				Map<String, String> normalset = mEventManager.getAllEvents(EventManager.EventState.NORMAL);
				if (normalset != null) {
					for (Map.Entry<String, String> entry : normalset.entrySet()) {
						String event = entry.getKey();
						String expire = entry.getValue();
						if (TextUtils.isEmpty(event)
								|| TextUtils.isEmpty(expire)) {
							debug("initLocalEvent->normalsets expire:" + expire
									+ "   event:" + event);
						}
						normalEvents.add(new Pair<String, String>(event,
								expire));
					}
				}

				Map<String, String> failedset = mEventManager.getAllEvents(EventManager.EventState.FAILED);
				if (failedset != null) {
					for (Map.Entry<String, String> entry : failedset.entrySet()) {
						String event = entry.getKey();
						String expire = entry.getValue();
						if (TextUtils.isEmpty(event)
								|| TextUtils.isEmpty(expire)) {
							debug("initLocalEvent->failedsets expire:"
									+ expire + "   event:" + event);
						}
						failedEvents.add(new Pair<String, String>(event, expire));
					}
				}
			} catch (Exception e) {
				debug("load cache event to list failed:");
			}
			debug("initLocalEvent finished" + "   normalist:"
					+ normalEvents.size() + "  failedlist:" + failedEvents.size());
			// The timers start only after both pools are loaded, so the first batches see the
			// stored backlog.
			startTaskQueue(true);
		}

		/**
		 * jice system custom event
		 */
		private void initSysEvent(final boolean isOldUser) {
			// The event is sent once, directly, outside the pools. "activate" is sent only when
			// the store is not yet ACTIVED and the caller is not an old user; otherwise it is
			// "appstart".
			try {
				synchronized (JiceCore.this) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							SysEvent go = SysEvent.JICEACTIVE;
							boolean hasActived = false;
							StoreManager.ActiveState initState = mStoreManager
									.getActiveState();
							if (initState == StoreManager.ActiveState.ACTIVED) {
								go = SysEvent.JICEAPPSTART;
								hasActived = true;
							} else {
								if (isOldUser) {
									go = SysEvent.JICEAPPSTART;
								}
							}
							String expire = encodeEventExpire(System
									.currentTimeMillis());
							String event = buildEventData(go.toString(),
									null,null,true);
							Pair<String, String> container = new Pair<String, String>(
									event, expire);
							boolean b = mHttpRequest.performRequest(HttpConfig
									.getTrackServerURL(), container.first,HttpConfig.getSSLSocketFactory());
							// A failed send goes only to the FAILED store, not to failedEvents, so
							// it is picked up when the store is next loaded.
							if (!b) {
								mEventManager.saveEvent2Store(EventManager.EventState.FAILED,
										container.first, container.second);
							}
							// The active state is set after the first attempt whatever its result,
							// so later launches always send "appstart".
							if(hasActived == false){
								mStoreManager.setActiveState(StoreManager.ActiveState.ACTIVED);
							}
						}

					}).start();
				}
			} catch (Exception e) {
				debug("init sys event failed");
			}
		}

		/**
		 * Thread that processes one batch snapshot. Normal events are sent directly, while failed
		 * ones are first checked for age and retry limits in judgeEventHasExpired.
		 */
		private class EventTask extends Thread {

			/**
			 * Set by any call to isInterrupted(); run checks it before each event.
			 */
			private boolean isInterupted = false;
			private Object syncObjcet = null;
			private final EventManager.EventState mEventState;
			private final List<Pair<String, String>> eventList;

			/**
			 * Setting the pool counter here, before start, blocks handlerTaskQueue from starting a
			 * second batch for the same pool.
			 */
			public EventTask(EventManager.EventState state,
					List<Pair<String, String>> mEventList) {
				this.mEventState = state;
				this.eventList = mEventList;
				int size = mEventList.size();
				if (state == EventManager.EventState.NORMAL) {
					normalCount = size;
				} else {
					failedCount = size;
				}
				this.isInterupted = false;
				syncObjcet = new Object();
			}

			/**
			 * Read only by the log messages in this task.
			 */
			private int debugCount(){
				if(mEventState == EventManager.EventState.NORMAL){
					return normalCount;
				}
				return failedCount;
			}
			
			/**
			 * On success the event is deleted from its store and pool. A failed normal event moves
			 * to the failed store and pool with the same expire string. freeStack runs at the end
			 * on every path, including after a swallowed exception.
			 */
			private synchronized void executeTask(Pair<String, String> mTask) {
				try {
					synchronized (syncObjcet) {
						boolean flushEvent = mHttpRequest
								.performRequest(HttpConfig.getTrackServerURL(), mTask.first,HttpConfig.getSSLSocketFactory());
						if (flushEvent) {
							mEventManager.deleteEvent(mEventState, mTask.first);
							if (mEventState == EventManager.EventState.NORMAL) {
								normalEvents.remove(mTask);
							} else {
								failedEvents.remove(mTask);
							}
							debug(mEventState + " task:" + ManagerUtils.string2MD5(mTask.first) + "[" + mTask.second + "]  index:" + debugCount() + " flush success has decrease on list");
						} else {
							if(TextUtils.isEmpty(mTask.first) || TextUtils.isEmpty(mTask.second)){
								debug("executeTask failed expire:" + mTask.second + "   event:" + mTask.first);
							}

							if (mEventState == EventManager.EventState.NORMAL) {
								// nomal->normal->failed
								mEventManager.deleteEvent(EventManager.EventState.NORMAL, mTask.first);
								mEventManager.saveEvent2Store(
										EventManager.EventState.FAILED,
										mTask.first, mTask.second);
								normalEvents.remove(mTask);
								failedEvents.add(mTask);
								debug(mEventState + "  task:" + ManagerUtils.string2MD5(mTask.first) + "[" + mTask.second + "]  index:" + debugCount() + " flush failed, remove from normal list and cache to fail list");
							} else {
								// Expire strings have the form create#expire#retry; with two or
								// fewer fields the event is dropped from memory but left in the
								// store.
								String[] arrayExpire = mTask.second.split("#");
								if(arrayExpire == null || arrayExpire.length <= 2){
									failedEvents.remove(mTask);
									debug(mEventState + "  task:" + ManagerUtils.string2MD5(mTask.first) + "[" + mTask.second + "]  index:" + debugCount() + " invalid data format");
									PrintUtil.printErrorRecord(mContext, "EXCEPTION", "this record  has beyond retry day and count", mTask.first, mTask.second);
									debug("executeTask failed invalid data format:" + mTask.second + "   event:" + mTask.first);
								}else{
									// For example, "c#e#3" failing becomes "c#e#4". At "c#e#10"
									// the count would reach 11, so the event is only removed from
									// memory and its stored copy keeps the old count.
									int retrycount = Integer.valueOf(arrayExpire[2]) + 1;
									if(retrycount > 10){
										//发送失败的，点过统计，不用更新文件
										failedEvents.remove(mTask);
										debug(mEventState + "  task:" + ManagerUtils.string2MD5(mTask.first) + "[" + mTask.second + "]  index:" + debugCount() + " has beyond current day limit,today don`t try send :" + failedEvents.size());
									}else{
										failedEvents.remove(mTask);
										StringBuffer buffer = new StringBuffer();
										buffer.append(arrayExpire[0]);
										buffer.append("#");
										buffer.append(arrayExpire[1]);
										buffer.append("#");
										buffer.append(String.valueOf(retrycount));
										mEventManager.saveEvent2Store(mEventState,mTask.first, buffer.toString());
										Pair<String, String> updateTask = new Pair<String, String>(mTask.first,buffer.toString());
										failedEvents.add(updateTask);
										debug(mEventState + "  task:" + ManagerUtils.string2MD5(mTask.first) + "[" + mTask.second + "]  index:" + debugCount() + " flush failed,update expire data:"+ buffer.toString() + "  filelistCount:" + failedEvents.size());
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}
				freeStack();
			}

			private void freeStack() {
				if (mEventState == EventManager.EventState.NORMAL) {
					normalCount--;
				} else {
					failedCount--;
				}
			}

			/**
			 * Each path ends in one freeStack call, either directly or through executeTask, so the
			 * failed counter drops once per event.
			 */
			private void judgeEventHasExpired(Pair<String, String> p) {
				try {
					String expire = p.second;
					Pair<String, String> toPool = p;
					String[] arrayExpire = expire.split("#");
					// A malformed pair is replaced by a new failed record: the event JSON gains an
					// "errormsg" field and a fresh expire string. Event text that is not a JSON
					// object throws, and the pair is then deleted instead.
					if (TextUtils.isEmpty(p.first) || arrayExpire == null || arrayExpire.length < 3) {
						try {
							debug("judgeEventHasExpired expire legal format:" + expire + "   event:" + p.first);
							JSONObject errorJson = null;
							String eventpiece = null;
							if(TextUtils.isEmpty(p.first)){
								errorJson = new JSONObject();
								eventpiece = "judgeEventHasExpired event legal format:" + p.first;
							}else{
								errorJson = new JSONObject(p.first);
								eventpiece = "judgeEventHasExpired expire legal format:" + p.second;
							}
							errorJson.put("errormsg", eventpiece);
							mEventManager.deleteEvent(
							        EventManager.EventState.FAILED,p.first);
							failedEvents.remove(p);
							PrintUtil
									.printErrorRecord(mContext, "EXCEPTION",
											"the event of expire is legal format", p.first,
											p.second);
							expire = encodeEventExpire(System
									.currentTimeMillis());
							toPool = new Pair<String, String>(
									errorJson.toString(), expire);
							mEventManager.saveEvent2Store(
									EventManager.EventState.FAILED, errorJson.toString(),
									expire);
							failedEvents.add(toPool);
							arrayExpire = expire.split("#");
						} catch (Exception e) {
							e.printStackTrace();
							failedEvents.remove(toPool);
							mEventManager.deleteEvent(
									EventManager.EventState.FAILED,
									toPool.first);
							freeStack();
							return;
						}
					}

					long createtime = Long.valueOf(arrayExpire[0]);
					long expiretime = Long.valueOf(arrayExpire[1]);
					int retrycount = Integer.valueOf(arrayExpire[2]);
					long current = System.currentTimeMillis();
					// records older than seven days are dropped
					if (604800000L + createtime <= current) {
						failedEvents.remove(toPool);
						mEventManager.deleteEvent(mEventState, toPool.first);
						freeStack();
						PrintUtil
								.printErrorRecord(mContext, "INVALIDED",
										"record has invalided,delete it ",
										toPool.first, toPool.second);
						return;
					}

					// Below 10 retries the event is sent now; executeTask then raises the count on
					// failure.
					if (retrycount < 10L) {
						executeTask(toPool);
					} else {
						// After 10 retries nothing more is tried until the stored day end has
						// passed. The pair leaves memory, but the stored copy is reloaded by
						// initLocalEvent.
						if (current <= expiretime) {
							failedEvents.remove(toPool);
							freeStack();
							return;
						}
						Calendar calendar = Calendar.getInstance();
						int y = calendar.get(Calendar.YEAR);
						int m = calendar.get(Calendar.MONTH);
						int d = calendar.get(Calendar.DATE);
						// On a later day the limit resets: "c#e#10" becomes "c#<today
						// 23:59:59>#1", is saved and sent again.
						calendar.set(y, m, d, 23, 59, 59);
						expiretime = calendar.getTimeInMillis();
						StringBuffer buffer = new StringBuffer();
						buffer.append(String.valueOf(createtime));
						buffer.append("#");
						buffer.append(String.valueOf(expiretime));
						buffer.append("#");
						buffer.append("1");
						mEventManager.saveEvent2Store(mEventState,
								toPool.first, buffer.toString());
						failedEvents.remove(toPool);
						toPool = new Pair<String, String>(toPool.first,
								buffer.toString());
						failedEvents.add(toPool);
						executeTask(toPool);
					}
				} catch (Exception e) {
					freeStack();
					e.printStackTrace();
				}
			}

			/**
			 * resets the pending task counters.
			 */
			private void resetStack() {
				normalCount = 0;
				failedCount = 0;
			}

			/**
			 * Besides the usual check, every call empties this batch, zeroes both counters and
			 * flags run to stop.
			 */
			@Override
			public boolean isInterrupted() {
				isInterupted = true;
				eventList.clear();
				resetStack();
				return super.isInterrupted();
			}

			/**
			 * The loop holds syncObjcet for the whole batch, and executeTask takes it again
			 * reentrantly. Rereading size each step means a cleared list ends the loop.
			 */
			@Override
			public void run() {
				debug("execute:[" + Thread.currentThread().getId() + "]  allist:"
						+ eventList.size() + "  failcount:" + failedCount + "  normalcount:"
						+ normalCount);
				synchronized (syncObjcet) {
					for (int i = 0; i < eventList.size(); i++) {
						Pair<String, String> eventpair = eventList.get(i);
						if (isInterupted) {
							resetStack();
							debug("EventTask:" + Thread.currentThread()
									+ " has interupted!");
							PrintUtil.printErrorRecord(mContext, "EXCEPTION",
									Thread.currentThread() + " has interupted!",
									"EventTask", "");
							return;
						}
						if (mEventState == EventManager.EventState.NORMAL) {
							executeTask(eventpair);
						} else {
							judgeEventHasExpired(eventpair);
						}
					}
				}
			}
		}

		/**
		 * Normal batches first run after 1 s and failed ones after 3 s, then every 15 s on each
		 * timer, measured from the end of each run.
		 */
		private void startTaskQueue(boolean hasRegiser) {
			try {
				normalTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handlerTaskQueue(mNormalTask, EventManager.EventState.NORMAL);
					}
				}, 1000L, 15000L);
				failedTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handlerTaskQueue(mFailedTask, EventManager.EventState.FAILED);
					}
				}, 3000L, 15000L);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds the JSON body sent to the track server: time, device system info, conv, it,
		 * eventname, eventlabel, profile, account and jiceID. If a step throws, the fields added
		 * so far are still returned.
		 */
		private String buildEventData(String eventname, String eventlabel, String conv, boolean isAD) {
			JSONObject event = new JSONObject();
			try {
				String account = "";
				JSONObject devicesystem = ManagerUtils.getDeviceInfo(mContext,mToken);
				event.put("time", System.currentTimeMillis());
				event.put("system", devicesystem);
				if(!TextUtils.isEmpty(conv)){
					event.put("conv", conv);
				}
				event.put("it",ManagerUtils.getIt(mContext));
				event.put("eventname", eventname);
				// For system events the conv passed in is replaced: "adstart" for appstart and
				// "adactive" for activate.
				if(isAD){
					if(eventname.equals(SysEvent.JICEAPPSTART.toString())){
						event.put("conv","adstart");
					}else if(eventname.equals(SysEvent.JICEACTIVE.toString())){
						event.put("conv","adactive");
					}
				}
				try {
					// The label must be JSON object text; empty or unparsable labels become an
					// empty object.
					if (TextUtils.isEmpty(eventlabel)) {
						event.put("eventlabel", new JSONObject());
					} else {
						event.put("eventlabel", new JSONObject(eventlabel));
					}
				} catch (Exception e) {
					event.put("eventlabel", new JSONObject());
				}
				JSONObject profile;
				try {
					// account is the stored profile's "id", or "" when there is no profile or it
					// cannot be read.
					String prof = mStoreManager.getUserIdentifiers();
					if(!TextUtils.isEmpty(prof)){
						profile = new JSONObject(prof);
						account = profile.optString("id","");
					}else{
						profile = new JSONObject();
					}
				} catch (Exception e) {
					profile = new JSONObject();
				}
				event.put("profile",profile);
				event.put("account", account);
				event.put("jiceID",DeviceInfoUtil.buildJiceID(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return event.toString();
		}

		/**
		 * @return [createtime(long)#expiretime(long)#reCount(int)]
		 */
		private String encodeEventExpire(long createTime) {
			StringBuffer expire = new StringBuffer();
			try {
				Calendar calendar = Calendar.getInstance();
				int y = calendar.get(Calendar.YEAR);
				int m = calendar.get(Calendar.MONTH);
				int d = calendar.get(Calendar.DATE);
				calendar.set(y, m, d, 23, 59, 59);
				long expiretime = calendar.getTimeInMillis();
				expire.append(String.valueOf(createTime));
				expire.append("#");
				expire.append(String.valueOf(expiretime));
				expire.append("#");
				expire.append("0");// 0,record the retry count
			} catch (Exception e) {
				e.printStackTrace();
			}
			return expire.toString();
		}

		@Override
		public void handleMessage(Message msg) {
			mStartLock.lock();
			try {
				switch (msg.what) {
				case MESSAGE_CUSTOMEVENT:
					handlerCustomEvent((Bundle) msg.obj);
					break;
				case MESSAGE_DOACTIVITE:
					initLocalEvent();
					break;
				case MESSAGE_USERPROFILE:
					handlerUserProfile((JSONObject) msg.obj);
					break;
				case MESSAGE_TESTPUSH:
					handlerTestPushConfig((Uri) msg.obj);
					break;
				}
			} catch (Exception e) {
			}finally{
				mStartLock.unlock();
			}
		}
		
		/**
		 * Releases the lock taken in the constructor; it must run on the thread that created
		 * JiceCore.
		 */
		public void startUnlock(){
			mStartLock.unlock();
		}

		/**
		 * Lists over 30 yield a copy of the first 30 pairs, for example 45 pending gives 30 now
		 * and the rest on a later tick. Shorter lists are copied whole.
		 */
		private List<Pair<String, String>> splitMaxConcurrentEventlist(
				List<Pair<String, String>> mAllList) {
			List<Pair<String, String>> temp = null;
			if (mAllList != null && mAllList.size() > 30) {
				temp = mAllList.subList(0, 30);
				return new ArrayList<Pair<String, String>>(temp);
			}
			return new ArrayList<Pair<String, String>>(mAllList);
		}
	}

	/**
	 * The body is empty, so every debug message is discarded even though callers still build the
	 * strings.
	 */
	private void debug(String msg) {
	}

	private void debugE(String msg) {
	}
}
