/*
 * Turns server replies into the app's model objects, and turns parameter objects sent by web pages
 * into navigation and action requests. A server reply is a JSONArray whose first object holds
 * returnCode and returnDesc next to the payload. Most reply parsers first call checkIsSuccess,
 * which records error state in static Constant fields and returns the string "100" on success.
 * Only then do they build a model; otherwise they return null, false or 0. Some parsers also write
 * shared Constant fields such as gameRuleUrl and uploadUrl. A required key that is missing
 * surfaces as a JSONException from the getX call that reads it.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.util.Log;

import com.belvebex.ttlapp.model.AllCode;
import com.belvebex.ttlapp.model.BetListInfo;
import com.belvebex.ttlapp.model.BettingRecordList;
import com.belvebex.ttlapp.model.BettingRecords;
import com.belvebex.ttlapp.model.BonusDetails;
import com.belvebex.ttlapp.model.CashList;
import com.belvebex.ttlapp.model.ContentList;
import com.belvebex.ttlapp.model.FrequencyInfo;
import com.belvebex.ttlapp.model.FromWebShakeBean;
import com.belvebex.ttlapp.model.HomeMessages;
import com.belvebex.ttlapp.model.HomePrizeInfo;
import com.belvebex.ttlapp.model.InteractiveHistory;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.model.ListenScoreInfo;
import com.belvebex.ttlapp.model.LoadPic;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.model.NoteInfo;
import com.belvebex.ttlapp.model.OperationalLogbook;
import com.belvebex.ttlapp.model.OrderDetail;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.PrizeList;
import com.belvebex.ttlapp.model.ShakeResult;
import com.belvebex.ttlapp.model.ShareGold;
import com.belvebex.ttlapp.model.SignInfo;
import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.UserOtherInfo;
import com.belvebex.ttlapp.model.VersionInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.ui.MaintainActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与网络引起相关的json解析类
 * 
 * 
 */
public class DataAnalysis {

	/**
	 * 获取返回数据中的错误描述
	 * 
	 * @param ja
	 * @return
	 * @throws JSONException
	 */
	public static String json2getErrorTip(JSONArray ja) throws JSONException {

		// A null or empty array gives an empty string rather than an exception. A first element
		// without returnDesc still throws JSONException.
		return ja != null && ja.length() != 0 ? ja.getJSONObject(0).getString("returnDesc") : "";
	}

