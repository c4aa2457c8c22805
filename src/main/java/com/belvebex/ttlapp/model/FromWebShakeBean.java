/*
 * Holds the outcome of a shake request as a mutable bean: boolean outcome flags, a remaining
 * count, prize details as strings, service contacts and a coin amount. It does not implement
 * Serializable, and no accessor validates or derives anything, so each getter returns exactly what
 * its setter last stored.
 */
package com.belvebex.ttlapp.model;

public class FromWebShakeBean {
	/**
	 * The three boolean fields use accessors named isPrize/setPrize, isWin/setWin and
	 * isLast/setLast, so under JavaBeans naming their properties are prize, win and last rather
	 * than isPrize, isWin and isLast.
	 */
	private boolean isPrize;
	private boolean isWin;
	private boolean isLast;
	/**
	 * LeftNum and Coin start with capital letters, and their setters assign without "this" because
	 * the parameters are spelled leftNum and coin, so no shadowing occurs.
	 */
	private int LeftNum;
	private String prizeCode;
	private String name;
	private String prizeID;
	private String price;
	private String pic;
	private String provider;
	private String desc;
	private String providerInfo;
	private String receiveMode;
	private String serviceEmail;
	private String serviceTel;
	private int Coin;

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public int getLeftNum() {
		return LeftNum;
	}

	public void setLeftNum(int leftNum) {
		LeftNum = leftNum;
	}

	public String getPrizeCode() {
		return prizeCode;
	}

	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}

	public boolean isPrize() {
		return isPrize;
	}

	public void setPrize(boolean isPrize) {
		this.isPrize = isPrize;
	}

	public boolean isWin() {
		return isWin;
	}

	public void setWin(boolean isWin) {
		this.isWin = isWin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrizeID() {
		return prizeID;
	}

	public void setPrizeID(String prizeID) {
		this.prizeID = prizeID;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getProviderInfo() {
		return providerInfo;
	}

	public void setProviderInfo(String providerInfo) {
		this.providerInfo = providerInfo;
	}

	public String getReceiveMode() {
		return receiveMode;
	}

	public void setReceiveMode(String receiveMode) {
		this.receiveMode = receiveMode;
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

	public int getCoin() {
		return Coin;
	}

	public void setCoin(int coin) {
		Coin = coin;
	}
}
