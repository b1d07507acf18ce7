/*
 * Orders PartInfo entries by ascending partNum: for parts 3 and 1, compare returns 2, which puts
 * part 1 first.
 */
package com.brinotro.jjg.parent.request;

import java.util.Comparator;

final class PartOrderComparator implements Comparator {

	final UploadInfoRequest request;

	PartOrderComparator(UploadInfoRequest request2) {
		request = request2;
	}

	@Override
	public final int compare(Object arg0, Object arg1) {

		PartInfo part1 = (PartInfo) arg0;
		PartInfo part2 = (PartInfo) arg1;
		return part1.partNum - part2.partNum;
	}
}
