package com.obnedor.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts forms to the course server.
 */
public class HttpUtil {

	/** The course server's base, before "/getres?...". */
	public static String SERVER = "http://203.0.113.10:8080/oral";

	/**
	 * Posts names[i]=values[i] to SERVER + path and gives back the body. A failure gives "", which
	 * the parsers turn into an empty list.
	 */
	public String httpPost(String path, String[] names, String[] values) {
		HttpURLConnection con = null;
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; names != null && i < names.length; i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(names[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i], "UTF-8"));
			}
			con = (HttpURLConnection) new URL(SERVER + path).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
