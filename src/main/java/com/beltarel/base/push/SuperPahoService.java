/*
 * Keeps a background MQTT push connection and turns received messages into status-bar
 * notifications. start sends a START intent, and onStart routes START, STOP and RECONNECT to
 * startConnection, stopConnection and reconnect. connect builds the Paho async client and connects
 * with ConnectListener, whose success subscribes to the topic named by the stored token.
 * PushCallback passes each payload to dispatchMessages, which splits it into JSON objects for
 * handleMessage and showNotification. Failures come back through scheduleReconnect, an alarm whose
 * backoff is kept in SharedPreferences, and the connected field, mirrored in the isStarted
 * preference, guards start and stop.
 */
package com.beltarel.base.push;

import com.beltarel.base.AppConstants;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.beltarel.base.R;
import com.beltarel.base.data.MessageBean;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.util.DebugLog;
import com.beltarel.base.util.PhoneUtil;
import com.beltarel.base.util.device.AppPreferences;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Paho Service
 */
public class SuperPahoService extends Service
{
	/**
	 * 接続
	 */
	private MqttAsyncClient mqttClient;

	/**
	 * 接続設定/再接続設定
	 */
	private MqttConnectOptions connectOptions;

	private ConnectivityManager connectivityManager;

	/**
	 * Static and assigned in onCreate; setConnectedState and scheduleReconnect read it, so
	 * onCreate must have run before either.
	 */
	private static SharedPreferences preferences;

	private static short keepAliveSeconds = 15 * 60;

	public static String actionPrefix = "supershiper";

	/**
	 * The action names are built from actionPrefix when the class loads, so a later change to
	 * actionPrefix does not change them.
	 */
	private static final String startAction = actionPrefix + ".START";

	private static final String stopAction = actionPrefix + ".STOP";

	private static final String keepAliveAction = actionPrefix + ".KEEP_ALIVE";

	private static final String reconnectAction = actionPrefix + ".RECONNECT";

	/**
	 * 接続状態保持
	 */
	private boolean connected;

	private static final String TAG = "SuperService";

	public static String appTitle = "示例应用";

