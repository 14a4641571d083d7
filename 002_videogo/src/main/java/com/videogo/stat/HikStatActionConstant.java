/*
 * Holds int IDs for tracked user actions, one public static final constant per tap or event,
 * grouped into numeric blocks such as 1500 to 1502, 1900 to 1902 and 2100 to 2103. The class has
 * no behaviour. Because each value is a compile-time constant, Java copies it into every
 * referencing class at compile time, so changing a number means every user must be recompiled, or
 * they keep the old value.
 */
package com.videogo.stat;

/**
 * 统计的时候 记录  动作和行为 的 入口。 如果代码中已经有某一个 ID 了的话，使用 新定义的ID (当然不要和老的冲突)
 * 如果代码中没有 ID, 那么根据页面的作用和位置，定义一个未使用过的ID
 */
public class HikStatActionConstant {
    /**
     * The 1500 block runs from 1500 to 1502 with no gaps; the next free value in this class after
     * it is 1503.
     */
    public static final int ACTION_MESSAGE_EDIT = 1500;/**编辑消息*/
    public static final int ACTION_MESSAGE_ALL_SELECT = 1501;/**消息全选*/
    public static final int ACTION_MESSAGE_BATCH_delete = 1502;/**消息删除*/

    /**
     * These two values have no trailing descriptions, so the names are the only record of what
     * 1600 and 1601 mean.
     */
    public static final int ACTION_FUNCTION_SET_NOTIFY_LOUD = 1600;
    public static final int ACTION_FUNCTION_SET_NOTIFY_SOFT = 1601;

    /**
     * The 1800 block runs from 1800 to 1804 and mixes names with several prefixes (MORE,
     * MYCAMERALLIST, PABCK, PBACK), so a prefix does not pin down a block.
     */
    public static final int ACTION_MORE_QUIT = 1800;/**调出退出确认对话框*/
    public static final int ACTION_MYCAMERALLIST_click = 1801;/**对设备进行点击*/
    public static final int ACTION_PABCK_CLOUD_MORE_LOCAL = 1802;/**点击更多图片按钮，切至本地回放*/
    public static final int ACTION_PBACK_CLOUD_DOWNLOAD = 1803;/**向下滑下载云录像列表*/
    public static final int ACTION_PBACK_CLOUD_goPics = 1804;/**点击更多图片按钮*/


    /**
     * 1900 to 1902 are three outcomes of one dialog; 1903 is not assigned in this class if another
     * outcome is added.
     */
    public static final int ACTION_MAINTAB_QUIT = 1900;/**调出退出确认对话框*/
    public static final int ACTION_MAINTAB_QUIT_confirm = 1901;/**退出确认*/
    public static final int ACTION_MAINTAB_QUIT_cancel = 1902;/** 取消退出对话框 */

    /**
     * The 2000 block has two pairs split by a blank line: 2000 and 2001, then 2002 and 2003.
     */
    public static final int ACTION_SQUARE_COMMENT_praise = 2000;/**在发现广场点赞*/
    public static final int ACTION_SQUARE_COMMENT_say = 2001;/**在发现广场评论*/

    public static final int ACTION_SQUARE_SHARE_weixin = 2002;/**在发现广场分享到微信*/
    public static final int ACTION_SQUARE_SHARE_friend = 2003;/**在发现广场分享到朋友圈*/

    /**
     * 2100 to 2103 are the highest values in the class. Blocks here start on multiples of 100
     * (1400, 1500, 1600, 1800, 1900, 2000, 2100).
     */
    public static final int ACTION_DOWNLOAD_DEL_task = 2100;/**删除下载任务按钮*/
    public static final int ACTION_DOWNLOAD_DEL_task_confirem = 2101;/**下载任务删除按钮*/
    public static final int ACTION_DOWNLOAD_DEL_task_cancel = 2102;/**下载任务取消按钮*/
    public static final int ACTION_DOWNLOAD_retry = 2103;	// 下载失败重试按钮


    /**
     * Declaration order does not follow numeric order: the 1400 block appears after 2100, and the
     * 1200 and 1000 to 1100 blocks come later, so scan the whole class before picking a new value.
     */
    public static final int ACTION_LOGIN_wx = 1400;/**登录页点击微信按钮*/
    public static final int ACTION_SETTING_qrcode = 1401;/** 设置页点击二维码 */
    public static final int ACTION_SETTING_qrcodeShared = 1402;/** 设置页分享二维码 */
    public static final int ACTION_QRCODE_focus = 1403;/** 关注回瞄微信公众号 */
    public static final int ACTION_MORE_mall =1404;/**商城**/

