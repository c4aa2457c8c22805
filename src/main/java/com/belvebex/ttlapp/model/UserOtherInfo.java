/*
 * Bundles summary figures for a user's account screen as serializable string properties with
 * matching getters and setters. The figures cover the cart, orders, prizes, activities, coupons,
 * the collection, unread messages, the wallet and an address summary. Nothing is computed here;
 * the object only stores what a caller sets, and each field is null until then.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class UserOtherInfo implements Serializable{
	/**
	 * Every count here is a String, as is wallet below, so numeric use needs parsing;
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text, such as a count
	 * that was never set.
	 */
	private String cartGoodsNum;//购物车商品数量
	private String orderNum;//订单数量，包括待付款待发货待确认3种状态
	private String prizeNum;//已领取未发货和配送中状态的奖品数量


  private String activityNum;//活动数量
  private String couponNum;//优惠券数量
  private String collection;//收藏数量
  private String address;//地址摘要
  private String msgUnreadNum;//未读消息数量


  private String wallet;//钱包金额





  public String getCartGoodsNum() {
		return cartGoodsNum;
	}
	public void setCartGoodsNum(String cartGoodsNum) {
		this.cartGoodsNum = cartGoodsNum;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getPrizeNum() {
		return prizeNum;
	}
	public void setPrizeNum(String prizeNum) {
		this.prizeNum = prizeNum;
	}
  public String getActivityNum() {
    return activityNum;
  }

  public void setActivityNum(String activityNum) {
    this.activityNum = activityNum;
  }

  public String getCouponNum() {
    return couponNum;
  }

  public void setCouponNum(String couponNum) {
    this.couponNum = couponNum;
  }

  public String getCollection() {
    return collection;
  }

  public void setCollection(String collection) {
    this.collection = collection;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getMsgUnreadNum() {
    return msgUnreadNum;
  }

  public void setMsgUnreadNum(String msgUnreadNum) {
    this.msgUnreadNum = msgUnreadNum;
  }
	public String getWallet() {
		return wallet;
	}
	public void setWallet(String wallet) {
		this.wallet = wallet;
	}
}
