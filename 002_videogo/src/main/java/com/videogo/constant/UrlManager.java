/*
 * Maps URL ids to server addresses chosen by platform, version and language bits packed into one
 * int. The constructor, run through init, builds the shared SparseArray once. For ids with
 * per-platform or per-version entries, it also ORs the top variant bits into the public URL_*
 * field, so those fields change value on the first init. getUrl then masks that field with the
 * current version, language and platform bits to pick the matching entry. getInstance returns null
 * until init has been called, and the platform is worked out once from the server address and then
 * cached.
 */
package com.videogo.constant;

import android.content.Context;
import android.util.SparseArray;

import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL管理
 */
public class UrlManager{

   //WAP相关 - 路径

    public static final String PATH_CLOUD         = "/service/cloud/mobile/index.html";

    public static final String PATH_CLOUD_BAIDU   = "/service/cloud/mobile/baidu.html";

    public static final String PATH_RECOMMEND     = "/mobileApp/Recommend/index.html";

    public static final String PATH_SQUARE        = "/mobileApp/Square/index.html";

    public static final String PATH_QRCODE_CARD   = "/h5/qrcode/card";

    public static final String PATH_QRCODE_CARD_DETAIL = "/h5/qrcode/cardDetail";

    public static final String PATH_SQUARE_SHARE  = "/ys/share/mobile/play";

    public static final String PATH_DISCOVERY_AUTH = "/news/site/auth.html";

    public static final String PATH_DISCOVERY_NEWS = "/news/site-news-";

    public static final String PATH_DISCOVERY_VIDEO = "/news/video/index.html";

    public static int STREAMER_PORT = 32723;

    public static String PARAM_FROM = "&from=android";
    public static String PARAM_VERSION;

    /**
     * Platform ids use the low 4 bits; PLAT_I sets all four, so once it is ORed into an id, the
     * mask in getUrl keeps exactly the current platform's bits.
     */
    public static final int PLAT_I = 0xf;
    
    public static final int PLAT_TEST = 0x0;
    public static final int PLAT_TEST2 = 0x1;
    public static final int PLAT_PB = 0x2;
    public static final int PLAT_TEST1 = 0x3;

    /**
     * Language ids use bits 0xF0 (LANG_CN 0xF0, LANG_EN 0); version ids below use bits 0xF00
     * (VERSION_CN 0xF00, VERSION_INT 0).
     */
    public static final int LANG_CN = 0x1 * 0Xf0;
    public static final int LANG_EN = 0x0 * 0Xf0;

    public static final int VERSION_CN = 0xf * 0X100;
    public static final int VERSION_INT = 0xf * 0X000;

    //帮助
    public static int URL_MASK = 0xffff * 0x10000;
    /**
     * Each URL id sits in the upper 16 bits in steps of 0x10000; URL_MASK above is 0xFFFF0000,
     * which the int multiplication wraps to -65536 while keeping exactly those bits.
     */
    public static int URL_HELP = 0x0001 * 0x10000;
    public static int URL_HELP_DEVICE = 0x0002 * 0x10000;// 指导手册
    public static int URL_STORE = 0x0003 * 0x10000;
    public static int URL_SERVICE = 0x0004 * 0x10000;
    public static int URL_RECOMMEND = 0x0005 * 0x10000;
    public static int URL_CLOUD_INTRO = 0x0006 * 0x10000;//云服务介绍
    public static int URL_DISCOVERY = 0x0007 * 0x10000;//发现
    public static int URL_VIDEO_COMMENT = 0x0008 * 0x10000;//评论Url
    public static int URL_AUTH = 0x0009 * 0x10000;//绑定Url
    public static int URL_STREAMER = 0x000A * 0x10000;//转发服务器
    public static int URL_BAIDU_CLOUD_INTRO = 0x000B * 0x10000;//百度云服务介绍


    private static SparseArray<String> urlMap;
    private static int cachedPlatform = -1;
    /**
     * Null until init runs; init replaces it on each call, while the static map and version text
     * are kept.
     */
    private static UrlManager instance = null;

    public static void init(Context context){
        instance = new UrlManager(context);
    }

