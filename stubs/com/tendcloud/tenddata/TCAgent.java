package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's TCAgent (no registry serves it): it logs each page and event
 * under the tag "TCAgent" and sends nothing.
 */
public class TCAgent {

	public static void onPageStart(Context context, String page) {
		Log.d("TCAgent", "pageStart " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.d("TCAgent", "pageEnd " + page);
	}

	public static void onEvent(Context context, String eventId, String label, Map map) {
		Log.d("TCAgent", "event " + eventId + " " + label + " " + map);
	}
}
