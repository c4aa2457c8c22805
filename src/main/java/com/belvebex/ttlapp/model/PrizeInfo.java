/*
 * Carries one prize record between layers: catalogue data such as name, price and stock, the
 * user's exchange details, and draw-outcome flags for a guessing history. It is a passive
 * serializable bean, and each private field has a matching getter and setter. None of the
 * accessors validates, converts or links fields to one another, so rules such as surplus not
 * exceeding total, or type being 1 or 2, must be kept by the code that fills the object. Calls can
 * come in any order, and unset fields keep Java defaults: null for objects, 0 for int and 0.0 for
 * price.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class PrizeInfo implements Serializable{
	/**
	 * Fixed stream identifier for Java serialization; keeping it unchanged lets previously
	 * serialized instances still be read after compatible field changes, while changing it makes
	 * them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6985007362399386798L;

	private String id;
	private String name;
	private String description;//描述
	private String prizeCode;//奖品编码
	private String pic;//奖品图片
	/**
	 * Held as a double, so decimal prices may carry binary rounding error; sum or compare amounts
	 * with care.
	 */
	private double price;//价格
	/**
	 * The boxed Integer fields from here through surplus stay null until set; unboxing one into an
	 * int, for example int s = getScore(), throws NullPointerException.
	 */
	private Integer score;//奖品积分
	private Integer type;//奖品类型:1为卡券，2为实物
	private Integer maxExchangeNum;//最大兑换量
	private Integer total;//奖品总量
	private Integer surplus;//剩余数量
	private String  expires;//有效时间
	private String receiveMode;//领用方式
	private String  providerInfo;//支持信息
	private String provider;//提供商家

	/**
	 * Because the field itself is named getTime, its accessors become getGetTime and setGetTime.
	 */
	private String getTime;//领取时间
	private String exchangeTime;//兑换时间
	private int exchangeNum;//兑换数量
	/**
	 * The cost is kept as text rather than a number, so arithmetic on it needs parsing first.
	 */
	private String cost;//消耗金币

	private String phoneNum;//手机号码
	private String ICNum;//充值账号

	private int exchangeid;// 兑换的奖品id

	/**
	 * Primitive int, so an unset record reads 0 here rather than null.
	 */
	private int exchanged;//是否已经兑换
	private String serviceTel;//卖家热线
	private String serviceEmail;//卖家邮箱

	private String address;//实物奖品有，配送方式为领取方式时传的地址
	
	/**
	 * 时时猜历史检测是否中奖
	 */
	private int guessId;
	
	private String orderNo;//中奖后订单号
	
	/**
	 * 是否开奖 1为开奖，0为未开奖
	 */
	private int isResult;
	/**
	 * Being a primitive int, isWin reads 0, the not-participated value, on an object built without
	 * calling setIsWin; likewise isResult reads 0, not drawn.
	 */
	private int isWin;//是否中奖，-1场次没中奖，0未参与，1已中奖
	private int winCoin;//中奖的第几次
	
	private String historyId;
	private String historyTime;

	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrizeCode() {
		return prizeCode;
	}
	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getMaxExchangeNum() {
		return maxExchangeNum;
	}
	public void setMaxExchangeNum(Integer maxExchangeNum) {
		this.maxExchangeNum = maxExchangeNum;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		this.total = total;
	}
	public Integer getSurplus() {
		return surplus;
	}
	public void setSurplus(Integer surplus) {
		this.surplus = surplus;
	}
	public String getExpires() {
		return expires;
	}
	public void setExpires(String expires) {
		this.expires = expires;
	}
	public String getReceiveMode() {
		return receiveMode;
	}
	public void setReceiveMode(String receiveMode) {
		this.receiveMode = receiveMode;
	}
	public String getProviderInfo() {
		return providerInfo;
	}
	public void setProviderInfo(String providerInfo) {
		this.providerInfo = providerInfo;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getGetTime() {
		return getTime;
	}
	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}
	public String getExchangeTime() {
		return exchangeTime;
	}
	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}
	public int getExchangeNum() {
		return exchangeNum;
	}
	public void setExchangeNum(int exchangeNum) {
		this.exchangeNum = exchangeNum;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getICNum() {
		return ICNum;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment reaches the field
	 * without this.
	 */
	public void setICNum(String iCNum) {
		ICNum = iCNum;
	}
	public int getExchangeid() {
		return exchangeid;
	}
	public void setExchangeid(int exchangeid) {
		this.exchangeid = exchangeid;
	}
	public int getExchanged() {
		return exchanged;
	}
	public void setExchanged(int exchanged) {
		this.exchanged = exchanged;
	}
	public String getServiceTel() {
		return serviceTel;
	}
	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}
	public String getServiceEmail() {
		return serviceEmail;
	}
	public void setServiceEmail(String serviceEmail) {
		this.serviceEmail = serviceEmail;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getGuessId() {
		return guessId;
	}
	
	public void setGuessId(int guessId) {
		this.guessId = guessId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public int getIsResult() {
		return isResult;
	}
	public void setIsResult(int isResult) {
		this.isResult = isResult;
	}
	public int getIsWin() {
		return isWin;
	}
	public void setIsWin(int isWin) {
		this.isWin = isWin;
	}
	
	public int getWinCoin() {
		return winCoin;
	}
	
	public void setWinCoin(int winCoin) {
		this.winCoin = winCoin;
	}
	public String getHistoryId() {
		return historyId;
	}
	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}
	public String getHistoryTime() {
		return historyTime;
	}
	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}
}
