/*
 * Turns each server operation the app uses into one static call. Each method builds a fresh
 * MyReceiver for the same service address, adds the common parameters from the Context, names the
 * remote method, adds its own fields, sends the POST and, in most cases, reads the reply as a
 * JSONArray. Most methods then pass that array and the Context to a DataAnalysis parser and return
 * a model, a String from checkIsSuccess, a boolean or an int; a few return the raw array, null or
 * nothing. The class has no fields, so calls share no state here. Every method calls
 * setPublicParameter, setPostMethod, any addPostParams, setPostParams and connectPost in that
 * order, and all but apprunCount and the two third-account methods then call getSource.
 */
package com.belvebex.ttlapp.service;

import android.content.Context;
import android.util.Log;

import com.belvebex.ttlapp.model.BettingRecords;
import com.belvebex.ttlapp.model.BonusDetails;
import com.belvebex.ttlapp.model.FrequencyInfo;
import com.belvebex.ttlapp.model.FromWebShakeBean;
import com.belvebex.ttlapp.model.HomeMessages;
import com.belvebex.ttlapp.model.InteractiveHistory;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.model.LoadPic;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.model.OperationalLogbook;
import com.belvebex.ttlapp.model.OrderDetail;
import com.belvebex.ttlapp.model.PrizeList;
import com.belvebex.ttlapp.model.ShakeResult;
import com.belvebex.ttlapp.model.ShareGold;
import com.belvebex.ttlapp.model.SignInfo;
import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.UserOtherInfo;
import com.belvebex.ttlapp.model.VersionInfo;
import com.belvebex.ttlapp.util.DataAnalysis;
import com.belvebex.ttlapp.util.MyReceiver;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 该类为数据请求接口，返回解析完毕的数据
 * 
 */
public class DataService {

    /**
     * 上报应用运行统计，始终返回 null
     * 
     * @param context
     * @param lastRunTime
     * @param lastUseTime
     * @throws JSONException
     */
    public static JSONArray apprunCount(Context context, Long lastRunTime, Long lastUseTime) throws JSONException {
        // Both Long arguments are unboxed with longValue, so a null lastRunTime or lastUseTime
        // throws NullPointerException on the addPostParams lines, before connectPost is reached.
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("appRunCount");
        rc.addPostParams("lastRunTime", lastRunTime.longValue());
        rc.addPostParams("lastUseTime", lastUseTime.longValue());
        rc.setPostParams();
        rc.connectPost();
        // getSource is never called in this method, so the server's reply is not read at all;
        // datas keeps this null value up to the return.
        JSONArray datas = null;

        return datas;

    }

    // 注册
    public static JSONArray register(Context context, String type, String mobile, String smsCode, String password) throws JSONException {

        // The reply array is returned unparsed, so the caller has to judge success itself.
        // findPasswod sends the same four fields but names the last one pwd instead of password
        // and passes the reply through checkIsSuccess.
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("userRegister");
        rc.addPostParams("type", type);
        rc.addPostParams("mobile", mobile);
        rc.addPostParams("smsCode", smsCode);
        rc.addPostParams("password", password);
        rc.setPostParams();
        rc.connectPost(); // 网络连接
        JSONArray datas = rc.getSource();
        return datas;
    }

