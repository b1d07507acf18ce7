/*
 * Pages through photo URLs passed in the intent so one can be set as, or removed from, the cover
 * (type 5) or icon (type 1). Three parallel lists, photoUrls, photoIds and createdAtList, are read
 * in onCreate and always indexed by currentIndex, which the page-change listener and reloadPager
 * keep up to date. setPhoto and deletePhoto build a PhotoRequest, choosing the album form when
 * isGroup is set, and run it through TaskRunner with a callback. reloadPager rebuilds the pager
 * after the list changes. refreshTitle shows the position and hides the right-hand delete action
 * at index 0 or when only one photo is left. finish returns any collected resultObjects.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.PhotoRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.ConfirmLongClickListener;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.ui.widget.gallery.FilePagerAdapter;
import com.brinotro.jjg.parent.ui.widget.gallery.GalleryCache;
import com.brinotro.jjg.parent.ui.widget.gallery.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

public class GalleryCoverIconActivity extends BaseActivity implements
    TitleZoneListener {
    
    private TitleActionBar titleBar;
    
    String ownerId;
    
    int type;
    
    /**
     * Parallel with photoIds and createdAtList; the same index refers to the same photo in all
     * three.
     */
    List photoUrls;
    
    List photoIds;
    
    List createdAtList;
    
    String studentId;
    
    /**
     * Picks between the album request with studentId and the personal form.
     */
    Boolean isGroup;
    
    GalleryViewPager pagerView;
    
    int currentIndex;
    
    FilePagerAdapter pagerAdapter;
    
    /**
     * When non-empty at finish, it is returned under the Object key with Type 1.
     */
    ArrayList resultObjects;
    
    private int flag;
    
    public GalleryCoverIconActivity() {
        this.currentIndex = 0;
        this.resultObjects = new ArrayList();
    }
    
    /**
     * Builds a name from "cover" or "icon" plus the current photo's created-at value. Other types
     * get null. It then fires a ConfirmLongClickListener in mode 2 at once, as if the view had
     * been long-pressed.
     */
    void showPhotoActions(View view, String url) {
        if (url != null) {
            String owner = this.ownerId;
            String name;
            if (this.type == 5) {
                name = "cover" + this.createdAtList.get(this.currentIndex);
            } else if (this.type == 1) {
                name = "icon" + this.createdAtList.get(this.currentIndex);
            } else {
                name = null;
            }
            new ConfirmLongClickListener(this, 2, owner, name).onLongClick(view);
        }
    }
    
    void confirmSetPhoto() {
        // Type 1 picks the group or personal prompt, and any other type uses the cover prompt.
        int titleId = this.type == 1 ? this.isGroup.booleanValue() ? R.string.gallery_cover_icon_text_6 : R.string.gallery_cover_icon_text_7 : R.string.gallery_cover_icon_text_5;
        new AlertDialog.Builder(this)
            .setTitle(titleId)
            .setPositiveButton(R.string.changshang_queding,
                new CoverIconResetDialogListener(this))
            .setNegativeButton(R.string.action_homework_temp,
                new CoverIconCancelDialogListener(this)).create().show();
    }
    
    /**
     * The type must be 1 or 5; anything else throws ErrorCodeException 30000.
     */
    void setPhoto() {
        String kind;
        int messageId;
        if (this.type == 1) {
            if (this.isGroup) {
                kind = "icon";
                messageId = R.string.gallery_cover_icon_text_2;
            } else {
                kind = "icon";
                messageId = R.string.gallery_cover_icon_text_3;
            }
        } else {
            if (this.type != 5) {
                throw new ErrorCodeException(30000, "bad type");
            }
            kind = "cover";
            messageId = R.string.gallery_cover_icon_text;
        }
        // This is the same condition refreshTitle uses to hide the right action. Index 0, or a
        // single photo, shows the text_4 toast instead of sending a request.
        if (this.photoUrls.size() > 1 && this.currentIndex != 0) {
            PhotoRequest request;
            if (this.isGroup) {
                request = PhotoRequest.useAlbumPhoto(this.studentId, kind,
                    (String) this.photoIds.get(this.currentIndex));
            } else {
                // only the icon can be set outside a group
                if (kind.equals("cover")) {
                    return;
                }
                request = PhotoRequest.useIcon((String) this.photoIds.get(this.currentIndex));
            }
            this.postTask(messageId, TaskRunner.run(request, new CoverIconUploadCallback(this)));
        } else {
            this.toast.showResource(R.string.gallery_cover_icon_text_4, 1);
        }
    }
    
    /**
     * Needs at least two photos. In a group it sends deletePhoto with studentId; otherwise it
     * sends PhotoRequest.getPhoto for the same kind and id.
     */
    void deletePhoto() {
        String kind;
        if (this.type == 1) {
            kind = "icon";
        } else {
            if (this.type != 5) {
                throw new ErrorCodeException(30000, "bad type");
            }
            kind = "cover";
        }
        if (this.photoUrls.size() <= 1) {
            Toast.makeText(this, R.string.gallery_cover_icon_toast, Toast.LENGTH_SHORT).show();
        } else {
            TaskRunner.run(this.isGroup.booleanValue()
                ? PhotoRequest.deletePhoto(this.studentId, kind, (String) this.photoIds.get(this.currentIndex))
                : PhotoRequest.getPhoto(kind, (String) this.photoIds.get(this.currentIndex)),
                new CoverIconDeleteCallback(this));
        }
    }
    
    /**
     * Detaches the adapter before swapping its items so the pager rebuilds its pages. It then
     * steps one page back, for example from item 3 to 2, or stays at 0, and updates currentIndex
     * to match.
     */
    void reloadPager() {
        int currentItem = this.pagerView.getCurrentItem();
        this.pagerView.setAdapter(null);
        this.pagerAdapter.setItems(this.photoUrls);
        this.pagerView.setAdapter(this.pagerAdapter);
        if (currentItem > 0) {
            currentItem--;
            this.currentIndex = currentItem;
        } else {
            this.currentIndex = 0;
        }
        this.pagerView.setCurrentItem(this.currentIndex);
        this.refreshTitle();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_cover_icon_activity);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.ownerId = bundle
                .getString("com.brinotro.jjg.parent.String");
            this.type = bundle.getInt("com.brinotro.jjg.parent.Type");
            this.photoUrls = bundle
                .getStringArrayList("com.brinotro.jjg.photo_grid.photo_url_list");
            this.photoIds = bundle
                .getStringArrayList("com.brinotro.jjg.photo_grid.photo_id_list");
            this.createdAtList = bundle
                .getStringArrayList("com.brinotro.jjg.photo_grid.photo_createAt_list");
            this.studentId = bundle
                .getString("com.brinotro.jjg.medal_grid.student_id");
            this.currentIndex = bundle.getInt(
                "com.brinotro.jjg.photo_grid.index", 0);
            this.isGroup = bundle
                .getBoolean("com.brinotro.jjg.photo_grid.is_group");
            this.ownerId = bundle.getString("com.brinotro.jjg.parent.String");
            this.type = bundle.getInt("com.brinotro.jjg.parent.Type");
            this.flag = bundle.getInt("com.brinotro.jjg.parent.flag", 0);
        }
        
        // Closes when there is neither an owner nor any photo to show.
        if (this.ownerId == null
            && (this.photoUrls == null || this.photoUrls.size() == 0)) {
            this.finish();
        } else {
            this.titleBar = ((TitleActionBar) this
                .findViewById(R.id.xxx_title_bar));
            this.titleBar.setup(1, this.title, this.titlePicId,
                this.subtitle, 0, null, R.drawable.progressbar_0);
            this.titleBar.setOnZoneClickListener(this);
            this.refreshTitle();
            ((LinearLayout) this.findViewById(R.id.xxx_preview_bottom))
                .setVisibility(View.VISIBLE);
            ((Button) this.findViewById(R.id.xxx_back_photo_btn))
                .setOnClickListener(new CoverIconBackClickListener(this));
            ((Button) this.findViewById(R.id.xxx_submit_cover_btn))
                .setOnClickListener(new CoverIconSaveClickListener(this));
            this.pagerAdapter = new FilePagerAdapter(this, this.photoUrls);
            this.pagerAdapter.setItemListener(new CoverIconGalleryListener(this));
            this.pagerView = (GalleryViewPager) this
                .findViewById(R.id.xxx_gallery_pager);
            // Asks the pager to keep no pages around the current one.
            this.pagerView.setOffscreenPageLimit(0);
            this.pagerView.setAdapter(this.pagerAdapter);
            this.pagerView.setCurrentItem(this.currentIndex);
            this.pagerView
                .setOnPageChangeListener(new CoverIconPageChangeListener(
                    this));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared gallery cache only after the activity itself is destroyed.
        GalleryCache.getInstance().clear();
    }
    
    @Override
    public void finish() {
        if (this.resultObjects != null && this.resultObjects.size() > 0) {
            final Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.Object",
                this.resultObjects);
            intent.putExtra("com.brinotro.jjg.parent.Type", 1);
            // -1 is RESULT_OK, and it is set only when something was collected.
            this.setResult(-1, intent);
        }
        super.finish();
        // Plays the slide-right exit animation in place of the default transition.
        this.overridePendingTransition(0,
            R.anim.activity_slide_right_out);
    }
    
    final void refreshTitle() {
        if (this.titleBar != null) {
            final int size = this.photoUrls.size();
            // The position is shown 1-based, for example index 2 of 5 gives "3/5".
            this.titleBar.setSubtitle(String.valueOf(this.currentIndex + 1) + "/"
                + size);
            if (size <= 1 || this.currentIndex == 0) {
                // 4 is View.INVISIBLE and 0 is View.VISIBLE.
                this.titleBar.setRightVisibility(4);
            } else {
                this.titleBar.setRightVisibility(0);
            }
        }
    }
    
    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
        case LEFT:
            this.onBackPressed();
            break;
        case RIGHT:
            // The right zone asks for confirmation before the delete listener runs.
            new AlertDialog.Builder(this)
                .setTitle(R.string.action_cover_view_delete)
                .setPositiveButton(R.string.changshang_queding,
                    new CoverIconDeleteDialogListener(this))
                .setNegativeButton(R.string.action_homework_temp,
                    new CoverIconDismissDialogListener(this)).show();
            break;
        default:
            break;
        }
    }
}
