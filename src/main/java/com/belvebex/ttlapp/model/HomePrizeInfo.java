/*
 * One prize shown on the home page, with every field a string, price included. Implementing
 * Serializable lets it be put into an Intent or Bundle as a serializable extra.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class HomePrizeInfo implements Serializable {

	private String id;//奖品id
	private String name;//奖品名称
	private String price;//价格
	private String provider;//提供商
	private String pic;//奖品图片
	private String prizeCode;//奖品编码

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrizeCode() {
		return prizeCode;
	}

	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}
}
