package com.bj.soft.hreader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bj.soft.hreader.download.DownloadManager;
import com.bj.soft.hreader.market.MarketUtils;
import com.bj.soft.hreader.stub.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh book server stand-in holding two books: "1" for men with three
 * chapters of several pages each (chapter 3 VIP), and "2" for women with one chapter.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BookServer server;

	@Before
	public void startServer() throws Exception {
		server = new BookServer().start();
		System.setProperty("hreader_server", server.baseUrl());
		server.addBook("1", "三章书", "甲", "CM");
		for (int i = 1; i <= 3; i++) {
			server.addChapter("1", "第" + i + "章", chapterText(i), i == 3);
		}
		server.addBook("2", "女生书", "乙", "CW");
		server.addChapter("2", "序", "开始。", false);
	}

	@After
	public void stopServer() {
		// The setting keeps naming the stopped server, so a thread still running reaches no other host.
		server.stop();
		DownloadManager.downloadingIds.clear();
		MarketUtils.pendingUrls.clear();
	}

	/** Text of chapter n: long enough for several pages. */
	protected static String chapterText(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			sb.append("第").append(n).append("章正文").append(i).append("。\n");
		}
		return sb.toString();
	}

	/** Runs the main looper, letting background threads answer, until cond holds. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected static Intent waitForNextActivity(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