	/**
	 * Sends the START action to onStart, which connects unless the service is already marked
	 * connected.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, SuperPahoService.class);
		intent.setAction(SuperPahoService.startAction);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.startService(intent);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// scheduleReconnect measures its delay from the last connection attempt; connect renews
		// this time.
		lastAttemptTime = System.currentTimeMillis();
		preferences = getSharedPreferences(TAG, Context.MODE_PRIVATE);

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		DebugLog.logError(TAG, "onCreate");

	}

	@Override
	public void onDestroy()
	{
		DebugLog.logError(TAG, "onDestroy");

		// Only a connection marked connected is closed; otherwise stopConnection would just log
		// and return.
		if (connected)
		{
			stopConnection();
		}

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		DebugLog.logError(TAG, "onStart");
		if (intent != null)
		{
			DebugLog.logError(TAG, "-->action:" + intent.getAction());
		}else{
			DebugLog.logError(TAG, "action is null");
			startConnection();
		}
		// A null intent still leads to a connection attempt above; named actions are acted on only
		// while a network is up; without one a start or reconnect goes on to connect, which sets a
		// reconnect alarm, and a stop is dropped.
		if (intent != null && isNetworkConnected())
		{

			/**
			 * 接続停止
			 */
			if (stopAction.equals(intent.getAction()))
			{
				stopConnection();

				SuperPahoService.this.stopSelf();

			}
			/**
			 * 接続開始
			 */
			else if (startAction.equals(intent.getAction()))
			{
				startConnection();

			}
			/**
			 * 再接続
			 */
			else if (reconnectAction.equals(intent.getAction()))
			{
				reconnect();
			}

		}
		else if (intent != null && startAction.equals(intent.getAction()))
		{
			startConnection();
		}
		else if (intent != null && reconnectAction.equals(intent.getAction()))
		{
			reconnect();
		}

	}

	/**
	 * commit writes the isStarted flag synchronously before the field changes.
	 * ConnectListener.onSuccess sets it true; stopConnection and a failed subscribe set it false.
	 */
	void setConnectedState(boolean connectedState){
		preferences.edit().putBoolean("isStarted", connectedState).commit();
		connected = connectedState;
	}
	
	/**
	 * 开启连接
	 */
	private synchronized void startConnection()
	{
		// connected turns true only after the asynchronous connect succeeds. Repeated starts
		// before then each reach connect, which does not reconnect a client that is already
		// connected.
		if (connected)
		{
			Log.w(TAG, "Attempt to start connection that is already active");
			return;
		}else
			connect();

	}

	/**
	 * 関連リソースを開放し MQTT を停止
	 */
	private synchronized void stopConnection()
	{
		if (!connected)
		{
			Log.w(TAG, "Attempt to stop connection not active.");
			return;
		}

		try
		{
			// A failed disconnect is only printed, and the state below is cleared either way.
			mqttClient.disconnect();
		}
		catch (MqttException e)
		{
			e.printStackTrace();
		}
		
		setConnectedState(false);
	}

	/**
	 * Holds the token, which also serves as the subscribed topic; the listeners write it too.
	 */
	String clientId;
	/**
	 * MQTT接続+接続設定を行う
	 */
	private synchronized void connect()
	{
		// Stamped before the network check, so the scheduleReconnect(lastAttemptTime) call below
		// sees a delta near 0, smaller than any stored interval, and the interval grows.
		lastAttemptTime = System.currentTimeMillis();
		boolean networkConnected = isNetworkConnected();
		if (networkConnected == false)
		{
			scheduleReconnect(lastAttemptTime);
		}else
		{
			clientId = AppPreferences.getToken();
			DebugLog.logError(TAG, "--->" + clientId);
			// With an empty token nothing connects and no alarm is set, so retries stop until
			// another START or RECONNECT arrives.
			if(!PhoneUtil.isEmpty(clientId)){

				try
				{
					// The client is made once, with an empty client id and in-memory persistence,
					// and reused on later connects; the options and the callback are renewed each
					// time.
					if (mqttClient == null)
					{
						mqttClient = new MqttAsyncClient(AppConstants.address("tcp://mqtt.example:1883"), "", new MemoryPersistence());
					}
					/**
					 * 接続設定
					 */
					connectOptions = new MqttConnectOptions();
					// A clean session drops server-side subscriptions on each connect, which is
					// why ConnectListener.onSuccess subscribes again.
					connectOptions.setCleanSession(true);
					/**
					 * Sets the connection timeout, a value of 0 is interpretted as
					 * wait until the connection succeeds
					 */
					connectOptions.setConnectionTimeout(5);
					// Paho reads both values in seconds: 5 for the connect timeout and 60 for
					// keep-alive pings.
					connectOptions.setKeepAliveInterval(60);
					mqttClient.setCallback(new PushCallback(this));

					// An already connected client skips connect, so ConnectListener does not run
					// for this call.
					if (!mqttClient.isConnected())
					{
						/**
						 * 接続は非同期処理
						 */
						mqttClient.connect(connectOptions, null, new ConnectListener(this));

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					DebugLog.logError(TAG, "MqttException: " + (e.getMessage() == null ? "NULL" : e.getMessage()));
				}
			}
		}
	}

	long lastAttemptTime = 0;
	/**
	 * 再接続処理起動トリガをかける 
	 */
	public void scheduleReconnect(long pastTime)
	{
		DebugLog.logError(TAG, "scheduleReconnect");
		// The stored interval defaults to 10000 ms. If the last attempt was less than one interval
		// ago, the interval is multiplied by 4 and capped at 60000, so 10000 becomes 40000 and
		// then 60000. A longer gap resets it to 10000.
		long retryInterval = preferences.getLong("retryInterval", 10 * 1000);
		/**
		 * 今の時間取得
		 */
		long now = System.currentTimeMillis();
		long delta = now - pastTime;

		if (delta < retryInterval)
		{// 再接続は１分以上延期しない
			retryInterval = Math.min(4 * retryInterval, 1 * 60 * 1000);
		}
		else
		{// 初期設定へ復帰
			retryInterval = 10 * 1000;// 復帰10秒
		}
		/**
		 * 新的retryIntervalを保存
		 */
		preferences.edit().putLong("retryInterval", retryInterval).commit();
		/**
		 * 発射するactionインテント
		 */
		Intent intent = new Intent();
		intent.setClass(SuperPahoService.this, SuperPahoService.class);
		intent.setAction(reconnectAction);

		// Request code 0 with flags 0 returns the same PendingIntent for this equal intent, and
		// AlarmManager.set replaces any alarm holding that PendingIntent, so only one reconnect
		// alarm is pending at a time.
		PendingIntent pendingIntent = PendingIntent.getService(SuperPahoService.this, 0, intent, 0);
		final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock now plus the interval and can wake the device; the alarm
		// delivers RECONNECT to onStart.
		alarmManager.set(AlarmManager.RTC_WAKEUP, now + retryInterval, pendingIntent);
		DebugLog.logError(TAG, "scheduleReconnect:" + retryInterval);


	}

	/**
	 * MQTT再接続
	 */
	private synchronized void reconnect()
	{
		// A missing or disconnected client is (re)connected.
		if (mqttClient == null || mqttClient.isConnected() == false)
		{
			DebugLog.logError(TAG, "reconnect");
			connect();

		}else
		{
			DebugLog.logError(TAG, "是连接好的");
		}
	}
	
	private NotificationManager notificationManager;

	private int notificationId = 0;

	@SuppressWarnings("deprecation")
	private void showNotification(MessageBean item) {

		Notification notification = new Notification();
		// Ids cycle: at 65531 the counter resets to 0 and then increments to 1, so ids run from 1
		// to 65531 and each notification keeps its own slot until the counter wraps.
		if (notificationId > 65530) {
			notificationId = 0;
		}
		notificationId ++;

		// AUTO_CANCEL removes the notification on tap, and DEFAULT_ALL below adds the default
		// sound, vibration and lights.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 声音、闪灯和振动
		notification.defaults = Notification.DEFAULT_ALL;

		// 这个参数是通知提示闪出来的值，可以看成是手机状态栏的显示的信息
		notification.tickerText = item.getMessageTitle();
		// 通知显示的图标
		notification.icon = R.drawable.ic_launcher;
        notification.when=System.currentTimeMillis();
		// 程序启动主页的intent
        Intent intent = new Intent(SuperPahoService.this, HomeActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// All notifications share request code 0, so FLAG_UPDATE_CURRENT reuses one PendingIntent.
		// It carries no extras, so any tap opens HomeActivity with the activities above it
		// cleared.
		PendingIntent pendingIntent = PendingIntent.getActivity(SuperPahoService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// An empty message title falls back to appTitle, while the ticker above still takes the
		// raw title.
		if(!PhoneUtil.isEmpty(item.getMessageTitle())){
			setLatestEventInfo(notification, item.getMessageTitle(), item.getMessage(), pendingIntent);
		}else{
			setLatestEventInfo(notification, appTitle, item.getMessage(), pendingIntent);
		}
		
		DebugLog.logError(TAG, "弹出推送消息");
		notificationManager.notify(notificationId, notification);
	}
	
	// Notification.setLatestEventInfo is gone since API 23: title, text and tap intent are set directly.
	private static void setLatestEventInfo(Notification notification, CharSequence title, CharSequence text, PendingIntent intent) {
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
	}

	private boolean isNetworkConnected()
	{
		boolean networkConnected = false;

		/**
		 * MOBILE, WIMAX, WIFI, etc.
		 */
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as offline; otherwise the result is whether that network is
		// connected.
		if (networkInfo == null)
			networkConnected = false;
		else
			networkConnected = networkInfo.isConnected();
		return networkConnected;
	}

	final void dispatchMessages(String content){
		// Each balanced top-level object (braces inside strings ignored) is one message, so a
		// payload holding several objects yields one notification per object.
		DebugLog.logError(TAG, "--->正在匹配");
		int depth = 0, start = -1;
		boolean inString = false, escaped = false;
		// Example: for {"a":"}"}{"b":1} the brace inside the quoted value is skipped, so two items
		// are handed on. A quote outside any object starts no string, a stray } at depth 0 is
		// ignored, and an unclosed { yields nothing.
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			if (inString) {
				// The character after a backslash is consumed, so an escaped quote does not end
				// the string.
				if (escaped) escaped = false;
				else if (c == '\\') escaped = true;
				else if (c == '"') inString = false;
			} else if (c == '"' && depth > 0) {
				inString = true;
			} else if (c == '{') {
				if (depth++ == 0) start = i;
			} else if (c == '}' && depth > 0 && --depth == 0) {
				String item = content.substring(start, i + 1);
				DebugLog.logError(TAG, item);
				handleMessage(item);
			}
		}
	}
	
	private void handleMessage(String messageItem) {
		DebugLog.logError("SuperService", "messageItem:" + messageItem);
		// fastjson maps the object's fields onto MessageBean, and each parsed item raises one
		// notification.
		MessageBean item = JSONObject.parseObject(messageItem,MessageBean.class);
		DebugLog.logError("SuperService", "messageAdapter");
		showNotification(item);
	}

	void subscribe(String clientId) {
		if(mqttClient == null) {
			DebugLog.logError(TAG, "Connection errorNo connection");
			
		} else {
			try {
				// Subscribes to the topic named by clientId at QoS 0. A failure marks the service
				// disconnected, so a later START reaches connect again.
				mqttClient.subscribe(clientId, 0);
			} catch (Exception e) {
				e.printStackTrace();
				setConnectedState(false);
			}
		}
	}
}
