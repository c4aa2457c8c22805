/*
 * Holds what one shake returns: a goods item (id, image, name, stock left, total, market, normal
 * and flash prices, detail address), a coin count, and advertiser name, prize code and ad content.
 * Prices stay strings while counts and flags are ints. isXianShi and coinNum are int flags or
 * markers, so callers compare them with the exact values listed beside the fields rather than
 * treating them as booleans.
 */
package com.belvebex.ttlapp.model;

public class ShakeResult {

	private int goodsId;//商品id
	private String goodsImg;//商品(奖品)图片
	private String goodsName;//商品名称
	private int goodsLeft;//剩余数量
	private String marketPrice;//市场价
	private String price;//价格
	private int isXianShi;//1限时抢购 0疯抢
	private String xinshiPrice;//限时价
	private String url;//详情地址
	private int total;//总数量
	private int coinNum;//摇到的金币 -1没有
	private String provider;//提供商(广告商)
	private String prizeCode;//奖品编码
	private String content;//广告内容

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsLeft() {
		return goodsLeft;
	}

	public void setGoodsLeft(int goodsLeft) {
		this.goodsLeft = goodsLeft;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getIsXianShi() {
		return isXianShi;
	}

	public void setIsXianShi(int isXianShi) {
		this.isXianShi = isXianShi;
	}

	public String getXinshiPrice() {
		return xinshiPrice;
	}

	public void setXinshiPrice(String xinshiPrice) {
		this.xinshiPrice = xinshiPrice;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getPrizeCode() {
		return prizeCode;
	}

	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
