package com.selrania.app.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistanceUtilTest {

	@Test
	public void distanceIsInKilometresToTwoPlaces() {
		DistanceUtil distance = new DistanceUtil();
		assertEquals("0.96", distance.GetDistance("30.0", "120.01", "30.0", "120.0"));
		// With latitude first and longitude second, a 0.01 degree step in latitude is about 1.11
		// km. The same step in longitude at latitude 30 shrinks by cos 30 to 0.96 km.
		assertEquals("1.11", distance.GetDistance("30.01", "120.0", "30.0", "120.0"));
	}
}
