package com.bj.soft.hreader.bookstore;

import org.json.JSONObject;

public final class QRBookStoreProtocol {

	/**
	 * The download address in a decrypted pay status, or "" when there is none.
	 */
	public static String parserChapDownloadURL(String json) {
		try {
			return new JSONObject(json).optString("downloadUrl");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
