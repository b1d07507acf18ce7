/*
 * A multipart form entity that counts its parts, so HttpRequestSender can skip an empty body. It
 * reports upload progress by wrapping the output stream in a ProgressOutputStream while the body
 * is written.
 */
package com.brinotro.jjg.parent.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

import com.brinotro.jjg.parent.request.ProgressListener;

public final class MultipartUploadEntity extends MultipartEntity {

	final HttpRequestSender owner;
	private int partCount = 0;
	private final ProgressListener listener;
	
	public MultipartUploadEntity(HttpRequestSender owner, ProgressListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}
	
	public final int getPartCount() {
		return this.partCount;
	}
	
	@Override
	public final void addPart(FormBodyPart part) {
		// Both addPart overloads raise the count before delegating, so getPartCount reflects every
		// part added through this class.
		this.partCount ++;
		super.addPart(part);
	}
	
	@Override
	public final void addPart(String name, ContentBody body) {
		this.partCount ++;
		super.addPart(name, body);
	}
	
	@Override
	public final void writeTo(OutputStream outstream) throws IOException {
		// The content length read here is the total that percentages are measured against. Each
		// writeTo call makes a new wrapper, so its count starts again at zero.
		super.writeTo(new ProgressOutputStream(outstream, this.listener, this.getContentLength()));
	}
}
