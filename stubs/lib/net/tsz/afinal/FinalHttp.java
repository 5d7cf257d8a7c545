/*
 * Stand-in for afinal's FinalHttp (not served): GET and POST over HttpURLConnection on a
 * background thread, with the user agent and the cookies of earlier replies, calling back on the
 * main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	public static String userAgent;

	private static final CookieManager cookies = new CookieManager();
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params == null ? "" : params.toString(), callBack);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void send(final String url, final String body, final AjaxCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String failure = null;
				try {
					result = request(url, body);
				} catch (Exception e) {
					failure = String.valueOf(e.getMessage());
				}
				final String success = result, error = failure;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							callBack.onSuccess(success);
						} else {
							callBack.onFailure(error);
						}
					}
				});
			}
		});
	}

	static String request(String url, String body) throws Exception {
		// Characters beyond ASCII (a Chinese keyword in a path) are percent-encoded, as the
		// platform's HTTP client does; the app's own escapes stay as they are.
		URI uri = new URI(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (userAgent != null) {
			conn.setRequestProperty("User-Agent", userAgent);
		}
		for (Map.Entry<String, List<String>> e : cookies.get(uri, conn.getRequestProperties()).entrySet()) {
			for (String value : e.getValue()) {
				conn.addRequestProperty(e.getKey(), value);
			}
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		cookies.put(uri, conn.getHeaderFields());
		if (code >= 400) {
			throw new Exception("HTTP " + code);
		}
		return new String(readAll(conn.getInputStream()), "UTF-8");
	}

	static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
