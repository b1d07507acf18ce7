package com.baidu.location;

/**
 * Stand-in for the location SDK's listener interface: receives each location result.
 */
public interface c {
	void a(a_2 location);
}
