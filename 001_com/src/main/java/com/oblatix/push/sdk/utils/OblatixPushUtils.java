/*
 * Static helpers for the push SDK. They send action intents to MQTTService, derive and cache a
 * device identifier, hash strings with MD5, and keep an append-only log file in the app's files
 * directory that can be uploaded and then deleted. Connection and login state is persisted under
 * fixed keys in one private SharedPreferences file. Each getter reads the key its setter writes
 * and returns a default when nothing is stored. The app key and secret come from static fields on
 * OblatixPushSDK, so sendLog does nothing until those fields and a client id are set.
 */
package com.oblatix.push.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.net.HttpUtils;
import com.oblatix.push.sdk.net.JSONUtils;
import com.oblatix.push.sdk.net.request.UpLoadLogRequest;
import com.oblatix.push.sdk.service.MQTTService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class OblatixPushUtils { // Android工具类
    private static String TAG = "OblatixPushUtils";

    /**
     * Name of the private SharedPreferences file that every preference getter and setter in this
     * class opens, so all of them share one store.
     */
    private static final String PUSH_ANDROID_PREFERENCE_NAME = "ezvizpushlocalinfo";

    private static final String OBLATIX_PUSH_START = "oblatix_push_start";

    private static final String OBLATIX_PUSH_LAST_MESSAGETIME = "oblatix_push_last_message_time";

    private static final String OBLATIX_PUSH_CLIENTID = "oblatix_push_clientId";
    private static final String OBLATIX_PUSH_MQTTS = "oblatix_push_mqtts";

    private static final String OBLATIX_PUSH_DEVICEID = "oblatix_push_deviceId";
    private static final String OBLATIX_PUSH_LOGIN_STATUS = "oblatix_push_login_status";
    private static final String OBLATIX_PUSH_LOGIN_TICKET = "oblatix_push_login_ticket";
    private static final String OBLATIX_PUSH_NEW_LOGIN_TICKET = "oblatix_push_new_login_ticket";
    private static final String OBLATIX_PUSH_CLEAR_SESSION = "oblatix_push_clear_session";

    private static final String OBLATIX_PUSH_PRIVATE_TOPIC = "oblatix_push_private_topic";
    private static final String OBLATIX_PUSH_GETCLIENT_ID = "oblatix_push_getclientId";
    private static final String OBLATIX_PUSH_OLD_TICKET = "oblatix_push_old_ticket";

    /**
     * File name inside getFilesDir() that getLog, writeLog and removeLog all use, so reading,
     * appending and deleting act on the same file.
     */
    private static final String PUSH_ANDROID_LOG = "ezvizpush_log";

    private static final String OBLATIX_PUSH_APPKEY = "OBLATIX_PUSH_APPKEY";
    private static final String OBLATIX_PUSH_APPSECRET = "OBLATIX_PUSH_APPSECRET";

    public static final int OBLATIX_PUSH_HTTP_SUCCESS = 200;

    /**
     * Starts MQTTService with no action set, unlike the helpers below. Each helper goes through
     * Context.startService, so the service receives the intent in onStartCommand.
     */
    public static void actionCreate(Context context) {
        Intent i = new Intent(context, MQTTService.class);
        context.startService(i);
    }

    /**
     * Same pattern as actionCreate, but the action string set on the intent tells the service
     * which step to run.
     */
    public static void actionRegist(Context context) {
        Intent i = new Intent(context, MQTTService.class);
        i.setAction(MQTTService.ACTION_REGIST);
        context.startService(i);
    }

    public static void actionStart(Context context) {
        Intent i = new Intent(context, MQTTService.class);
        i.setAction(MQTTService.ACTION_START);
        context.startService(i);
    }

    public static void actionStop(Context context) {
        Intent i = new Intent(context, MQTTService.class);
        i.setAction(MQTTService.ACTION_STOP);
        context.startService(i);
    }

    public static void actionPrivateSub(Context context) {
        Intent i = new Intent(context, MQTTService.class);
        i.setAction(MQTTService.ACTION_PRIVATE_SUB);
        context.startService(i);
    }

    /**
     * Ignores context and returns the static value held by OblatixPushSDK. It is null or empty
     * until the SDK has stored it, which is why sendLog checks it with TextUtils.isEmpty.
     */
    public static String getAppKey(Context context) { // 获取AppKey
        return OblatixPushSDK.mAppKey;
    }

    public static String getAppSecret(Context context) { // 获取Secret
        return OblatixPushSDK.mAppScrete;
    }

    /**
     * Concatenates the build serial, the Android ID and the CPU serial, then a separator and the
     * current time in milliseconds. Each part is replaced by the same fixed default when it is
     * null, empty, or reported as unknown in either letter case. Because of the timestamp the
     * result differs on every call, which is why getDeviceId stores the first result instead of
     * recomputing it.
     */
    public static String getHardwareCodeFromware(Context context) {
        String serial = Build.SERIAL;// Serial Number
        if (serial == null || serial.equals("") ||
                serial.equals("unknown") || serial.equals("UNKNOWN")) {
            serial = "0000000000000000";
        }
        Logger.d(TAG, "android.os.Build.SERIAL:" + serial);

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.equals("")
                || androidId.equals("unknown") || androidId.equals("UNKNOWN")) {
            androidId = "0000000000000000";
        }
        Logger.d(TAG, "androidId:" + androidId);

        String cpuSerial = getCPUSerial();
        if (cpuSerial == null || cpuSerial.equals("")
                || cpuSerial.equals("unknown") || cpuSerial.equals("UNKNOWN")) {
            cpuSerial = "0000000000000000";
        }
        Logger.d(TAG, cpuSerial);

        StringBuffer sb = new StringBuffer();

        // Example: serial ABC, Android ID 123 and CPU serial XYZ at millisecond time 5000 give
        // ABC123XYZ#$%5000.
        sb.append(serial).append(androidId).append(cpuSerial).append("#$%").append(System.currentTimeMillis());
        Logger.d(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * Runs cat on /proc/cpuinfo in a child process and scans at most 99 lines for the first one
     * containing Serial, keeping the trimmed text after its first colon. If no line matches, the
     * output ends early, or any exception is thrown, the initial default is returned.
     */
    public static String getCPUSerial() {
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        Process pp = null;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /proc/cpuinfo");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str == null) {
                    break;
                }
                // A line "Serial : 00ab12" yields "00ab12". For a line with no colon, indexOf
                // returns -1, so the substring starts at 0 and the whole trimmed line is kept.
                if (str.indexOf("Serial") > -1) {
                    // 查找到序列号所在行
                    strCPU = TextUtils.substring(str, str.indexOf(":") + 1,
                            str.length());
                    // 提取序列号
                    cpuAddress = strCPU.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();
        } catch (Exception e) {
            // 赋予默认值
        } finally {
            // Closes the line reader, then the stream reader, then destroys the process. This runs
            // after a break or an exception as well, so the child process does not outlive the
            // scan.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                input = null;
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ir = null;
            }
            if (pp != null) {
                pp.destroy();
                pp = null;
            }
        }
        return cpuAddress;
    }


    /**
     * Hashes the UTF-8 bytes of tmp with MD5 and renders the 16-byte digest as 32 lowercase hex
     * characters. A null tmp throws NullPointerException from getBytes.
     */
    public static String getMD5(String tmp) {

        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            hash = md.digest(tmp.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        if (hash != null && hash.length > 0) {
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Integer.toHexString drops leading zeros, so byte 0x0A alone would give "a". The
                // extra zero makes it "0a" and keeps every byte at two characters.
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        }
        return null;
    }

    /**
     * Reads versionName from this package's own PackageInfo. Any exception is printed and turns
     * into a null result.
     */
    public static String getAppVersionNameInfo(Context paramContext) { // 获得app的版本名
        try {
            String pkName = paramContext.getPackageName();
            return paramContext.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the log file into one string using the platform default charset. Returns null when the
     * file is missing, is not a regular file, is unreadable or empty, or the read throws.
     */
    public static String getLog(Context paramContext) { // 获取日志
        File mLogFile = new File(paramContext.getFilesDir(),
                PUSH_ANDROID_LOG);
        String log = null;
        FileInputStream fin = null;
        if (mLogFile != null && mLogFile.exists() && mLogFile.isFile()
                && mLogFile.canRead()) {
            try {
                fin = new FileInputStream(mLogFile);
                int length = fin.available();
                if (length > 0) {
                    byte[] buffer = new byte[length];
                    fin.read(buffer);
                    log = new String(buffer);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(log)) {
                    Logger.d(TAG, "log is null");
                } else {
                    Logger.d("haha", log);
                }
                if (null != fin) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger.d(TAG, "log is null");
        }
        return log;
    }

    /**
     * Synchronized on the class, so reads and appends made through this method never run at the
     * same time as each other. A null or empty paramLog reads and returns the log. Any other value
     * is appended, and an empty string is returned.
     */
    public synchronized static String optionLogFile(Context paramContext,
                                                    String paramLog) { // 操作日志文件：参数为空时读取，否则写入
        String log = "";
        if (TextUtils.isEmpty(paramLog)) {
            log = getLog(paramContext);
        } else {// 写入log文件
            writeLog(paramContext, paramLog);
        }
        return log;
    }

    /**
     * Runs optionLogFile on a new thread so the caller never waits on file I/O. If log is null or
     * empty, the call becomes a read whose result is discarded.
     */
    public static void writeLogObservable(final Context paramContext,
                                          final String log) { // 异步写入日志
        new Thread(new Runnable() {
            @Override
            public void run() {
                optionLogFile(paramContext, log);
            }
        }).start();

    }

    /**
     * Creates the log file if it is absent, then appends the text with a FileWriter opened in
     * append mode. IOExceptions are printed and swallowed, so callers get no signal that the write
     * failed.
     */
    public static void writeLog(Context paramContext, String log) {
        File logFile = null;
        File dir = paramContext.getFilesDir();
        if (!dir.exists() || dir.isDirectory()) {
            dir.mkdirs();
        }
        logFile = new File(dir, PUSH_ANDROID_LOG);   //ezvizpush_log

        if (!logFile.exists() || logFile.isDirectory()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(logFile, true);
            fileWriter.write(log);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fileWriter) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns at once unless the client id, app key and secret are all non-empty. On a background
     * thread it reads the log through optionLogFile and posts it with the app key and client id to
     * /v1/callback. The file is deleted only when JSONUtils reports success, so after a failed
     * upload the log stays on disk for a later call.
     */
    public static void sendLog(final Context context) { // 发送日志文件
        if (TextUtils.isEmpty(getClientId(context)) || TextUtils.isEmpty(getAppKey(context)) || TextUtils.isEmpty(getAppSecret(context))) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String log = optionLogFile(context, null);
                if (TextUtils.isEmpty(log)) {
                    return;
                }

                UpLoadLogRequest upLoadLogRequest = new UpLoadLogRequest();
                upLoadLogRequest.setAppKey(getAppKey(context));
                upLoadLogRequest.setClientId(getClientId(context));
                upLoadLogRequest.setLog(log);

                // The Authorization value is "Basic " plus the unwrapped Base64 of key:secret. For
                // example, key k and secret s encode "k:s" as azpz, giving "Basic azpz".
                JSONObject jsonObject = HttpUtils.post("/v1/callback", upLoadLogRequest.getMap(), "Basic " + Base64.encodeToString(((getAppKey(context) + ":" + getAppSecret(context)).getBytes()), Base64.NO_WRAP));
                if (JSONUtils.isHttpSuccess(jsonObject)) {
                    Logger.d("sendLog", "sendLog success");
                    Logger.d(TAG, "upload log success");
                    removeLog(context);
                }
            }
        }).start();
    }

    /**
     * Deletes the log file only if it exists, is a regular file and is writable. The result of
     * delete() is ignored.
     */
    public static void removeLog(Context paramContext) { // 删除日志
        File mLogFile = new File(paramContext.getFilesDir(),
                PUSH_ANDROID_LOG);
        if (mLogFile != null && mLogFile.exists() && mLogFile.isFile()
                && mLogFile.canWrite()) {
            mLogFile.delete();
        }
    }

    /**
     * Defaults to true, so push counts as started until false has been stored with setStartPush.
     */
    public static boolean getStartPush(Context paramContext) {// 获取处于开始推送状态
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_START, true);
    }

    /**
     * commit() writes synchronously on the calling thread, so the value is on disk when this
     * returns. Every setter in this class uses commit() the same way, so avoid calling them from
     * the main thread in tight loops.
     */
    public static void setStartPush(Context paramContext, boolean isStartPush) {// 设置开始推送状态
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putBoolean(OBLATIX_PUSH_START, isStartPush).commit();
    }

    public static void setClientId(Context paramContext, String clientId) {// 设置ClientId
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putString(OBLATIX_PUSH_CLIENTID, clientId).commit();
    }

    /**
     * Returns an empty string when no client id is stored. sendLog and hasLastConnectInfo test it
     * with TextUtils.isEmpty.
     */
    public static String getClientId(Context paramContext) {// 获取ClientId
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);

        return mSharedPreferences.getString(OBLATIX_PUSH_CLIENTID, "");
    }

    public static void setMqtts(Context paramContext, String mqtts) {// 设置mqtts
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putString(OBLATIX_PUSH_MQTTS, mqtts).commit();
    }

    public static String getMqtts(Context paramContext) {// 获取mqtts
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);

        return mSharedPreferences.getString(OBLATIX_PUSH_MQTTS, "");
    }


    /**
     * True only when both the stored client id and the stored mqtts value are non-empty. If either
     * is missing, the result is false.
     */
    public static boolean hasLastConnectInfo(Context paramContext) {// 是否拥有连接信息
        if (TextUtils.isEmpty(getClientId(paramContext))
                || TextUtils.isEmpty(getMqtts(paramContext))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the stored device id. On first use it generates one with getHardwareCodeFromware and
     * commits it, so later calls keep returning that same value even though generation is
     * time-dependent.
     */
    public static String getDeviceId(Context paramContext) { // 获取deviceId
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        String deviceId = mSharedPreferences.getString(OBLATIX_PUSH_DEVICEID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getHardwareCodeFromware(paramContext);
            mSharedPreferences.edit()
                    .putString(OBLATIX_PUSH_DEVICEID, deviceId).commit();
        }
        return deviceId;
    }

    public static void setLoginStatus(Context paramContext, boolean isLogin) { // 设置登陆状态
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putBoolean(OBLATIX_PUSH_LOGIN_STATUS, isLogin).commit();
    }

    /**
     * Defaults to false, so the state reads as not logged in until setLoginStatus(true) has been
     * stored.
     */
    public static boolean getLoginStatus(Context paramContext) { // 获取登陆状态
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_LOGIN_STATUS, false);
    }

    public static void setLoginTicket(Context paramContext, String ticket) { // 设置票据
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putString(OBLATIX_PUSH_LOGIN_TICKET, ticket).commit();
    }

    public static String getLoginTicket(Context paramContext) { // 获取登陆票据
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);

        return mSharedPreferences.getString(OBLATIX_PUSH_LOGIN_TICKET, "");
    }

    /**
     * The login ticket, new login ticket and old ticket live under three separate keys. Nothing in
     * this class copies a value from one key to another.
     */
    public static void setNewLoginTicket(Context paramContext, String ticket) { // 设置新的登陆票据
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putString(OBLATIX_PUSH_NEW_LOGIN_TICKET, ticket).commit();
    }

    public static String getNewLoginTicket(Context paramContext) {  // 获取新的登陆票据
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);

        return mSharedPreferences.getString(OBLATIX_PUSH_NEW_LOGIN_TICKET, "");
    }


    public static void setClearSeeion(Context paramContext, boolean clear) { // 设置是否清除会话
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putBoolean(OBLATIX_PUSH_CLEAR_SESSION, clear).commit();
    }

    /**
     * Defaults to true when nothing has been stored with setClearSeeion.
     */
    public static boolean isClearSession(Context paramContext) { // 获取是否清除会话
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_CLEAR_SESSION, true);
    }

    public static void setIsSendClientId(Context paramContext, boolean isget) { // 设置是否已发送ClientId
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putBoolean(OBLATIX_PUSH_GETCLIENT_ID, isget).commit();
    }

    /**
     * Defaults to false. The setter and this getter both use the OBLATIX_PUSH_GETCLIENT_ID key.
     */
    public static boolean isSendClientId(Context paramContext) { // 获取是否已发送ClientId
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(OBLATIX_PUSH_GETCLIENT_ID, false);
    }

    public static void setOldTicket(Context paramContext, String oldticket) { // 设置旧的ticket
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putString(OBLATIX_PUSH_OLD_TICKET, oldticket).commit();
    }

    /**
     * Returns an empty string when no old ticket is stored, like the other string getters.
     */
    public static String getOldTicket(Context paramContext) { // 获得旧的ticket
        SharedPreferences mSharedPreferences = paramContext
                .getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME,
                        Context.MODE_PRIVATE);

        return mSharedPreferences.getString(OBLATIX_PUSH_OLD_TICKET, "");
    }
}
