package com.baidu.location;

/**
 * Stand-in for the location SDK's result: d() is the result type (61 a GPS fix, 62 no fix),
 * a()/b() latitude/longitude, and b the address (g full text, b city, c district).
 */
public final class a_2 {
	public final Address b = new Address();
	int type;
	double latitude;
	double longitude;

	public int d() {
		return type;
	}

	public double a() {
		return latitude;
	}

	public double b() {
		return longitude;
	}

	public static final class Address {
		public String g;
		public String b;
		public String c;
	}
}
