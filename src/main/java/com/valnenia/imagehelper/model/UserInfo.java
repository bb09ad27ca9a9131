/*
 * Holds a user's profile as a Serializable bean: string fields for the token, name, level, counts
 * and other details, plus a list of tags, each with its own getter and setter. Values that look
 * numeric, such as the image and tag counts, are kept as strings, so callers parse them.
 */
package com.valnenia.imagehelper.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: UserInfo
 * @Description: 用户信息
 * 
 */
public class UserInfo implements Serializable{

	/**
	 * Kept fixed, so Java serialization accepts streams written before fields were added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every string field starts as null until its setter is called.
	 */
	private String userPrice = null;
	private String userImageNum = null;
	private String userToken = null;
	private String userTagNum = null;
	private String userLevel = null;
	private String userSex = null;
	private String userName = null;
	private String userCharm = null;
	private String userBirthday = null;
	private String userHeadimage = null;
	private String userSignature = null;
	/**
	 * Starts as an empty list. setUserTags swaps in the caller's list by reference, so getUserTags
	 * then returns that same object, or null if null was set.
	 */
	private ArrayList<String> userTags = new ArrayList<String>();
	

	public String getUserPrice() {
		return userPrice;
	}

	public void setUserPrice(String userPrice) {
		this.userPrice = userPrice;
	}

	public String getUserImageNum() {
		return userImageNum;
	}

	public void setUserImageNum(String userImageNum) {
		this.userImageNum = userImageNum;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getUserTagNum() {
		return userTagNum;
	}

	public void setUserTagNum(String userTagNum) {
		this.userTagNum = userTagNum;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCharm() {
		return userCharm;
	}

	public void setUserCharm(String userCharm) {
		this.userCharm = userCharm;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserHeadimage() {
		return userHeadimage;
	}

	public void setUserHeadimage(String userHeadimage) {
		this.userHeadimage = userHeadimage;
	}

	public String getUserSignature() {
		return userSignature;
	}

	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}

	public ArrayList<String> getUserTags() {
		return userTags;
	}

	public void setUserTags(ArrayList<String> userTags) {
		this.userTags = userTags;
	}

}
