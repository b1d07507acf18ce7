/*
 * The server's record of an upload: its id, default part size and list of PartInfo.
 */
package com.brinotro.jjg.parent.request;

import java.util.ArrayList;
import java.util.List;

final class UploadInfo {
	public String upid;
	public int defaultPartSize;
	public List parts = new ArrayList();

}
