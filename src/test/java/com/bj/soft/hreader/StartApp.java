package com.bj.soft.hreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.soft.hreader.app.QReaderSplashActivity;
import com.bj.soft.hreader.stub.BookServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): the book server stand-in with a few
 * books, then the launcher activity under Robolectric. It prints each screen that shows with its
 * texts; when a screen waits for the user, a line on standard input taps the view with that text,
 * "back" presses back (on the dialog that shows, else on the screen), "restart" launches the app
 * again and "quit" (or the end of input) stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		BookServer server = new BookServer().start();
		System.setProperty("hreader_server", server.baseUrl());
		server.addBook("1", "三章书", "甲", "CM");
		server.addChapter("1", "第1章", "第一章的正文。", false);
		server.addChapter("1", "第2章", "第二章的正文。", false);
		server.addChapter("1", "第3章", "第三章的正文。", true);
		server.addBook("2", "女生书", "乙", "CW");
		server.addChapter("2", "序", "开始。", false);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		Activity screen = launch();
		while (true) {
			Activity next = next(screen);
			if (next != null) {
				screen = next;
				continue;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog = dialog != null && dialog.isShowing() && dialog != earlierDialog ? dialog : null;
			View root = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
			System.out.println((dialog != null ? "dialog:" : "waiting:") + texts(root));
			System.out.print("> ");
			String line = in.readLine();
			if (line == null || line.equals("quit")) {
				break;
			} else if (line.equals("restart")) {
				screen = launch();
			} else if (line.equals("back") && dialog != null) {
				dialog.onBackPressed();
			} else if (line.equals("back")) {
				screen.onBackPressed();
			} else if (!tap(root, line.trim())) {
				System.out.println("no such text: " + line);
			}
		}
		server.stop();
	}

	private static Activity launch() {
		return show(QReaderSplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** The dialog that was latest when the current screen showed: one of an earlier screen. */
	private static Dialog earlierDialog;

	private static Activity show(Class cls, Intent intent) {
		earlierDialog = ShadowDialog.getLatestDialog();
		Activity screen = (Activity) Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName() + texts(screen.getWindow().getDecorView()));
		return screen;
	}

	/** Runs the looper until the screen starts another one (null when none comes within 3 s). */
	private static Activity next(Activity screen) throws Exception {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				return show(Class.forName(intent.getComponent().getClassName()), intent);
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static String texts(View view) {
		String s = "";
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			s = " [" + ((TextView) view).getText() + "]";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return s;
	}

	/** Clicks the nearest clickable view holding the shown text. */
	private static boolean tap(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.isClickable()) {
					return v.performClick();
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