	/**
	 * 判断返回数据是否请求成功
	 * 
	 * @param context
	 * @param ja
	 * @return
	 */
	public static String checkIsSuccess(Context context, JSONArray ja) {

		// These defaults survive a parse failure. If the first element cannot be read, code stays
		// 0 and desc stays "". If returnCode parses but returnDesc is missing, code keeps its
		// value and desc stays "". A null array is not guarded, so the NullPointerException
		// reaches the caller.
		String desc = "";
		int code = 0;
		try {
			code = ja.getJSONObject(0).getInt("returnCode");
			desc = ja.getJSONObject(0).getString("returnDesc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On success the real description is replaced by the sentinel "100", which callers compare
		// against. Constant.error_code is updated only here and in the generic error branch.
		if (code == 100) {
			Constant.error_code = code;
			desc = "100";
		} else {
			// 服务器维护中，跳转到维护页面
			if (code == 997) {
				// The maintainType flag makes the maintenance page open once, however many
				// requests come back with 997, until some other code resets the flag. An empty
				// string is returned so callers treat the reply as a failure.
				if (!Constant.maintainType) {
					Constant.maintainType = true;
					Utils.goOtherPage(context, MaintainActivity.class);
					Constant.error_prompt = "升级维护中!";
				}
				desc = "";
			} else {
				// Any other code, including 0 after a parse failure, is recorded along with a
				// prompt for the UI. An empty server description falls back to the default
				// message, so for example code 0 with no returnDesc sets the default prompt.
				Constant.error_code = code;
				if (desc.length() < 1) {
					Constant.error_prompt = "小乐太忙，请稍后重试!";
				} else {
					Constant.error_prompt = desc;
				}
			}
		}
		// Callers only check equality with "100", so on failure the returned text serves only to
		// inform.
		return desc;
	}

	/**
	 * 我购彩解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static List<LotteryInfoBuy> jsonInfoBuys(JSONArray ja, Context context) throws JSONException {

		// A null result means the request failed. An empty list means success with no lotteries.
		List<LotteryInfoBuy> list = null;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			list = new ArrayList<LotteryInfoBuy>();

			// The lotteryList array is required once the code is 100; without it a JSONException
			// is thrown instead of returning null.
			JSONArray jsonArray = ja.getJSONObject(0).getJSONArray("lotteryList");

			for (int i = 0; i < jsonArray.length(); i++) {

				LotteryInfoBuy lotteryInfoBuy2 = new LotteryInfoBuy();

				// Every key read per item is required. One bad item throws and discards the whole
				// list, not just that entry.
				lotteryInfoBuy2.setTitle(jsonArray.getJSONObject(i).getString("title"));
				lotteryInfoBuy2.setNumber(jsonArray.getJSONObject(i).getString("number"));
				lotteryInfoBuy2.setId(jsonArray.getJSONObject(i).getInt("id"));
				lotteryInfoBuy2.setTopPic(jsonArray.getJSONObject(i).getString("topPic"));
				// pond is read as a long, so pool amounts beyond the int range are kept.
				lotteryInfoBuy2.setPond(jsonArray.getJSONObject(i).getLong("pond"));
				lotteryInfoBuy2.setSurplusTime(jsonArray.getJSONObject(i).getString("surplusTime"));
				lotteryInfoBuy2.setEndTime(jsonArray.getJSONObject(i).getString("endTime"));
				lotteryInfoBuy2.setGameRuleUrl(jsonArray.getJSONObject(i).getString("lotteryRule"));
				lotteryInfoBuy2.setIsEnd(jsonArray.getJSONObject(i).getInt("isEnd"));
				lotteryInfoBuy2.setMessage(jsonArray.getJSONObject(i).getString("message"));
				list.add(lotteryInfoBuy2);

			}

			// The first lottery's rule URL becomes the global Constant.gameRuleUrl. An empty list
			// leaves whatever value was there before.
			if (!list.isEmpty()) {
				Constant.gameRuleUrl = list.get(0).getGameRuleUrl();
			}

		}

		return list;

	}

	/**
	 * 即开彩解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static List<LotteryInfoBuy> jsonLotteryListInfo(JSONArray ja, Context context) throws JSONException {

		// Same contract as jsonInfoBuys: null on failure, possibly empty on success. Each item
		// carries runTime and runCode instead of the end-time and rule fields, and no Constant
		// field is touched.
		List<LotteryInfoBuy> list = null;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			list = new ArrayList<LotteryInfoBuy>();

			JSONArray jsonArray = ja.getJSONObject(0).getJSONArray("lotteryList");

			for (int i = 0; i < jsonArray.length(); i++) {

				LotteryInfoBuy lotteryListInfo1 = new LotteryInfoBuy();

				lotteryListInfo1.setTitle(jsonArray.getJSONObject(i).getString("title"));
				lotteryListInfo1.setNumber(jsonArray.getJSONObject(i).getString("number"));
				lotteryListInfo1.setId(jsonArray.getJSONObject(i).getInt("id"));
				lotteryListInfo1.setTopPic(jsonArray.getJSONObject(i).getString("topPic"));
				lotteryListInfo1.setPond(jsonArray.getJSONObject(i).getLong("pond"));
				lotteryListInfo1.setRunTime(jsonArray.getJSONObject(i).getInt("runTime"));
				lotteryListInfo1.setRunCode(jsonArray.getJSONObject(i).getString("runCode"));
				list.add(lotteryListInfo1);

			}

		}

		return list;

	}

	/**
	 * 注单列表解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static BettingRecords jsonBettingRecords(JSONArray ja, Context context) throws JSONException {

		// The paging counters come from the top-level reply object, while the rows come from its
		// betList array. All are required.
		BettingRecords bettingRecords = null;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			bettingRecords = new BettingRecords();

			JSONObject jsonObject = ja.getJSONObject(0);

			bettingRecords.setTotal(jsonObject.getInt("total"));
			bettingRecords.setTotalPage(jsonObject.getInt("totalPage"));
			bettingRecords.setCurrentPage(jsonObject.getInt("currentPage"));

			List<BettingRecordList> bettingRecordLists = new ArrayList<BettingRecordList>();

			JSONArray jsonArray = jsonObject.getJSONArray("betList");

			for (int i = 0; i < jsonArray.length(); i++) {

				BettingRecordList bettingRecordList = new BettingRecordList();

				bettingRecordList.setOrderId(jsonArray.getJSONObject(i).getInt("orderId"));
				bettingRecordList.setLotteryName(jsonArray.getJSONObject(i).getString("lotteryName"));
				bettingRecordList.setBetPrice(jsonArray.getJSONObject(i).getString("betPrice"));
				bettingRecordList.setIsWin(jsonArray.getJSONObject(i).getInt("isWin"));
				bettingRecordList.setStatus(jsonArray.getJSONObject(i).getInt("status"));
				bettingRecordList.setIsBetEnd(jsonArray.getJSONObject(i).getInt("isBetEnd"));
				bettingRecordList.setBuyType(jsonArray.getJSONObject(i).getInt("buyType"));
				bettingRecordList.setIsPublish(jsonArray.getJSONObject(i).getInt("isPublish"));
				bettingRecordList.setIsTrade(jsonArray.getJSONObject(i).getInt("isTrade"));
				// The server key isBigPrize is stored through setIsBigWin. The same mapping is
				// used in jsonoOrderDetail.
				bettingRecordList.setIsBigWin(jsonArray.getJSONObject(i).getInt("isBigPrize"));
				bettingRecordList.setLogo(jsonArray.getJSONObject(i).getString("logo"));
				bettingRecordList.setBetTime(jsonArray.getJSONObject(i).getString("betTime"));
				bettingRecordLists.add(bettingRecordList);

			}

			bettingRecords.setBettingRecordLists(bettingRecordLists);

		}

		return bettingRecords;

	}

	/**
	 * 注单详情解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static OrderDetail jsonoOrderDetail(JSONArray ja, Context context) throws JSONException {

		OrderDetail orderDetail = null;

		// Reads returnCode directly instead of calling checkIsSuccess. No Constant error state is
		// written and no maintenance redirect happens. An empty array or a missing returnCode
		// throws JSONException.
		int code = ja.getJSONObject(0).getInt("returnCode");

		// Any code other than 100, including 997, simply yields null.
		if (code == 100) {

			orderDetail = new OrderDetail();

			JSONObject jsonObject = ja.getJSONObject(0);

			orderDetail.setOrderNo(jsonObject.getString("orderNo"));
			orderDetail.setOrderId(jsonObject.getInt("orderId"));
			orderDetail.setLotteryName(jsonObject.getString("lotteryName"));
			orderDetail.setBetPrice(jsonObject.getString("betPrice"));
			orderDetail.setIsWin(jsonObject.getInt("isWin"));
			orderDetail.setWinPrice(jsonObject.getString("winPrice"));
			orderDetail.setStatus(jsonObject.getInt("status"));
			orderDetail.setBetTime(jsonObject.getString("betTime"));
			orderDetail.setIsBetEnd(jsonObject.getInt("isBetEnd"));
			orderDetail.setLogo(jsonObject.getString("logo"));
			orderDetail.setBuyType(jsonObject.getInt("buyType"));
			orderDetail.setIsPublish(jsonObject.getInt("isPublish"));
			orderDetail.setIsBigWin(jsonObject.getInt("isBigPrize"));
			orderDetail.setRunCode(jsonObject.getString("runCode"));
			orderDetail.setNumber(jsonObject.getString("number"));
			orderDetail.setLotteryId(jsonObject.getInt("lotteryId"));
			orderDetail.setWinBigPrize(jsonObject.getLong("winBigPrize"));
			orderDetail.setAliveLotteryId(jsonObject.getInt("aliveLotteryId"));
			orderDetail.setAliveLotteryNumber(jsonObject.getString("aliveLotteryNumber"));
			orderDetail.setBetNum(jsonObject.getInt("betNum"));

			List<AllCode> allCodes = new ArrayList<AllCode>();

			// allCode is required. Each entry contributes one AllCode with string code and type,
			// in server order.
			JSONArray jsonArray = jsonObject.getJSONArray("allCode");

			for (int i = 0; i < jsonArray.length(); i++) {

				AllCode allCode = new AllCode();

				allCode.setCode(jsonArray.getJSONObject(i).getString("code"));
				allCode.setType(jsonArray.getJSONObject(i).getString("type"));
				allCodes.add(allCode);

			}

			orderDetail.setAllCodes(allCodes);

		}

		return orderDetail;

	}

	/**
	 * 提交投注解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static SubmitBetInfo jsonSubmitBetInfo(JSONArray ja, Context context) throws JSONException {

		SubmitBetInfo submitBetInfo = null;

		// A null result means the bet was not accepted. The error text is then available in
		// Constant.error_prompt.
		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			submitBetInfo = new SubmitBetInfo();

			JSONObject jsonObject = ja.getJSONObject(0);

			submitBetInfo.setOrderNo(jsonObject.getString("orderNo"));
			submitBetInfo.setLotteryName(jsonObject.getString("lotteryName"));
			submitBetInfo.setAmout(jsonObject.getString("amout"));
			submitBetInfo.setTime(jsonObject.getString("time"));
			submitBetInfo.setLotteryNumber(jsonObject.getString("lotteryNumber"));
			submitBetInfo.setLotteryType(jsonObject.getString("lotteryType"));

			List<BetListInfo> betListInfos = new ArrayList<BetListInfo>();
			// Each bet line is a separate entry. Here betPrice is read as an int, while the
			// betting record list reads it as a string.
			JSONArray betList = jsonObject.getJSONArray("betList");

			for (int i = 0; i < betList.length(); i++) {

				BetListInfo betListInfo = new BetListInfo();

				betListInfo.setBetCode(betList.getJSONObject(i).getString("betCode"));
				betListInfo.setBetNum(betList.getJSONObject(i).getInt("betNum"));
				// getInt fails with JSONException if betPrice holds a non-integer value such as a
				// decimal string.
				betListInfo.setBetPrice(betList.getJSONObject(i).getInt("betPrice"));
				betListInfo.setPlayType(betList.getJSONObject(i).getString("playType"));
				betListInfo.setIsWin(betList.getJSONObject(i).getInt("isWin"));
				betListInfo.setWinPrice(betList.getJSONObject(i).getString("winPrice"));
				betListInfo.setStatus(betList.getJSONObject(i).getInt("status"));
				betListInfos.add(betListInfo);

			}

			submitBetInfo.setBetListInfos(betListInfos);

		}

		return submitBetInfo;

	}

	/**
	 * 奖池奖金解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public static BonusDetails jsonBonusDetails(JSONArray ja, Context context) throws JSONException {

		BonusDetails bonusDetails = null;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			bonusDetails = new BonusDetails();

			JSONObject jsonObject = ja.getJSONObject(0);

			// The server's amount goes to the jackpot field and cashBalance goes to the bonus
			// field.
			bonusDetails.setJackpot(jsonObject.getString("amount"));
			bonusDetails.setBonus(jsonObject.getString("cashBalance"));

		}

		return bonusDetails;

	}

	/**
	 * 帐变记录解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static OperationalLogbook jsonOperationalLogbook(JSONArray ja, Context context) throws JSONException {

		// Null on failure. On success the paging counters come from the top object and rows come
		// from cashList.
		OperationalLogbook operationalLogbook = null;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			operationalLogbook = new OperationalLogbook();

			JSONObject jsonObject = ja.getJSONObject(0);

			operationalLogbook.setTotal(jsonObject.getInt("total"));
			operationalLogbook.setTotalPage(jsonObject.getInt("totalPage"));
			operationalLogbook.setCurrentPage(jsonObject.getInt("currentPage"));

			List<CashList> cashLists = new ArrayList<CashList>();

			JSONArray jsonArray = jsonObject.getJSONArray("cashList");

			for (int i = 0; i < jsonArray.length(); i++) {

				CashList cashList = new CashList();

				// Every cash row field is kept as a string, status included, so callers compare
				// text rather than numbers.
				cashList.setOrderNo(jsonArray.getJSONObject(i).getString("orderNo"));
				cashList.setAmount(jsonArray.getJSONObject(i).getString("amount"));
				cashList.setOpType(jsonArray.getJSONObject(i).getString("opType"));
				cashList.setOpDesc(jsonArray.getJSONObject(i).getString("opDesc"));
				cashList.setOpTime(jsonArray.getJSONObject(i).getString("opTime"));
				cashList.setStatus(jsonArray.getJSONObject(i).getString("status"));
				cashLists.add(cashList);

			}

			operationalLogbook.setCashLists(cashLists);
		}

		return operationalLogbook;

	}

	/**
	 * 提现请求
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static boolean jsonTakeCash(JSONArray ja, Context context) throws JSONException {

		// True only for the success sentinel. On failure the reason is left in
		// Constant.error_prompt by checkIsSuccess.
		boolean isSuccess = false; //判断是否提现成功
		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			isSuccess = true;

		}

		return isSuccess;

	}

	/**
	 * 奖品信息列表解析
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static PrizeList json2PrizeList(JSONArray ja, Context context) throws JSONException {

		PrizeList pl = null;

		// The null check comes first, so a null array returns null here instead of failing inside
		// checkIsSuccess.
		if (ja != null && checkIsSuccess(context, ja).equals("100")) {

			JSONObject jo = ja.getJSONObject(0);
			pl = new PrizeList();
			pl.setCurrentPage(jo.getInt("currentPage"));
			pl.setTotal(jo.getInt("total"));
			pl.setTotalPage(jo.getInt("totalPage"));
			JSONArray p = jo.getJSONArray("prizeList");
			List<PrizeInfo> list = new ArrayList<PrizeInfo>();

			for (int i = 0; i < p.length(); i++) {

				PrizeInfo pi = new PrizeInfo();
				JSONObject temp = p.getJSONObject(i);
				pi.setId(temp.getString("prizeId"));
				pi.setName(temp.getString("name"));
				pi.setDescription(temp.getString("description"));
				pi.setPic(temp.getString("pic"));
				pi.setPrice(temp.getDouble("price"));
				pi.setScore(temp.getInt("score"));
				pi.setType(temp.getInt("type"));
				pi.setMaxExchangeNum(temp.getInt("maxExchangeNum"));
				pi.setTotal(temp.getInt("total"));
				pi.setSurplus(temp.getInt("surplus"));
				// The expires text is converted by TimeUtil.str2Date3; its format has to match
				// what that helper expects.
				String date = temp.getString("expires");
				pi.setExpires(TimeUtil.str2Date3(date));
				pi.setReceiveMode(temp.getString("receiveMode"));
				pi.setProviderInfo(temp.getString("providerInfo"));
				pi.setProvider(temp.getString("provider"));
				pi.setServiceTel(temp.getString("serviceTel"));
				pi.setServiceEmail(temp.getString("serviceEmail"));
				// prizeCode is optional; when it is absent or JSON null the PrizeInfo keeps its
				// default value.
				if (!temp.isNull("prizeCode")) {

					pi.setPrizeCode(temp.getString("prizeCode"));

				}
				list.add(pi);
			}

			pl.setPrizes(list);
		}

		return pl;

	}

	/**
	 * 登录用户信息的接口
	 * 
	 * @param ja
	 * @param context
	 * @return
	 */

	public static UserInfo json2UserInfo(JSONArray ja, Context context) throws JSONException {

		// Null unless the reply succeeds. The uid and loginToken sit on the top-level object,
		// while the profile fields sit in the nested userInfo object.
		UserInfo ui = null;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			JSONObject jo = ja.getJSONObject(0);

			ui = new UserInfo();

			ui.setUid(jo.getString("uid"));
			ui.setToken(jo.getString("loginToken"));
			// isUsed is set to 1 for every parsed user, whatever the server sent.
			ui.setIsUsed(1);

			JSONObject userinfo = jo.getJSONObject("userInfo");
			// The profile strings arrive URL-encoded and are decoded with the one-argument
			// URLDecoder.decode, which uses the platform default charset.
			ui.setUserName(URLDecoder.decode(userinfo.getString("username")));

			ui.setName(URLDecoder.decode(userinfo.getString("name")));
			ui.setAvatar(URLDecoder.decode(userinfo.getString("gender")));
			ui.setBirthday(URLDecoder.decode(userinfo.getString("birthday")));
			ui.setMobile(URLDecoder.decode(userinfo.getString("mobile")));
			ui.setAge(URLDecoder.decode(userinfo.getString("age")));
			// gender is read as an int here, so a non-numeric gender value throws JSONException.
			ui.setGender(userinfo.getInt("gender"));
			ui.setAvatar(URLDecoder.decode(userinfo.getString("avatar")));
			// isPrize and prizeStr are read from the top-level object, not from userInfo, and both
			// are required by this parser only.
			ui.setIsPrize(jo.getInt("isPrize"));
			ui.setPrizeStr(jo.getString("prizeStr"));

		}
		return ui;
	}

	/**
	 * 登录用户信息的接口
	 * 
	 * @param ja
	 * @param context
	 * @return
	 */

	public static UserInfo json2UserLogin(JSONArray ja, Context context) throws JSONException {

		// Same parsing as json2UserInfo, except that isPrize and prizeStr are not read, so login
		// replies need not carry them.
		UserInfo ui = null;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			JSONObject jo = ja.getJSONObject(0);

			ui = new UserInfo();

			ui.setUid(jo.getString("uid"));
			ui.setToken(jo.getString("loginToken"));

			ui.setIsUsed(1);

			JSONObject userinfo = jo.getJSONObject("userInfo");
			ui.setUserName(URLDecoder.decode(userinfo.getString("username")));

			ui.setName(URLDecoder.decode(userinfo.getString("name")));
			ui.setAvatar(URLDecoder.decode(userinfo.getString("gender")));
			ui.setBirthday(URLDecoder.decode(userinfo.getString("birthday")));
			ui.setMobile(URLDecoder.decode(userinfo.getString("mobile")));
			ui.setAge(URLDecoder.decode(userinfo.getString("age")));
			ui.setGender(userinfo.getInt("gender"));
			ui.setAvatar(URLDecoder.decode(userinfo.getString("avatar")));
		}

		return ui;
	}