    /**
     * 1204 to 1206 fill the gap between 1203 and 1207 of the 1200 group whose other members are
     * declared further down.
     */
    public static final int ACTION_REAL_shareSquare = 1204;/**预览中分享到广场生成SN**/
    public static final int ACTION_REAL_myShare = 1205;/**预览中分享到我的分享页面**/
    public static final int ACTION_REAL_quitShare = 1206;/**预览中取消分享**/
    public static final int ACTION_DISCOVERY_click =1274;/** 发现广场-见证时刻-点击事件（卡片、评论点击）**/


    /**
     * The 1300 block holds 1300 to 1302, 1305, 1311 and 1312; 1303, 1304 and 1306 to 1310 are not
     * assigned in this class.
     */
    public static final int ACTION_SHARE_SQURAE_comment = 1300;/**在发现广场评论**/
    public static final int ACTION_SHARE_FRIEND_accept = 1301;/**好友申请-接受请求**/
    public static final int ACTION_SHARE_FRIEND_reject = 1302;/**好友申请-拒绝请求**/
    /**
     * VIDEO-prefixed names also sit in the 1300 block, another case where the prefix and the block
     * differ.
     */
    public static final int ACTION_VIDEO_soundOpen = 1311;/**数字对讲预览页-开启声音**/
    public static final int ACTION_VIDEO_soundClose = 1312;/**数字对讲预览页-关闭声音**/
    public static final int ACTION_SHARE_SQUARE_delete = 1305; /** 发现广场-个人中心-点击删除按钮 */

    /**
     * 1201 to 1203, 1207, 1209 and 1210 continue the REAL group that begins with 1204 above; 1208
     * is not assigned in this class.
     */
    public static final int ACTION_REAL_setting = 1201;/**预览中设置**/
    public static final int ACTION_REAL_playback = 1202;/**预览中回放**/
    public static final int ACTION_REAL_changeChannel = 1203;/**预览中切换通道**/
    public static final int ACTION_REAL_mail = 1207;/**预览中信件**/
    public static final int ACTION_REAL_ptzCtrl = 1209; /** 云台操作 */
    public static final int ACTION_REAL_thumbnail = 1210; /**预览缩略图**/

    /**
     * 1213 stands alone between the REAL values and the PBACK_CLOUD values.
     */
    public static final int ACTION_PBACK_thumbnail = 1213; /**回放预览缩略图的列表项**/

    /**
     * PBACK_CLOUD runs from 1221 to 1231, leaving 1224 to 1226 unassigned in this class.
     */
    public static final int ACTION_PBACK_CLOUD_capture = 1221; /**抓拍**/
    public static final int ACTION_PBACK_CLOUD_record = 1222; /**录像**/
    public static final int ACTION_PBACK_CLOUD_thumbnail = 1223; /**缩略图**/
    public static final int ACTION_PBACK_CLOUD_datselect = 1227; /**日历**/
    public static final int ACTION_PBACK_CLOUD_replay = 1228; /**重播**/
    public static final int ACTION_PBACK_CLOUD_nextrecord = 1229; /**下一条**/
    public static final int ACTION_PBACK_CLOUD_play = 1230; /**播放**/
    public static final int ACTION_PBACK_CLOUD_pause = 1231; /**暂停**/


    public static final int ACTION_DISCOVERY_SHARE_contact = 1271;/** 见证时刻发现广场分享-联系人**/
    public static final int ACTION_DISCOVERY_SHARE_moment = 1272;/** 见证时刻发现广场分享-朋友圈**/
    public static final int ACTION_DISCOVERY_SHARE_sina = 1273;/** 见证时刻发现广场分享-新浪微博**/
    public static final int ACTION_DISCOVERY_SHARE_tencent = 1274;/** 见证时刻发现广场分享-腾讯微博**/

    /**
     * 1241 to 1244 form a contiguous block for one list screen.
     */
    public static final int ACTION_MYCAMERALIST_add = 1241; /**添加设备**/
    public static final int ACTION_MYCAMERALIST_setting = 1242; /**设备设置**/
    public static final int ACTION_MYCAMERALIST_play = 1243; /**设备播放**/
    public static final int ACTION_MYCAMERALIST_moreinfo = 1244; /**更多选项**/