    public static UrlManager getInstance(){
        return instance;
    }
    private UrlManager(Context context){
        if(PARAM_VERSION == null){
            PARAM_VERSION    = "&version=";

            String versionName = Utils.getVersionName(context);
            Matcher matcher = Pattern.compile("^(\\d+\\.\\d+\\.\\d+)\\..*$").matcher(versionName);
            if(matcher.find()){
                PARAM_VERSION += matcher.group(1);
            }

        }
        // This guard means the map is filled and the URL_* fields are ORed only once per process,
        // even if init is called again.
        if(urlMap == null){
            urlMap = new SparseArray<String>();

            urlMap.append(URL_HELP, "http://m.camsvc.example/help/");
            urlMap.append(URL_HELP_DEVICE, "http://m.camsvc.example/help/deviceConnect.html");

            // 最后一项同时把平台位写入URL_*字段，使getUrl按平台/版本取值
            urlMap.append(URL_STORE|PLAT_TEST, "https://pbmall.camsvc.example/mobile/index.php/passport-app.html");
            urlMap.append(URL_STORE|PLAT_TEST1, "https://pbmall.camsvc.example/mobile/index.php/passport-app.html");
            urlMap.append(URL_STORE|PLAT_TEST2, "https://pbmall.camsvc.example/mobile/index.php/passport-app.html");
            urlMap.append(URL_STORE|PLAT_PB, "https://pbmall.camsvc.example/mobile/index.php/passport-app.html");
            // The |= both keys this entry and stores 0x3000F back into URL_STORE; callers must
            // read URL_STORE after init, because the old value 0x30000 always picks the PLAT_TEST
            // entry.
            urlMap.append(URL_STORE |= PLAT_I, "https://www.camsvc.example/index.php/passport-app.html");

            urlMap.append(URL_SERVICE|VERSION_INT, "http://www.camintl.example");
            // URL_SERVICE becomes 0x40F00, which matches this entry because getVersion always
            // supplies 0xF00.
            urlMap.append(URL_SERVICE |= VERSION_CN, "http://www.camsvc.example");

            urlMap.append(URL_RECOMMEND, "http://i.camsvc.example");
            
            urlMap.append(URL_CLOUD_INTRO, "http://yun.camsvc.example/mobileCloud/index.html");

            urlMap.append(URL_DISCOVERY, "http://pbapp.camsvc.example");

            urlMap.append(URL_VIDEO_COMMENT|PLAT_TEST, "http://pbyun.camsvc.example/test/mobile/comment.html");
            urlMap.append(URL_VIDEO_COMMENT|PLAT_TEST1, "http://pbyun.camsvc.example/mobile/comment.html");
            urlMap.append(URL_VIDEO_COMMENT|PLAT_TEST2, "http://pbyun.camsvc.example/test2/mobile/comment.html");
            urlMap.append(URL_VIDEO_COMMENT|PLAT_PB, "http://pbyun.camsvc.example/pb/mobile/comment.html");
            urlMap.append(URL_VIDEO_COMMENT |= PLAT_I, "http://yun.camsvc.example/mobile/comment.html");

            urlMap.append(URL_AUTH|PLAT_TEST, "https://testauth.camsvc.example");
            urlMap.append(URL_AUTH|PLAT_TEST1, "https://test1auth.camsvc.example");
            urlMap.append(URL_AUTH|PLAT_TEST2, "https://test2auth.camsvc.example");
            urlMap.append(URL_AUTH|PLAT_PB, "https://pbauth.camsvc.example");
            urlMap.append(URL_AUTH |= PLAT_I, "https://auth.camsvc.example");

            urlMap.append(URL_STREAMER|PLAT_TEST, "test.streamhost.example");
            urlMap.append(URL_STREAMER|PLAT_TEST1, "test1.camsvc.example");
            urlMap.append(URL_STREAMER|PLAT_TEST2, "test2.camsvc.example");
            urlMap.append(URL_STREAMER|PLAT_PB, "pbportal.camsvc.example");
            urlMap.append(URL_STREAMER |= PLAT_I, "wuhancloud.camsvc.example");

            urlMap.append(URL_BAIDU_CLOUD_INTRO|PLAT_TEST  , "http://test1static.camsvc.example/ad/baidu_ad.html");
            urlMap.append(URL_BAIDU_CLOUD_INTRO|PLAT_TEST1, "http://test1static.camsvc.example/ad/baidu_ad.html");
            urlMap.append(URL_BAIDU_CLOUD_INTRO|PLAT_TEST2, "http://test1static.camsvc.example/ad/baidu_ad.html");
            urlMap.append(URL_BAIDU_CLOUD_INTRO|PLAT_PB, "http://statics.camsvc.example/ad/baidu_ad.html");
            urlMap.append(URL_BAIDU_CLOUD_INTRO |= PLAT_I, "http://statics.camsvc.example/ad/baidu_ad.html");
        }
    }

    public final String getUrl(int url){
        // Example on the PB platform with a Chinese locale: URL_STORE 0x3000F &
        // (0xFFFF0000|0xF00|0xF0|0x2) = 0x30002, the PLAT_PB entry; ids without variant bits, such
        // as URL_HELP 0x10000, pass through unchanged.
        int key = url & (URL_MASK | getVersion() | getLanguage() | getPlatform());

        // Returns null when no entry has that key.
        return urlMap.get(key, null);
    }

    private final int getPlatform(){
        //缓存，减少正则运算
        if(cachedPlatform == -1){
            // Defaults to PLAT_I when the address does not match or its prefix is none of the four
            // known names.
            int plat = PLAT_I;

            String servAddr = LocalInfo.getInstance().getServAddr();

            // Takes the first host label of an https address, e.g. a host starting with test2.
            // gives PLAT_TEST2 (1); an http address never matches.
            Matcher matcher = Pattern.compile("^https\\:\\/\\/(\\w+)\\..+$").matcher(servAddr);

            if(matcher.find()){
                String prefix = matcher.group(1);
                if("test".equalsIgnoreCase(prefix)){
                    plat = PLAT_TEST;
                }else if("test1".equalsIgnoreCase(prefix)){
                    plat = PLAT_TEST1;
                }else if("test2".equalsIgnoreCase(prefix)){
                    plat = PLAT_TEST2;
                }else if("pbportal".equalsIgnoreCase(prefix)){
                    plat = PLAT_PB;
                }
            }

            // Cached for the life of the process, so a later change of server address does not
            // change the platform.
            cachedPlatform = plat;

            return plat;
        }else{
            return cachedPlatform;
        }
    }

    private final int getLanguage(){
        String cc = Locale.getDefault().getLanguage();

        // Any language other than en counts as Chinese.
        if("en".equals(cc)){
            return LANG_EN;
        }else{
            return LANG_CN;
        }
    }

    private final int getVersion(){
        return VERSION_CN;
    }

}
