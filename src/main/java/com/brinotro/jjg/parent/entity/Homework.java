/*
 * Persisted homework record for the "Homework" table, where each field marked @Column is a stored
 * column. Beyond the fields, getAttachExt turns attachType and contentType into a file extension,
 * and getAttachName uses that extension to build a file name for the attachment. The name field,
 * when non-empty, overrides the generated name. The generated name needs createAt to be set,
 * because it formats that timestamp. The classes and completionMap fields carry no @Column
 * annotation, unlike the string fields declared beside them.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@Table(name = "Homework")
public class Homework extends TypedAbstractEntity {
	
	@Column
	public String id;	// Column name is id
	@Column
	public String sender;	// Column name is sender
	@Column
	public String accountId;	// Column name is accountId
	@Column
	public Calendar publishAt;	// Column name is publishAt
	@Column
	public Calendar createAt;	// Column name is createAt
	@Column
	public String subject;	// Column name is subject
	@Column
	public String text;	// Column name is text
	@Column
	public String attachUrl;	// Column name is attachUrl
	@Column
	public int imageWidth;	// Column name is imageWidth
	@Column
	public int imageHeight;	// Column name is imageHeight
	@Column
	public String contentType;	// Column name is contentType
	@Column
	public String classesString;	// Column name is classesString
	@Column
	public int attachType;	// Column name is attachType
	public List classes;
	@Column
	public String voice;		// Column name is voice
	@Column
	public int voiceLen;		// Column name is voiceLen
	
	@Column
	public String name;
	
	@Column
	public Calendar	completeAt;
	
	@Column	
	public String completionString;
	public HashMap completionMap;
	
	@Column
	public int		storeType;

	/**
	 * Values for storeType.
	 */
	public static final int STORE_TYPE_UNUSED = 0;
	public static final int STORE_TYPE_ACTIVIY = 1;
	public static final int STORE_TYPE_SEARCH = 2;
	public static final int STORE_TYPE_NORMAL = 4;
	

	/**
	 * Grade levels ordered so a better letter has a larger number: D is 1, C is 10, B is 20 and A
	 * is 30, with 0 for no mark.
	 */
	public static final int MARK_NONE = 0;
	public static final int MARK_D = 1;
	public static final int MARK_C = 10;
	public static final int MARK_B = 20;
	public static final int MARK_A = 30;
	
	/**
	 * Values for attachType. getAttachExt treats only ATTACH_IMAGE and ATTACH_NONE specially;
	 * every other value is resolved through contentType.
	 */
	public static final int ATTACH_NONE			= 0;
	public static final int ATTACH_IMAGE		= 1;
	public static final int ATTACH_WORD			= 2;
	public static final int ATTACH_EXCEL		= 3;
	public static final int ATTACH_PPT			= 4;
	public static final int ATTACH_PDF			= 5;

	/**
	 * Completion states of a homework item.
	 */
	public static final int STATE_NONE			= 0;
	public static final int STATE_COMPLETED		= 1;
	public static final int STATE_DELAY			= 2;
	public static final int STATE_UNDONE		= 3;

	/**
	 * MIME types recognised by getAttachExt. Each legacy Office type and its Open XML counterpart
	 * map to different extensions, such as ".doc" versus ".docx".
	 */
	private static final String CONTENT_TYPE_WORD = "application/msword";
	private static final String CONTENT_TYPE_OPEN_WORD = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	private static final String CONTENT_TYPE_EXCEL = "application/vnd.ms-excel";
	private static final String CONTENT_TYPE_OPEN_EXCEL = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	private static final String CONTENT_TYPE_PPT = "application/vnd.ms-powerpoint";
	private static final String CONTENT_TYPE_OPEN_PPT = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	private static final String CONTENT_TYPE_PDF = "application/pdf";
	
	/**
	 * An image attachment always yields ".jpeg", whatever contentType says, and ATTACH_NONE yields
	 * "". Any other attachType is looked up by an exact contentType match: "application/pdf" gives
	 * ".pdf", and an unrecognised type gives "".
	 */
	public String getAttachExt() {
		if (attachType == ATTACH_IMAGE) return ".jpeg";
		else if (attachType == ATTACH_NONE) return "";
		
		// equals is exact and case-sensitive, so a content type that differs in case, or that
		// carries extra parameters, falls through to "".
		if (contentType.equals(CONTENT_TYPE_WORD)) 
			return ".doc";
		else if (contentType.equals(CONTENT_TYPE_OPEN_WORD)) 
			return ".docx";
		else if (contentType.equals(CONTENT_TYPE_EXCEL)) 
			return ".xls";
		else if (contentType.equals(CONTENT_TYPE_OPEN_EXCEL)) 
			return ".xlsx";
		else if (contentType.equals(CONTENT_TYPE_PPT)) 
			return ".ppt";
		else if (contentType.equals(CONTENT_TYPE_OPEN_PPT)) 
			return ".pptx";
		else if (contentType.equals(CONTENT_TYPE_PDF))
			return ".pdf";
		else 
			return "";	
	}
	
	/**
	 * A non-empty name is returned as is. Otherwise the name is createAt formatted as
	 * yyyyMMddHHmmss (24-hour clock, default time zone) followed by getAttachExt's result. For
	 * example, a PDF attachment with no name gives 14 digits then ".pdf".
	 */
	public String getAttachName() {
		if (name != null && name.length() > 0) return name;
		else return String.format("%1$s%2$s", new SimpleDateFormat("yyyyMMddHHmmss").format(createAt.getTime()), this.getAttachExt());
	}
	
}