    /**
     * 1251 to 1253 are contiguous; the following LOGIN pair uses 1261 and 1262.
     */
    public static final int ACTION_MOREINFO_defencemode = 1251; /**设防模式**/
    public static final int ACTION_MOREINFO_linkclick = 1252;  /**过热等告警点击链接**/
    public static final int ACTION_MOREINFO_setting = 1253;  /**设置(扳机等告警)**/
    public static final int ACTION_LOGIN_back = 1261; /** 主页登录返回 **/
    public static final int ACTION_LOGIN_jd = 1262; /** 京东登录 **/
    /**
     * 1281 stands alone, and the cloud open and close pair below uses 1291 and 1292.
     */
    public static final int ACTION_SETTING_webcloud = 1281; /** 云官网点击**/
    public static final int ACTION_ADDDEVICE_opencloud = 1291; /** 点击开通云服务**/
    public static final int ACTION_ADDDEVICE_closecloud = 1292; /** 关闭云功能**/
    /**
     * From here the values drop back to 1000 and run up to 1180 under short upper-case prefixes.
     * These lines carry no descriptions, so each name is the only record of what its ID means.
     * 1001 is not assigned in this class.
     */
    public static final int ABOUT_checkVersion = 1000;
    public static final int ABOUT_gotoshipin7 = 1002;
    public static final int ABOUT_servIntroduce = 1003;
    public static final int ABOUT_telephone = 1004;
    public static final int ABOUT_termOfService = 1005;
    /**
     * AM uses 1007 and 1008; 1006 is not assigned in this class.
     */
    public static final int AM_modPsd = 1007;
    public static final int AM_modPsd_confirm = 1008;
    /**
     * CL uses 1011 and 1013; 1012 is skipped.
     */
    public static final int CL_failRetry = 1011;
    public static final int CL_refresh = 1013;
    /**
     * The DD group spans 1016 to 1034 but leaves 1018, 1024, 1027, 1029 and 1032 unassigned in
     * this class.
     */
    public static final int DD_closeDefence = 1016;
    public static final int DD_closeEncode = 1017;
    public static final int DD_closeOfflineNotice = 1019;
    public static final int DD_delete = 1020;
    public static final int DD_deviceUpdate = 1021;
    public static final int DD_modifyName = 1022;
    public static final int DD_muteMode = 1023;
    public static final int DD_openDefence = 1025;
    public static final int DD_openEncode = 1026;
    public static final int DD_openOfflineNotice = 1028;
    public static final int DD_remindMode = 1030;
    public static final int DD_soundMode = 1031;
    public static final int DD_storageInit = 1033;
    public static final int DD_wifiConfig = 1034;
    /**
     * DM uses 1036, 1038 and 1039; 1037 is not assigned.
     */
    public static final int DM_A1CloseDefence = 1036;
    public static final int DM_A1HomeMode = 1038;
    public static final int DM_A1OutMode = 1039;
    /**
     * EM runs 1048 to 1054 with no gaps.
     */
    public static final int EM_msgReadAll = 1048;
    public static final int EM_picClick = 1049;
    public static final int EM_pullRefresh = 1050;
    public static final int EM_failRefresh = 1051;
    public static final int EM_realPlay = 1052;
    public static final int EM_remotePlay = 1053;
    public static final int EM_delete = 1054;
    /**
     * FS uses 1059, 1060, 1062 and 1063; 1061 is skipped.
     */
    public static final int FS_close3gRemind = 1059;
    public static final int FS_closeDownload = 1060;
    public static final int FS_open3gRemind = 1062;
    public static final int FS_openDownload = 1063;
    /**
     * GD runs from 1065 to 1067.
     */
    public static final int GD_page5_toDemo = 1065;
    public static final int GD_page5_toLogin = 1066;
    public static final int GD_page5_toReg = 1067;
    /**
     * IMG runs from 1070 to 1075 with no gaps.
     */
    public static final int IMG_picClick = 1070;
    public static final int IMG_video_closeAudio = 1071;
    public static final int IMG_video_del = 1072;
    public static final int IMG_video_openAudio = 1073;
    public static final int IMG_video_pause = 1074;
    public static final int IMG_video_play1 = 1075;
    /**
     * LM uses 1076 and 1078, and LMD uses 1083 and 1087, leaving the values in between unassigned.
     */
    public static final int LM_delete = 1076;
    public static final int LM_voicemail_play = 1078;
    public static final int LMD_voicemail_delete = 1083;
    public static final int LMD_voicemail_reply = 1087;
    /**
     * LOGIN runs from 1089 to 1091.
     */
    public static final int LOGIN_forgetPsd = 1089;
    public static final int LOGIN_login = 1090;
    public static final int LOGIN_reg = 1091;
    /**
     * MORE spans 1094 to 1105 with 1096 unassigned in this class.
     */
    public static final int MORE_about = 1094;
    public static final int MORE_accMgt = 1095;
    public static final int MORE_flowMgt = 1097;
    public static final int MORE_funSet = 1098;
    public static final int MORE_help = 1099;
    public static final int MORE_logout = 1100;
    public static final int MORE_logout_cancel = 1101;
    public static final int MORE_logout_confirm = 1102;
    public static final int MORE_suggest = 1103;
    public static final int MORE_suggestCommit = 1104;
    public static final int MORE_weiboBind = 1105;
    /**
     * Declared among the 1100s, but its value 1199 follows 1198 at the end of the class rather
     * than 1105.
     */
    public static final int ACTION_MORE_imageManage = 1199;
    /**
     * MT uses 1108 and 1109.
     */
    public static final int MT_message = 1108;
    public static final int MT_more = 1109;
    /**
     * RP spans 1129 to 1141, leaving 1132, 1135, 1137 and 1138 unassigned in this class.
     */
    public static final int RP_highQuality = 1129;
    public static final int RP_lowQuality = 1130;
    public static final int RP_midQuality = 1131;
    public static final int RP_openTalk = 1133;
    public static final int RP_exceptionTalk = 1134;
    public static final int RP_play2 = 1136;
    public static final int RP_snap = 1139;
    public static final int RP_startRec = 1140;
    public static final int RP_stopRec = 1141;
    /**
     * RRP runs from 1151 to 1157 with no gaps.
     */
    public static final int RRP_pause = 1151;
    public static final int RRP_play1 = 1152;
    public static final int RRP_seekPlay = 1153;
    public static final int RRP_screenRotate = 1154;
    public static final int RRP_snap = 1155;
    public static final int RRP_startRec = 1156;
    public static final int RRP_stopRec = 1157;
    /**
     * SP7 is a single value, 1167.
     */
    public static final int SP7_notice = 1167;
    /**
     * WB uses 1176 and 1177.
     */
    public static final int WB_tencent = 1176;
    public static final int WB_xinliang = 1177;
    /**
     * WIFI uses 1179 and 1180. The documented IDs below continue from 1181 to 1198, skipping 1185
     * and 1191, and together with 1199 they fill the rest of the 1100s.
     */
    public static final int WIFI_connect = 1179;
    public static final int WIFI_refresh = 1180;


