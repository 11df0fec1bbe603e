/*
 * Builds hex-string command frames for a kettle, sends them through RequestHelper over a local
 * socket or a server relay, and routes each reply to the callback registered for its function
 * code. Each public request method stores its callback in a static slot, records the send time in
 * MsgList under the function code, and then hands the frame to sendMsg2iFAVINE. Incoming text
 * enters through localMessage, which splits and verifies it; respHandler then parses it, picks the
 * callback with getRespHandler and clears the MsgList entry. getInstance starts two background
 * threads: one fails requests left unanswered past MSG_TIMEOUT, the other marks the kettle offline
 * and reconnects when no traffic arrives. Both threads stop once stopConnect clears the singleton
 * they were created for.
 */
package com.calvenex.appkettle.api;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.calvenex.appkettle.bean.DeviceInfos;
import com.calvenex.appkettle.bean.KettleOfflineEvent;
import com.calvenex.appkettle.bean.KettleStatus;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.ScheduleKettle;
import com.calvenex.appkettle.bean.SearchWifiInfo;
import com.calvenex.appkettle.bean.UpdateStatus;
import com.calvenex.appkettle.common.utils.AcrossUtils;
import com.calvenex.appkettle.common.utils.HexUtils;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.ObjectUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.ui.KettleApp;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.listener.ResponseCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AcrossGetTool {
	/**
	 * Frame start marker; each send method prepends it only after the body and sign are escaped,
	 * so it stays the one unescaped AA in the frame.
	 */
	private static final String MSG_HEAD = "AA"; // 命令头前导标识 1Byte
	/**
	 * Encrypt flag slot; each request method picks 00 or 01 on its own (status, boil, keep-warm
	 * and schedule commands use 00, authority, WiFi and address commands use 01).
	 */
	private static final String MSG_ENCRYPT_NO = "00"; // 加密类型 1Byte ->不加密
	private static final String MSG_ENCRYPT_YES = "01"; // 加密类型 1Byte ->加密
	/**
	 * Every request method in this class sends on this port value.
	 */
	private static final String MSG_ACROSS_NOR = "00"; // 数据端口 1Byte ->0x00普通命令执行端口
	private static final String MSG_ACROSS_WIFI = "01"; // 数据端口 1Byte ->0x01 wifi
														// 命令执行端口
	private static final String MSG_RETAIN_FIELD = "0000"; /* 保留字段 */

	/**
	 * Twelve hex chars written after the port byte of every request; getInstance replaces the
	 * default zeros with the saved user id, and respHandler reads chars 10–22 of a 36 reply as a
	 * user id.
	 */
	@SuppressLint("DefaultLocale")
	public static String MSG_Unique = "000000000000";// 用户标识 6Byte
	/**
	 * Written into each frame by the request methods, then advanced by sendMsg2iFAVINE; wrapping
	 * at 256 keeps it in the one-byte range 0–255.
	 */
	private static int Serial = 0; // 序列号 1Byte->无符号数值型。
	/**
	 * Counts CheckClientThread ticks since the last received message; localMessage resets it to 0
	 * and CheckClientThread resets it when it declares the kettle offline.
	 */
	public static int TimeOut_Count = 0; // 未收到回复的检查次数

	public static final int SUCCESS = 2000; // 用户自定义标记值 成功
	public static final int FAILED = 1000; // 用户自定义标记值 失败

	/**
	 * Decimal string of the user id taken from the header of the latest 36 reply; it is attached
	 * to the KettleStatus built from that same reply.
	 */
	private static String userId = "00"; // 最后一次操作的用户Id

	/**
	 * True when no checker thread needs to be kept; getInstance starts a CheckClientThread only
	 * while it is true, and stopConnect or a checker that exits early sets it back.
	 */
	private static boolean IS_STOP_CHECK = true;
	/**
	 * Singleton, also used as a liveness token: both worker threads capture the instance current
	 * at their creation and run only while accTool still refers to it.
	 */
	private static AcrossGetTool accTool;

	/**
	 * Registered with RequestHelper in getInstance, and also called directly by responseCallBack
	 * for replies that do not come through the socket.
	 */
	private static ILocalMessage localMessage = new ILocalMessage() {
		@Override
		public void onReceiveMsg(String msg) {
			LogHelper.i("aaaaa", "onReceiveMsg:" + msg);
			// Any callback counts as traffic before the content is checked, so even an empty or
			// unverifiable message resets the offline counter and publishes the online state over
			// EventBus.
			TimeOut_Count = 0;
			KettleApp.isKettleOffline = false;
			KettleOfflineEvent.getInstance().setIsKettleOffline(false);
			EventBus.getDefault().post(KettleOfflineEvent.getInstance());
			KettleApp.IS_CONNECTED_MACHINE = true;
			
			if(msg!=null&&!msg.equals("")){
				// One receive can hold several frames; each frame that passes verifyMsg goes to
				// respHandler as a message with what 1, so parsing runs on the handler's thread. A
				// frame failing verification is dropped, and its MsgList entry is left for
				// MsgTimeOutObserve to fail.
				Object[] msgs = AcrossUtils.getDataMsgs(msg);
				for (Object o : msgs) {
					String m = (String) o;
					if (AcrossUtils.verifyMsg(m)) {
						respHandler.obtainMessage(1, m).sendToTarget();
					}
				}
			}
		}
	};

	/**
	 * Lazily builds the singleton; being synchronized, concurrent first calls create only one
	 * instance and one set of threads. Every call, first or not, makes sure KettleApp.deviceBean
	 * is loaded, reading it from storage when it is null. The socket is opened on a separate
	 * thread, so the connection may not exist yet when this returns.
	 */
	public static synchronized AcrossGetTool getInstance() {
		if (accTool == null) {
			accTool = new AcrossGetTool();
			// startConnect runs on its own thread so the caller is not blocked while RequestHelper
			// creates the socket.
			new Thread(new Runnable() {
				@Override
				public void run() {
					startConnect();
				}
			}).start();

			// Reset before the threads start, so the new checker counts from zero rather than from
			// a value left by an earlier instance.
			TimeOut_Count = 0;
			// The runnable's owner field is set when it is constructed here, after accTool was
			// assigned above, so it is tied to this new instance; the same holds for
			// CheckClientThread below.
			new Thread(new MsgTimeOutObserve()).start();
			// stopConnect sets the flag back to true, so a getInstance after stopConnect starts a
			// fresh checker even while the old one is still in its 10 s sleep.
			if (IS_STOP_CHECK) {
				new Thread(new CheckClientThread()).start();
				IS_STOP_CHECK = false;
			}
			RequestHelper.getInstance().registerListener(localMessage);
			// 从sp中获取用户信息
			String userInfoStr = SPUtil.getInstance()
					.initSharedPreferences(KettleApp.getInstance())
					.readString("responseUserInfo");
			// An empty stored string leaves MSG_Unique at its twelve zeros; otherwise the saved
			// user id must parse as a decimal int, and 6 is the byte width of that field.
			if (!userInfoStr.equals("")) {
				ResponseUserInfo userInfo = JsonUtil.fromJson(userInfoStr,
						ResponseUserInfo.class);
				if (userInfo.getData() != null) {
					MSG_Unique = AcrossUtils.convertIntVal2HexValue(
							Integer.parseInt(userInfo.getData().getUserId()), 6);
				}
			}
		}

		// Later calls only log the device addresses when the bean is present; otherwise they
		// reload it, because sendMsg2iFAVINE reads the bean on every send.
		if (KettleApp.deviceBean != null) {
			LogHelper.i("aaaaa", KettleApp.deviceBean.getIp());
			LogHelper.i("aaaaa", KettleApp.deviceBean.getDeviceApName());
			LogHelper.i("aaaaa", KettleApp.deviceBean.getServerIp());
		} else {
			KettleApp.deviceBean = ObjectUtil.readDeviceItemBean(KettleApp
					.getInstance());
		}

		return accTool;
	}

	/**
	 * Reports RequestHelper's local socket state; responseCallBack uses it to decide whether a
	 * reply must be fed to localMessage by hand.
	 */
	public static boolean isConnected() {
		return RequestHelper.getInstance().isLocalConnected();
	}

	/**
	 * Always releases the previous socket first, so a reconnect from CheckClientThread replaces
	 * the connection rather than adding a second one. A locally online device gets a local socket
	 * to its IP with its encryption flag; any other device gets a remote socket to the server host
	 * keyed by device id. Nothing is opened when no device bean is stored.
	 */
	private static void startConnect() {
		KettleApp.deviceBean = ObjectUtil.readDeviceItemBean(KettleApp
				.getInstance());
		RequestHelper.getInstance().releaseSocket();
		if (KettleApp.deviceBean != null) {
			if (KettleApp.deviceBean.isLocalOnline()) {
				LogHelper.i("bbbbb", "-------createLocalSocket--------");
				RequestHelper.getInstance().createLocalSocket(
						KettleApp.deviceBean.getIp(),
						KettleApp.deviceBean.isEncrypt());
				LogHelper.i("bbbbb", KettleApp.deviceBean.getIp());
				LogHelper.i("bbbbb",
						"isEncrypt:" + KettleApp.deviceBean.isEncrypt());
			} else {
				LogHelper.i("bbbbb", "-------createRemoteSocket--------");
				String IP=KettleApp.deviceBean.getServerIp().replace("http://","");
				IP=IP.substring(0, IP.indexOf(":"));
				RequestHelper.getInstance().createRemoteSocket(IP, KettleApp.deviceBean.getDeviceId());
				LogHelper.i("bbbbb", IP);
			}
		}
	}

	/**
	 * Does nothing unless an instance exists. Clearing accTool is what stops both worker threads,
	 * and notify wakes the timeout observer if it is waiting on an empty MsgList, so that it
	 * rechecks its loop condition and exits. Pending MsgList entries and stored callbacks are
	 * kept.
	 */
	public static void stopConnect() {
		if (accTool != null) {
			IS_STOP_CHECK = true;
			accTool = null;
			synchronized (MsgList) {
				MsgList.notify();
			}
			RequestHelper.getInstance().unRegisterListener();
			RequestHelper.getInstance().releaseSocket();
			LogHelper.i("ccccc", "stopConnect");
		}
	}

	private synchronized void sendMsg2iFAVINE(String data) {
		Serial++;
		if (Serial == 256) {
			Serial = 0;
		}
		// 消息内容可能含有WiFi密码，日志只记录长度
		if(KettleApp.getDeviceBean().isLocalOnline()){
			LogHelper.i("aaaaa", "onSendingMsg, length:" + data.length());
			RequestHelper.getInstance().requestData(KettleApp.getDeviceBean(),data,responseCallBack);
		}else{
			LogHelper.i("aaaaa", "onSendingMsgRemote, length:" + data.length());
			RequestHelper.getInstance().requestTcpData(KettleApp.deviceBean.getServerIp().replace("http://", ""), KettleApp.deviceBean.getDeviceId(), data, responseCallBack);
		}

		// Wakes MsgTimeOutObserve; the caller has already added its entry, so the observer finds
		// the list non-empty and starts scanning.
		synchronized (MsgList) {
			MsgList.notify();
		}

	};

	/**
	 * Shared by every request sent through this instance. Failures are only logged, so the
	 * caller's handler learns of them through the MsgList timeout instead.
	 */
	ResponseCallBack responseCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(String msg) {
			// socket replies reach localMessage themselves; an HTTP-relayed reply only arrives here
			if (!isConnected() && msg.length() > 0) localMessage.onReceiveMsg(msg);
		}

		@Override
		public void onFailed(Exception exception) {
			LogHelper.i("aaaaa", "responseCallBack:onFailed");
		}
	};

	/**
	 * 消息超时观察者.
	 */
	static class MsgTimeOutObserve implements Runnable {
		/**
		 * The instance current when this runnable was built; the loop ends once stopConnect or a
		 * later singleton replaces it.
		 */
		private final AcrossGetTool owner = accTool;

		@Override
		public void run() {
			while (accTool == owner) {
				try {
					synchronized (MsgList) {
						// Blocks while nothing is pending; sendMsg2iFAVINE and stopConnect supply
						// the wakeups, and an interrupt simply rechecks the condition.
						while (MsgList.isEmpty() && accTool == owner) {
							try {
								MsgList.wait();
							} catch (InterruptedException e) {
							}
						}
					}
					// Scans run every 2 s while requests are pending, so a request fails at the
					// first scan more than MSG_TIMEOUT after its first send: sent at t=0, the 10 s
					// scan sees 10000 ms, which is not greater than 10000, and the 12 s scan fails
					// it. Scan times depend on when the loop started, so expect about 10–12 s.
					Thread.sleep(2000);
					long current = System.currentTimeMillis();
					synchronized (MsgList) {
					// Keys are copied to an array so entries can be removed during the loop;
					// holding the MsgList monitor blocks senders and respHandler for the whole
					// scan, because the overridden map methods lock the same object.
					Object[] set = MsgList.keySet().toArray();
					for (final Object key : set) {
						long sendTime = Long.parseLong(MsgList.get((String) key));
						if (current - sendTime > MSG_TIMEOUT) {
							// Only the handler currently stored for the code is told, with FAILED,
							// and the call is posted to respHandler so timeouts run on the same
							// thread as replies. The entry is removed even when no handler is
							// stored.
							final AcrossResponseHandler<?> resp = getRespHandler((String) key);
							if (resp != null) {
								respHandler.post(new Runnable() {
									@Override
									public void run() {
										resp.onFailured(
												AcrossGetTool.FAILED, null, null, null);
									}
								});
							}
							MsgList.remove(key);
						}
					}
					}
				} catch (Exception e) {
					// Exceptions are logged and the outer loop continues for as long as this
					// instance is current.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pending requests keyed by their two-char function code, with the send time in ms as a
	 * decimal string. The send methods add a key only when it is absent, so repeated requests of
	 * one type keep the first time and a single reply clears them all. The overrides lock on the
	 * map itself, the same monitor used by the synchronized blocks, wait and notify elsewhere;
	 * keySet is not overridden, so iteration must hold that monitor, as MsgTimeOutObserve does.
	 */
	private static HashMap<String, String> MsgList = new HashMap<String, String>() {
		@Override
		public synchronized boolean containsKey(Object key) {
			return super.containsKey(key);
		}

		@Override
		public synchronized String get(Object key) {
			return super.get(key);
		}

		@Override
		public synchronized String put(String key, String value) {
			return super.put(key, value);
		}

		@Override
		public synchronized String remove(Object key) {
			return super.remove(key);
		}

		@Override
		public synchronized boolean isEmpty() {
			return super.isEmpty();
		}
	};
	/**
	 * Milliseconds a MsgList entry may age before MsgTimeOutObserve fails it.
	 */
	private static int MSG_TIMEOUT = 10000; // 10秒

	/**
	 * 命令处理响应接口
	 * */
	static Handler respHandler = new Handler() {
		// Built with the no-argument Handler constructor, so replies and timeouts run on the
		// Looper of the thread that first initializes this class. After unescaping, the hex-char
		// offsets are: function code at 24–26, 26–30 skipped, and the content from 30 up to the
		// last 2 chars. A reply with no stored handler, including one with an unknown code, only
		// clears its pending entry.
		public void handleMessage(Message obj) {
			try {
				String msg = (String) obj.obj;
				// Keeps the escaped text as received; only the 36 branch uses it, passing its
				// bytes to the callback.
				String log = new String(msg);
				// Unescaping must come before the substring offsets, since every AA55 pair left in
				// would shift all later fields by two chars.
				msg = AcrossUtils.replaceAllAA55ToAA(msg);
				// 命令处理响应
				String msg_type = msg.substring(24, 26).toUpperCase();

				AcrossResponseHandler<?> rHandler = getRespHandler(msg_type);

				if (rHandler == null) {
					MsgList.remove(msg_type);
				} else {
					if (msg_type.equalsIgnoreCase("36")) {
						// Taken from the 12-char header slot before the content is parsed, so the
						// 36 branch below can attach it to the status.
						String id = msg.substring(10, 22);// 用户Id
						userId = String.valueOf(AcrossUtils
								.convertHexVal2IntValue(id));
					}
					// Most branches compare the whole content with C8, so only an exact C8 counts
					// as SUCCESS; any other content, including C8 with extra bytes, is reported as
					// FAILED through onSucceed rather than onFailured.
					String content = msg.substring(30, msg.length() - 2); // 内容
					if ("31".equalsIgnoreCase(msg_type)) {// 收到心跳返回
						// The heartbeat reply's content is not examined; only its arrival matters.
						isHeart.onSucceed(SUCCESS, null, null, null);
					} else if ("32".equalsIgnoreCase(msg_type)) {// 获取权限广播
						if ("C8".equalsIgnoreCase(content)) {
							getAuth.onSucceed(SUCCESS,
									null, null, null);
						} else {
							getAuth.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("33".equalsIgnoreCase(msg_type)) {// 获取设备当前信息
						DeviceInfos dev = new DeviceInfos();
						// After C8 come five length-prefixed fields; each length byte counts
						// bytes, so it is doubled to hex chars. For example, a first length byte
						// "04" gives L1 = 8, so the unique code is chars 4–12 and the next length
						// byte sits at 12–14. The unique code stays hex, the other four are
						// decoded to text, and a non-C8 reply still reports SUCCESS with null
						// data.
						if ((content.length() >= 2)
								&& "C8"
										.equalsIgnoreCase(content.substring(0,
												2))) {
							int L1 = Integer.parseInt(
									content.substring(2, 4), 16) * 2;
							dev.setUniqueCode(content.substring(4, 4 + L1));
							int L2 = Integer.parseInt(content.substring(
									4 + L1, 6 + L1), 16) * 2;
							dev.setUpperWifiName(HexUtils
									.HexStr2String(content.substring(6 + L1,
											6 + L1 + L2)));
							int L3 = Integer.parseInt(content.substring(
									6 + L1 + L2, 8 + L1 + L2), 16) * 2;
							dev.setICVersion(HexUtils.HexStr2String(content
									.substring(8 + L1 + L2, 8 + L1 + L2 + L3)));
							int L4 = Integer.parseInt(content.substring(
									8 + L1 + L2 + L3, 10 + L1 + L2 + L3), 16) * 2;
							dev.setWifiVersion(HexUtils
									.HexStr2String(content.substring(10 + L1
											+ L2 + L3, 10 + L1 + L2 + L3 + L4)));
							int L5 = Integer.parseInt(content.substring(
									10 + L1 + L2 + L3 + L4, 12 + L1 + L2 + L3
											+ L4), 16) * 2;
							dev.setKettlePower(HexUtils
									.HexStr2String(content.substring(12 + L1
											+ L2 + L3 + L4, 12 + L1 + L2 + L3
											+ L4 + L5)));
							getDevInfos.onSucceed(SUCCESS,
									null, dev, null);
						} else {
							getDevInfos.onSucceed(SUCCESS,
									null, null, null);
						}
					} else if ("34"
							.equalsIgnoreCase(msg_type)) {// 释放权限广播
						if ("C8".equalsIgnoreCase(content)) {
							releaseAuth.onSucceed(SUCCESS, null,
									null, null);
						} else {
							releaseAuth.onSucceed(FAILED, null,
									null, null);
						}
					} else if ("35".equalsIgnoreCase(msg_type)) {// 设置水壶唯一标识码命令
						if ("C8".equalsIgnoreCase(content)) {
							setUniqueCode.onSucceed(SUCCESS,
									null, null, null);
						} else {
							setUniqueCode.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("36".equalsIgnoreCase(msg_type)) {// 获取水壶状态信息
						KettleStatus status = new KettleStatus();
						// Fixed layout after C8, in hex chars: boil mode 2–4, kettle status 4–6,
						// keep-warm time 6–10 (two bytes), current and target temperature one byte
						// each, water volume 14–18, then brew and delay time one byte each. For
						// example, a current temperature of "5A" parses to 90.
						if ((content.length() >= 2)
								&& "C8"
										.equalsIgnoreCase(content.substring(0,
												2))) {
							status.setBoilMode(Integer.parseInt(
									content.substring(2, 4), 16));
							status.setKettleStatus(Integer.parseInt(
									content.substring(4, 6), 16));
							status.setKeepWarmTime(Integer.parseInt(
									content.substring(6, 10), 16));
							status.setCurrentWaterTemperature(Integer.parseInt(
									content.substring(10, 12), 16));
							status.setTargetTemperature(Integer.parseInt(
									content.substring(12, 14), 16));
							status.setWaterML(AcrossUtils
									.convertHexVal2IntValue(content.substring(
											14, 18)));
							status.setBrewTime(Integer.parseInt(
									content.substring(18, 20), 16));
							status.setDelayBrewTime(Integer.parseInt(
									content.substring(20, 22), 16));
							status.setUserId(userId);
							getStatus.onSucceed(SUCCESS,
									log.getBytes(), status, null);
						} else {
							getStatus.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("37"
							.equalsIgnoreCase(msg_type)) {// 目标水温增加一度，不处理回复
						
					} else if ("38"
							.equalsIgnoreCase(msg_type)) {// 目标水温减少一度，不处理回复
						
					} else if ("39".equalsIgnoreCase(msg_type)) {// 发送开始烧水命令
						if ("C8".equalsIgnoreCase(content)) {// 开始烧水
							setStartBoil.onSucceed(SUCCESS, null,
									null, null);
						} else {
							// On failure the code passed is the value convertHexVal2IntValue gives
							// for the content, not FAILED, so callers should test for SUCCESS
							// rather than for FAILED.
							setStartBoil.onSucceed(AcrossUtils
									.convertHexVal2IntValue(content), null,
									null, null);// 错误代码
						}
					} else if ("3A".equalsIgnoreCase(msg_type)) {// 发送停止烧水命令
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setStopBoil.onSucceed(SUCCESS, null,
									null, null);
						} else {// 错误
							setStopBoil.onSucceed(FAILED, null,
									null, null);
						}
					} else if ("3B"
							.equalsIgnoreCase(msg_type)) {// 发送开始保温命令
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setStartKeepWarm.onSucceed(SUCCESS,
									null, null, null);
						} else {// 错误
							setStartKeepWarm.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("3C"
							.equalsIgnoreCase(msg_type)) {// 发送停止保温命令
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setStopKeepWarm.onSucceed(SUCCESS,
									null, null, null);
						} else {// 错误
							setStopKeepWarm.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("3D"
							.equalsIgnoreCase(msg_type)) {// 获取当前WiFi列表
						// Chars 0–2 hold the status and chars 2–4 are skipped, so the records
						// start at char 4; unlike most branches, a non-C8 reply here calls
						// onFailured.
						if ("C8".equalsIgnoreCase(content
								.substring(0, 2))) {// 成功
							List<SearchWifiInfo> infos = new ArrayList<SearchWifiInfo>();
							getWifiLists(
									content.substring(4, content.length()),
									infos);
							getSearchWifiLists.onSucceed(SUCCESS,
									null, null, infos);
						} else {// 错误
							getSearchWifiLists.onFailured(FAILED,
									null, null, null);
						}
					} else if ("3E"
							.equalsIgnoreCase(msg_type)) {// 设置上级WiFi
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setUpperWifi.onSucceed(SUCCESS,
									null, null, null);
						} else {// 错误
							setUpperWifi.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("3F"
							.equalsIgnoreCase(msg_type)) {// 设置水壶地址
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setKettleAddress.onSucceed(SUCCESS,
									null, null, null);
						} else {// 错误
							setKettleAddress.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("41"
							.equalsIgnoreCase(msg_type)) {// 开启水壶
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setKettleOn
									.onSucceed(SUCCESS, null, null, null);
						} else {// 错误
							setKettleOn
									.onSucceed(FAILED, null, null, null);
						}
					} else if ("42"
							.equalsIgnoreCase(msg_type)) {// 关闭水壶
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setKettleStandby
									.onSucceed(SUCCESS, null, null, null);
						} else {// 错误
							setKettleStandby
									.onSucceed(FAILED, null, null, null);
						}
					} else if ("43"
							.equalsIgnoreCase(msg_type)) {// 获取预定信息
						// Mirrors the encoding in setKettleSchedule: type and target temperature
						// one byte each, schedule time 3 bytes at 6–12, boil time 2 bytes at
						// 12–16, brew, delay and keep-warm one byte each, name length at 22–24,
						// then the name and a 3-byte user id. For example, a name length "05"
						// gives L1 = 10, so the name spans 24–34 and the id 34–40.
						ScheduleKettle data = new ScheduleKettle();
						if ("C8".equalsIgnoreCase(content
								.substring(0, 2))) {// 成功
							data.setScheduleType(Integer.parseInt(
									content.substring(2, 4), 16));// 预定类型
							data.setTargetTemperature(Integer.parseInt(
									content.substring(4, 6), 16));// 目标温度
							data.setScheduleTime(AcrossUtils
									.convertHexVal2IntValue(content.substring(6,
											12)));// 预定时间
							data.setBoilTime(AcrossUtils
									.convertHexVal2IntValue(content.substring(12,
											16)));// 煮沸时间
							data.setBrewTime(Integer.parseInt(
									content.substring(16, 18), 16));// 闷泡时间
							data.setDelayTime(Integer.parseInt(
									content.substring(18, 20), 16));// 延时时间
							data.setKeepWarmTime(Integer.parseInt(
									content.substring(20, 22), 16));// 保温时间
							int L1 = Integer.parseInt(content.substring(22, 24),
									16) * 2;
							data.setUserName(HexUtils
									.HexStr2String(content.substring(24,
											24 + L1)));// 用户名
							String id = content.substring(24 + L1, 30 + L1);
							data.setUserId(String.valueOf(AcrossUtils
									.convertHexVal2IntValue(id)));// 用户Id
							getKettleSchedule.onSucceed(SUCCESS, null,
									data, null);
						} else {// 错误
							getKettleSchedule.onSucceed(FAILED, null,
									null, null);
						}
					} else if ("44"
							.equalsIgnoreCase(msg_type)) {// 设置预定信息
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setKettleSchedule.onSucceed(SUCCESS,
									null, null, null);
						} else {// 错误
							setKettleSchedule.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("45".equalsIgnoreCase(msg_type)) {// 设置SSID
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setKettleSsid
									.onSucceed(SUCCESS, null, null, null);
						} else {// 错误
							setKettleSsid
									.onSucceed(FAILED, null, null, null);
						}
					} else if ("46"
							.equalsIgnoreCase(msg_type)) {// 设置WiFi模式
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setWifiMode
									.onSucceed(SUCCESS, null, null, null);
						} else {// 错误
							setWifiMode
									.onSucceed(FAILED, null, null, null);
						}
					} else if ("47"
							.equalsIgnoreCase(msg_type)) {// IC升级广播
						if ("C8".equalsIgnoreCase(content)) {// 成功
							setICUpdate.onSucceed(SUCCESS,
									null, null, null);
						} else {// 错误
							setICUpdate.onSucceed(FAILED, null,
									null, null);
						}
					} else if ("48"
							.equalsIgnoreCase(msg_type)) {// 获取Wifi升级状态
						UpdateStatus status = new UpdateStatus();
						if ("C8".equalsIgnoreCase(content
								.substring(0, 2))) {// 成功
							// Progress is one byte; the status is the single hex char at position
							// 4, which is half of the following byte.
							status.setProgress(Integer.parseInt(
									content.substring(2, 4), 16));// 进度
							status.setStatus(content.substring(4, 5));// 状态
							getWifiUpdateStatus.onSucceed(SUCCESS,
									null, status, null);
						} else {// 错误
							getWifiUpdateStatus.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("49"
							.equalsIgnoreCase(msg_type)) {// 获取IC升级状态信息
						UpdateStatus status = new UpdateStatus();
						if ("C8".equalsIgnoreCase(content
								.substring(0, 2))) {// 成功
							status.setProgress(Integer.parseInt(
									content.substring(2, 4), 16));// 进度
							status.setStatus(content.substring(4, 5));// 状态
							getICUpdateStatus.onSucceed(SUCCESS,
									null, status, null);
						} else {// 错误
							getICUpdateStatus.onSucceed(FAILED,
									null, null, null);
						}
					} else if ("52"
							.equalsIgnoreCase(msg_type)) {// 设置当地地址
						// For 52 and 53 only the first two chars are checked, and no payload after
						// C8 is passed to the callback.
						if ("C8".equalsIgnoreCase(content
								.substring(0, 2))) {// 成功
							setKettleLocal
									.onSucceed(SUCCESS, null, null, null);
						} else {// 错误
							setKettleLocal
									.onSucceed(FAILED, null, null, null);
						}
					} else if ("53"
							.equalsIgnoreCase(msg_type)) {// 获取当地地址
						if ("C8".equalsIgnoreCase(content
								.substring(0, 2))) {// 成功
							getKettleLocal
									.onSucceed(SUCCESS, null, null, null);
						} else {// 错误
							getKettleLocal
									.onSucceed(FAILED, null, null, null);
						}
					} else if ("4A"
							.equalsIgnoreCase(msg_type)) {// 设置机器默认保温时长
						if ("C8".equalsIgnoreCase(content
								.substring(0, 2))) {// 成功
							setKeepWarm.onSucceed(SUCCESS, null,
									null, null);
						} else {// 错误
							setKeepWarm.onSucceed(FAILED, null,
									null, null);
						}
					}
					// Reached only when dispatch did not throw; if a branch throws, the entry
					// stays until MsgTimeOutObserve fails it, so the handler may then also receive
					// a FAILED call.
					MsgList.remove(msg_type);
				}
			} catch (Exception e) {
				// Any parse or callback error is logged without details, and the frame is dropped.
				LogHelper.i("aaaaa", "=======acrossGetTool Exception========");
			}
		}
	};

	/**
	 * One callback slot per function code; request methods overwrite a slot only when given a
	 * non-null handler, so passing null reuses the last one. Callers share these slots, so the
	 * handler stored last receives the reply to every pending request of that code.
	 */
	private static AcrossResponseHandler<?> isHeart; // 执行者
	private static AcrossResponseHandler<?> getAuth; // 执行者
	private static AcrossResponseHandler<DeviceInfos> getDevInfos; // 执行者
	private static AcrossResponseHandler<?> releaseAuth; // 执行者
	private static AcrossResponseHandler<?> setUniqueCode; // 执行者
	private static AcrossResponseHandler<KettleStatus> getStatus; // 执行者
	private static AcrossResponseHandler<?> addTargetTemperature; // 执行者
	private static AcrossResponseHandler<?> subtractTargetTemperature; // 执行者
	private static AcrossResponseHandler<?> setStartBoil; // 执行者
	private static AcrossResponseHandler<?> setStopBoil; // 执行者
	private static AcrossResponseHandler<?> setStartKeepWarm; // 执行者
	private static AcrossResponseHandler<?> setStopKeepWarm; // 执行者
	private static AcrossResponseHandler<SearchWifiInfo> getSearchWifiLists; // 执行者
	private static AcrossResponseHandler<?> setUpperWifi; // 执行者
	private static AcrossResponseHandler<?> setKettleAddress; // 执行者
	private static AcrossResponseHandler<?> setKettleOn; // 执行者
	private static AcrossResponseHandler<?> setKettleStandby; // 执行者
	private static AcrossResponseHandler<ScheduleKettle> getKettleSchedule; // 执行者
	private static AcrossResponseHandler<?> setKettleSchedule; // 执行者
	private static AcrossResponseHandler<?> setKettleSsid; // 执行者
	private static AcrossResponseHandler<?> setWifiMode; // 执行者
	private static AcrossResponseHandler<?> setICUpdate; // 执行者
	private static AcrossResponseHandler<UpdateStatus> getWifiUpdateStatus; // 执行者
	private static AcrossResponseHandler<UpdateStatus> getICUpdateStatus; // 执行者
	private static AcrossResponseHandler<?> setKettleLocal; // 执行者
	private static AcrossResponseHandler<?> getKettleLocal; // 执行者
	private static AcrossResponseHandler<?> setKeepWarm; // 执行者

	/**
	 * 根据命令类型获取响应命令处理接口.
	 * 
	 * @param msg_type
	 *            命令类型
	 * @return 命令处理接口
	 */
	private static AcrossResponseHandler<?> getRespHandler(String msg_type) {
		// Matches the code case-insensitively; codes without a branch, and slots never set, yield
		// null, which makes respHandler only clear the entry.
		return "31".equalsIgnoreCase(msg_type) ? isHeart // 是否在线
				: "32".equalsIgnoreCase(msg_type) ? getAuth // 获取权限
				: "33".equalsIgnoreCase(msg_type) ? getDevInfos // 获取设备当前信息
				: "34".equalsIgnoreCase(msg_type) ? releaseAuth // 释放权限
				: "35".equalsIgnoreCase(msg_type) ? setUniqueCode // 设置壶唯一标识码
				: "36".equalsIgnoreCase(msg_type) ? getStatus // 获取壶状态信息
				: "37".equalsIgnoreCase(msg_type) ? addTargetTemperature // 目标水温增加一度
				: "38".equalsIgnoreCase(msg_type) ? subtractTargetTemperature // 目标水温减少一度
				: "39".equalsIgnoreCase(msg_type) ? setStartBoil // 开始烧水
				: "3A".equalsIgnoreCase(msg_type) ? setStopBoil // 停止烧水
				: "3B".equalsIgnoreCase(msg_type) ? setStartKeepWarm // 开始保温
				: "3C".equalsIgnoreCase(msg_type) ? setStopKeepWarm // 停止保温
				: "3D".equalsIgnoreCase(msg_type) ? getSearchWifiLists // 获取wifi列表
				: "3E".equalsIgnoreCase(msg_type) ? setUpperWifi // 设置上级wifi
				: "3F".equalsIgnoreCase(msg_type) ? setKettleAddress // 设置水壶地址
				: "41".equalsIgnoreCase(msg_type) ? setKettleOn // 开启水壶
				: "42".equalsIgnoreCase(msg_type) ? setKettleStandby // 关闭水壶
				: "43".equalsIgnoreCase(msg_type) ? getKettleSchedule // 获取壶预约
				: "44".equalsIgnoreCase(msg_type) ? setKettleSchedule // 设置壶预约
				: "45".equalsIgnoreCase(msg_type) ? setKettleSsid // 设置SSID
				: "46".equalsIgnoreCase(msg_type) ? setWifiMode // 设置WIFI模式
				: "47".equalsIgnoreCase(msg_type) ? setICUpdate // IC升级
				: "48".equalsIgnoreCase(msg_type) ? getWifiUpdateStatus // 获取WIFI升级状态
				: "49".equalsIgnoreCase(msg_type) ? getICUpdateStatus // 获取IC升级状态
				: "52".equalsIgnoreCase(msg_type) ? setKettleLocal // 设置当地地址
				: "53".equalsIgnoreCase(msg_type) ? getKettleLocal // 获取当地地址
				: "4A".equalsIgnoreCase(msg_type) ? setKeepWarm : null; // 设置默认保温时长
	}

	/**
	 * Parses one WiFi record, then recurses on the remainder. In each record the first byte is
	 * skipped, the length byte at 2–4 is doubled to hex chars (e.g. "06" gives L1 = 12), and the
	 * SSID is decoded to text; then come an ESSID length byte with the raw ESSID, a one-byte
	 * encrypt type kept as hex, and a one-byte signal as an int. Recursion stops when 2 chars or
	 * fewer remain, so such a tail is ignored.
	 */
	private static void getWifiLists(String data, List<SearchWifiInfo> infos) {
		SearchWifiInfo info = new SearchWifiInfo();
		int L1 = Integer.parseInt(data.substring(2, 4), 16) * 2;
		info.setSSID(HexUtils.HexStr2String(data.substring(4, 4 + L1)));
		int L2 = Integer.parseInt(data.substring(4 + L1, 6 + L1), 16) * 2;
		// ESSID stays in hex, so setUpperWifi can send it back unchanged with its own length
		// prefix.
		info.setESSID(data.substring(6 + L1, 6 + L1 + L2));
		info.setEncryptType(data.substring(6 + L1 + L2, 8 + L1 + L2));
		info.setSignal(Integer.parseInt(data.substring(8 + L1 + L2, 10 + L1
				+ L2), 16));
		infos.add(info);
		String s = data.substring(10 + L1 + L2, data.length());
		if ((s != null) && (s.length() > 2)) {
			getWifiLists(s, infos);
		}
	}

	/**
	 * 是否在线(31)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getHeart(AcrossResponseHandler<?> handler) {
		// The frame-building steps below are repeated in every request method; only the function
		// code, the encrypt flag and the content differ. Replies to 31 reach this handler only as
		// SUCCESS, and silence only as a timeout failure.
		if (handler != null) {
			isHeart = handler;
		}
		String function = "31";
		String content = "";
		// Body order: encrypt flag, port, 12-char user id, serial, function code, 4-char reserved
		// field, content; the serial is read here, before sendMsg2iFAVINE advances it.
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		// The length is computed on the body before escaping.
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		// Length and body are escaped together, each AA becoming AA55, so that only the head marks
		// a frame start; respHandler undoes this before reading offsets.
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		// The sign covers the escaped text and is escaped itself, since its value may also contain
		// AA.
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		// The head is added last, so the escaping above cannot turn it into AA55.
		String whole_msg = MSG_HEAD + msg + sign;
		// The entry is added before the send, so a fast reply finds it and the notify in
		// sendMsg2iFAVINE finds work; an existing entry keeps its older time.
		if (!MsgList.containsKey("31")) {
			MsgList.put("31",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取授权(32)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getAuthority(AcrossResponseHandler<?> handler) {
		// Sent encrypted with empty content; only an exact C8 reply counts as SUCCESS.
		if (handler != null) {
			getAuth = handler;
		}
		String function = "32";
		String content = "";
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("32")) {
			MsgList.put("32",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取设备信息(33)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getDevInfos(AcrossResponseHandler<DeviceInfos> handler) {
		// Sent unencrypted with empty content; the reply is parsed into DeviceInfos and passed as
		// the third callback argument.
		if (handler != null) {
			getDevInfos = handler;
		}
		String function = "33";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("33")) {
			MsgList.put("33",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设置壶唯一识别码(35)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setUniqueCode(AcrossResponseHandler<?> handler, String HexCode) {
		// HexCode must already be hex; the content is its byte length from getHexStrHexLength
		// followed by the code itself.
		if (handler != null) {
			setUniqueCode = handler;
		}
		String function = "35";
		String content = HexUtils.getHexStrHexLength(HexCode) + HexCode;
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;

		if (!MsgList.containsKey("35")) {
			MsgList.put("35",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取水壶状态(36)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getStatus(AcrossResponseHandler<KettleStatus> handler) {
		// CheckClientThread also calls this with null as a keep-alive poll, which reuses the last
		// stored status handler.
		if (handler != null) {
			getStatus = handler;
		}
		String function = "36";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;

		if (!MsgList.containsKey("36")) {
			MsgList.put("36",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 释放权限(34)
	 * 
	 * @param handler
	 *            执行者
	 */
	private void releaseAuth(AcrossResponseHandler<?> handler) {
		if (handler != null) {
			releaseAuth = handler;
		}
		String function = "34";
		String content = "";
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("34")) {
			MsgList.put("34",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 目标水温增加一度(37)
	 * 
	 * @param handler
	 *            执行者
	 */
	private void addTargetTemperature(AcrossResponseHandler<?> handler) {
		// Replies to 37 are accepted by respHandler but never passed to the handler stored here.
		if (handler != null) {
			addTargetTemperature = handler;
		}
		String function = "37";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("37")) {
			MsgList.put("37",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 目标水温减少一度(38)
	 * 
	 * @param handler
	 *            执行者
	 */
	private void subtractTargetTemperature(AcrossResponseHandler<?> handler) {
		// Replies to 38 are accepted by respHandler but never passed to the handler stored here.
		if (handler != null) {
			subtractTargetTemperature = handler;
		}
		String function = "38";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("38")) {
			MsgList.put("38",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取当前WiFi列表(3D)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getSearchWifiLists(AcrossResponseHandler<SearchWifiInfo> handler) {
		// Sent encrypted with empty content; the parsed list arrives as the fourth callback
		// argument.
		if (handler != null) {
			getSearchWifiLists = handler;
		}
		String function = "3D";
		String content = "";
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("3D")) {
			MsgList.put("3D",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设置上级WiFi(3E)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setUpperWifi(AcrossResponseHandler<?> handler,
			SearchWifiInfo wifi) {
		if (handler != null) {
			setUpperWifi = handler;
		}
		String function = "3E";
		// The ESSID goes out as the raw hex kept from the scan list, while the password is
		// hex-encoded here; each is preceded by getHexStrHexLength of its hex form.
		String content = HexUtils.getHexStrHexLength(wifi.getESSID())
				+ wifi.getESSID()
				+ HexUtils
						.getHexStrHexLength(HexUtils.Str2HexString(wifi
								.getWifiPwd()))
				+ HexUtils.Str2HexString(wifi.getWifiPwd());
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("3E")) {
			MsgList.put("3E",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 开始烧水(39)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setStartBoil(AcrossResponseHandler<?> handler, int boilType,
			int targetTemp, int keepWarmTime, int brewTime, int delayTime) {
		if (handler != null) {
			setStartBoil = handler;
		}
		String function = "39";
		// Five values in this order, each converted by convertInt2HexStr; on failure the device's
		// own code comes back through the handler instead of FAILED.
		String content = AcrossUtils.convertInt2HexStr(boilType)
				+ AcrossUtils.convertInt2HexStr(targetTemp)
				+ AcrossUtils.convertInt2HexStr(keepWarmTime)
				+ AcrossUtils.convertInt2HexStr(brewTime)
				+ AcrossUtils.convertInt2HexStr(delayTime);		
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		
		if (!MsgList.containsKey("39")) {
			MsgList.put("39",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 停止烧水(3A)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setStopBoil(AcrossResponseHandler<?> handler) {
		if (handler != null) {
			setStopBoil = handler;
		}
		String function = "3A";
		String content = "";
		// Unencrypted with empty content, like the 3B, 3C, 41 and 42 requests.
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("3A")) {
			MsgList.put("3A",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 开始保温(3B)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setStartKeepWarm(AcrossResponseHandler<?> handler) {
		if (handler != null) {
			setStartKeepWarm = handler;
		}
		String function = "3B";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("3B")) {
			MsgList.put("3B",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 停止保温(3C)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setStopKeepWarm(AcrossResponseHandler<?> handler) {
		if (handler != null) {
			setStopKeepWarm = handler;
		}

		String function = "3C";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("3C")) {
			MsgList.put("3C",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设置水壶地址(3F)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setKettleAddress(AcrossResponseHandler<?> handler,
			SearchWifiInfo wifi) {
		if (handler != null) {
			setKettleAddress = handler;
		}
		String function = "3F";
		// Sent encrypted with empty content.
		String content ="";
		
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("3F")) {
			MsgList.put("3F",
					String.valueOf(System.currentTimeMillis()));
		}
		
		sendMsg2iFAVINE(whole_msg);

	}

	/**
	 * 开启水壶(41)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setKettleOn(AcrossResponseHandler<?> handler) {
		if (handler != null) {
			setKettleOn = handler;
		}
		String function = "41";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("41")) {
			MsgList.put("41",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 关闭水壶(42)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setKettleStandby(AcrossResponseHandler<?> handler) {
		if (handler != null) {
			setKettleStandby = handler;
		}

		String function = "42";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("42")) {
			MsgList.put("42",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取预约信息(43)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getKettleSchedule(AcrossResponseHandler<ScheduleKettle> handler) {
		if (handler != null) {
			getKettleSchedule = handler;
		}
		String function = "43";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("43")) {
			MsgList.put("43",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设定预约信息(44)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setKettleSchedule(AcrossResponseHandler<?> handler,
			ScheduleKettle s) {
		if (handler != null) {
			setKettleSchedule = handler;
		}
		String function = "44";
		// Byte widths are 1, 1, 3, 2, 1, 1, 1, matching the offsets respHandler reads from a 43
		// reply, so each value must fit its width, e.g. the boil time within 2 bytes.
		String content = AcrossUtils.convertIntVal2HexValue(
				s.getScheduleType(), 1)
				+ AcrossUtils.convertIntVal2HexValue(
						s.getTargetTemperature(), 1)
				+ AcrossUtils.convertIntVal2HexValue(s.getScheduleTime(), 3)
				+ AcrossUtils.convertIntVal2HexValue(s.getBoilTime(), 2)
				+ AcrossUtils.convertIntVal2HexValue(s.getBrewTime(), 1)
				+ AcrossUtils.convertIntVal2HexValue(s.getDelayTime(), 1)
				+ AcrossUtils.convertIntVal2HexValue(s.getKeepWarmTime(), 1);
		// The name length comes from getStrHexLength over the plain string, unlike the hex-based
		// prefixes elsewhere; the user id must be a decimal int string and is sent as 3 bytes,
		// while MSG_Unique uses 6.
		String nameLen = HexUtils.getStrHexLength(s.getUserName());
		content = content + nameLen
				+ HexUtils.Str2HexString(s.getUserName());
		content = content
				+ AcrossUtils.convertIntVal2HexValue(
						Integer.parseInt(s.getUserId()), 3);
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("44")) {
			MsgList.put("44",
					String.valueOf(System.currentTimeMillis()));
		}
		LogHelper.i("cccccc", whole_msg);
		sendMsg2iFAVINE(whole_msg);
	}
	

	/**
	 * IC升级(47)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setICUpdate(AcrossResponseHandler<?> handler) {
		// Sent encrypted with empty content; only an exact C8 reply counts as SUCCESS.
		if (handler != null) {
			setICUpdate = handler;
		}
		String function = "47";
		String content = "";
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("47")) {
			MsgList.put("47",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取WIFI升级状态(48)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getWifiUpdateStatus(AcrossResponseHandler<UpdateStatus> handler) {
		// Sent encrypted, while 49 is sent unencrypted; both replies are parsed into UpdateStatus.
		if (handler != null) {
			getWifiUpdateStatus = handler;
		}

		String function = "48";
		String content = "";
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("48")) {
			MsgList.put("48",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取IC升级状态(49)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getICUpdateStatus(AcrossResponseHandler<UpdateStatus> handler) {
		if (handler != null) {
			getICUpdateStatus = handler;
		}
		String function = "49";
		String content = "";
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("49")) {
			MsgList.put("49",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设置WiFi模式(46)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setWifiMode(AcrossResponseHandler<?> handler, String mode) {
		if (handler != null) {
			setWifiMode = handler;
		}
		String function = "46";
		// mode is inserted as given, so it must already be a hex string.
		String content = mode;
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("46")) {
			MsgList.put("46",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设置SSID(45)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setKettleSsid(AcrossResponseHandler<?> handler, String ssid,
			String ecode) {
		if (handler != null) {
			setKettleSsid = handler;
		}
		String function = "45";
		// ecode goes first, as given and without a prefix; the SSID follows as a length byte and
		// its hex text.
		String content = ecode
				+ HexUtils.getStrHexLength(ssid)
				+ HexUtils.Str2HexString(ssid);
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("45")) {
			MsgList.put("45",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设置当地地址(52)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setKettleLocal(AcrossResponseHandler<?> handler, String local) {
		if (handler != null) {
			setKettleLocal = handler;
		}
		String function = "52";
		// The address text is sent as a getStrHexLength prefix followed by its hex encoding.
		String content = HexUtils.getStrHexLength(local)
				+ HexUtils.Str2HexString(local);
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("52")) {
			MsgList.put("52",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 获取当地地址(53)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void getKettleLocal(AcrossResponseHandler<?> handler) {
		if (handler != null) {
			getKettleLocal = handler;
		}
		String function = "53";
		String content = "";
		String msg = MSG_ENCRYPT_YES + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("53")) {
			MsgList.put("53",
					String.valueOf(System.currentTimeMillis()));
		}
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 设置机器默认保温时长(4A)
	 * 
	 * @param handler
	 *            执行者
	 */
	public void setKeepWarm(AcrossResponseHandler<?> handler, int min) {
		if (handler != null) {
			setKeepWarm = handler;
		}
		String function = "4A";
		// The minutes go out as one value from convertInt2HexStr; the reply is checked only on its
		// first two chars.
		String content = AcrossUtils.convertInt2HexStr(min);
		
		String msg = MSG_ENCRYPT_NO + MSG_ACROSS_NOR + MSG_Unique
				+ AcrossUtils.convertInt2HexStr(Serial) + function
				+ MSG_RETAIN_FIELD + content;
		String frameLength = HexUtils.getAcrossHexFrameLength(msg);
		msg = AcrossUtils.replaceAllAA2AA55(frameLength + msg);
		String sign = HexUtils.getAcrossSignHex(msg);
		sign = AcrossUtils.replaceAllAA2AA55(sign);
		String whole_msg = MSG_HEAD + msg + sign;
		if (!MsgList.containsKey("4A")) {
			MsgList.put("4A",
					String.valueOf(System.currentTimeMillis()));
		}
		LogHelper.i("cccccc", whole_msg);
		sendMsg2iFAVINE(whole_msg);
	}

	/**
	 * 客户端验证壶是否在线的线程
	 */
	private static class CheckClientThread implements Runnable {
		/**
		 * Instance current when this checker was built; the checker stops once accTool no longer
		 * refers to it.
		 */
		private final AcrossGetTool owner = accTool;

		@Override
		public void run() {
			while (true) {
				try {
					if (accTool == owner) {
						LogHelper.i("bbbbb", "-------checking-------");
						// Ticks are 10 s apart; with no incoming message the count goes 0 then 1
						// with no action, the third tick (count 2) starts status polls, and the
						// fifth (count 4) declares offline about 50 s after the last message, then
						// resets so the next cycle starts at 1.
						Thread.sleep(10 * 1000);
						// accTool is checked again because stopConnect may have run during the
						// sleep (and a later getInstance started a checker of its own).
						if (accTool == owner) {
							if (TimeOut_Count > 1) {
								LogHelper.i("bbbbb", "----getStatus------");
								// The poll stores no new handler, and its own MsgList entry can
								// time out and report FAILED to the last status handler.
								getInstance().getStatus(null);
							}
							if (TimeOut_Count > 3) {								
								// Marks offline in KettleApp and publishes the event; the socket
								// is dropped now and rebuilt after 3 s on another thread, so this
								// loop keeps its 10 s rhythm.
								KettleApp.isKettleOffline = true;
								TimeOut_Count = 0;
								KettleOfflineEvent.getInstance()
										.setIsKettleOffline(true);
								EventBus.getDefault().post(
										KettleOfflineEvent.getInstance());
								
								LogHelper.i("bbbbb","----计数检查连接时异常 重连接------");
								
								RequestHelper.getInstance().releaseSocket();
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											Thread.sleep(3*1000);
											// Skips the reconnect if stopConnect ran during the
											// delay.
											if (accTool != null) {
										     startConnect();		
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								}).start();
							}
							TimeOut_Count++;
						} else {
							break;
						}
						
					} else {
						// Reached when owner was already replaced before the sleep; resetting the
						// flag lets the next getInstance start a checker, while the inner break
						// after the sleep leaves the flag alone.
						IS_STOP_CHECK = true;
						break;
					}
				} catch (Exception e) {
					// Exceptions, including an interrupted sleep, are logged and the loop goes on.
					e.printStackTrace();
				}
			}
		}
	}
}
