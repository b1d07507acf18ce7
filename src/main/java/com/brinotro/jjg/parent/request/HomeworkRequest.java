/*
 * Fetches homework from the API in one of four modes and stores it locally: a date range (mode 1),
 * a single item (2), a class chat for an item (3) or a paged search (4). The constructor fixes the
 * mode, and both getUrl and handleJson branch on it. Modes 1 and 2 share saveData, which saves the
 * user's classes and then the homework under store type 4, clearing that type first if asked.
 * Search saves under store type 2 and records the ids it kept. Mode 3 saves the users and the chat
 * and remembers the chat's id.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeworkRequest extends JsonParser {
    /**
     * Mode values are 1 for a date range, 2 for a single item, 3 for a chat and 4 for a search,
     * and only the factory methods choose them.
     */
    private int mode;
    private Calendar startDate;
    private Calendar endDate;
    private int count;
    /**
     * Only byDate can make this true, and then saveData calls HomeworkDao.clearTypeFour before
     * saving the new homework.
     */
    private boolean clearExisting;
    private String targetId;
    private String classId;
    private String chatId;
    private String subject;
    private int page;
    private int pageSize;
    
    private long publishDate;
    private long completeDate;
    /**
     * Filled only by a search response that contains homework, and otherwise stays null.
     */
    private List homeworkIds;
    
    private final String homeworkPath = "s/me/homework";
    private final String homeworkItemPath = "s/homework/%s";
    /**
     * The positional arguments are the homework id and then the class id, so h1 and c1 give
     * s/homework/h1/class/c1/chat.
     */
    private final String chatPath = "s/homework/%1$s/class/%2$s/chat";
    private final String searchPath = "s/me/homework/search";
    
    /**
     * Search mode uses a fixed page size of 25. A zero date or a null subject leaves that filter
     * out of the URL.
     */
    private HomeworkRequest(String subject, long publishDate, long completeDate, int page) {
        this.clearExisting = false;
        
        this.subject = subject;
        this.publishDate = publishDate;
        this.completeDate = completeDate;
        this.page = page;
        this.pageSize = 25;
        
        mode = 4;
        method = HttpMethod.GET;
    }

    /**
     * Used for modes 2 and 3, both sent as GET. Any other mode would keep the POST set by
     * BaseRequest.
     */
    private HomeworkRequest(String id, String classId, int mode_e) {
        this.clearExisting = false;
        
        targetId = id;
        this.classId = classId;
        mode = mode_e;

        switch (mode) {
        case 2:
            method = HttpMethod.GET;
            break;
        case 3:
            method = HttpMethod.GET;
            break;
        default:
            break;
        }
    }

    /**
     * count is fixed at 25 and is passed to buildDateQuery along with the two dates.
     */
    private HomeworkRequest(Calendar startDate, Calendar endDate,
            boolean clearOld) {
        this.clearExisting = false;
        
        mode = 1;
        this.startDate = startDate;
        this.endDate = endDate;
        count = 25;
        clearExisting = clearOld;

        method = HttpMethod.GET;
    }

    public static HomeworkRequest byDate(Calendar startDate, Calendar endDate,
            boolean clearOld) {
        return new HomeworkRequest(startDate, endDate, clearOld);
    }

    public static HomeworkRequest byId(String id) {
        return new HomeworkRequest(id, null, 2);
    }

    public static HomeworkRequest byChat(String id, String classId) {
        return new HomeworkRequest(id, classId, 3);
    }
    
    public static HomeworkRequest search(String subject, long publishDate, long completeDate, int page) {
        return new HomeworkRequest(subject, publishDate, completeDate, page);
    }

    @Override
    protected final void addBody(Map body) {
    }

    @Override
    protected final String getUrl() {
        String url = null;
        if (mode == 1) {
            // For example, with both dates set this gives
            // s/me/homework?since=..&until=..&count=25, with each bound shifted one millisecond
            // inward.
            url = JJGApp.apiUrl + homeworkPath + buildDateQuery(startDate, endDate, count);
        } else if (mode == 2) {
            String path = String.format(homeworkItemPath, targetId);
            url = JJGApp.apiUrl + path;
        } else if (mode == 3) {
            String path = String.format(chatPath, targetId, classId);
            url = JJGApp.apiUrl + path;
        } else if (mode == 4) {
            // Each filter appends its own &, and the first filter present also adds the ?. The
            // page part then ends the string with a trailing &.
            StringBuffer sb = new StringBuffer();
            boolean hasParam = false;
            if (subject != null) {
                sb.append("?");
                sb.append("subject=").append(encodeParam(subject)).append("&");
                hasParam = true;
            }
            if (publishDate != 0) {
                if (!hasParam) {
                    sb.append("?");
                    hasParam = true;
                }
                sb.append("publishDate=").append(String.valueOf(publishDate)).append("&");
            }
            if (completeDate != 0) {
                if (!hasParam) {
                    sb.append("?");
                    hasParam = true;
                }
                sb.append("completeDate=").append(String.valueOf(completeDate)).append("&");
            }
            // The page and its size, so that each load-more asks for the next page.
            sb.append(hasParam ? "" : "?").append("page=").append(page).append("&count=").append(pageSize).append("&");
            // For example, subject math with no dates and page 2 gives
            // s/me/homework/search?subject=<encoded math>&page=2&count=25&. With no filters it
            // gives ?page=2&count=25&.
            url = JJGApp.apiUrl + searchPath + sb;
        }

        // Stays null for any other mode, which BaseRequest.execute rejects with an HttpException.
        return url;
    }

    @Override
    protected final void handleJson(JSONObject json) throws JSONException {
    	switch (mode) {
    	case 1:
    		saveData(json);
    		break;
    	case 2:
    		saveData(json);
    		break;
    	case 3:
    		// Users are parsed before the chat, and chatId is set only when the chat object parses
    		// to a non-null Chat.
    		if (json != null) {
    			JSONObject data = json.optJSONObject("data");
    			JSONArray users = data.optJSONArray("users");
    			parseUsers(users);

    			JSONObject chatObj = data.optJSONObject("chat");
    			if (chatObj != null) {
    				Chat chat = parseChat(chatObj);
    				if (chat != null) {
    					chatId = chat.id;
    					ChatDao.saveChat(chat);
    				}
    			}
    		}
    		break;
    	case 4:
    		if (json != null) {
    			JSONObject data = json.optJSONObject("data");
    			JSONArray users = data.optJSONArray("users");
    			parseUsers(users);
    			// 解析并保存 班级列表
    			List<String> userClassIds = MessageUtil.getClassIds();
    			JSONArray classes = data.optJSONArray("classes");
    			if (classes != null && classes.length() > 0) {
    				// The class saves run in their own transaction. endTransaction in finally
    				// closes it even when parsing throws, and in that case the transaction is
    				// never marked successful.
    				JJGApp.database.beginTransaction();
    				try {
    					for (int i = 0; i < classes.length(); ++i) {
    						ClassEntity classEntity = JsonParser.parseClass(classes.optJSONObject(i));
    						if (userClassIds != null && userClassIds.contains(classEntity.id)) {
    							ClassEntityDao.saveClass(classEntity);
    						}
    					}
    					
    					JJGApp.database.setTransactionSuccessful();
    				} finally {
    					JJGApp.database.endTransaction();
    				}
    			}
    			
    			// 解析作业列表
                JSONArray allDataObjects = data.getJSONArray("homeworks");
                // homeworks must be present, because getJSONArray throws JSONException when it is
                // absent, unlike the optional lookups used for users and classes.
                if (allDataObjects != null && allDataObjects.length() > 0) {
                    JJGApp.database.beginTransaction();
                    try {
                        // A new list is made for each response, so the ids reflect only this page.
                        homeworkIds = new ArrayList();
                        for (int i = 0; i < allDataObjects.length(); ++i) {
                            Homework homework = parseHomework(allDataObjects
                                    .optJSONObject(i));
                            List<String> classIds = new ArrayList<String>();
                            if (homework.classes != null) {
                                Iterator<String> itr = homework.classes
                                        .iterator();
                                while (itr.hasNext()) {
                                    String classId = itr.next();
                                    if (userClassIds != null && userClassIds.contains(classId)) {
                                        classIds.add(classId);
                                    }
                                }
                            }
                            // A homework is kept only when at least one of its classes is the
                            // user's, and its class list is narrowed to those. For example,
                            // classes [c1, c9] with user classes [c1] store [c1], with
                            // classesString "[c1]".
                            if (classIds.size() > 0) {
                                homeworkIds.add(homework.id);
                                homework.classes = classIds;
                                homework.classesString = classIds.toString();
                                // Search results use store type 2, which keeps them apart from the
                                // type 4 rows written by saveData.
                                HomeworkDao.saveWithStoreType(homework, 2);
                            }
                        }
                        
                        JJGApp.database.setTransactionSuccessful();
                    } finally {
                        JJGApp.database.endTransaction();
                    }
                }
    		}
    		break;
    	}
    }
    
    @Override
    protected final void onResponse(InputStream is) {
    	super.onResponse(is);
    }
    
    /**
     * Shared by modes 1 and 2, this saves the users, then the user's classes, then clears type 4
     * if asked, then saves the filtered homework as type 4. Each group of saves runs in its own
     * transaction.
     */
    private void saveData(JSONObject json) throws JSONException {
    	if (json != null) {
    		JSONObject data = json.optJSONObject("data");
            JSONArray users = data.optJSONArray("users");
            parseUsers(users);
            // 解析并保存 班级列表
            List<String> userClassIds = MessageUtil.getClassIds();
            JSONArray classes = data.optJSONArray("classes");
            if (classes != null && classes.length() > 0) {
                JJGApp.database.beginTransaction();
                try {
                    for (int i = 0; i < classes.length(); ++i) {
                        ClassEntity classEntity = JsonParser.parseClass(classes.optJSONObject(i));
                        if (userClassIds != null && userClassIds.contains(classEntity.id)) {
                            ClassEntityDao.saveClass(classEntity);
                        }
                    }
                    
                    JJGApp.database.setTransactionSuccessful();
                } finally {
                    JJGApp.database.endTransaction();
                }
            }
            
            // 清空作业列表
            if (clearExisting) {
                // Runs after the class transaction commits and outside the homework transaction.
                HomeworkDao.clearTypeFour();
            }
            
            // 解析要显示的作业列表
            JSONArray allDataObjects = data.getJSONArray("homeworks");
            if (allDataObjects != null && allDataObjects.length() > 0) {
                JJGApp.database.beginTransaction();
                try {
                    for (int i = 0; i < allDataObjects.length(); ++i) {
                        Homework homework = parseHomework(allDataObjects.optJSONObject(i));
                        List<String> classIds = new ArrayList<String>();
                        if (homework.classes != null) {
                            Iterator<String> itr = homework.classes.iterator();
                            while (itr.hasNext()) {
                                String classId = itr.next();
                                if (userClassIds != null && userClassIds.contains(classId)) {
                                    classIds.add(classId);
                                }
                            }
                        }
                        // Uses the same class filter as search, but does not collect the ids.
                        if (classIds.size() > 0) {
                            homework.classes = classIds;
                            homework.classesString = classIds.toString();
                            HomeworkDao.saveWithStoreType(homework, 4);
                        }
                    }
                    
                    JJGApp.database.setTransactionSuccessful();
                } finally {
                    JJGApp.database.endTransaction();
                }
            }
        }
    }

    /**
     * Null until a mode 3 response with a parsable chat has been handled.
     */
    public final String getChatId() {
        return chatId;
    }

    public final List getHomeworkIds() {
        return homeworkIds;
    }
}
