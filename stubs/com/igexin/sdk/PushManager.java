package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's PushManager (no registry serves it): it starts the app's push
 * service and message service, and receives nothing.
 */
public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}

	public void registerPushIntentService(Context context, Class serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}
}
