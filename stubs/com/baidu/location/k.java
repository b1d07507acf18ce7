package com.baidu.location;

/**
 * Stand-in for the location SDK's client options. The app switches on three options (address,
 * coordinates, GPS); this stand-in reports the same result whichever are set.
 */
public final class k {
	boolean address;
	boolean coordinates;
	boolean gps;

	public void a() {
		address = true;
	}

	public void b() {
		coordinates = true;
	}

	public void c() {
		gps = true;
	}
}
