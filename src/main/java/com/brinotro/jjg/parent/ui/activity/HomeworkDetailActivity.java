/*
 * Shows one homework, found by the id in the launching intent's extras, in a ListView. The list
 * header shows the sender, subject, classes, dates, attachment, and text or voice content; the one
 * row holds the current child's completion; the footer holds a submit button. onCreate reads the
 * homework from HomeworkDao, keeps only the classes the user belongs to, binds each part and runs
 * a load request with a progress dialog. Voice is fetched through a request and then played with a
 * MediaPlayer, and attachments are downloaded and then opened. The player, the progress runnable
 * and the handler are shared between the static helpers and the lifecycle methods, and stopPlayer
 * tears them down on pause, destroy and completion.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.AudioRecordPaths;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.image.LocalFileHelper;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.request.EncryptedRequest;
import com.brinotro.jjg.parent.request.HomeworkRequest;
import com.brinotro.jjg.parent.request.KeyedRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.ClassStatAdapter;
import com.brinotro.jjg.parent.ui.adapter.StatItem;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HomeworkDetailActivity extends BaseActivity 
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, TitleZoneListener {
    
    String homeworkId;
    Homework homework;
    private ListView listView;
    private View headerView;
    private View footerView;
    
    private ImageView senderAvatar;
    
    private TextView subjectText;
    
    private TextView classesText;
    
    private TextView publishTimeText;
    
    private TextView completeTimeText;
    
    private View attachLayout;
    ImageView attachIcon;
    private TextView attachNameText;
    
    private TextView contentHintText;
    
    private TextView textContent;
    
    private RelativeLayout voiceLayout;
    ImageView voicePlayIcon;
    TextView voiceLenText;
    
    private Button submitButton;
    ClassStatAdapter adapter;
    MediaPlayer player;
    Runnable progressUpdater;
    AudioRecordPaths helper = AudioRecordPaths.getInstance();
    String playingUrl = null;
    /**
     * ClassEntity objects for the homework's classes that the user also belongs to, filled by
     * loadClasses and read by the header and the class chooser.
     */
    List selectedClasses = new ArrayList();
    Handler handler = new Handler();
    
    /**
     * Runs ChatSessionTask with the given value; the thread is tracked and a submitting progress
     * is shown.
     */
    static void sendHomeworkRequest(HomeworkDetailActivity activity, String value) {
        RequestTask task = TaskRunner.run(new ChatSessionTask(activity, value),
                new ChatOpenCallback(activity));
        activity.addThread(task);
        activity.postTask(R.string.progress_submitting, task);
    }
    
    /** Plays the voice file and starts the progress updates. */
    static void playVoice(HomeworkDetailActivity activity, String path) {
        // Any earlier player is reset and released first, so at most one exists at a time.
        Uri uri = Uri.parse(path);
        if (activity.player != null) {
            activity.player.reset();
            activity.player.release();
            activity.player = null;
        }
        // MediaPlayer.create returns null when the source cannot be prepared; in that case nothing
        // plays and the icon stays as it was.
        activity.player = MediaPlayer.create(activity, uri);
        if (activity.player != null) {
            activity.player.setOnErrorListener(activity);
            activity.player.setOnCompletionListener(activity);
            activity.player.start();
            activity.voicePlayIcon.setImageResource(R.drawable.bg_message_playing_selector);
            // Any earlier progress runnable is removed, so only one keeps updating the view.
            if (activity.progressUpdater != null) {
                activity.handler.removeCallbacks(activity.progressUpdater);
                activity.progressUpdater = null;
            }
            activity.progressUpdater = new VoiceProgressUpdater(activity);
            // The first progress update is posted at once.
            activity.handler.post(activity.progressUpdater);
        }
    }
    
    /** Shows a downloaded attachment: images in the photo viewer, other files in an external app. */
    static void openAttachment(HomeworkDetailActivity activity, String path) {
        // Needs a loaded homework and an existing file, or nothing happens. For attachType 1 the
        // photo viewer gets a path built from attachUrl, not the path argument. Any other type
        // goes to an ACTION_VIEW intent with the homework's content type.
        if (activity.homework != null) {
            File file = new File(path);
            if (file.exists()) {
                if (activity.homework.attachType == 1) {
                    Intent intent = new Intent(activity, PhotoViewActivity.class);
                    intent.putExtra("com.brinotro.jjg.parent.String",
                            LocalFileHelper.getInstance().buildFilePath(activity.homework.attachUrl));
                    intent.putExtra("com.brinotro.jjg.parent.Type", 0);
                    activity.launchForResult(intent, 10);
                    activity.overridePendingTransition(R.anim.anim_photoview_zoom_enter, R.anim.stay);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), activity.homework.contentType);
                        // With NO_HISTORY, the external viewer is not kept in the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can show this content type, a message naming the path is
                        // shown.
                        activity.showMessage(activity.getString(R.string.error_no_app_for_attachment, path), 1);
                    }
                }
            }
        }
    }
    
    static void loadVoice(HomeworkDetailActivity activity, String url) {
        // The playing URL is cleared before the fetch; VoicePlayCallback receives the loaded
        // voice.
        activity.playingUrl = null;
        RequestTask task = TaskRunner.run(new KeyedRequest(url),
                new VoicePlayCallback(activity));
        activity.addThread(task);
        activity.postTask(R.string.progress_loading_voice, task);
    }
    
    static void downloadAttachment(HomeworkDetailActivity activity) {
        // Downloads the attachment under its display name; the progress listener receives updates
        // while the progress is posted through postTaskAsync.
        RequestTask task = TaskRunner.run(new EncryptedRequest(activity.homework.attachUrl,
                activity.homework.getAttachName(), new HomeworkDownloadProgressListener(activity)),
                new AttachmentLoadCallback(activity));
        activity.addThread(task);
        activity.postTaskAsync(R.string.progress_downloading_attachment, task);
    }
    
    /** Lets the user pick one of the homework's classes; the last item cancels. */
    static void showClassChooser(HomeworkDetailActivity activity) {
        // The cancel entry is added after the class names, so its index equals the class count.
        // For example, with two classes the items are [A, B, Cancel] and index 2 is cancel.
        List<String> names = new ArrayList<String>();
        for (Object clazz : activity.selectedClasses) {
            names.add(((ClassEntity) clazz).name);
        }
        names.add(activity.getString(R.string.global_cancel));
        CharSequence[] items = names.toArray(new CharSequence[names.size()]);
        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(activity);
        builder.setTitle(R.string.title_choose_class);
        builder.setItems(items, new ClassPickDialogListener(activity));
        builder.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.homework_detail_activity);
      
        
        // Without extras or a homework id the screen closes at once, and the return skips all view
        // setup.
        Bundle data = getIntent().getExtras();
        if (data == null) {
            finish();
            return;
        }
        homeworkId = data.getString("com.brinotro.jjg.parent.String");
        if (homeworkId == null) {
            finish();
            return;
        }
        // findById may yield null; every later binder checks homework before use.
        homework = HomeworkDao.findById(homeworkId);
        // Classes are loaded before bindHeader because the header lists selectedClasses.
        loadClasses();
        subtitle = this.getString(R.string.title_homework_detail);
        TitleActionBar bar = (TitleActionBar) findViewById(R.id.homework_title_bar);
        bar.setup(3, null, R.drawable.bg_nav_shortcut_selector, subtitle, null);
        bar.setOnZoneClickListener(this);
        
        listView = (ListView) findViewById(R.id.appList);
        
        headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.homework_detail_list_item, null, false);
        listView.addHeaderView(headerView);
        
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.listview_button_norm, null, false);
        listView.addFooterView(footerView);
        
        adapter = new ClassStatAdapter();
        listView.setAdapter(adapter);
        // Fills the adapter's one completion row before the header is bound.
        loadCompletion();
        
        listView.setOnItemClickListener(new EmptyItemClickListener(HomeworkDetailActivity.this));
        bindHeader();
        bindSubmitButton();
        
        // Starts MarkReadTask with a loading progress; DetailLoadCallback receives the result and
        // the thread is tracked.
        RequestTask task = TaskRunner.run(new MarkReadTask(this),
                new DetailLoadCallback(this));
        addThread(task);
        postTask(R.string.progress_loading, task);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground; the length label and play icon go
        // back to their idle look, e.g. voiceLen 12 shows 12".
        stopPlayer();
        if (homework != null) {
            String fmt = homework.voiceLen + "\"";
            voiceLenText.setText(fmt);
            voicePlayIcon.setImageResource(R.drawable.bg_message_play_selector);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player again in case it was recreated after the last pause.
        stopPlayer();
    }
    
    /**
     * Always gives the adapter exactly one item, with both codes 0 unless completion data is
     * found. completionMap is looked up by the user's class id, and that entry by childNum.
     * "state" goes into typeCode and "mark" into stateCode, and optInt gives 0 for a missing key.
     */
    final void loadCompletion() {
        List<StatItem> list = new ArrayList<StatItem>();
        StatItem item = new StatItem();
        item.typeCode = 0;
        item.stateCode = 0;
        Profile me = ProfileDao.getCurrentProfile();
        String classId = me.classId;
        if (homework != null && homework.completionMap != null && classId != null) {
            JSONObject completions = (JSONObject) homework.completionMap.get(classId);
            if (completions != null) {
                JSONObject completion = completions.optJSONObject(me.childNum);
                if (completion != null) {
                    item.typeCode = completion.optInt("state");
                    item.stateCode = completion.optInt("mark");
                }
            }
        }
        list.add(item);
        adapter.setItems(list);
    }
    
    final void bindHeader() {
        if (homework != null) {
            senderAvatar = (ImageView) headerView.findViewById(R.id.avatar);
            User sender = UserDao.getUser(homework.sender);
            // The avatar, its click and its long click are set only when the sender exists and has
            // an icon.
            if (sender != null && sender.icon != null) {
                senderAvatar.setOnClickListener(new OpenProfileClickListener(this, sender.num));
                senderAvatar.setOnLongClickListener(new PhotoLongClickListener(sender.icon,
                        HomeworkDetailActivity.this));
                ImageLoader.displayUserAvatar(senderAvatar, this, sender);
            }
            
            subjectText = (TextView) headerView.findViewById(R.id.subject);
            String txt = String.format(getString(R.string.label_homework_subject), homework.subject);
            subjectText.setText(txt);
            
            classesText = (TextView) headerView.findViewById(R.id.classes);
            String classNames = "";
            // A space is added after each name, so two classes A and B give "A B " and no classes
            // give "".
            for (Iterator it = selectedClasses.iterator(); it.hasNext(); classNames += " ") {
                ClassEntity clazz = (ClassEntity) it.next();
                classNames = classNames + clazz.name;
            }
            String classViewLabel = String
                    .format(getString(R.string.label_assignment_classes), classNames);
            classesText.setText(classViewLabel);
            
            publishTimeText = (TextView) headerView.findViewById(R.id.publish_time);
            String label = String.format(getString(R.string.label_assignment_publish_time),
                    TimeFormatter.getDateFormat().format(homework.publishAt.getTime()));
            publishTimeText.setText(label);
            
            completeTimeText = (TextView) headerView.findViewById(R.id.complete_time);
            label = String.format(getString(R.string.label_assignment_complete_time), TimeFormatter
                    .getDateFormat().format(homework.completeAt.getTime()));
            completeTimeText.setText(label);
            
            attachLayout = headerView.findViewById(R.id.attachment_layout);
            // attachType 0 means no attachment, and the whole attachment area is hidden.
            if (homework.attachType != 0) {
                attachLayout.setVisibility(View.VISIBLE);
                attachIcon = (ImageView) headerView.findViewById(R.id.attachment_icon);
                attachIcon.setOnClickListener(new AttachmentClickListener(this));
                String attachLocalPath = LocalFileHelper.getInstance().buildFilePath(
                        homework.attachUrl);
                // The on icon shows that the attachment file already exists locally; the off icon
                // shows it has not been downloaded.
                if (attachLocalPath != null && attachLocalPath.length() > 0
                        && FileUtil.fileExists(attachLocalPath)) {
                    attachIcon.setImageResource(R.drawable.ic_message_attachment_on);
                } else {
                    attachIcon.setImageResource(R.drawable.ic_message_attachment_off);
                }
                attachNameText = (TextView) headerView.findViewById(R.id.attachment_name);
                attachNameText.setText(homework.getAttachName());
                attachNameText.setOnClickListener(new AttachmentClickListener(this));
            } else {
                attachLayout.setVisibility(View.GONE);
            }
            
            contentHintText = (TextView) headerView.findViewById(R.id.content_label);
            textContent = (TextView) headerView.findViewById(R.id.text_content);
            voiceLayout = (RelativeLayout) headerView.findViewById(R.id.voice_content);
            voicePlayIcon = (ImageView) headerView.findViewById(R.id.playVoiceImage);
            voiceLenText = (TextView) headerView.findViewById(R.id.message_timestamp);
            String contentLabel = String.format(getString(R.string.label_detail_content), "");
            contentHintText.setText(contentLabel);
            // A non-empty voice value shows the voice row with its length and hides the text;
            // otherwise the text is shown with emotion spans.
            if (homework.voice != null && homework.voice.length() > 0) {
                voiceLayout.setVisibility(View.VISIBLE);
                textContent.setVisibility(View.GONE);
                String fmt = homework.voiceLen + "\"";
                voiceLenText.setText(fmt);
                voiceLayout.setOnClickListener(new VoicePlayClickListener(this));
            } else {
                voiceLayout.setVisibility(View.GONE);
                textContent.setVisibility(View.VISIBLE);
                EmotionSpanner.setEmotionText(textContent, homework.text);
            }
        }
    }
    
    final void bindSubmitButton() {
        if (homework != null) {
            submitButton = (Button) footerView.findViewById(R.id.submit);
            submitButton.setOnClickListener(new ClassPickClickListener(HomeworkDetailActivity.this));
        }
    }
    
    final void loadClasses() {
        // Does nothing without a homework. The list is cleared first so that calling again does
        // not add duplicates.
        if (homework != null) {
            selectedClasses.clear();
            List myClasses = MessageUtil.getClassIds();
            Iterator it = homework.classes.iterator();
            // Keeps each homework class id that is in the user's class ids and that ClassEntityDao
            // resolves, in the homework's order. A null id list keeps none.
            do {
                if (!it.hasNext()) {
                    break;
                }
                String classId = (String) it.next();
                if (myClasses != null && myClasses.contains(classId)) {
                    ClassEntity entity = ClassEntityDao.findClassById(classId);
                    if (entity != null) {
                        selectedClasses.add(entity);
                    }
                }
            } while (true);
        }
    }
    
    @Override
    public final void onZoneClick(TitleZone zone) {
        // Only the left zone acts, the same as the back key.
        switch (zone) {
            case LEFT:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which stops the player and resets the voice row.
        return false;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the player before the label and icon are set back to their idle state.
        stopPlayer();
        String fmt = homework.voiceLen + "\"";
        voiceLenText.setText(fmt);
        voicePlayIcon.setImageResource(R.drawable.bg_message_play_selector);
    }
    
    private void stopPlayer() {
        if (player != null) {
            // stop() is called only while playing, but release() and removal of the progress
            // runnable happen whenever a player exists.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            if (progressUpdater != null) {
                handler.removeCallbacks(progressUpdater);
                progressUpdater = null;
            }
        }
    }
}
