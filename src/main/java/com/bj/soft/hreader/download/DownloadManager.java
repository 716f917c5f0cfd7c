package com.bj.soft.hreader.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DownloadManager {
	/**
	 * Keys of running downloads: a bare book id for its chapter list, bookId + "_downloadChap" and
	 * bookId + "_downloadChap_advance" for chapters.
	 */
	public static final Set<String> downloadingIds = Collections.synchronizedSet(new HashSet<String>());
}
