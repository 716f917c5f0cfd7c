package com.bj.soft.hreader.bean;

/**
 * The server's answer for one chapter: status 0 with the encrypted download address in mRes, or a
 * nonzero status with the message to show.
 */
public class QReaderChapPayStatus {
	public int mStatus;
	public String mRes;
	public String msg;
}
