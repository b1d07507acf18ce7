/*
 * Course post record that can be built from a JSON object.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 课程实体对象
 */
@Table(name = "course")
public class Course extends AbstractEntity {

	@Column
	public String id;

	@Column
	public String senderId;

	@Column
	public Calendar createAt;

	@Column
	public String image;
	
	@Column
	public String classId;

	@Column
	public int picWidth;

	@Column
	public int picHeight;
	
	/**
	 * Uses the opt getters, so missing keys give empty strings and zeros instead of exceptions,
	 * and a missing createAt becomes epoch 0. The JSON keys sender and img map to senderId and
	 * image.
	 */
	public static Course fromJSON(JSONObject object) {
		Course course = new Course();
		course.id = object.optString("id");
		course.senderId = object.optString("sender");
		course.classId = object.optString("classId");
		course.createAt = Calendar.getInstance();
		course.createAt.setTimeInMillis(object.optLong("createAt"));
		course.image = object.optString("img");
		course.picWidth = object.optInt("picWidth");
		course.picHeight = object.optInt("picHeight");
		return course;
	}

}
