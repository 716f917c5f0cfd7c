/*
 * User id and VIP flag; UserInfoCallbackImpl treats mIsVIP 0 as not VIP.
 */
package com.bj.soft.hreader.bean;

public class QReaderUserInfo {
	public String mUserId;
	public int mIsVIP;
}
