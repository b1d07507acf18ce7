/*
 * Row of the "msg_draft_file" table describing one file of a draft: noteId, path, index, type,
 * length, image size and upload result.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "msg_draft_file")
public class MsgDraftFile extends AbstractEntity {
	
	@Column
	public String noteId;
	
	@Column
	public String filePath;
	
	@Column
	public int	fileIndex;
	
	@Column
	public int fileType;
	
	/**
	 * fileType is an int, so these chars compare by their character codes.
	 */
	public final static char TYPE_IMAGE = 'i';
	public final static char TYPE_VIDEO = 'v';
	public final static char TYPE_AUDIO = 'a';
	public final static char TYPE_BINARY = 'b';
	
	@Column
	public int len;
	
	@Column
	public int	picWidth;
	
	@Column
	public int	picHeight;
	
	@Column
	public String upResult;
}
