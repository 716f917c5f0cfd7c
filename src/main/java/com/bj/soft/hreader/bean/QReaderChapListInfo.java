/*
 * Chapter list with lookups by position and by chapter id.
 */
package com.bj.soft.hreader.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapters in list order.
 */
public class QReaderChapListInfo {
	private List<QReaderChapInfo> chapterinfos = new ArrayList<QReaderChapInfo>();

	public List<QReaderChapInfo> getChapterinfos() {
		return chapterinfos;
	}

	public QReaderChapInfo getChapterByListId(int index) {
		// An out-of-range index, such as -1 or size, gives null instead of throwing.
		return index >= 0 && index < chapterinfos.size() ? chapterinfos.get(index) : null;
	}

	public QReaderChapInfo getByChapterId(int chapId) {
		// Linear scan that returns the first match, so a duplicate id resolves to the earliest
		// entry.
		for (QReaderChapInfo info : chapterinfos) {
			if (info.getChapId() == chapId) {
				return info;
			}
		}
		return null;
	}
}
