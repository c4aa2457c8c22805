/*
 * Process-wide static fields shared by the whole app: fixed build settings, device details, saved
 * user values, and runtime flags and data. Other classes read and assign these fields directly,
 * with no synchronization. MyReceiver.setPublicParameter copies the device fields and VERSION_CODE
 * into every request, FileUploadService connects with the FTP fields, and Utils.getPhoneResolution
 * fills W and H. Utils.saveMessage writes isFirst, isPush, loading_updateTime, avatar, score,
 * lastRunTime, lastUseTime, W and H to preferences. Any other field here keeps its value only
 * while the process runs.
 */
package com.belvebex.ttlapp.util;

import java.util.ArrayList;
import java.util.List;

import com.belvebex.ttlapp.model.HomeMessages;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.model.LoadPic;
import com.belvebex.ttlapp.model.VersionInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;

/**
 * 类描述：全局常量及运行时共享数据
 */
public class Constant {

	// ---------------- 配置 ----------------
	public static final String SharedPreference = "ttlapp";// 首选项文件名
	public static final String VERSION_CODE = "2.4.0";// 版本号
	public static final String RELEASE_DATE = "2015-01-14";// 发布日期
	/**
	 * Read elsewhere; per its own note, exception capture is enabled only while this is false.
	 */
	public static boolean deBug = false;// 调试模式(false时启用异常捕获)
	public static String com_id = "jingmen";// 公司(台)编号
	public static String cpid = "1";// 摇一摇频道编号
	public static String UPPay = "00";// 银联支付模式 00正式 01测试
	/**
	 * Matches exactly 11 digits, with 1 first and 3 to 9 second; for example 13912345678 matches,
	 * and 12912345678 or a 10-digit number does not.
	 */
	public static String regPhoneNum = "^1[3-9]\\d{9}$";// 手机号码正则
	public static final String img_name = "ttloading.jpg";// 闪屏图片文件名
	public static String shaerDownloadUrl = "http://www.app.example/download.html";// 应用下载地址
	public static String shareErweiMaUrl = "http://www.app.example/images/erweima.png";// 二维码图片地址
	/**
	 * A timeout in milliseconds, so 10000 is ten seconds.
	 */
	public static int web_outTime = 10000;// 网页加载超时(毫秒)

	// FTP上传(爆料视频)
	public static String ftp_host = "files.example";
	/**
	 * FileUploadService.run connects with these four fields on every upload, so a change affects
	 * the next upload started.
	 */
	public static int ftp_port = 21;
	public static String ftp_user = "ttlapp";
	public static String ftp_password = "ttlapp";

	// ---------------- 设备信息 ----------------
	public static String channel = "";// 渠道
	/**
	 * These device fields stay empty strings until some code assigns them, and MyReceiver sends
	 * them as they are at request time.
	 */
	public static String model = "";// 手机型号
	public static String osVersions = "";// 系统版本
	public static String brand = "";// 手机厂商
	public static String operator = "";// 运营商
	public static String macAdrress = "";// 手机唯一标识
	public static boolean appRun = false;// 程序是否运行
	public static long lastRunTime = 0;// 程序开始时间
	public static long lastUseTime = 0;// 上次使用时长
	/**
	 * Pixel sizes set by Utils.getPhoneResolution; both are 0 until it runs.
	 */
	public static int W = 0;// 屏幕宽
	public static int H = 0;// 屏幕高

	// ---------------- 保存的用户数据 ----------------
	public static boolean isFirst = true;// 是否首次使用
	public static boolean isPush = true;// 是否接收推送
	public static long loading_updateTime = 0;// 闪屏图片更新时间
	public static String avatar = "";// 头像文件名
	/**
	 * Utils.removeAccount sets this back to 0 when a login expires.
	 */
	public static int score = 0;// 金币
	/**
	 * These counts are held as strings, not numbers, and start at "0".
	 */
	public static String CartGoodsNum = "0";// 购物车
	public static String OrderNum = "0";// 订单
	public static String PrizeNum = "0";// 奖品
	public static String ActivityNum = "0";// 活动
	public static String Collection = "0";// 收藏
	public static String wallet = "0";// 钱包

	// ---------------- 运行时数据 ----------------
	public static int error_code = 0;// 接口返回码
	public static String error_prompt = "";// 接口错误提示
	public static boolean maintainType = false;// 是否已跳转维护页
	public static String gameRuleUrl = "";// 彩票规则地址
	public static String uploadUrl = "";// 图片上传地址
	public static VersionInfo versionInfo;// 最新版本信息
	public static LoadPic loadPic;// 闪屏图片
	public static HomeMessages messages;// 首页消息
	public static ListenInfo info;// 最新听到的活动
	public static ListenInfo info_history;// 最新一条听的历史
	public static WebGoPageInfo push_goPageInfo;// 推送跳转信息
	/**
	 * Each inner list holds one group of ball strings; both outer lists start empty rather than
	 * null.
	 */
	public static List<List<String>> redList = new ArrayList<List<String>>();// 红球
	public static List<List<String>> blueList = new ArrayList<List<String>>();// 蓝球
	public static String prizeStr = "";// 注册奖励
	public static String ROOM_TO_ENTER_ID;// 要进入的聊天室
	public static String AtPeople = "";// @的人
	public static boolean isAtPeple = false;// 是否@人
	public static boolean IS_CHATING = false;// 是否在聊天页
	public static boolean isActivity = false;// 聊天室是否开放评论
	public static boolean isSpeaking = false;// 是否被禁言
	public static boolean isPlayMusic = true;// 是否播放提示音
	public static boolean isSign = true;// 是否检查签到
	public static boolean isHistory = false;// 是否从历史进入
	public static boolean listenServiceType = false;// 听服务是否运行
	public static boolean isLotteryPay = false;// 彩票支付
	public static boolean isPayOk = false;// 支付成功
	public static boolean isNew = false;// 新投注
	public static boolean isOrderPay = false;// 订单支付
	public static int number = 0;
	public static String TVname = "";// 选择的频道名
	public static String shareId = "";// 分享的内容id
	public static String pageNameDetail = "";// 详情页名称
	public static String photo_selector = "";// 拍照/视频选择
	public static boolean home_lucency_type = false;// 详情透明引导
	public static boolean listen_lucency_type = false;// 评论透明引导
	public static boolean shake_lucency_type = false;// 摇窗口透明引导
}
