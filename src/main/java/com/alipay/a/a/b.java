package com.alipay.a.a;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderUserInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class b {

	/**
	 * The text of a file under the app's files folder, or "" when there is none.
	 */
	public static String a(String path) {
		File file = new File(QReaderApplication.appContext.getFilesDir(), path);
		if (!file.isFile()) {
			return "";
		}
		try {
			InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				return com.bj.soft.hreader.download.DownloadHelper.readAll(reader);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The user stored at registration, or null before it.
	 */
	public static QReaderUserInfo c() {
		String json = a(".SystemConfig" + File.separator + "user");
		if (json.length() == 0) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			QReaderUserInfo user = new QReaderUserInfo();
			user.mUserId = o.getString("userId");
			user.mIsVIP = o.optInt("isVip");
			return user;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
