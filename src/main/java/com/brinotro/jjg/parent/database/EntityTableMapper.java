/*
 * Maps entity classes to SQLite tables by reflection over their public fields marked with @Column,
 * taking the table name from @Table. The same field walk serves three directions. createTableSql
 * turns field types into column types, and writeToValues copies field values into ContentValues
 * for storage. fillFromCursor copies a cursor row back into the fields, then expands JSON text
 * fields into lists, maps or parsed objects for the known entity classes. Every direction derives
 * column names through toColumnName, so a field's name fixes its column. Table and column names
 * are cached per class.
 */
package com.brinotro.jjg.parent.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.JsonParser;
import com.brinotro.jjg.parent.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EntityTableMapper {
    /**
     * Per-class caches keyed by the Class object; Hashtable synchronizes each lookup and put, and
     * a race between threads at worst computes the same entry twice.
     */
    private static Hashtable tableNameCache = new Hashtable();
    private static Hashtable columnNameCache = new Hashtable();

    public static String getTableName(Class clazz) {
        String name = (String) tableNameCache.get(clazz);
        if (name == null) {
            Table tableAnnotation = (Table) clazz.getAnnotation(Table.class);
            if (tableAnnotation == null) {
                throw new IllegalStateException("Need Table Annotation!");
            }
            name = tableAnnotation.name();
            tableNameCache.put(clazz, name);
        }
        return name;
    }

    public static String[] getColumnNames(Class clazz) {
        String[] columnNames = (String[]) columnNameCache.get(clazz);
        if (columnNames == null) {
            List tmpList = new ArrayList();
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                Column columnAnnotation = (Column) field
                        .getAnnotation(Column.class);
                if (columnAnnotation != null) {
                    tmpList.add(toColumnName(field.getName()));
                }
            }
            columnNames = new String[tmpList.size()];
            tmpList.toArray(columnNames);
            columnNameCache.put(clazz, columnNames);
        }
        return columnNames;
    }

    /**
     * Converts camel case to snake case by putting an underscore before each uppercase letter and
     * lowering it: createdAt becomes created_at, a leading capital gives a leading underscore so
     * Name becomes _name, and userID becomes user_i_d.
     */
    private static String toColumnName(String fieldName) {
        StringBuilder nameBuilder = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char ch = fieldName.charAt(i);
            if (Character.isUpperCase(ch)) {
                nameBuilder.append('_');
            }
            nameBuilder.append(Character.toLowerCase(ch));
        }
        return nameBuilder.toString();
    }

    public static String createTableSql(Class clazz) {
        boolean firstColumn = true;
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.format("CREATE TABLE %s  (", getTableName(clazz)));
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            Column columnAnnotation = (Column) field
                    .getAnnotation(Column.class);
            if (columnAnnotation != null) {
                // A comma goes before every column except the first, so the list never ends with a
                // separator.
                if (!firstColumn) {
                    buffer.append(",");
                }
                else {
                    firstColumn = false;
                }

                // A field named identity becomes the auto-increment key whatever its Java type.
                if (field.getName().equals("identity")) {
                    buffer.append("identity INTEGER PRIMARY KEY AUTOINCREMENT");
                }
                else {
                    Class fieldType = field.getType();
                    buffer.append(toColumnName(field.getName()));
                    // int, long, boolean and Calendar all share INTEGER storage: booleans as 1 or
                    // 0 and Calendar as epoch milliseconds, matching writeToValues and
                    // fillFromCursor.
                    if (fieldType.equals(Integer.TYPE) || fieldType.equals(Long.TYPE)) {
                        buffer.append(" INTEGER");
                    }
                    else if (fieldType.equals(Boolean.TYPE)) {
                        buffer.append(" INTEGER");
                    }
                    else if (fieldType.equals(Calendar.class)) {
                        buffer.append(" INTEGER");
                    }
                    else if (fieldType.equals(String.class)) {
                        buffer.append(" TEXT");
                    }
                    else if (fieldType.equals(Float.TYPE)) {
                        buffer.append(" REAL");
                    }
                    else {
                        assert (false);
                    }
                }
            }
        }
        buffer.append(");");
        return buffer.toString();
    }

    public static void fillFromCursor(Object entity, Cursor cursor) {
        Field[] fields = entity.getClass().getFields();

        for (Field field : fields) {
            Column columnAnnotation = (Column) field
                    .getAnnotation(Column.class);
            if (columnAnnotation != null) {
                Class fieldType = field.getType();
                // The column is looked up by its snake-case name on every call, so the cursor may
                // hold columns in any order or carry extra ones.
                int columnIndex = cursor.getColumnIndex(toColumnName(field.getName()));
                // Each field is mapped inside its own try, so a failure is logged and leaves only
                // that field unchanged while the rest are still filled.
                try {
                    if (fieldType.equals(Calendar.class)) {
                        Calendar calendar = null;
                        // SQL NULL gives a null Calendar; any stored value is read as epoch
                        // milliseconds into a Calendar in the default time zone.
                        if (!cursor.isNull(columnIndex)) {
                            calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(cursor.getLong(columnIndex));
                        }
                        field.set(entity, calendar);
                    }
                    else if (fieldType.equals(Integer.TYPE)) {
                        field.setInt(entity, cursor.getInt(columnIndex));
                    }
                    else if (fieldType.equals(Long.TYPE)) {
                        field.setLong(entity, cursor.getLong(columnIndex));
                    }
                    else if (fieldType.equals(Boolean.TYPE)) {
                        // Only a stored integer of exactly 1 reads as true; 0 or any other number
                        // gives false.
                        field.setBoolean(entity, cursor.getInt(columnIndex) == 1);
                    }
                    else if (fieldType.equals(Float.TYPE)) {
                        field.setFloat(entity, cursor.getFloat(columnIndex));
                    }
                    else if (fieldType.equals(String.class)) {
                        field.set(entity, cursor.getString(columnIndex));
                    }
                }
                catch (Exception e) {
                    LogUtil.logException("RO-Mapping failed.", e);
                }
            }
        }

        // Types are matched by exact class name, so a subclass of one of these entities gets none
        // of the JSON expansion below. Each string field is parsed only when non-null, and the
        // collection is left as it was otherwise.
        String entityClassName = entity.getClass().getName();
        try {
            if (entityClassName.equals(Chat.class.getName())) {
                Chat chat = (Chat) entity;
                if (chat.membersString != null) {
                    chat.members = JsonParser.parseStringListJson(chat.membersString);
                }
            }
            else if (entityClassName.equals(Jgroup.class.getName())) {
                Jgroup jgroup = (Jgroup) entity;
                if (jgroup.membersString != null) {
                    jgroup.members = JsonParser.parseStringListJson(jgroup.membersString);
                }
                if (jgroup.adminsString != null) {
                    jgroup.admins = JsonParser.parseStringListJson(jgroup.adminsString);
                }
                if (jgroup.permissonsString != null) {
                    jgroup.permissonMap = JsonParser.parseIntMap(jgroup.permissonsString);
                }
                if (jgroup.inviteesString != null) {
                    jgroup.invitees = JsonParser.parseStringListJson(jgroup.inviteesString);
                }
            }
            else if (entityClassName.equals(ChatEntry.class.getName())) {
                ChatEntry chatEntry = (ChatEntry) entity;
                if (chatEntry.extUserId != null) {
                    chatEntry.extUserIds = JsonParser.parseStringListJson(chatEntry.extUserId);
                }
            }
            else if (entityClassName.equals(Jmessage.class.getName())) {
                Jmessage jmessage = (Jmessage) entity;
                // Drafts go through transformFromDraft instead of the emotion, visit and mention
                // parsing below.
                if (jmessage.isDraft()) {
                    jmessage.transformFromDraft();
                }
                else {
                    if (jmessage.emotionString != null) {
                        // The raw text is wrapped in a JSONArray before parsing, so text that is
                        // not a JSON array throws JSONException and ends the whole expansion for
                        // this entity.
                        JSONArray array = new JSONArray(jmessage.emotionString);
                        jmessage.emotions = JsonParser.parseEmotions(array);
                    }

                    if (jmessage.visitsString != null) {
                        JSONArray array = new JSONArray(jmessage.visitsString);
                        jmessage.visits = JsonParser.parseStringList(array);
                    }
                    
                    if (jmessage.mentionString != null) {
                        JSONArray array = new JSONArray(jmessage.mentionString);
                        jmessage.mentions = JsonParser.parseMemberNums(array);
                    }
                }
            }
            else if (entityClassName.equals(ClassEntity.class.getName())) {
                ClassEntity classEntity = (ClassEntity) entity;
                if (classEntity.membersString != null) {
                    classEntity.members = JsonParser.parseStringListJson(classEntity.membersString);
                }
                if (classEntity.teacherString != null) {
                    classEntity.teachers = JsonParser.parseStringListJson(classEntity.teacherString);
                }
                if (classEntity.parentString != null) {
                    classEntity.parents = JsonParser.parseStringListJson(classEntity.parentString);
                }
                if (classEntity.studentString != null) {
                    classEntity.students = JsonParser.parseStringListJson(classEntity.studentString);
                }
                if (classEntity.subjectString != null) {
                    classEntity.subjects = JsonParser.parseSubjects(classEntity.subjectString);
                }
            }
            else if (entityClassName.equals(PerformanceEntity.class.getName())) {
            	PerformanceEntity performanceEntity = (PerformanceEntity) entity;
            	if (performanceEntity.mentionString != null) {
            		performanceEntity.mentions = JsonParser.parseStringListJson(performanceEntity.mentionString);
				}
			}
            else if (entityClassName.equals(Test.class.getName())) {
            	Test test = (Test) entity;
            	if (test.subjectstring != null) {
            		JSONArray array = new JSONArray(test.subjectstring);
            		test.subjects = JsonParser.parseSubjectMarks(array);
            	}
            }
            else if (entityClassName.equals(Homework.class.getName())) {
            	Homework homework = (Homework) entity;
            	if (homework.classesString != null) {
            		homework.classes = JsonParser.parseStringListJson(homework.classesString);
            	}
            	if (homework.completionString != null) {
            		homework.completionMap = JsonParser.parseJsonObjectMap(homework.completionString);
            	}
            }
        }
        catch (JSONException e) {
            // Only JSONException is converted, into ErrorCodeException with code 60000.
            // Collections already expanded for this entity keep their values, and runtime
            // exceptions from the parsers pass through unchanged.
            throw new ErrorCodeException(60000, e);
        }
    }

    public static void writeToValues(Object entity, ContentValues values) {
        Field[] fields = entity.getClass().getFields();
        for (Field field : fields) {
            Column columnAnnotation = (Column) field
                    .getAnnotation(Column.class);
            String fieldName = field.getName();

            if (columnAnnotation != null && !fieldName.equals("identity")) {
                String columnName = toColumnName(fieldName);
                Class fieldType = field.getType();
                try {
                    if (fieldType.equals(Integer.TYPE)) {
                        values.put(columnName, field.getInt(entity));
                    }
                    else if (fieldType.equals(Long.TYPE)) {
                        values.put(columnName, field.getLong(entity));
                    }
                    else if (fieldType.equals(Boolean.TYPE)) {
                        // Booleans go in as Boolean, which SQLite stores as 1 or 0, the form
                        // fillFromCursor reads back.
                        values.put(columnName, field.getBoolean(entity));
                    }
                    else if (fieldType.equals(Float.TYPE)) {
                        values.put(columnName, field.getFloat(entity));
                    }
                    else if (fieldType.equals(String.class)) {
                        values.put(columnName, (String) field.get(entity));
                    }
                    else if (fieldType.equals(Calendar.class)) {
                        Calendar calendar = (Calendar) field.get(entity);
                        // A null Calendar puts no key at all, so an insert leaves the column NULL
                        // and an update keeps its previous value; a null String, by contrast, is
                        // put and written as NULL.
                        if (calendar != null) {
                            values.put(columnName, calendar.getTimeInMillis());
                        }
                    }
                }
                catch (Exception e) {
                    // As in fillFromCursor, a failing field is logged and skipped so the remaining
                    // fields are still copied.
                    LogUtil.logException("OR-Mapping failed.", e);
                }
            }
        }
    }
}
