/*
 * Downloads a static map image from the Google static map service for a coordinate pair or a place
 * name. getStaticMap fills in default dimensions, and fetchStaticMap builds the URL at zoom 15 and
 * decodes the response. Any failure yields null.
 */
package com.brinotro.jjg.parent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public final class StaticMapUtil {

	/**
	 * 生成 Google Map 静态链接
	 */
	private static String buildStaticMapUrl(int width, int height, int zoom, Float latitude, Float longitude, String place) {
		// Coordinates take precedence when both are given. A place alone is URL-encoded as UTF-8
		// and shown two zoom levels wider, so 15 becomes 13.
		if ((longitude == null || latitude == null) && place == null) {
			return null;
		}

		String marker;

		if (longitude != null && latitude != null) {
			// For latitude 31.2 and longitude 121.5, the marker and the center are both
			// "31.2,121.5".
			marker = latitude + "," + longitude;
		} else {
			try {
				marker = URLEncoder.encode(place, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				return null;
			}

			zoom = zoom - 2;
		}

		String url = String.format(
				"http://maps.google.com/maps/api/staticmap?format=jpeg&size=%1$dx%2$d&zoom=%3$d&markers=color:blue|size:mid|%4$s&sensor=false&language=zh",
				width, height, zoom, marker);
		// the marker position also centers the map
		url += "&center=" + marker;

		return url;
	}

	/**
	 * 获取 Google Map 静态图
	 */
	private static Bitmap fetchStaticMap(Float latitude, Float longitude, String place, int width, int height) {
		String url = buildStaticMapUrl(width, height, 15, latitude, longitude, place);
		Bitmap bitmap = null;
		if (url != null) {
			try {
				URL link = new URL(url);
				URLConnection urlConn = link.openConnection();
				urlConn.connect();
				// A response that is not a decodable image also gives null from BitmapFactory.
				bitmap = BitmapFactory.decodeStream(urlConn.getInputStream());
			} catch (FileNotFoundException e) {

			} catch (MalformedURLException e) {

			} catch (SocketException e) {

			} catch (UnknownHostException e) {

			} catch (IOException e) {

			} catch (Exception e) {

			}
		}
		return bitmap;
	}

	/**
	 * 获取 Google Map 静态图
	 */
	public static Bitmap getStaticMap(Float latitude, Float longitude, String place, int width, int height) {
		// Only exact zeros get the defaults of 400 by 300; other values, including negatives, pass
		// through unchanged.
		if (width == 0) {
			width = 400;
		}
		if (height == 0) {
			height = 300;
		}
		return fetchStaticMap(latitude, longitude, place, width, height);
	}
}