    /**  登录页输入密码时点击显示密码 */
    public static final int ACTION_Login_password_show = 1181;
    /**  登录页点击：收不到验证码，再次获取 */
    public static final int ACTION_Login_verifyCode_get_again = 1182;

    /**  发现分享页点击share按钮下的“微信”分享按钮 */
    public static final int ACTION_Share_weixin = 1183;
    /**  发现分享页点击share按钮下的“微信朋友圈”分享按钮 */
    public static final int ACTION_Share_weixin_group = 1184;
    /**  发现分享页，设置密码时点击“密码”开启按钮 */
    public static final int ACTION_Share_passord_set = 1186;
    /**  发现分享页创建二维码时有密码时点击“下一步”按钮 */
    public static final int ACTION_Share_create_next = 1187;
    /**  发现分享页修改二维码时点击“设置”按钮 */
    public static final int ACTION_Share_modify_next = 1188;
    /**  发现分享页点击“停止分享”按钮 */
    public static final int ACTION_Share_stop_share = 1189;
    /**  发现分享页分享页面返回二维码页面点击“上一步”按钮 */
    public static final int ACTION_Share_share_back = 1190;
    /**  加密密码页输入错误 */
    public static final int ACTION_EncryptPassword_inputWrong = 1192;
    /**  加密密码页更改密码 */
    public static final int ACTION_EncryptPassword_change = 1193;
    /**  WiFi配置检测结果页点击“重试”按钮(异常类型：无法检测到异常) */
    public static final int ACTION_Wifi_Retry_none = 1194;
    /**  WiFi配置检测结果页点击“重试”按钮(异常类型：WiFi密码太短) */
    public static final int ACTION_Wifi_Retry_wifi = 1195;
    /**  WiFi配置检测结果页点击“重试”按钮(异常类型：用户网络异常) */
    public static final int ACTION_Wifi_Retry_line = 1196;
    /**  WiFi配置检测结果页点击“重试”按钮(异常类型：平台服务异常) */
    public static final int ACTION_Wifi_Retry_plat = 1197;
    /**  Wi连接页点击“已完成网络连接”按钮 */
    public static final int ACTION_Wifi_Line_connect = 1198;

}
