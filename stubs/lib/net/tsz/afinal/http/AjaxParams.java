/*
 * Stand-in for afinal's AjaxParams (not served): request parameters, form-encoded.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	/** Keys and values in pairs: "id", 5, "name", "a". */
	public AjaxParams(Object... keysAndValues) {
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
	}

	public void put(String key, Object value) {
		if (value != null) {
			values.put(key, String.valueOf(value));
		}
	}

	/** The form-encoded body, also used as a query string. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
