/*
 * Estimates the distance in kilometres between two points given as decimal-degree strings and
 * returns it as text rounded to two decimals.
 */
package com.selrania.app.tools;

import java.math.BigDecimal;

public class DistanceUtil {

	public String GetDistance(String lat1, String lng1, String lat2,
			String lng2) {
		double PI = 3.14159265;

		double latitude1 = Double.valueOf(lat1);
		double longitude1 = Double.valueOf(lng1);
		double latitude2 = Double.valueOf(lat2);
		double longitude2 = Double.valueOf(lng2);

		double R, x, y, distance = 0;
		R = 6371229;

		// Flat approximation: degree differences become metres on a sphere of radius R, with the
		// east-west part scaled by the cosine of the mean latitude. For two points at latitude 0
		// lying 0.01° of longitude apart, x ≈ 1111.95 m and y = 0, which gives "1.11".
		x = (longitude2 - longitude1) * PI * R * Math.cos(((latitude1 + latitude2) / 2) * PI / 180)
				/ 180;
		y = (latitude2 - latitude1) * PI * R / 180;

		distance = Math.hypot(x, y);
		BigDecimal b = new BigDecimal(distance / 1000);
		// 保留2位小数
		double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		return Double.toString(f1);
	}
}
