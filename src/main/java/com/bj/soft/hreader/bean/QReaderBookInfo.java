package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
 * A book on the shelf (a row of the book table), or the promoted app shown as one (mBookType3 "1").
 */
public class QReaderBookInfo implements Serializable {
	public String mBookId;
	public String mBookName;
	public String mCoverURL;
	public String mBookType3;
	public String mExtR1;
	public String mExtR2;
	public String mExtR3;
	public int mChapIdlast;
	public int mHasUpdate;
	public long mAddTime;
	public long mLastOpenTime;
}
