/*
 * launch starts the list for request code 100 with the book id, current chapter and book info.
 * onCreate loads the chapter list by book id and fills a single-choice ListView with chapter
 * names. A tap returns the chapter's id and name with offset 0 and finishes.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapters, the current one marked; a pick goes back to the reader as result 101.
 */
public class HReaderChapListActivity extends QReaderBaseActivity implements AdapterView.OnItemClickListener {
	private QReaderChapListInfo chapList;

	public static void launch(Activity activity, String bookId, int chapterId, QReaderBookInfo bookInfo) {
		Intent intent = new Intent(activity, HReaderChapListActivity.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("chapterid", chapterId);
		intent.putExtra("bookinfo", bookInfo);
		activity.startActivityForResult(intent, 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QReaderBookInfo bookInfo = (QReaderBookInfo) getIntent().getSerializableExtra("bookinfo");
		// Without book info the screen keeps its default title.
		if (bookInfo != null) {
			setTitle(bookInfo.mBookName);
		}
		chapList = ChapterPurchaseCallback.loadChapList(getIntent().getStringExtra("bookId"));
		// A missing chapter id counts as chapter 1.
		int current = getIntent().getIntExtra("chapterid", 1);
		List<String> names = new ArrayList<String>();
		ListView listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// When the chapter list can't be loaded, names stays empty and the marking loop below does
		// nothing, so chapList is only dereferenced when names has entries.
		if (chapList != null) {
			for (QReaderChapInfo chap : chapList.getChapterinfos()) {
				names.add(chap.getChapName());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < names.size(); i++) {
			if (chapList.getChapterByListId(i).getChapId() == current) {
				listView.setItemChecked(i, true);
				// setSelection scrolls the current chapter into view as well as checking it.
				listView.setSelection(i);
			}
		}
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QReaderChapInfo chap = chapList.getChapterByListId(position);
		Intent data = new Intent();
		data.putExtra("startchapid", chap.getChapId());
		// These are fixed values: a pick never sets isPre, and lastoffset is always 0.
		data.putExtra("isPre", false);
		data.putExtra("chapname", chap.getChapName());
		data.putExtra("lastoffset", 0);
		setResult(101, data);
		finish();
	}
}