	private static void setMobile(String string) {

	}

	/**
	 * 将json转化为phonenum
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String json2PhoneNum(JSONObject jsonObject) throws JSONException {

		// Expects a web call object with a parameter child holding phonenum. A missing key at
		// either level throws JSONException.
		JSONObject json = jsonObject.getJSONObject("parameter");
		String phoneNum = json.getString("phonenum");
		return phoneNum;
	}

	/**
	 * 将json转化为打开图库还是相机
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String json2Photo(JSONObject jsonObject) throws JSONException {

		// Returns the selector text unchanged. Deciding between gallery and camera is left to the
		// caller.
		JSONObject json = jsonObject.getJSONObject("parameter");
		String selector = json.getString("selector");
		return selector;
	}

	/**
	 * 将json转Note
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public static NoteInfo json2Note(JSONObject jsonObject) throws JSONException {

		// A new NoteInfo is always returned on success. Both phonenum and message inside parameter
		// are required.
		NoteInfo noteInfo = new NoteInfo();
		JSONObject json = jsonObject.getJSONObject("parameter");
		noteInfo.setPhoneNum(json.getString("phonenum"));
		noteInfo.setMessage(json.getString("message"));
		return noteInfo;

	}

	/**
	 * json转goPage
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public static WebGoPageInfo json2GoPage(JSONObject jsonObject) throws JSONException {

		// Always returns a new object, never null; any required key that is missing throws
		// instead. pagename is the only key needed by every page type.
		WebGoPageInfo goPageInfo = new WebGoPageInfo();
		JSONObject json = jsonObject.getJSONObject("parameter");
		goPageInfo.setPagename(json.getString("pagename"));

		// The keys id, model, title and showCart are optional here; absent or JSON null values
		// leave defaults. Some branches below read id or model again as required keys and
		// overwrite them.
		if (!json.isNull("id")) {

			goPageInfo.setId(json.getString("id"));

		}

		if (!json.isNull("model")) {

			goPageInfo.setModel(json.getString("model"));

		}

		if (!json.isNull("title")) {

			goPageInfo.setTitle(json.getString("title"));

		}

		if (!json.isNull("showCart")) {

			goPageInfo.setShowCart(json.getInt("showCart"));

		}

		// headerAlpha defaults to 1 when absent. So a request with no headerAlpha ends with 1,
		// while an explicit 0 is kept.
		if (!json.isNull("headerAlpha")) {

			goPageInfo.setHeaderAlpha(json.getInt("headerAlpha"));

		} else {

			goPageInfo.setHeaderAlpha(1);

		}

		// These page names need nothing beyond the common fields read above.
		if (json.getString("pagename").equals("goBack") || json.getString("pagename").equals("userMsg") || json.getString("pagename").equals("baoliao")) {

		} else if (json.getString("pagename").equals("hongbao")) {

			// The hongbao page requires an integer score.
			goPageInfo.setScore(json.getInt("score"));
		} else if (json.getString("pagename").equals("register")) {

		} else if (json.getString("pagename").equals("register")) {

		} else if (json.getString("pagename").equals("goChat")) {

			// The goChat page requires contentTitle, room_code, pic, room_domain, chat_title and
			// isTimeOut. The url branch below is not consulted for it.
			goPageInfo.setContentTitleRoom(json.getString("contentTitle"));
			goPageInfo.setRoomCode(json.getString("room_code"));
			JSONArray array = json.getJSONArray("pic");
			goPageInfo.setRoom_domain(json.getString("room_domain"));
			// Only chat_title is URL-decoded; the other chat fields are stored as received.
			goPageInfo.setChatTitle(URLDecoder.decode(json.getString("chat_title")));
			goPageInfo.setIsTimeOut(json.getInt("isTimeOut"));

			// The pic array is kept as its JSON text, and the consumer must parse it again.
			goPageInfo.setChatPicInfo(array.toString());

		} else {
			// For the remaining page names, url-specific parsing runs only when url is present and
			// not JSON null. The longitude and video checks below run either way.
			if (!json.isNull("url")) {

				// contentDetail stores url as both detailUrl and url, and re-reads id and model as
				// required keys.
				if (json.getString("pagename").equals("contentDetail")) {

					goPageInfo.setId(json.getString("id"));
					goPageInfo.setContentTitle(json.getString("contentTitle"));
					goPageInfo.setListPic(json.getString("listPic"));
					goPageInfo.setSlidePic(json.getString("slidePic"));
					goPageInfo.setCommentNum(json.getString("commentNum"));
					goPageInfo.setDetailUrl(json.getString("url"));
					goPageInfo.setModel(json.getString("model"));
					goPageInfo.setIsComment(json.getString("isComment"));
					goPageInfo.setPublishDate(json.getString("publishDate"));
					goPageInfo.setUrl(json.getString("url"));
					goPageInfo.setShortTitle(json.getString("shortTitle"));
				} else if (json.getString("pagename").equals("gameDetail")) {

					// gameDetail needs hideHeader and landscape as integers together with url and
					// title.
					goPageInfo.setDetailUrl(json.getString("url"));
					goPageInfo.setHideHeader(json.getInt("hideHeader"));
					goPageInfo.setLandscape(json.getInt("landscape"));
					goPageInfo.setTitle(json.getString("title"));

				} else if (json.getString("pagename").equals("news")) {

					goPageInfo.setDetailUrl(json.getString("url"));
					goPageInfo.setTitle(json.getString("title"));
				} else if (json.getString("pagename").equals("productCategroy")) {

					goPageInfo.setDetailUrl(json.getString("url"));

					goPageInfo.setTitle(json.getString("title"));

				} else if (json.getString("pagename").equals("prizeList")) {

					goPageInfo.setDetailUrl(json.getString("url"));

					goPageInfo.setTitle(json.getString("title"));

				} else if (json.getString("pagename").equals("APPGame")) {
					// APPGame ignores url and builds the file name from game_name, so game_name
					// "abc" is stored as "abc.apk".
					goPageInfo.setDownloadUrl(json.getString("downloadUrl"));
					goPageInfo.setGamePackage(json.getString("gameCode"));
					goPageInfo.setGameName(json.getString("game_name") + ".apk");
				} else if (json.getString("pagename").equals("comment_detail")) {

					// comment_detail needs id, url and parent_comment_id, all kept as strings.
					goPageInfo.setId(json.getString("id"));
					goPageInfo.setDetailUrl(json.getString("url"));

					goPageInfo.setParent_comment_id(json.getString("parent_comment_id"));

				} else if (json.getString("pagename").equals("goYaojiang")) {

					// For goYaojiang the url field carries JSON text rather than a link. It is
					// parsed into an object, and text that is not valid JSON throws JSONException.
					JSONObject jo = new JSONObject(json.getString("url"));
					// The shake id comes from the outer parameter object; the verification and
					// limit settings come from the parsed url object.
					goPageInfo.setYaoyaoId(json.getInt("id"));
					goPageInfo.setIsVerify(jo.getInt("is_verify"));
					goPageInfo.setVerifyCode(jo.getString("verify_code"));
					goPageInfo.setTimeInterval(jo.getInt("time_interval"));
					goPageInfo.setTimesLimit(jo.getInt("times_limit"));

				} else {
					// Any other page name with a url just stores it as detailUrl.
					goPageInfo.setDetailUrl(json.getString("url"));
				}
			}
			// The presence of longitude switches on location content, and latitude, contentTitle,
			// listPic and slidePic then become required. This runs after the url branch, so it can
			// overwrite a contentTitle set there.
			if (!json.isNull("longitude")) {

				goPageInfo.setContentTitle(json.getString("contentTitle"));
				goPageInfo.setListPic(json.getString("listPic"));
				goPageInfo.setSlidePic(json.getString("slidePic"));
				goPageInfo.setLongitude(json.getDouble("longitude"));
				goPageInfo.setLatitude(json.getDouble("latitude"));
			}

			// The video page requires model, id, contentTitle and a publishInfo object. Its
			// android entry becomes the video URL.
			if (json.getString("pagename").equals("video")) {

				goPageInfo.setModel(json.getString("model"));

				goPageInfo.setId(json.getString("id"));

				goPageInfo.setContentTitle(json.getString("contentTitle"));

				JSONObject js = json.getJSONObject("publishInfo");
				goPageInfo.setVideoUrl(js.getString("android"));

			}
		}

		// Fields not required by the matched page type keep their defaults, so callers should only
		// read fields that belong to the pagename they handle.
		return goPageInfo;

	}

	/**
	 * 用户积分
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static int json2UserScore(JSONArray ja, Context context) throws JSONException {

		// A score of 0 is returned both on failure and for a real zero score, so callers cannot
		// tell the two apart from the value alone.
		int score = 0;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			JSONObject jsonObject = ja.getJSONObject(0);

			score = jsonObject.getInt("score");
		}
		return score;

	}

	/**
	 * 解析活动信息
	 * 
	 * @return
	 * @throws JSONException 
	 */
	public static ListenInfo json2daActivity(JSONArray result, Context context) throws JSONException {

		// Null is returned on failure and also when the reply has no activity. The object created
		// here is only kept on the success path.
		ListenInfo listenInfo = new ListenInfo();

		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			Log.e("zzzzz", "sss  ccccccccccccc ");
			JSONObject js = result.getJSONObject(0);
			if (!js.isNull("activity")) {

				JSONObject activity = js.getJSONObject("activity");

				// All activity fields are required once activity exists; note that the key read
				// for the publish date is spelled pulishDate.
				listenInfo.setId(activity.getString("id"));
				listenInfo.setTitle(activity.getString("title"));
				listenInfo.setModel(activity.getString("model"));
				listenInfo.setIsComment(activity.getInt("isComment"));
				listenInfo.setPulishDate(activity.getString("pulishDate"));
				listenInfo.setSlidePic(activity.getString("slidePic"));
				listenInfo.setListPic(activity.getString("listPic"));
				listenInfo.setDetailUrl(activity.getString("detailUrl"));
				listenInfo.setJoinNum(activity.getInt("joinNum"));
				listenInfo.setSummary(activity.getString("summary"));
				listenInfo.setModelName(activity.getString("modelName"));

				// prize and score are read from the top-level reply object, not from activity, yet
				// only when an activity exists.
				if (!js.isNull("prize")) {

					HomePrizeInfo homePrizeInfo = new HomePrizeInfo();

					JSONObject prize = js.getJSONObject("prize");

					homePrizeInfo.setId(prize.getString("id"));
					homePrizeInfo.setName(prize.getString("name"));
					homePrizeInfo.setPrice(prize.getString("price"));
					homePrizeInfo.setProvider(prize.getString("provider"));
					homePrizeInfo.setPic(prize.getString("pic"));
					homePrizeInfo.setPrizeCode(prize.getString("prizeCode"));
					listenInfo.setHomePrizeInfo(homePrizeInfo);

				}

				if (!js.isNull("score")) {

					ListenScoreInfo scoreInfo = new ListenScoreInfo();
					JSONObject score = js.getJSONObject("score");
					scoreInfo.setScore(score.getString("score"));
					scoreInfo.setScoreCode(score.getString("scoreCode"));
					listenInfo.setScoreInfo(scoreInfo);

				}

				// A missing publishInfo gives an empty video URL instead of null, so callers can
				// test the length.
				if (!activity.isNull("publishInfo")) {

					JSONObject js2 = activity.getJSONObject("publishInfo");

					listenInfo.setVideoUrl(js2.getString("android"));
				} else {

					listenInfo.setVideoUrl("");
				}

				// The parse moment is stored as epoch milliseconds in a decimal string, which
				// marks when this activity was fetched.
				listenInfo.setTime(System.currentTimeMillis() + "");

			} else {

				listenInfo = null;
			}

		} else {

			listenInfo = null;
		}

