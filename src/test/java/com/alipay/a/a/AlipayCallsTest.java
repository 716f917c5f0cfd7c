/*
 * Asserts the expected results of calls on a and b in this package against the app from AppTest.
 * These cover resource ids and styleables looked up by name, settings taken from a system property
 * or a config file, and a per-book record in the book_lastread table. They also cover the stored
 * user, and the conversion of iterables and JSON arrays into typed collections.
 */
package com.alipay.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.bj.soft.hreader.AppTest;
import com.bj.soft.hreader.R;
import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderBookLastRead;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlipayCallsTest extends AppTest {
	/**
	 * Declared only so that their generic types can be read by reflection as conversion targets.
	 */
	static List<List<Long>> nested;
	static Set<String> names;

	private static void writeConfig(String name, String text) throws Exception {
		// Config files live under .SystemConfig in the app's files directory, and mkdirs creates
		// that folder on first write.
		File f = new File(app().getFilesDir(), ".SystemConfig/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void resourcesStyleablesAndIdsByName() {
		assertEquals(R.layout.hreader_splash_act, a.a(app(), "layout", "hreader_splash_act"));
		// Unknown names are expected to give 0 for ids and null for a styleable array.
		assertEquals(0, a.a(app(), "id", "no_such_view"));
		assertArrayEquals(R.styleable.HReaderCircleImageView, a.a(app(), "HReaderCircleImageView"));
		assertEquals(R.styleable.HReaderCircleImageView_hreader_border_color, a.b(app(), "HReaderCircleImageView_hreader_border_color"));
		assertNull(a.a(app(), "NoSuchStyleable"));
		assertEquals(0, a.b(app(), "NoSuchStyleable_attr"));
		assertEquals(app().getString(R.string.hreader_appid), a.a(app()));
		assertEquals(app().getString(R.string.hreader_channelid), a.b(app()));
	}

	@Test
	public void settingIsPropertyElseConfigFile() throws Exception {
		assertEquals("", a.a("hreader_test_key"));
		writeConfig("hreader_test_key", "from-file");
		assertEquals("from-file", a.a("hreader_test_key"));
		// Set after the file exists, so the property is shown to take precedence.
		System.setProperty("hreader_test_key", "from-property");
		try {
			assertEquals("from-property", a.a("hreader_test_key"));
		} finally {
			// Cleared in finally so later tests don't inherit the property.
			System.clearProperty("hreader_test_key");
		}
	}

	@Test
	public void readingRecordIsInsertedUpdatedReadAndDeleted() {
		assertNull(a.b("9"));
		a.a("9", "/book/9/1", "第1章", 1, 10);
		a.a("9", "/book/9/2", "第2章", 2, 20);
		QReaderBookLastRead r = a.b("9");
		assertEquals(9, r.mBookId);
		assertEquals(2, r.mChapId);
		assertEquals("第2章", r.mChapName);
		assertEquals("/book/9/2", r.mChapFileName);
		assertEquals(20, r.mLastOffSet);
		assertTrue(r.mUpTime > 0);
		// One row after two writes: the second write for the same book replaces the first.
		assertEquals(1, DatabaseUtils.queryNumEntries(QReaderApplication.dbHelper.getDatabase(), "book_lastread"));
		a.c("9");
		assertNull(a.b("9"));
	}

	@Test
	public void storedUserIsNullBeforeRegistrationOrWhenUnreadable() throws Exception {
		assertNull(b.c());
		// Unparseable content must read as no user, the same as a missing file.
		writeConfig("user", "not json");
		assertNull(b.c());
	}

	@Test
	public void convertersTurnIterablesAndJsonArraysIntoCollections() throws Exception {
		Object list = new a().a(Arrays.asList(1, new LinkedHashSet<>(Arrays.asList("x", "y"))));
		assertEquals(Arrays.asList(1, Arrays.asList("x", "y")), list);
		Type nestedType = getClass().getDeclaredField("nested").getGenericType();
		assertEquals(Arrays.asList(Arrays.asList(1L, 2L), Arrays.asList(3L)), new a().a(new org.json.alipay.a("[[1,2],[3]]"), nestedType));
		// Duplicates collapse because the target field is a Set.
		Object set = new a().a(new org.json.alipay.a("[\"a\",\"b\",\"a\"]"), getClass().getDeclaredField("names").getGenericType());
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), set);
		// An empty array is expected to give null rather than an empty list.
		assertNull(new a().a(new org.json.JSONArray(), nestedType));
		assertTrue(new a().a(List.class));
		assertFalse(new a().a(String.class));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rawCollectionTypeIsRefused() throws Exception {
		// A List without type arguments has no element type to convert to.
		new a().a(new org.json.alipay.a("[1]"), List.class);
	}
}
