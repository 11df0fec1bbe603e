/*
 * Application class that holds process-wide state in static fields (device flags, versions,
 * language, current kettle data) and sets the app up at launch. onCreate creates the shared
 * KettleInfo, records the singleton, reads version details, installs crash handling, applies the
 * saved language, starts an engine service in another package, sets up crash reporting, attempts
 * auto-login with saved credentials and initialises the Twitter SDK. Static helpers expose
 * preferences, toasts and the cached device bean; they depend on onCreate having set _context.
 * MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.calvenex.appkettle.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvenex.appkettle.bean.KettleInfo;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.CrashHandler;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.ObjectUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.config.AppConfig;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseApplication;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.bugly.crashreport.CrashReport;
import com.twitter.sdk.android.core.Twitter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

public class KettleApp extends BaseApplication {
	
    public static final boolean DEBUG_MODLE = false;
    public static final boolean FONT_USE = true;
    public static final boolean BINDMACHINE_USE = true;
	public static double latitude, longtitude;
    public static String Accept_Language = "en";
    /**
     * Screens read and write the static fields below directly; they live for the whole process and
     * have no synchronisation.
     */
    public static String KettleDevRouter = null;
    
    public static String IP = "192.168.116.254";
	public static boolean IS_CONNECTED_MACHINE = false;
	public static String Ssid = "";
	public static String APP_VERSION_LOCAL = "1.0.0";
	public static String APP_VERSION_SERVER = "1.0.0";
	public static String APP_version_desc = "";
	public static String APP_DOWNLOADURL;
	public static String MOBILE_OS_VERSION = "android_4.2";
	public static String MOBILE_OS_MODEL = "MOBILE";
	public static String WIFI_VERSION;
	
	public static boolean isUpperWifiConnect = false;
	public static boolean goManualModeStatus = false;
	public static boolean isBoiling = false;
	public static boolean isSchedule = false;
	public static boolean isBabyBottle = false;
	public static boolean isKettleEmpty = false;
	public static boolean isWeightUninitialized= false;
	public static boolean isKettleOff = false;
	public static boolean isChangeKettleDevice = false;
	public static boolean isHaveFavoriteName = false;
	public static boolean isKettleOffline= false;
	public static boolean isKettleKeepWarm= false;
	public static boolean isInBackground= false;
	public static boolean isHaveFavorite= false;
	public static boolean isChangeLanguage= false;
	public static boolean isLogout= false;
	public static boolean isManual= false;
	public static boolean isFavorite= false;
	/**
	 * Positions 0 to 4 match the language positions that settingLanguage handles.
	 */
	public static  String[] languages = { "en", "de","it","es","fr","cn"};
	public static int keepWarmTime, brewTime;
	public static double babyBottleWaterRequestML = 0;
	public static int currentWaterTemperature = 0;
	
	public static KettleInfo KettleInfo ;
	/**
	 * Each call overwrites power, MAC address, unit types, temperature (22) and volume (750) on
	 * the shared object, so those values set earlier are replaced. getDeviceBean must return
	 * non-null here or the call throws.
	 */
	public KettleInfo getKettleInfo(){
		KettleInfo.setPower(2400);
		KettleInfo.setMacAddress(getDeviceBean().getDeviceId());
		KettleInfo.setCurrentTempType(0);
		KettleInfo.setCurrentVolType(0);
		KettleInfo.setCurrentWaterTemperature(22);
		KettleInfo.setCurrentWaterVolume(750);
		return KettleInfo;
	}
	
	public void setKettleInfo(KettleInfo info){
		KettleInfo = info;
	}
	
	public static DeviceItemBean deviceBean;
	
	public static KettleApp _context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created before anything else, so getKettleInfo has an object to fill.
		KettleInfo = new KettleInfo();
		// getInstance, showToast and getPreferences all read this reference, so they only work
		// after this line.
		_context = this;
		
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			APP_VERSION_LOCAL = pi.versionName;
			// The server version starts equal to the local one until something else replaces it.
			APP_VERSION_SERVER = pi.versionName; 
			MOBILE_OS_VERSION = android.os.Build.VERSION.RELEASE;
			MOBILE_OS_MODEL = android.os.Build.MODEL;
			LogHelper.i("uuu",MOBILE_OS_MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 发送以前没发送的报告(可选)
		crashHandler.sendPreviousReportsToServer();
		
//		设置多国语言
		settingLanguage();
		//启动服务
		startService();
		// 腾讯bugly 信息
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true, strategy);
		
		//自动登录
		autoLogin();
		Twitter.initialize(this);
	}
	
	private void autoLogin(){
		String userName = SPUtil.getInstance().readString("userName");
		String password = SPUtil.getInstance().readString("userPassword");
		HashMap<String, String> httpMap = HttpUtil.getHashMap();
		// Login is sent only when both a saved user name and a saved password are non-empty.
		if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(password)) {
			httpMap.put("IdentificationCode", userName);
			httpMap.put("passWord", password);
			httpMap.put("loginType",  String.valueOf(1));
			httpMap.put("type",  String.valueOf(1));
			
			HttpUtil.post("https://service.example/v3/api/app/loginTripartite", httpMap, loginResponseHandler);
		}
	}
	
	TextHttpResponseHandler loginResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				JSONObject mJsonObject = new JSONObject(responseString);
				String data = mJsonObject.getString("data");
				// The "data" field is encrypted; it is decrypted with the key from MD5.getMD5Key
				// before it is parsed as JSON.
				String responseUserInfo = AES.Decrypt(data, MD5.getMD5Key());
				ResponseUserInfo userInfo = JsonUtil.fromJson(responseUserInfo, ResponseUserInfo.class);
				// Only a status that parses to 200 saves the user info; for example "401" leaves
				// the stored value unchanged. A non-numeric status throws and ends up in the catch
				// below.
				if(userInfo!=null&&Integer.parseInt(userInfo.getStatus())==200){
					// The empty write comes before the real value, so the key is cleared first and
					// then overwritten.
					SPUtil.getInstance().initSharedPreferences(getApplicationContext()).writeString("responseUserInfo", "");
					SPUtil.getInstance().initSharedPreferences(getApplicationContext()).writeString("responseUserInfo", responseUserInfo);
				}
			} catch (Exception e) {
				// Any parse, decryption or field error is only printed, so a bad response leaves
				// the stored info as it was.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
		}
	};
	
	public void settingLanguage() {
		// The saved position is stored as text, so it is parsed below; a non-numeric value makes
		// parseInt throw, and nothing here catches it.
		String languagePosition = SPUtil.getInstance().initSharedPreferences(getApplicationContext()).readString("languagePosition");
		if(!TextUtils.isEmpty(languagePosition)){
			int position = Integer.parseInt(languagePosition);
			Locale locale = null;
			if (position != -1) {
				// Example: "3" gives locale es_ES and Accept_Language "es"; "7" falls to the
				// default case, which uses the device locale and sets Accept_Language to null.
				switch (position) {
				case 0:
					locale = Locale.ENGLISH;
					Accept_Language = languages[0];
					break;
				case 1:
					locale = Locale.GERMANY;
					Accept_Language = languages[1];
					break;
				case 2:
					locale = Locale.ITALY;
					Accept_Language = languages[2];
					break;
				case 3:
					locale = new Locale("es","ES");
					Accept_Language = languages[3];
					break;
				case 4:
					locale = Locale.FRANCE;
					Accept_Language = languages[4];
					break;
				default:
					locale = Locale.getDefault();
					Accept_Language = null;
					break;
				}
			} else {
				// A stored -1 keeps the device locale but still sends "en" as the language.
				locale = Locale.getDefault();
				Accept_Language = languages[0];
			}
			BaseUtil.settingAppLanguage(locale,getApplicationContext());
		}else{
			// With no saved choice, the device locale is used and "en" is sent.
			Locale locale = Locale.getDefault();
			Accept_Language = languages[0];
			BaseUtil.settingAppLanguage(locale,getApplicationContext());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static SharedPreferences getPreferences(){
		// Named "APP_KETTLE", a file separate from the "Kettle" file used by BaseActivity; it
		// needs getInstance to be non-null.
		SharedPreferences pre = KettleApp.getInstance().getSharedPreferences("APP_KETTLE", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		return pre;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static SharedPreferences getPreferences(String setting_name){
		SharedPreferences pre = KettleApp.getInstance().getSharedPreferences(setting_name, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		return pre;
	}
	
	@SuppressLint("ShowToast")
	public static void showToast(String text){
		// Uses the application context, so it can be called from anywhere once onCreate has run.
		Toast.makeText(_context, text, Toast.LENGTH_LONG).show();
	}
	
	public static KettleApp getInstance() {
		return _context;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    // MultiDex must be installed this early so that classes in secondary dex files load before
	    // onCreate runs.
	    MultiDex.install(this);
	}
	
	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}
	
	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	public String getProperty(String key) {
		String res = AppConfig.getAppConfig(this).get(key);
		return res;
	}
	
	/**
	 * 获取App唯一标识
	 * @return
	 */
	public String getAppId() {
		// Generated on first use and saved through AppConfig, so later calls return the same value
		// while that property stays stored.
		String uniqueID = getProperty("APP_UNIQUEID");
		if(TextUtils.isEmpty(uniqueID)){
			uniqueID = UUID.randomUUID().toString();
			setProperty("APP_UNIQUEID", uniqueID);
		}
		return uniqueID;
	}
	
	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}
	
/**
 * 启动引擎服务
 */
	private void startService() {
		try{
	        Intent i = new Intent();
	        i.setAction("com.kettle.engineservice");
	        // Explicit target in another package; if that package is missing, startService returns
	        // null rather than starting anything.
	        i.setClassName("com.kettle.kettleengine", "com.kettle.kettleengine.EngineService");
	        startService(i);
		}catch(Exception e){
			// Any exception is caught so that app startup continues without the engine service.
			e.printStackTrace();
		}
	}
	
	public static DeviceItemBean getDeviceBean(){
		// Loaded lazily and cached in the static field; if the read returns null, the next call
		// tries again.
		if(deviceBean==null){
			deviceBean = ObjectUtil.readDeviceItemBean(getInstance());
		}
		return deviceBean;
	}
	
}
