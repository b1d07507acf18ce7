/*
 * One part as reported by the server: its number, checksum and byte size.
 */
package com.brinotro.jjg.parent.request;

final class PartInfo {

	public int partNum;
	public String md5;
	public int partSize;
}
