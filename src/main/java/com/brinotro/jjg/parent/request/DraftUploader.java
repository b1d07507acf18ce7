package com.brinotro.jjg.parent.request;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.MsgDraftFileDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.MsgDraftFile;
import com.brinotro.jjg.parent.util.IntentActions;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Publishes a draft (itemType 1): uploads its picture or video and its voice to the file server,
 * posts the message to s/group/{groupNum}/msg and stores the reply in place of the draft. Each
 * finished upload is kept in MsgDraftFile and draft.upFileIndex is set to its slot, so a retry
 * skips it.
 */
public final class DraftUploader extends JsonParser implements ProgressListener {

	private final Jmessage draft;

	/** Upload results, each the JSON text FileUploadTask returns. */
	private final List attachments = new ArrayList();

	private int fileIndex;

	private int fileCount;

	public DraftUploader(Jmessage draft) {
		this.draft = draft;
		this.method = HttpMethod.POST;
	}

	@Override
	public final void execute(Bundle bundle) {
		// Slot 0 is the picture or video (a draft read back keeps its path in pictureUrl), slot 1
		// the voice.
		String[] paths = { draft.pictureUrl, draft.voicePath };
		char[] types = { draft.type == Jmessage.MESSAGE_TYPE_VIDEO ? MsgDraftFile.TYPE_VIDEO
				: MsgDraftFile.TYPE_IMAGE, MsgDraftFile.TYPE_AUDIO };
		for (int i = 0; i < paths.length; i++) {
			if (!TextUtils.isEmpty(paths[i])) {
				fileCount++;
			}
		}
		for (int i = 0; i < paths.length; i++) {
			if (TextUtils.isEmpty(paths[i])) {
				continue;
			}
			MsgDraftFile file = i <= draft.upFileIndex ? EntityDao.findFirstWhere(MsgDraftFile.class,
					"file_path=?", new String[] { paths[i] }) : null;
			if (file == null) {
				checkCancelled();
				// Images pass -1 so FileUploadTask measures (and if needed shrinks) them itself.
				FileUploadTask task = new FileUploadTask(types[i], paths[i],
						types[i] == MsgDraftFile.TYPE_AUDIO ? draft.len
								: types[i] == MsgDraftFile.TYPE_VIDEO ? draft.picWidth : -1,
						types[i] == MsgDraftFile.TYPE_VIDEO ? draft.picHeight : -1, this, 0);
				task.execute(bundle);
				file = new MsgDraftFile();
				file.noteId = draft.id;
				file.filePath = paths[i];
				file.fileIndex = i;
				file.fileType = types[i];
				file.upResult = task.getResponse().toString();
				MsgDraftFileDao.saveByFilePath(file);
				draft.upFileIndex = i;
				JmessageDao.update(draft);
			}
			attachments.add(file.upResult);
			fileIndex++;
		}
		checkCancelled();
		super.execute(bundle);
	}

	/** Receives the current file's percentage; broadcasts the percentage of all files. */
	@Override
	public final void onProgress(int progress) {
		checkCancelled();
		JJGApp.appContext.sendBroadcast(new Intent(PROGRESS_ACTION).putExtra(PROGRESS_EXTRA,
				(fileIndex * 100 + progress) / fileCount));
	}

	@Override
	protected final String getUrl() {
		return JJGApp.apiUrl + String.format("s/group/%s/msg", draft.groupNum);
	}

	@Override
	protected final void addBody(Map<String, Object> body) {
		body.put("type", draft.type);
		body.put("userTime", draft.userTime.getTimeInMillis());
		if (!TextUtils.isEmpty(draft.text)) {
			body.put("txt", draft.text);
		}
		if (!attachments.isEmpty()) {
			body.put("attachments", "[" + TextUtils.join(",", attachments) + "]");
		}
		if (!TextUtils.isEmpty(draft.mentionString)) {
			body.put("with", draft.mentionString);
		}
		if (!TextUtils.isEmpty(draft.atName)) {
			body.put("place", draft.atName);
			body.put("long", draft.longtitude);
			body.put("lat", draft.latitude);
		}
	}

	@Override
	protected final void handleJson(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		parseUsers(data.optJSONArray("users"));
		Jmessage msg = parseMessage(data.optJSONObject("msg"));
		// With the draft's user time, saveMessage finds the draft and turns its row and store
		// entry into the new message.
		msg.userTime = draft.userTime;
		Map saved = saveMessage(msg, draft.groupNum);
		String oldCombinId = (String) saved.get("oldCombinId");
		if (oldCombinId == null) {
			// The message was stored already (a timeline load came first): drop the draft.
			oldCombinId = MessageUtil.buildCombinIdWithSuffix(draft.createdAt.getTimeInMillis(),
					draft.id);
			JmessageDao.deleteById(draft.id);
			CombinStoreManager.openStore(draft.groupNum).removeCombin(oldCombinId);
		}
		JJGApp.database.delete(EntityTableMapper.getTableName(MsgDraftFile.class), "note_id=?",
				new String[] { draft.id });
		Intent intent = new Intent(IntentActions.REPLACED_DRAFT_MSG);
		intent.putExtra(IntentActions.REPLACED_DRAFT_GROUP_NUM, draft.groupNum);
		intent.putExtra(IntentActions.REPLACED_DRAFT_COMBIN_ID, (String) saved.get("combinId"));
		intent.putExtra(IntentActions.REPLACED_DRAFT_OLD_COMBIN_ID, oldCombinId);
		JJGApp.appContext.sendBroadcast(intent);
	}
}
