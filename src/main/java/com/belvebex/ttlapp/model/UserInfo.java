/*
 * One account record: profile fields, the user id and login token, an in-use flag, and a
 * registration reward flag with its text. gender, isUsed and isPrize are ints, while age and
 * birthday are separate strings that the class never checks against each other.
 */
package com.belvebex.ttlapp.model;

public class UserInfo {

	private String userName;//昵称
	private String uid;//用户id
	/**
	 * Stored and returned as given, with no expiry or validity tracking here.
	 */
	private String token;//登录令牌
	private int isUsed;//1当前用户
	private String name;//姓名
	private String mobile;//手机号
	private String avatar;//头像地址
	private String birthday;//生日
	private int gender;//性别
	private String age;//年龄
	private int isPrize;//注册是否有奖
	private String prizeStr;//注册奖励说明

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getIsPrize() {
		return isPrize;
	}

	public void setIsPrize(int isPrize) {
		this.isPrize = isPrize;
	}

	public String getPrizeStr() {
		return prizeStr;
	}

	public void setPrizeStr(String prizeStr) {
		this.prizeStr = prizeStr;
	}
}