		return listenInfo;

	}

	/**
	 * 获取用户奖品
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static PrizeList json2PrizeLists(JSONArray ja, Context context) throws JSONException {

		// Same paging envelope as json2PrizeList. The item type chooses which keys are read, and
		// each type has its own required set.
		PrizeList pl = null;

		if (ja != null && checkIsSuccess(context, ja).equals("100")) {

			JSONObject jo = ja.getJSONObject(0);
			pl = new PrizeList();
			pl.setCurrentPage(jo.getInt("currentPage"));
			pl.setTotal(jo.getInt("total"));
			pl.setTotalPage(jo.getInt("totalPage"));
			JSONArray p = jo.getJSONArray("prizeList");
			List<PrizeInfo> list = new ArrayList<PrizeInfo>();

			for (int i = 0; i < p.length(); i++) {

				PrizeInfo pi = new PrizeInfo();
				JSONObject temp = p.getJSONObject(i);

				// Types 1 and 2 are exchanged prize records with gettime, exchangeId and
				// exchanged. Type 3 is a guess record. Any other type keeps only its type and is
				// still added to the list.
				pi.setType(temp.getInt("type"));
				if (temp.getInt("type") == 1 || temp.getInt("type") == 2) {

					pi.setGetTime(TimeUtil.str2Date3(temp.getString("gettime")));

					pi.setId(temp.getString("prizeId"));
					pi.setExchangeid(temp.getInt("exchangeId"));
					pi.setName(temp.getString("name"));
					pi.setDescription(temp.getString("description"));
					pi.setPic(temp.getString("pic"));
					pi.setPrice(temp.getDouble("price"));
					pi.setScore(temp.getInt("score"));
					pi.setMaxExchangeNum(temp.getInt("maxExchangeNum"));
					pi.setTotal(temp.getInt("total"));
					pi.setSurplus(temp.getInt("surplus"));
					String date = temp.getString("expires");
					pi.setExpires(TimeUtil.str2Date3(date));
					pi.setReceiveMode(temp.getString("receiveMode"));
					pi.setProviderInfo(temp.getString("providerInfo"));
					pi.setProvider(temp.getString("provider"));
					pi.setExchanged(temp.getInt("exchanged"));
					pi.setServiceTel(temp.getString("serviceTel"));
					pi.setServiceEmail(temp.getString("serviceEmail"));

					if (!temp.isNull("prizeCode")) {

						pi.setPrizeCode(temp.getString("prizeCode"));

					}

				} else if (temp.getInt("type") == 3) {

					pi.setGuessId(temp.getInt("guessId"));
					pi.setOrderNo(temp.getString("orderNo"));
					pi.setName(temp.getString("name"));
					pi.setIsResult(temp.getInt("isResult"));
					pi.setIsWin(temp.getInt("isWin"));
					pi.setWinCoin(temp.getInt("winCoin"));
					pi.setExchanged(temp.getInt("exchanged"));

				}

				list.add(pi);
			}

			pl.setPrizes(list);
		}

		return pl;

	}

	/**
	 * 获取上传图片的url
	 * 
	 * @param result
	 * @param context
	 * @throws JSONException 
	 */
	public static void json2UploadUrl(JSONArray result, Context context) throws JSONException {

		// Writes Constant.uploadUrl as a side effect and returns nothing. On failure the previous
		// upload URL stays in place.
		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			Constant.uploadUrl = result.getJSONObject(0).getString("picUploadUrl");

		}

	}

	/**
	 * 摇奖获奖的结果
	 * 
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static ShakeResult jsonShakeResult(JSONArray result, Context context) throws JSONException {

		// The sections goods, score, prize and ad are optional and applied in that order. Later
		// sections overwrite shared fields; for example, with both goods and ad present, goodsImg
		// and url end up as the ad's values.
		ShakeResult result2 = null;
		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			result2 = new ShakeResult();

			JSONObject jsa = result.getJSONObject(0);

			if (!jsa.isNull("goods")) {

				JSONObject js = jsa.getJSONObject("goods");

				result2.setGoodsId(js.getInt("id"));
				result2.setGoodsImg(js.getString("goodsimage"));
				result2.setGoodsName(js.getString("name"));
				result2.setGoodsLeft(js.getInt("left"));
				result2.setMarketPrice(js.getString("marketprice"));
				result2.setPrice(js.getString("price"));
				result2.setIsXianShi(js.getInt("isxianshi"));
				result2.setXinshiPrice(js.getString("xianshiprice"));
				result2.setUrl(js.getString("url"));
				result2.setTotal(js.getInt("total"));
				// goods marks coinNum as -1, and a score section overwrites it. So goods plus
				// score 5 ends with coinNum 5, while goods alone ends with -1.
				result2.setCoinNum(-1);
			}
			if (!jsa.isNull("score")) {

				result2.setCoinNum(jsa.getInt("score"));

			}
			if (!jsa.isNull("prize")) {

				JSONObject js = jsa.getJSONObject("prize");

				// prize reuses the goods fields for its id, picture, name and price. A reply with
				// both goods and prize therefore keeps the prize values for those fields.
				result2.setGoodsId(js.getInt("id"));
				result2.setGoodsImg(js.getString("pic"));
				result2.setGoodsName(js.getString("name"));
				result2.setProvider(js.getString("provider"));
				result2.setPrice(js.getString("price"));
				result2.setPrizeCode(js.getString("prizeCode"));
			}
			if (!jsa.isNull("ad")) {

				JSONObject js = jsa.getJSONObject("ad");

				result2.setGoodsImg(js.getString("pic"));
				result2.setProvider(js.getString("advertisers"));
				result2.setUrl(js.getString("url"));
				result2.setContent(js.getString("content"));

			}
		} else {

			result2 = null;
		}

		return result2;

	}

	/**
	 * 获取新闻电台列表
	 * 
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static List<FrequencyInfo> jsonGetLives(JSONArray result, Context context) throws JSONException {

		// Null on failure; otherwise a list that is empty when neither tvList nor radioList is
		// present.
		List<FrequencyInfo> gifts = null;
		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			gifts = new ArrayList<FrequencyInfo>();
			JSONObject jsa = result.getJSONObject(0);

			if (!jsa.isNull("tvList")) {

				// TV entries are appended first, then radio entries, into the same list with no
				// field telling them apart. Consumers can rely only on their order.
				JSONArray array = jsa.getJSONArray("tvList");

				for (int i = 0; i < array.length(); i++) {

					FrequencyInfo frequencyInfo = new FrequencyInfo();

					frequencyInfo.setId(array.getJSONObject(i).getInt("id"));
					frequencyInfo.setCpid(array.getJSONObject(i).getInt("cpid"));
					frequencyInfo.setName(array.getJSONObject(i).getString("name"));
					frequencyInfo.setOnActivity(array.getJSONObject(i).getInt("onActivity"));
					frequencyInfo.setListPic(array.getJSONObject(i).getString("listPic"));
					gifts.add(frequencyInfo);

				}
			}

			if (!jsa.isNull("radioList")) {

				JSONArray array = jsa.getJSONArray("radioList");

				for (int i = 0; i < array.length(); i++) {

					FrequencyInfo frequencyInfo = new FrequencyInfo();

					frequencyInfo.setId(array.getJSONObject(i).getInt("id"));
					frequencyInfo.setCpid(array.getJSONObject(i).getInt("cpid"));
					frequencyInfo.setName(array.getJSONObject(i).getString("name"));
					frequencyInfo.setOnActivity(array.getJSONObject(i).getInt("onActivity"));
					frequencyInfo.setListPic(array.getJSONObject(i).getString("listPic"));

					gifts.add(frequencyInfo);

				}
			}
		}

		return gifts;

	}

	/**
	 * 我的--更多
	 * 
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static UserOtherInfo jsonUserOtherInfo(JSONArray result, Context context) throws JSONException {

		UserOtherInfo otherInfo = null;

		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			// All counts come from the nested otherInfo object as strings. A missing otherInfo
			// throws even on success.
			JSONObject json = result.getJSONObject(0).getJSONObject("otherInfo");

			otherInfo = new UserOtherInfo();

			otherInfo.setActivityNum(json.getString("activityNum"));
			otherInfo.setCartGoodsNum(json.getString("cartGoodsNum"));
			otherInfo.setOrderNum(json.getString("orderNum"));
			otherInfo.setCouponNum(json.getString("couponNum"));
			otherInfo.setPrizeNum(json.getString("prizeNum"));
			// favoriteNum is stored through setCollection.
			otherInfo.setCollection(json.getString("favoriteNum"));
			otherInfo.setAddress(json.getString("address"));
			otherInfo.setMsgUnreadNum(json.getString("msgUnreadNum"));
			otherInfo.setWallet(json.getString("wallet"));

		}

		return otherInfo;

	}

	/**
	 * 我的金币界面--参与过的互动 解析
	 * 
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static InteractiveHistory jsonInteractiveHistory(JSONArray result, Context context) throws JSONException {

		InteractiveHistory history = null;

		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			JSONObject js = result.getJSONObject(0);
			history = new InteractiveHistory();

			history.setCurrentPage(js.getInt("currentPage"));
			history.setTotal(js.getInt("total"));
			// The server key totalPage is stored through setTotalPages.
			history.setTotalPages(js.getInt("totalPage"));
			List<ContentList> contentLists = new ArrayList<ContentList>();
			JSONArray json = js.getJSONArray("contentList");

			for (int i = 0; i < json.length(); i++) {

				ContentList contentList = new ContentList();
				contentList.setId(json.getJSONObject(i).getInt("id"));
				contentList.setTitle(json.getJSONObject(i).getString("title"));
				contentList.setModel(json.getJSONObject(i).getString("model"));
				contentList.setIsComment(json.getJSONObject(i).getInt("isComment"));
				contentList.setSlidePic(json.getJSONObject(i).getString("slidePic"));
				contentList.setListPic(json.getJSONObject(i).getString("listPic"));
				contentList.setDetailUrl(json.getJSONObject(i).getString("detailUrl"));
				contentList.setCoinNum(json.getJSONObject(i).getInt("coinNum"));
				contentList.setIsGetCoin(json.getJSONObject(i).getInt("isGetCoin"));
				contentList.setResult(json.getJSONObject(i).getInt("result"));
				contentLists.add(contentList);

			}

			history.setContentList(contentLists);

		}

		return history;

	}

	/**
	 * 获取用户购物车数量
	 * 
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static int jsonGetCartNum(JSONArray result, Context context) throws JSONException {

		// Returns 0 both on failure and for an empty cart.
		int num = 0;
		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			JSONObject json = result.getJSONObject(0);
			num = json.getInt("num");

		}

		return num;

	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param result
	 * @param context
	 * @return
	 */
	public static boolean jsonSendGoodId(JSONArray result, Context context) {

		// Only checkIsSuccess is called, which handles its own JSONException, so this method
		// declares no checked exception.
		boolean isSuccess = false;
		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			isSuccess = true;

		}

		return isSuccess;

	}

	/**
	 * 获取首页消息
	 * 
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static HomeMessages json2getMessages(JSONArray result, Context context) throws JSONException {

		HomeMessages messages = null;
		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			messages = new HomeMessages();

			// Messages are joined into one line, with each message followed by five spaces. For
			// example, the list ["a","b"] becomes "a     b     ", trailing gap included.
			String message = "";
			JSONObject js = result.getJSONObject(0);
			JSONArray jo = js.getJSONArray("messageList");
			for (int i = 0; i < jo.length(); i++) {
				String mes = jo.getString(i);
				message = message + mes + "     ";
			}

			messages.setMessage(message);

			// yylNotice is required on success even when messageList is empty.
			String yylNotice = js.getString("yylNotice");

			messages.setYyNotice(yylNotice);

		}

		return messages;

	}

	/**
	 * 为开机图赋值 静 640_960
	 * 
	 * @param result
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static LoadPic json2LoadPic(JSONArray result, Context context) throws JSONException {

		LoadPic loadPic = null;
		String sResult = checkIsSuccess(context, result);

		if (sResult.equals("100")) {

			loadPic = new LoadPic();

			JSONObject jsonObject = result.getJSONObject(0);
			// A successful reply without loadingPic still yields null, the same result as a failed
			// request.
			if (!jsonObject.isNull("loadingPic")) {

				JSONObject jsonObject2 = jsonObject.getJSONObject("loadingPic");

				// The image path is taken from the variant keyed "640*960" only; other sizes in
				// loadingPic are ignored.
				loadPic.setImgPath(jsonObject2.getString("640*960"));
				loadPic.setUpdateTime(jsonObject2.getLong("updateTime"));
				// loginRequired is read from the outer reply object, not from loadingPic.
				loadPic.setLoginRequired(jsonObject.getInt("loginRequired"));
			} else {

				loadPic = null;
			}
		}

		return loadPic;
	}

	/**
	 * No status check is made: only a null array gives null. An empty array or a missing version
	 * object throws JSONException, and error codes are not recorded in Constant.
	 */
	public static VersionInfo json2VersionInfo(JSONArray ja, Context context) throws JSONException {
		VersionInfo vi = null;
		if (ja != null) {
			JSONObject version = ja.getJSONObject(0).getJSONObject("version");
			vi = new VersionInfo();
			vi.setCode(version.getString("code"));
			vi.setDescription(version.getString("description"));
			vi.setDownloadUrl(version.getString("downloadUrl"));
			vi.setForced(version.getInt("forced"));
			vi.setUpdateTime(version.getLong("updateTime"));
		}
		return vi;
	}

	public static SignInfo jsonSignInfo(JSONArray ja, Context context) throws JSONException {

		// Null on failure; all four sign-in counters are required integers.
		SignInfo signInfo = null;
		String result = checkIsSuccess(context, ja);
		if (result.equals("100")) {

			JSONObject jsonObject = ja.getJSONObject(0);

			signInfo = new SignInfo();

			signInfo.setMaxScore(jsonObject.getInt("maxScore"));
			signInfo.setRightScore(jsonObject.getInt("rightScore"));
			signInfo.setSigninDate(jsonObject.getInt("signinDate"));
			signInfo.setSigninToday(jsonObject.getInt("signinToday"));

		}
		return signInfo;

	}

	/**
	 * 判断签到是否成功
	 * 
	 * @param ja
	 * @param context
	 * @return
	 */
	public static boolean jsonIsSign(JSONArray ja, Context context) {

		// True only for the success sentinel. A failed sign-in leaves its reason in
		// Constant.error_prompt.
		boolean isSign = false;

		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {

			isSign = true;
		}

		return isSign;
	}

	/**
	 * 分享任务
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static ShareGold jsonShare(JSONArray ja, Context context) throws JSONException {

		ShareGold shareGold = null;
		String result = checkIsSuccess(context, ja);
		if (result.equals("100")) {

			JSONObject js = ja.getJSONObject(0);
			// The reward values sit in the nested sharePrize object; its prized key is stored
			// through setPrize.
			JSONObject jsonObject = js.getJSONObject("sharePrize");

			shareGold = new ShareGold();

			shareGold.setPrize(jsonObject.getInt("prized"));
			shareGold.setScore(jsonObject.getInt("score"));

		}

		return shareGold;

	}

	/**
	 * 解析网页发起的摇一摇请求结果
	 * 
	 * @param ja
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static FromWebShakeBean jsonToFromWebShakeBean(JSONArray ja, Context context) throws JSONException {

		FromWebShakeBean frombean = null;
		String result = checkIsSuccess(context, ja);

		if (result.equals("100")) {
			JSONObject jsonObject = ja.getJSONObject(0);
			frombean = new FromWebShakeBean();
			// num is stored as the number of shakes left and is required whether or not the shake
			// won.
			frombean.setLeftNum(jsonObject.getInt("num"));
			// isWin equal to 1 means a win; any other value takes the losing branch.
			if (jsonObject.getInt("isWin") == 1) {
				frombean.setWin(true);

				// A win with coin present is a coin reward. The prize flag is set to false only
				// when type is "coin"; otherwise it keeps its default.
				if (!jsonObject.isNull("coin")) {
					frombean.setCoin(jsonObject.getInt("coin"));
					if (jsonObject.getString("type").equals("coin")) {
						frombean.setPrize(false);
					}

				} else {
					// A win without coin is read as a prize, and prizeInfo is then required. The
					// prize flag turns true only when type is "prize".
					if (jsonObject.getString("type").equals("prize")) {
						frombean.setPrize(true);
					}
					JSONObject jo = jsonObject.getJSONObject("prizeInfo");
					frombean.setReceiveMode(jo.getString("receiveMode"));
					frombean.setPrice(jo.getString("price"));
					frombean.setPrizeCode(jo.getString("prizeCode"));
					frombean.setDesc(jo.getString("description"));
					frombean.setServiceEmail(jo.getString("serviceEmail"));
					frombean.setName(jo.getString("name"));
					frombean.setProvider(jo.getString("provider"));
					frombean.setServiceTel(jo.getString("serviceTel"));
					frombean.setPic(jo.getString("pic"));
					frombean.setProviderInfo(jo.getString("providerInfo"));
					frombean.setPrizeID(jo.getString("prizeId"));
				}

			} else {
				frombean.setWin(false);

				// isLast is optional: a missing key or any value other than 1 marks this as not
				// the last shake.
				if (jsonObject.has("isLast")) {
					if (jsonObject.getInt("isLast") == 1) {
						frombean.setLast(true);
					} else {
						frombean.setLast(false);
					}
				} else {
					frombean.setLast(false);
				}

			}

		}
		return frombean;
	}

}
