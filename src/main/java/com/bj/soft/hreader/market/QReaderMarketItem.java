/*
 * Holds one promoted app as read by DownloadHelper.getMarketItems; keys missing from the stored
 * JSON become empty strings or 0.
 */
package com.bj.soft.hreader.market;

/**
 * A promoted app.
 */
public class QReaderMarketItem {
	public String remoteAppId;
	public String pkgName;
	public String appShortCutName;
	public String description;
	public String iconUrl;
	public String coverUrl;
	public String bannerUrl;
	public String appDownloadUrl;
	public int promoteType;
}
