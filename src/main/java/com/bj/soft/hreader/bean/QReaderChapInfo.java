/*
 * Chapter entry of id, name and VIP flag, all fixed by the constructor, with no setters.
 */
package com.bj.soft.hreader.bean;

public class QReaderChapInfo {
	private int chapId;
	private String chapName;
	private int isVIP;

	public QReaderChapInfo(int chapId, String chapName, int isVIP) {
		this.chapId = chapId;
		this.chapName = chapName;
		this.isVIP = isVIP;
	}

	public int getChapId() {
		return chapId;
	}

	public String getChapName() {
		return chapName;
	}

	public int getIsVIP() {
		return isVIP;
	}
}
