/*
 * A book's last read place: chapter, file, offset and update time.
 */
package com.bj.soft.hreader.bean;

public class QReaderBookLastRead {
	public int mBookId;
	public int mChapId;
	public String mChapName;
	public String mChapFileName;
	public int mLastOffSet;
	public long mUpTime;
}
