package com.bj.soft.hreader.net;

import com.bj.soft.hreader.reader.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetHelper {

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn;
	}

	/**
	 * The body of a GET as UTF-8 text, or null when the server can't be reached or refuses.
	 */
	public static String getString(String url) {
		try {
			HttpURLConnection conn = open(url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Saves url to path, reporting the percentage done to listener; returns path, or "" on failure
	 * (leaving no file).
	 */
	public static String downloadFile(String path, String url, DownloadListener listener) {
		File file = new File(path);
		// One temporary file per download thread, so two downloads of one file (a list row bound
		// twice, say) do not write into each other.
		File temp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
		try {
			HttpURLConnection conn = open(url);
			int total = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				long done = 0;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (listener != null && total > 0) {
						listener.onProgress((int) (done * 100 / total));
					}
				}
			} finally {
				in.close();
				out.close();
			}
			return temp.renameTo(file) ? path : "";
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return "";
		}
	}
}