    // 找回密码
    public static String findPasswod(Context context, String type, String mobile, String smsCode, String pwd) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("userFindPassword");
        rc.addPostParams("type", type);
        rc.addPostParams("mobile", mobile);
        rc.addPostParams("smsCode", smsCode);
        rc.addPostParams("pwd", pwd);
        rc.setPostParams();
        rc.connectPost(); // 网络连接
        JSONArray datas = rc.getSource();
        // The Context goes to checkIsSuccess together with the reply, and its String result is
        // returned unchanged.
        String data = DataAnalysis.checkIsSuccess(context, datas);
        return data;
    }

    // 获取验证码
    public static JSONArray pushSMSCode(Context context, String type, String mobile) throws JSONException {
        // Neither mobile nor type is checked here; each value, even an empty one, goes to
        // addPostParams as given, and the reply array is returned raw.
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("pushSMSCode");
        rc.addPostParams("mobile", mobile);
        rc.addPostParams("type", type);
        rc.setPostParams();
        rc.connectPost(); // 网络连接
        JSONArray datas = rc.getSource();
        return datas;
    }

    // 用户修改密码
    public static JSONArray userResetPassword(Context context, String password, String newPassword) {
        // Only the old and new password are added as fields. Unlike most methods here it declares
        // no checked exception and returns the raw reply array.
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("userResetPassword");
        rc.addPostParams("password", password);
        rc.addPostParams("newPassword", newPassword);
        rc.setPostParams();
        rc.connectPost(); // 网络连接
        JSONArray datas = rc.getSource();
        return datas;
    }

    /**
     * 用户反馈
     * 
     * @param context
     * @param type
     * @throws JSONException
     * @throws IOException
     */
    public static String submitUserFeedback(Context context, int type, String contact, String title, String content) throws JSONException,
            IOException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("addFeedback");
        // type is added as an int and the other three fields as Strings; all four are sent even
        // when empty.
        rc.addPostParams("type", type);
        rc.addPostParams("contact", contact);
        rc.addPostParams("title", title);
        rc.addPostParams("content", content);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        String data = DataAnalysis.checkIsSuccess(context, datas);
        return data;
    }

    /**
     * 彩种类种的彩种数据
     * 
     * @param context
     * @throws JSONException
     */
    public static List<LotteryInfoBuy> getLotteryInfoBuys(Context context) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // This sends no fields of its own and uses the remote method getLotteries with the
        // jsonInfoBuys parser. getLotteryListInfo returns the same list type but calls
        // getRunLotteries and a different parser, so the two lists are not interchangeable.
        rc.setPostMethod("getLotteries");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonInfoBuys(datas, context);
    }

    /**
     * 投注清单
     * 
     * @param context
     * @throws JSONException
     */
    public static List<LotteryInfoBuy> getLotteryListInfo(Context context) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // Same list type as getLotteryInfoBuys, but built from the getRunLotteries reply by
        // jsonLotteryListInfo.
        rc.setPostMethod("getRunLotteries");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonLotteryListInfo(datas, context);
    }

    /**
     * 投注记录
     * 
     * @param context
     * @throws JSONException
     */
    public static BettingRecords getBettingRecord(Context context, int number, int page) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getUserBetList");
        // number and page are passed through without checks. For example, getBettingRecord(ctx,
        // 10, 2) sends number=10 and page=2. How pages are counted is decided by the server, not
        // here.
        rc.addPostParams("number", number);
        rc.addPostParams("page", page);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonBettingRecords(datas, context);
    }

    /**
     * 获取某一个订单详情
     * 
     * @param context
     * @throws JSONException
     */
    public static OrderDetail getOrderDetail(Context context, int orderId) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getUserBetInfoByOrderId");
        // orderId is sent as an int, and the reply is parsed by jsonoOrderDetail into a single
        // OrderDetail.
        rc.addPostParams("orderId", orderId);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonoOrderDetail(datas, context);
    }

    /**
     * 提交投注内容
     * 
     * @param context
     * @throws JSONException
     */
    public static SubmitBetInfo submitBetInfo(Context context, int lotteryId, String lotteryNumber, JSONArray betInfo) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("submitBetInfo");
        // lotteryId goes as an int and lotteryNumber as a String, while betInfo is passed as a
        // JSONArray, so the JSONArray form of addPostParams is used for it.
        rc.addPostParams("lotteryId", lotteryId);
        rc.addPostParams("lotteryNumber", lotteryNumber);
        rc.addPostParams("betInfo", betInfo);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonSubmitBetInfo(datas, context);
    }

    /**
     * 获取用户账户资金明细
     * 
     * @param context
     * @throws JSONException
     */
    public static BonusDetails getBonusDetails(Context context) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // No fields of its own are added; the remote method is getUserAmount, and jsonBonusDetails
        // turns the reply into BonusDetails.
        rc.setPostMethod("getUserAmount");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonBonusDetails(datas, context);
    }

    /**
     * 获取操作流水账
     * 
     * @param context
     * @throws JSONException
     */

    public static OperationalLogbook getOperationalLogbook(Context context, int number, int page) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getUserCashList");
        // The paging fields work as in getBettingRecord: number and then page, both sent
        // unchecked.
        rc.addPostParams("number", number);
        rc.addPostParams("page", page);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonOperationalLogbook(datas, context);
    }

    /**
     * 提现接口
     * 
     * @param context
     * @throws JSONException
     */
    public static boolean submitCash(Context context, String takeMoney, String aliAccount) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("cashWithdrawal");
        // takeMoney is a String, so the amount goes out as text in whatever format the caller
        // built. Nothing here parses or range-checks it, and the boolean result comes from
        // jsonTakeCash.
        rc.addPostParams("takeMoney", takeMoney);
        rc.addPostParams("aliAccount", aliAccount);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonTakeCash(datas, context);
    }

    /**
     * 获奖名单
     * 
     * @param context
     * @param number
     *            查询每页的数量
     * @param page
     *            查询的页码
     * @throws JSONException
     * @throws IOException
     */
    public static PrizeList getPrizes(Context context, int type, int number, int page) throws JSONException, IOException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getPrizes");
        // type is added before the paging fields. Unlike getUserPrizes, no exchanged flag is sent,
        // and the reply goes to json2PrizeList rather than json2PrizeLists.
        rc.addPostParams("type", type);
        rc.addPostParams("number", number);
        rc.addPostParams("page", page);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.json2PrizeList(datas, context);
    }

    /**
     * 用户登录
     * 
     * @param context
     * @param email
     *            用户名、邮箱、手机号任选一
     * @param password
     *            用户密码
     * @return UserInfo 用户信息对象
     * @throws JSONException
     */
    public static UserInfo login(Context context, String email, String password) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("userLogin");
        // The email argument is sent under the key account, so whichever identifier the caller
        // passes goes in this one field.
        rc.addPostParams("account", email);
        rc.addPostParams("password", password);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.json2UserLogin(datas, context);

    }

    /**
     * 刷新用户积分
     * 
     * @param context
     */
    public static int refreshUserScore(Context context) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("refreshUserScore");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        // The int returned is whatever json2UserScore extracts from the reply. No fields beyond
        // the common ones are sent.
        return DataAnalysis.json2UserScore(datas, context);

    }

    /**
     * 奖品兑换接口
     * 
     * @param context
     * @param id
     *            奖品id
     * @param prizeCode
     *            兑换奖品密码，为空时不提交
     */
    public static JSONArray prizeExchange(Context context, String id, String prizeCode, int number, String name, String phoneNum, String ICNum) {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("prizeExchange");
        rc.addPostParams("id", id);
        rc.addPostParams("number", number);
        rc.addPostParams("name", name);
        rc.addPostParams("phoneNum", phoneNum);
        rc.addPostParams("address", ICNum);

        // prizeCode must not be null, because equals is called on it. An empty string leaves the
        // field out. For example, a call with prizeCode "" sends five fields (id, number, name,
        // phoneNum, address), while "X9" adds prizeCode as a sixth.
        if (!prizeCode.equals("")) {
            rc.addPostParams("prizeCode", prizeCode);
        }
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        // The reply array is returned as is, without going through checkIsSuccess or any parser.
        return datas;
    }

    /**
     * 参加活动接口
     * 
     * @param dna
     * @throws JSONException
     */
    public static ListenInfo doActivity(Context context, JSONArray dna) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("doActivity");
        // dna is added as a JSONArray, and json2daActivity turns the reply into a ListenInfo.
        rc.addPostParams("dna", dna);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.json2daActivity(datas, context);
    }

    /**
     * 得到用户已兑换的奖品
     * 
     * @param context
     * @param number
     * @param page
     * @throws JSONException
     * @throws IOException
     */
    public static PrizeList getUserPrizes(Context context, int number, int page) throws JSONException, IOException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getUserPrizes");
        rc.addPostParams("number", number);
        // exchanged is always 1 in this request and is added between number and page. The reply
        // goes to json2PrizeLists.
        rc.addPostParams("exchanged", 1);
        rc.addPostParams("page", page);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.json2PrizeLists(datas, context);
    }

    /**
     * 得到上传图片的地址接口
     * 
     * @param context
     */
    public static void getUploadUrl(Context context) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getUploadUrl");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        // The parser's result is not kept and the method returns void, so any use of the reply is
        // left to json2UploadUrl and the Context it receives.
        DataAnalysis.json2UploadUrl(datas, context);
    }

    /**
     * 用户评论接口
     * 
     * @param context
     * @param id
     *            评论用户的id
     * @param content
     *            评论内容
     */
    public static String getUsetComment(Context context, String id, String content, int type, int duration, String parent_comment_id)
            throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("userComment");
        rc.addPostParams("id", id);
        rc.addPostParams("content", content);
        rc.addPostParams("type", type);
        rc.addPostParams("duration", duration);
        // parent_comment_id must not be null, because length() is called on it. With "" the
        // request carries four fields (id, content, type, duration); with "15" it also carries
        // parent_comment_id.
        if (parent_comment_id.length() > 0) {

            rc.addPostParams("parent_comment_id", parent_comment_id);
        }
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        String data = DataAnalysis.checkIsSuccess(context, datas);
        return data;
    }

    /**
     * 用户领取积分
     * 
     * @param context
     * @param scoreCode
     * @throws JSONException
     */
    public static String getUserGetScore(Context context, String scoreCode) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("userGetScoreByScoreCode");
        // scoreCode is the only field and is sent unchecked; the String result comes from
        // checkIsSuccess.
        rc.addPostParams("scoreCode", scoreCode);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.checkIsSuccess(context, datas);
    }

    /**
     * 摇奖的接口
     * 
     * @param context
     * @throws JSONException
     */
    public static ShakeResult getShakeResult(Context context, String id) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("doShakeActivity");
        // id is the only field of the doShakeActivity request, and jsonShakeResult builds the
        // ShakeResult from the reply.
        rc.addPostParams("id", id);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();

        return DataAnalysis.jsonShakeResult(datas, context);

    }

    /**
     * 获得频道数据
     * 
     * @param context
     * @throws JSONException
     */
    public static List<FrequencyInfo> getLives(Context context) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // No fields of its own are added; jsonGetLives turns the reply into the list of
        // FrequencyInfo.
        rc.setPostMethod("getLives");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonGetLives(datas, context);

    }

    /**
     * 获取用户性别,年龄，用户名接口
     * 
     * @param context
     * @throws JSONException
     */
    public static UserOtherInfo getUserOtherInfo(Context context) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // The remote method here is getUserInfo, while the method getuserInfo in this class calls
        // editUserInfo; the two names cross over.
        rc.setPostMethod("getUserInfo");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonUserOtherInfo(datas, context);

    }

    /**
     * 完善用户信息接口
     * 
     * @param context
     * @param avatar
     *            头像，为空时不提交
     * @param username
     *            用户名
     * @param name
     *            姓名
     * @param gender
     *            性别
     * @param birthday
     *            年龄
     */
    public static String getuserInfo(Context context, String avatar, String username, String name, int gender, String birthday) {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("editUserInfo");
        // avatar must not be null, because equals is called on it; an empty string leaves it out.
        // username, name, gender and birthday are always sent, even when empty, so a call with
        // avatar "" sends four fields.
        if (!avatar.equals("")) {

            rc.addPostParams("avatar", avatar);
        }
        rc.addPostParams("username", username);
        rc.addPostParams("name", name);
        rc.addPostParams("gender", gender);
        rc.addPostParams("birthday", birthday);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.checkIsSuccess(context, datas);

    }

    /**
     * 获取用户参加活动的历史接口
     * 
     * @param context
     * @throws JSONException
     */
    public static InteractiveHistory getInteractiveHistory(Context context, int number, int page) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // This request uses the same remote method, fields and parser as getUserInteractList, so
        // both methods build identical requests for the same number and page.
        rc.setPostMethod("getInteractListByUid");
        rc.addPostParams("number", number);
        rc.addPostParams("page", page);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonInteractiveHistory(datas, context);

    }

    /**
     * 删除第三方账号登陆接口
     * 
     * @param context
     * @param type
     * @param TAtoken
     * @throws JSONException
     */
    public static void deleteThirdAccount(Context context, int type, String TAtoken) throws JSONException {

        // getSource is not called and the method returns void, so this call gives the caller no
        // result for the removal.
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("deleteThirdAccount");
        rc.addPostParams("type", type);
        rc.addPostParams("TAtoken", TAtoken);
        rc.setPostParams();
        rc.connectPost();

    }

    /**
     * 添加第三方登陆账号接口
     * 
     * @param context
     * @param type
     * @param TAtoken
     * @throws JSONException
     */
    public static void addThirdAccount(Context context, int type, String TAtoken) throws JSONException {

        // As in deleteThirdAccount, the same type and TAtoken fields are sent, and no reply is
        // read or returned.
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("addThirdAccount");
        rc.addPostParams("type", type);
        rc.addPostParams("TAtoken", TAtoken);
        rc.setPostParams();
        rc.connectPost();

    }

    /**
     * 获取购物车数量
     * 
     * @param context
     * @throws JSONException
     */
    public static int getCartNum(Context context) throws JSONException {

        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getCartNum");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        // The cart count is the int that jsonGetCartNum extracts; no fields beyond the common ones
        // are sent.
        return DataAnalysis.jsonGetCartNum(datas, context);
    }

    /**
     * 发送购物车id的接口返回是否成功
     * 
     * @param context
     * @param goodsId
     */
    public static boolean sendGoodsId(Context context, String goodsId) {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("addCart");
        // goodsId goes to the remote method addCart. The boolean comes from jsonSendGoodId, and
        // this method declares no checked exception.
        rc.addPostParams("goodsId", goodsId);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonSendGoodId(datas, context);
    }

    /**
     * 首页获取消息
     * 
     * @param context
     * @return HomeMessages 首页消息对象
     * @throws JSONException
     */
    public static HomeMessages getMessages(Context context) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // No fields of its own are added; json2getMessages builds the HomeMessages object from the
        // reply.
        rc.setPostMethod("getMessages");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.json2getMessages(datas, context);
    }

    /**
     * 返回启动页面图片接连接口
     * 
     * @param context
     * @return LoadPic 启动图片对象
     * @throws JSONException
     * @throws IOException
     */
    public static LoadPic getLoginpic(Context context) throws JSONException, IOException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // The remote method is getLoadingPic, and json2LoadPic turns its reply into a LoadPic.
        rc.setPostMethod("getLoadingPic");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.json2LoadPic(datas, context);
    }

    /**
     * 获取用户参与产品评论历史接口
     * 
     * @param context
     * @throws JSONException
     */
    public static InteractiveHistory getUserInteractList(Context context, int number, int page) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // This request is identical to the one in getInteractiveHistory: same remote method, same
        // number and page fields, and the same jsonInteractiveHistory parser.
        rc.setPostMethod("getInteractListByUid");
        rc.addPostParams("number", number);
        rc.addPostParams("page", page);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonInteractiveHistory(datas, context);
    }

    /**
     * 返回版本号的接口
     * 
     * @param context
     * @return VersionInfo 最新版本信息对象
     * @throws JSONException
     * @throws IOException
     */
    public static VersionInfo getVersion(Context context) throws JSONException, IOException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        // No fields of its own are added; json2VersionInfo builds the VersionInfo from the reply.
        rc.setPostMethod("getVersion");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();

        return DataAnalysis.json2VersionInfo(datas, context);
    }

    /**
     * 返回分享能得到的金币的接口
     * 
     * @param context
     * @return ShareGold 分享得到的金币
     * @throws JSONException
     * @throws IOException
     */
    public static ShareGold addStatistics(Context context, String id, int type) throws JSONException, IOException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("addStatistics");
        // id is sent as a String and type as an int, and jsonShare turns the reply into a
        // ShareGold.
        rc.addPostParams("id", id);
        rc.addPostParams("type", type);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        Log.e("aaaaa", "   dedef     " + datas);

        return DataAnalysis.jsonShare(datas, context);
    }

    /**
     * 上报页面访问，始终返回 null
     */
    public static String getPageName(Context context, String pageName) throws JSONException, IOException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getPageview");
        rc.addPostParams("pageName", pageName);
        rc.setPostParams();
        rc.connectPost();
        // getSource is called but its result is discarded, so nothing from the reply reaches the
        // caller.
        rc.getSource();
        return null;
    }

    /**
     * Sends no fields beyond the common ones and parses the reply with jsonSignInfo; the remote
     * method name is passed exactly as getsignInfo.
     */
    public static SignInfo getSignInfo(Context context) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("getsignInfo");
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonSignInfo(datas, context);
    }

    /**
     * Although the name reads like a query, this calls the remote method sign with the caller's
     * uid as an int field. It returns the boolean from jsonIsSign and declares no checked
     * exception.
     */
    public static boolean getIsSign(Context context, int uid) {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("sign");
        rc.addPostParams("uid", uid);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonIsSign(datas, context);
    }

    /**
     * 报料的接口
     * 
     * @param context
     * @return String
     */
    public static String getbaoliao(Context context, String place, String content, String mobile, JSONArray pic) {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("addBaoLiao");
        rc.addPostParams("place", place);
        rc.addPostParams("content", content);
        rc.addPostParams("mobile", mobile);
        // pic is added as a JSONArray, while place, content and mobile go as Strings; the String
        // result comes from checkIsSuccess.
        rc.addPostParams("pic", pic);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.checkIsSuccess(context, datas);
    }

    /**
     * Sends packageName to the remote method updateDownloads. The reply is fetched with getSource
     * but discarded, and the method returns void.
     */
    public static void getGameDownLoad(Context context, String packageName) {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("updateDownloads");
        rc.addPostParams("packageName", packageName);
        rc.setPostParams();
        rc.connectPost();
        rc.getSource();
    }

    /**
     * 购物摇奖的接口
     * 
     * @throws JSONException
     */
    public static FromWebShakeBean getBuyingClearance(Context context, String cid, String code) throws JSONException {
        MyReceiver rc = new MyReceiver("https://api.example/interface/dataService");
        rc.setPublicParameter(context);
        rc.setPostMethod("doShakePrize");
        rc.addPostParams("cid", cid);
        // A null code is replaced by an empty string, so the code field is always sent. As a
        // result, getBuyingClearance(ctx, "3", null) and getBuyingClearance(ctx, "3", "") build
        // the same request.
        if (code == null) {
            code = "";
        }
        rc.addPostParams("code", code);
        rc.setPostParams();
        rc.connectPost();
        JSONArray datas = rc.getSource();
        return DataAnalysis.jsonToFromWebShakeBean(datas, context);
    }

}
