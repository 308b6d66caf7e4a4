// Stand-in for the file upload service (com.qiniu.io.IO), not the real library: on a background thread it
// POSTs the bytes to the stub server at Constants.SERVER_NEWSTAR + "/qiniu/" + key, then calls back on the
// main looper.
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.solnorio.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class IO {

	public static void putFile(Authorizer auth, String key, File file, PutExtra extra, CallBack callback) {
		put(auth, key != null ? key : file.getName(), () -> new FileInputStream(file), callback);
	}

	public static void putFile(Context context, Authorizer auth, String key, Uri uri, PutExtra extra,
			CallBack callback) {
		put(auth, key != null ? key : uri.getLastPathSegment(),
				() -> context.getContentResolver().openInputStream(uri), callback);
	}

	/**
	 * PutExtra is dropped and onProcess is never called, so no progress is reported, unlike the
	 * service's client, which uses both.
	 */
	private static void put(Authorizer auth, String key, Callable<InputStream> source, CallBack callback) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			CallRet ret;
			try {
				byte[] bytes;
				try (InputStream in = source.call()) { bytes = in.readAllBytes(); }
				ret = send(auth.getUploadToken(), key, bytes);
			} catch (Exception e) {
				ret = new CallRet(e.toString());
			}
			CallRet result = ret;
			main.post(() -> {
				if (result instanceof UploadCallRet) callback.onSuccess((UploadCallRet) result);
				else callback.onFailure(result);
			});
		}).start();
	}

	/**
	 * The bytes go as one raw POST to Constants.SERVER_NEWSTAR, not to the upload service's own
	 * host.
	 */
	private static CallRet send(String token, String key, byte[] bytes) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.SERVER_NEWSTAR + "/qiniu/" + key).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			if (token != null) conn.setRequestProperty("Authorization", "UpToken " + token);
			try (OutputStream out = conn.getOutputStream()) { out.write(bytes); }
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
			return code / 100 == 2 ? new UploadCallRet(body, key) : new CallRet("HTTP " + code + " " + body);
		} finally {
			conn.disconnect();
		}
	}
}
