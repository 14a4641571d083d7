/*
 * Keeps the app's process-wide settings and session state in one singleton built from the
 * Application context. init creates the instance once and copies stored values from a private
 * SharedPreferences file into fields, and getInstance returns null until then. Getters read only
 * fields, while most setters update the field and then commit the same key right away, so the next
 * start reads it back. Others, such as screen size, location, token expiry, the current flow
 * counter, sound and notice info, live only in memory. Hardware name and code are computed lazily
 * from device build data and then cached in preferences.
 */
package com.videogo.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Environment;
import android.text.TextUtils;

import com.dalsabex.CASClient.CASClient;
import com.videogo.alarm.NoticeInfo;
import com.videogo.constant.Constant;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LocalInfo {

	/**
	 * Log tag used by the hardware-code debug output in getHardwareCodeFromware.
	 */
	private static String TAG = "LocalInfo";

    // -----------SharedPreferences---------------------
	private SharedPreferences preferences = null;
	/**
	 * One editor is shared by every persisting setter, and each setter calls commit after its own
	 * put, so every change is a separate synchronous write on the calling thread.
	 */
	private SharedPreferences.Editor   editor      = null;

	public static final String USER_NAME               = "user_name";
	public static final String PASSWORD                = "password";
	public static final String OAUTH                   = "oauth";
	public static final String ACCESS_TOKEN            = "access_token";
	public static final String USER_CODE               = "user_code";
	public static final String FILE_PATH               = "file_path";
	public static final String DATE                    = "date";
	public static final String TODAY_FLOW              = "today_flow";
	public static final String MONTH_FLOW              = "month_flow";
	public static final String TOTLE_FLOW              = "totle_flow";
	public static final String LIMIT_FLOW              = "limit_flow";
	public static final String HARD_CODE               = "hardwareCode";
	public static final String HARD_NAME               = "hardwareName";
	public static final String SHOW_DEMO               = "show_demo";
	public static final String IS_BIG_CAMERALIST       = "is_big_cameralist";
	/**
	 * Static and never written to preferences, so the server address is lost on restart and must
	 * be set again by callers.
	 */
	private static      String servAddr                = "";
	public static final String IS_NET_WARN       = "is_net_warn";
	public static final String IS_MESSAGE_PUSH   = "is_message_push";
	public static final String REPORT_LAST_TIME  = "report_last_time";
	public static final String CHECK_VERSION_LAST_TIME = "check_version_last_time";
	public static final String PTZ_PROMPT_COUNT  = "PTZ_PROMPT_COUNT";

	public static final String IS_INTL           = "is_intl";

	public static final String AD_URL            = "ad_url";

	private String userName   = "";
	private String oauth      = null;
	private String password   = "";
	private String accessToken = "";
	private int    tokenExpire = 0;
	private String userCode ="";
	/**
	 * Evaluated at construction and then used as the fallback in loadPreferences, so it stays in
	 * effect until a path has been stored with setFilePath.
	 */
	private String filePath   = Environment.getExternalStorageDirectory().getPath() + "/VideoGo";
	private String date = "";
	private long   curFlow = 0;
	private long   todayFlow = 0;
	private long   monthFlow = 0;
	private long   totleFlow = 0;
	private int    limitFlow = 0;
	private boolean isMessagePush = true;
	/**
	 * This true default is replaced by loadPreferences, which reads IS_NET_WARN with a default of
	 * false, so a first run ends up with warnings off.
	 */
	private boolean isNetWarn = true;
	private Context mContext = null;
	private static LocalInfo instance = null;
	private String           versionName                 = "";
	private int              versionCode                 = 0;
	private String           hardwareCode                = "";
	private String           hardwareName                = "";

	private Location    myLocation             = null; //我的当前位置。不用每次都是调用系统方法得到，缓存下来，取的方便
	private boolean     locationChanged        = false;//更新了本地保存的的新位置的标志

	private int         navigationBarHeight    = 0;//头顶导航栏高度
	private int screenHeight = 0; //屏幕高
	private int screenWidth = 0;  //屏幕宽

	private boolean   gcmRunning    = false;

	private long      reportLastTime        = 0;
	private long      checkVersionLastTime  = 0;
	private int       ptzPromptCount        = 0;
	/**
	 * The same literal is the empty-input fallback in setAdUrl and the missing-key fallback in
	 * loadPreferences; keep all three in step.
	 */
	private String    adUrl                 = "assets://default_figure.jpg";
 	private Map<String, String> stringMap = new HashMap<String, String>();

	private boolean soundOpen = true;
	private NoticeInfo noticeInfo = null;
	private String packageName="";
	private String appName = "";

	/**
	 * @fn init
	 * @brief LocalInfo 初始化  单例实现
	 */
	public static void init(Application application) {
		// A second call is ignored, so the Application passed first stays bound for the life of
		// the process.
		if (instance == null)
			instance = new LocalInfo(application);
	}

	/**
	 * @fn getInstance
	 */
	public static LocalInfo getInstance() {
		// Returns null if init has not run yet; every caller, including getIsLogin, depends on
		// init having been called first.
		return instance;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Uses the application context so the singleton never holds an activity. The package, label
	 * and stored settings are read synchronously.
	 */
	private LocalInfo(Application application) {
		this.mContext = application.getApplicationContext();

		this.preferences = mContext.getSharedPreferences(Constant.VIDEOGO_PREFERENCE_NAME, Context.MODE_PRIVATE);
		this.editor = preferences.edit();
		stringMap    = new HashMap<String, String>();
		ApplicationInfo info = application.getApplicationInfo();
		Resources res = mContext.getResources();
		if(res!=null){
			// A labelRes of 0 means the label has no string resource, so appName stays empty here
			// and is replaced just below.
			if (info.labelRes > 0) {
				this.appName = res.getString(info.labelRes);
			}
		}
		this.packageName = info.packageName;

		// Empty label or package name becomes the literal text "null", so getAppName,
		// getPackageName and getClientNo return that text rather than an empty string.
		if(TextUtils.isEmpty(this.appName)){
			this.appName = "null";
		}
		if(TextUtils.isEmpty(this.packageName)){
			this.packageName = "null";
		}

		// Preferences load before init() returns, so getters see the stored values and a setter
		// called right after init() is not overwritten by the load.
		loadPreferences();
	}


	public boolean isSoundOpen() {	return soundOpen;	}
	public void setSoundOpen(boolean isSoundOpen) {	this.soundOpen = isSoundOpen;	}
	
	/**
	 * setGCMRunning:设置GCM是否运行. <br/>
	 * @param		isRunning
	 */
	public void setGCMRunning(Boolean isRunning){
		// The boxed Boolean is unboxed on assignment, so passing null throws NullPointerException.
		gcmRunning = isRunning;
	}

	public boolean getGCMRunning(){
		return gcmRunning;
	}
	
	/**
	 * setScreenWidthHeight:设置宽高. <br/>
	 * @param newScreenWidth
	 * @param newScreenHeight
	 * @return void
	 */
	public void setScreenWidthHeight(int newScreenWidth, int newScreenHeight){
		screenHeight = newScreenHeight;
		screenWidth = newScreenWidth;
	}

	public int getScreenWidth(){
		return screenWidth;
	}

	public int getScreenHeight(){
		return screenHeight;
	}
	
	/**
	 * setNavigationBarHeight:设置头顶导航栏高度. <br/>
	 */
	public void setNavigationBarHeight(int newNavigationBarHeight){
		navigationBarHeight = newNavigationBarHeight;
	}
	
	public int getNavigationBarHeight(){
		return navigationBarHeight;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setMyLocation(Location newLocation) {
		// A null location is ignored: the cached location and the changed flag both stay as they
		// were.
		if(newLocation !=null){
			this.myLocation = newLocation;
			setLocationChanged(true);
		}
	}

	public boolean getLocationChanged() {
		return locationChanged;
	}

	public void setLocationChanged(boolean value) {
		// Only setMyLocation sets the flag and nothing here clears it, so a reader must call
		// setLocationChanged(false) after consuming the new location.
		locationChanged = value;
	}

	/**
	 * @Description: 获取硬件名称
	 * @return String
	 */
	public String getHardwareNameFromWare() {
		String nameString = android.os.Build.MODEL;
		// A null or empty model is replaced by "unknow", so the result is always the Base64 of
		// some non-empty text.
		if (nameString == null || nameString.equalsIgnoreCase("")) {
			nameString = "unknow";
		}
		LogUtil.debugLog("Utils", "getHardwareName:" + nameString);
		String nameStringBase64 = "";
		try {
			// NO_WRAP keeps the Base64 output on one line with no trailing newline, which matters
			// if it is sent as a header or parameter.
			nameStringBase64 = android.util.Base64.encodeToString(nameString.getBytes("utf-8"), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// Falls back to the platform default charset only if UTF-8 is reported unsupported.
			nameStringBase64 = android.util.Base64.encodeToString(nameString.getBytes(), android.util.Base64.NO_WRAP);
		}
		return nameStringBase64;
	}

	/**
	 * @Description: 获取硬件特征码
	 * @return String
	 */
	public String getHardwareCode() {
		boolean bFakeHardwareCode = false;
		if(bFakeHardwareCode) {
			return "78313dadecd92bd11623638d57aa5139";
		}
		// Computed only when no code was loaded or set, then persisted through setHardwareCode so
		// later starts reuse the stored value instead of recomputing.
		if (TextUtils.isEmpty(hardwareCode)) {
			hardwareCode = getHardwareCodeFromware();
			setHardwareCode(hardwareCode);
		}
		return hardwareCode;
	}

	public void setHardwareCode(String newHardwareCode) {
		this.hardwareCode = newHardwareCode;
		if (null != this.editor) {
			this.editor.putString(HARD_CODE, newHardwareCode);
			this.editor.commit();
		}
	}

	/**
	 * @Description: 获取硬件名称，ANDROID自带
	 * @return String
	 */
	public String getHardwareName() {
		// Same lazy pattern as getHardwareCode: the Base64 model name is computed once and then
		// saved under HARD_NAME.
		if (TextUtils.isEmpty(hardwareName)) {
			hardwareName = getHardwareNameFromWare();
			setHardwareName(hardwareName);
		}
		return hardwareName;
	}

	public void setHardwareName(String harewareName) {
		this.hardwareName = harewareName;
		if (null != this.editor) {
			this.editor.putString(HARD_NAME, hardwareName);
			this.editor.commit();
		}
	}

	public String getServAddr() {
		return servAddr;
	}

	/**
	 * Writes the static field directly; there is no preference key for it.
	 */
	public void setServAddr(String addr) {
		servAddr = addr;
	}

	/**
	 * @return 用户名
	 */ 
	public String getUserName() {
		return userName;
	}
	
	/**
	 * @param newUserName
	 * @fn setUserName   设置用户名
	 */
	public void setUserName(String newUserName) {
		this.userName = newUserName;
		if (null != this.editor) {
			this.editor.putString(USER_NAME, newUserName);
			this.editor.commit();
		}
	}

	/**
	 * @return OAuth 返回oauth对象
	 */
	public String getOAuth() {
		return oauth;
	}

	/**
	 * @param oAuth
	 * @fn setOAuth   设置OAuth对象
	 */
	public void setOAuth(String oAuth) {
		this.oauth = oAuth;
		if (null != this.editor) {
			this.editor.putString(OAUTH, oAuth);
			this.editor.commit();
		}
	}
	/**
	 * @return 密码
	 */
	public String getPassword() {
		return password;
	}
    /**
     * @param newPassword
     * @fn setPassword  设置密码
     */
	public void setPassword(String newPassword) {
		this.password =  newPassword;
		// The field keeps the plain text, but preferences get a DESHelper encryption keyed by this
		// device's Android ID, and loadPreferences reverses it with the same key.
		String encrytPwd = DESHelper.encrytWithBase64(newPassword, Utils.getAndroidID(this.mContext));
		if (null != this.editor) {
			this.editor.putString(PASSWORD, encrytPwd);
			this.editor.commit();
		}
		
	}
	
	/**
	 * @return String 返回访问令牌
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @param newAccessToken
	 * @fn setAccessToken  设置访问令牌
	 */
	public void setAccessToken(String newAccessToken) {
		this.accessToken = newAccessToken;
		if (null != this.editor) {
			this.editor.putString(ACCESS_TOKEN, newAccessToken);
			this.editor.commit();
		}
	}

	/**
 	 * @param newTokenExpire
	 * @fn setTokenExpire  设置令牌有效期
	 */
	public void setTokenExpire(int newTokenExpire) {
		// Not persisted, so the expiry reads 0 again after a restart until it is set.
		this.tokenExpire = newTokenExpire;
	}
	
	/**
	 * @return 返回  int 
	 */
	public int getTokenExpire() {		
		return tokenExpire;
	}


	/**
	 * @return 用户code
	 */
	public String getUserCode() {
		return userCode;
	}

	/**
	 * @param newUserCode
	 * @fn setUserCode  设置用户code
	 */
	public void setUserCode(String newUserCode) {
		this.userCode = newUserCode;
		if (null != this.editor) {
			editor.putString(USER_CODE, newUserCode);
			editor.commit();
		}
	}
	
	/**
	 * @fn getIsLogin
	 * @brief 是否已经登录
	 */
	public boolean getIsLogin() {
	    // Login state is judged only by a non-empty access token; setting the token to null or an
	    // empty string makes this return false.
	    String sessionID=LocalInfo.getInstance().getAccessToken();
	    return !TextUtils.isEmpty(sessionID);
	}

	/**
	 * @return 文件路径
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param newFilePath
	 * @fn    setFilePath   设置文件路径
	 */
	public void setFilePath(String newFilePath) {
		this.filePath =  newFilePath;
		if (null != this.editor) {
			this.editor.putString(FILE_PATH, newFilePath);
			this.editor.commit();
		}
		
	}
	
	/**
	 * @param newDate
	 * @fn setDate  设置date
	 */
	public void setDate(String newDate) {
		this.date = newDate;
		if (null != this.editor) {
			this.editor.putString(DATE, newDate);
			this.editor.commit();
		}
		
	}
	
	/**
	 * @fn getDate
	 * @return 返回日期
	 */
	public String getDate() {
		
		return this.date;
	}
	
	/**
	 * @param newCurFlow
	 * @fn setCurFlow  设置 currentFlow
	 */
	public void setCurFlow(long newCurFlow) {
		// Unlike today, month and total flow, the current flow is kept only in memory.
		this.curFlow =  newCurFlow;
	}
	
	/**
	 * @fn getCurFlow  
	 * @return long 当前流量
	 */
	public long getCurFlow() {
		
		return this.curFlow;
	}
	
	/**
	 * @param newTodayFlow
	 * @fn setTodayFlow  设置 今天的流量
	 */
	public void setTodayFlow(long newTodayFlow) {
		this.todayFlow = newTodayFlow;
		if (null != this.editor) {
			this.editor.putLong(TODAY_FLOW, newTodayFlow);
			this.editor.commit();
		}
	}
	
	/**
	 * @fn getTodayFlow  获取 流量 
	 * @return long 返回流量值
	 */
	public long getTodayFlow() {
		
		return this.todayFlow;
	}
	
	/**
	 * @param newMonthFlow
	 * @fn setMonthFlow  设置 该月的流量
	 */
	public void setMonthFlow(long newMonthFlow) {
		this.monthFlow = newMonthFlow;
		if (null != this.editor) {
			this.editor.putLong(MONTH_FLOW, newMonthFlow);
			this.editor.commit();
		}
	}
	
	/**
	 * @fn getMonthFlow  获取流量值
	 * @return long 返回流量值
	 */
	public long getMonthFlow() {
		
		return this.monthFlow;
	}
	
	/**
	 * @param newTotleFlow
	 * @fn setTotleFlow  设置 总的流量 
	 */
	public void setTotleFlow(long newTotleFlow) {
		this.totleFlow = newTotleFlow;
		if (null != this.editor) {
			this.editor.putLong(TOTLE_FLOW, newTotleFlow);
			this.editor.commit();
		}
	}

	/**
	 * @fn getTotleFlow  
	 * @return long 返回总流量 
	 */
	public long getTotleFlow() {
		
		return this.totleFlow;
	}
	
	/**
	 * @fn setLimitFlow  
	 * @param newLimitFlow
	 */
	public void setLimitFlow(int newLimitFlow) {
		this.limitFlow = newLimitFlow;
		if (null != this.editor) {
			this.editor.putInt(LIMIT_FLOW, newLimitFlow);
			this.editor.commit();
		}
	}
	
	/**
	 * @fn getLimitFlow  
	 * @return int 返回上限流量
	 */
	public int getLimitFlow() {
		
		return this.limitFlow;
	}
	
	/**
	 * @return boolean ture->推送 false->不推送
	 */
	public boolean isMessagePush() {
		
		return this.isMessagePush;
	}

	/**
	 * @param newIsMessagePush
	 * @param isSave
	 * @fn setIsMessagePush  设置是否推送
	 */
	public void setIsMessagePush(boolean newIsMessagePush,boolean isSave) {
		this.isMessagePush =  newIsMessagePush;
		// With isSave false the change lasts only for this process, and loadPreferences restores
		// the last saved value on the next start.
		if(isSave){
			if (null != this.editor) {
				this.editor.putBoolean(IS_MESSAGE_PUSH, newIsMessagePush);
				this.editor.commit();
			}
		}
	}
	/**
	 * @param newIsNetWarn
	 * @fn setNetWarn  设置非wifi 网络是是否警告
	 */
	public void setNetWarn(boolean newIsNetWarn) {
		this.isNetWarn = newIsNetWarn;
		if (null != this.editor) {
			this.editor.putBoolean(IS_NET_WARN, newIsNetWarn);
			this.editor.commit();
		}
		
	}
	
	public int getPtzPromptCount() {
		return ptzPromptCount;
	}

	public void setPtzPromptCount(int newPtzPromptCount) {
		this.ptzPromptCount = newPtzPromptCount;
		if (null != this.editor) {
			this.editor.putInt(PTZ_PROMPT_COUNT, newPtzPromptCount);
			this.editor.commit();
		}
	}
	
	public String getAdUrl() {
    
		  return this.adUrl;
	}
	
	public void setAdUrl(String newAdUrl){
			
		// The in-memory URL falls back to the bundled default for null or empty input.
		if(!TextUtils.isEmpty(newAdUrl)){
			adUrl = newAdUrl;
		}else {
			adUrl = "assets://default_figure.jpg";
		}
		
		// The raw argument, not the fallback, is what gets stored, so what loadPreferences reads
		// back on the next start depends on exactly what was passed here.
		if (null != this.editor) {
			this.editor.putString(AD_URL, newAdUrl);
			this.editor.commit();
		}
	}
	
	/**
	 * @return boolean
	 */
	public boolean isNetWarn() {
		return this.isNetWarn;
	}

	/**
	 * getmReportLastTime:获取上次上报时间. <br/>
	 * @return long
	 */
	public long getmReportLastTime() {
		return reportLastTime;
	} 

	/**
	 * setmReportLastTime:设置上次上报时间. <br/>
	 * @param mReportLastTime
	 */
	public void setmReportLastTime(long mReportLastTime) {
		this.reportLastTime = mReportLastTime;
		if (null != this.editor) {
			this.editor.putLong(REPORT_LAST_TIME, mReportLastTime);
			this.editor.commit();
		}
	}

	/**
	 * @fn getmCheckVersionLastTime
	 */
	public long getmCheckVersionLastTime() {
		return checkVersionLastTime;
	}
	
	/**
	 * @fn setmCheckVersionLastTime  
	 */
	public void setmCheckVersionLastTime(long mCheckVersionLastTime) {
		this.checkVersionLastTime = mCheckVersionLastTime;
		if (null != this.editor) {
			this.editor.putLong(CHECK_VERSION_LAST_TIME, mCheckVersionLastTime);
			this.editor.commit();
		}
	}
	
	/**
	 * loadPreferences:从preference载入数据. <br/>
	 * @return void
	 */
	private void loadPreferences() {
		if (null != preferences) {

			this.userName = preferences.getString(USER_NAME, "");
			this.password = preferences.getString(PASSWORD, "");
			// An empty stored password is left as is, because decryption is only attempted on a
			// non-empty value.
			if(!this.password.equals("")){
				this.password = DESHelper.decryptWithBase64(this.password,Utils.getAndroidID(this.mContext));
			}
			this.oauth    = preferences.getString(OAUTH,"");
			this.accessToken = preferences.getString(ACCESS_TOKEN, "");
			this.userCode  = preferences.getString(USER_CODE, "");
			this.hardwareCode = preferences.getString(HARD_CODE, "");
			this.hardwareName = preferences.getString(HARD_NAME, "");
			// When no date has been stored, the date reads "000000" rather than an empty string.
			this.date = preferences.getString(DATE, "000000");
			this.todayFlow = preferences.getLong(TODAY_FLOW, 0);
			this.monthFlow = preferences.getLong(MONTH_FLOW, 0);
			this.totleFlow = preferences.getLong(TOTLE_FLOW, 0);
			// The stored limit defaults to 5 on first run, where the field's own default is 0.
			this.limitFlow = preferences.getInt(LIMIT_FLOW, 5);
			this.isMessagePush = preferences.getBoolean(IS_MESSAGE_PUSH,true);
			this.isNetWarn = preferences.getBoolean(IS_NET_WARN,false);
			this.hardwareName = preferences.getString(HARD_NAME, "");
			this.reportLastTime = preferences.getLong(REPORT_LAST_TIME, 0);
			this.checkVersionLastTime = preferences.getLong(CHECK_VERSION_LAST_TIME, 0);
			this.ptzPromptCount = preferences.getInt(PTZ_PROMPT_COUNT, 0);
			// The field initializer's external-storage path is used as the default when no path
			// has been stored.
			this.filePath = preferences.getString(FILE_PATH, this.filePath);
			//初始化广告位图片资料
			this.adUrl = preferences.getString(AD_URL, "assets://default_figure.jpg");

			try {
				PackageManager packageManager = this.mContext.getPackageManager();
				// 获取当前应用的版本信息
				PackageInfo packInfo = packageManager.getPackageInfo(this.mContext.getPackageName(), 0);
				this.versionName = packInfo.versionName;
				this.versionCode = packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.debugLog("LocalInfo", "get version name failed!");
			}

		}
	}

	public void setLoginInfo(String newUserName, String newPassword) {
		
 		// A null argument leaves that stored value untouched, while an empty string is stored like
 		// any other value.
 		if (null != newUserName) {
			setUserName(newUserName);
		}
		if (null != newPassword) {
			setPassword(newPassword);
		}
	}

	public SharedPreferences getSharePreferences() {
	     // The same file the fields were loaded from; keys written through it bypass the fields
	     // here, which are only read once, at construction.
	     return preferences;
    }
	
	/**
	 * @Description: 获取软件版本名称
	 * @return String 软件版本名称
	 */
	public String getVersionName() {
		
		return this.versionName;
	}
	
	/**
	 * @Description: 获取软件版本号
	 * @return int 软件版本号
	 */
	public int getVersionCode() {
		
		return this.versionCode;
	}


	public String getHardwareCodeFromware() {
		String serialNumber = android.os.Build.SERIAL;
		// A missing or "unknown" serial is replaced by a fixed placeholder, so devices without a
		// serial all hash to the same value.
		if (serialNumber == null || serialNumber.equals("") || serialNumber
				.equals("unknown") || serialNumber.equals("UNKNOWN")) {
			serialNumber = "0000000000000000";
		}
		LogUtil.debugLog(TAG, "android.os.Build.SERIAL:" + serialNumber);
		// The serial and the CPU serial are each reduced to an MD5 digest before being combined,
		// so only digests reach the native call or the fallback.
		serialNumber = MD5Util.md5Crypto(serialNumber);
		LogUtil.debugLog(TAG, "android.os.Build.SERIAL:" + serialNumber);
		String cpuSerial = Utils.getCPUSerial();
		if (cpuSerial == null || cpuSerial.equals("") || cpuSerial.equals
				("unknown") || cpuSerial.equals("UNKNOWN")) {
			cpuSerial = "0000000000000000";
		}
		LogUtil.debugLog(TAG, cpuSerial);
		cpuSerial = MD5Util.md5Crypto(cpuSerial);
		LogUtil.debugLog(TAG, cpuSerial);
		String hardwareCodeFromware;

		try{
			// Only UnsatisfiedLinkError is caught, so the Java fallback runs only when the native
			// library cannot be linked; any other error from this call propagates to the caller.
			hardwareCodeFromware = CASClient.getInstance().getHardwareCodeFromware(mContext,
					serialNumber, cpuSerial);
		}
		catch (UnsatisfiedLinkError error) {
			// 本地库不可用时在Java层计算硬件码
			String bluetooth = "0000000000000000";
			// The fallback uses the placeholder in the Bluetooth slot, hashed the same way as the
			// other parts.
			String bluetoothMac = MD5Util.md5Crypto(bluetooth);
			StringBuffer sb = new StringBuffer();
			sb.append(serialNumber);
			sb.append(bluetoothMac);
			sb.append(cpuSerial);
			// The final code is the MD5 of the serial digest, the Bluetooth digest and the CPU
			// digest concatenated in that order; changing the order changes every device's code.
			String securityKeyOLD = MD5Util.md5Crypto(sb.toString());
			hardwareCodeFromware = securityKeyOLD;
		}

		LogUtil.debugLog(TAG, "hardwareCodeFromware:" + hardwareCodeFromware);

		return hardwareCodeFromware;

	}

	public NoticeInfo getNoticeInfo() {
		return noticeInfo;
	}

	public void setNoticeInfo(NoticeInfo noticeInfo) {
		this.noticeInfo = noticeInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClientNo(){
		// The client number is the same value as the package name, including the "null"
		// placeholder.
		return packageName;
	}

	/**
	 * Private and not called here, so the package name is fixed once the constructor has set it.
	 */
	private void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	/**
	 * Private and not called here, so the app name is fixed once the constructor has set it.
	 */
	private void setAppName(String appName) {
		this.appName = appName;
	}
}
