/*
 * Binds a list of ActivityEntity records to list rows, filling each row from the entity plus
 * lookups of its sender, its linked message and that message's group. setEntities replaces the
 * list, appendEntities extends it, and getLastCreateTime reads the timestamp of the tail entry.
 * getView recycles rows through ActivityEntityViewHolder. Because views are reused, it sets the
 * optional views' visibility on each call according to the entity type and, for types 1 and 5, the
 * type of the linked Jmessage.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.ActivityEntity;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public final class ActivityEntityAdapter extends BaseAdapter {

    /**
     * Raw list of ActivityEntity objects in display order; appended entries go to the tail.
     */
    private List entities;

	/**
	 * Also passed to the avatar click and long-click listeners.
	 */
	private Activity activity;
    
    @Override
    public final Object getItem(int position) {
        return getEntity(position);
    }

	public ActivityEntityAdapter(Activity activity) {
		this.activity = activity;
		entities = new ArrayList();
	}

	/**
	 * Null or empty input is ignored, so the previous entries stay rather than being cleared.
	 */
	public final void setEntities(List pEntities) {
        if (pEntities != null && pEntities.size() > 0) {
            entities.clear();
            entities.addAll(pEntities);
        }
    }
	
	/**
	 * Appends after the last entry; null or empty input changes nothing.
	 */
	public final void appendEntities(List pEntities) {
	    if (pEntities != null && pEntities.size() > 0) {
	        entities.addAll(entities.size(), pEntities);
	    }
	}
	
	/**
	 * Returns the createAt time in milliseconds of the tail entry, or -1 when the list is empty.
	 */
	public final long getLastCreateTime() {
	    if (entities.size() != 0) {
	        return ((ActivityEntity)entities.get(entities.size() - 1)).createAt.getTimeInMillis();
	    }
	    return -1;
	}
    
	@Override
	public final int getCount() {
        return entities.size();
    }
    
    /**
     * Returns null only when the list is empty; otherwise position must be in range or List.get
     * throws.
     */
    public final ActivityEntity getEntity(int position) {
        if (entities.size() != 0) {
            return (ActivityEntity)entities.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {                
        ActivityEntityViewHolder holder = null;
        if (view == null) {	
            // Inflated against the parent without attaching it; the child views are then cached in
            // the holder through the view tag.
            view = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.activity_list_item, viewgroup, false);
            holder = new ActivityEntityViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.contentImage = (ImageView) view.findViewById(R.id.contentImg);
            holder.avatarTag = (ImageView) view.findViewById(R.id.avatarTag);
            holder.playStatus = (ImageView) view.findViewById(R.id.playStatus);
            holder.contentTitle = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentText = (TextView) view.findViewById(R.id.content);
            holder.timeView = (TextView) view.findViewById(R.id.createAt);
            holder.groupTip = (TextView) view.findViewById(R.id.atName);
            holder.personIcon = (ImageView) view.findViewById(R.id.personIcon);
            view.setTag(holder);
        } else {
            holder = (ActivityEntityViewHolder) view.getTag();
        }

        
        Resources res = view.getResources();
        String sMsgContent = null;
        final ActivityEntity entity = getEntity(position);
        // The sender lookup may return null, in which case the listeners are cleared below so a
        // recycled row does not keep the previous sender's handlers.
        final User user = UserDao.getUser(entity.senderNumber);
        if (user != null) {
        	final String fileName = user.icon;
        	
        	
        	holder.avatar.setOnClickListener(new ActivityAvatarClickListener(this, activity, user.num));
    	    holder.avatar.setOnLongClickListener(new PhotoLongClickListener(fileName, activity));
        	// The avatar tag is shown only for senders that TeacherDao.isFormTeacher accepts.
        	if(TeacherDao.isFormTeacher(user.num)) {
        		holder.avatarTag.setVisibility(View.VISIBLE);
        	} else {
        		holder.avatarTag.setVisibility(View.GONE);
        	}
        } else {
        	holder.avatar.setOnClickListener(null);
        	holder.avatar.setOnLongClickListener(null);
        	holder.avatarTag.setVisibility(View.GONE);
        }
        // This is called even with a null user, leaving the choice of image to the loader.
        ImageLoader.displayUserAvatar(holder.avatar, (Activity) viewgroup.getContext(), user);
        
        
        // Entities for which isSupported is false skip the type switch and use the plain
        // brief-text layout at the end.
        if (entity.isSupported()) {
            switch (entity.type) {
                // Types 1 and 5 show a discussion row. Without a linked message, or when the
                // message cannot be found, the title shows the discussion label and the entity's
                // own text becomes the body.
                case 1:
                case 5: {
                	holder.playStatus.setVisibility(View.GONE);
                    if (entity.extUniqueId == null) {
                        holder.personIcon.setVisibility(View.GONE);
                        holder.contentImage.setVisibility(View.GONE);
                        holder.contentTitle.setVisibility(View.VISIBLE);
                        holder.contentTitle.setText(R.string.discution);
                        sMsgContent = entity.text;
                    } else {
                    	Jmessage msg = JmessageDao.findById(entity.extUniqueId);
                    	if(msg == null) {
                    		holder.personIcon.setVisibility(View.GONE);
                            holder.contentImage.setVisibility(View.GONE);
                            holder.contentTitle.setVisibility(View.VISIBLE);
                            holder.contentTitle.setText(R.string.discution);
                            sMsgContent = entity.text;
                    	} else {
                    		// With a linked message, the body is the brief string and the title
                    		// area follows the message type: 1 text, 2 image, 3 at-tag, 4 video.
                    		sMsgContent = entity.getBriefString();
                    		switch (msg.type) {
                            case 1:
                                holder.personIcon.setVisibility(View.VISIBLE);
                                holder.contentTitle.setVisibility(View.VISIBLE);
                                holder.contentImage.setVisibility(View.GONE);                                
                                // The message text is rendered with emotion spans.
                                EmotionSpanner.setEmotionText(holder.contentTitle, msg.text);
                                break;

                            case 2: {                                
                                holder.personIcon.setVisibility(View.VISIBLE);
                                holder.contentTitle.setVisibility(View.GONE);
                                
                                holder.contentImage.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(DownloadedImageCache.getInstance(), msg.img , ImageSize.THUMBNAIL,
                            	        holder.contentImage, (Activity) viewgroup.getContext(), R.drawable.photo_default_small, false);
                                break;

                            }
                            case 3: {
                                holder.personIcon.setVisibility(View.VISIBLE);
                                holder.contentTitle.setVisibility(View.VISIBLE);
                                holder.contentImage.setVisibility(View.GONE);
                                
                                // When atName is set, the title becomes the at tag followed by "
                                // -" and the whos_grouup_discution string formatted with that
                                // name.
                                String msgContent = res.getString(R.string.at_tag);
                                if (msg.atName != null && msg.atName.length() > 0) {
                                	msgContent += " -" + res.getString(R.string.whos_grouup_discution, msg.atName);
                                }                                
                                holder.contentTitle.setText(msgContent);
                                
                                break;
                            }
                            case 4: {
                                holder.personIcon.setVisibility(View.VISIBLE);
                                holder.contentTitle.setVisibility(View.GONE);
                                
                                holder.contentImage.setVisibility(View.VISIBLE);
                                
                                // 视频使用 "/i" 后缀的预览图
                                ImageLoader.displayImage(DownloadedImageCache.getInstance(), msg.img + "/i" , ImageSize.THUMBNAIL,
                                		holder.contentImage, (Activity) viewgroup.getContext(), R.drawable.photo_default_small, false);
                                break;
                            }
                    		}
                    	}
                    }
                    break;
                }
                // Types 2, 3 and 4 and any unlisted type hide all optional views and show only the
                // brief string; type 6 differs only in showing the person icon.
                case 2:
                case 3:
                case 4:
                {
                    holder.personIcon.setVisibility(View.GONE);
                    holder.playStatus.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.GONE);
                    holder.contentTitle.setVisibility(View.GONE);
                    sMsgContent = entity.getBriefString();
                    break;
                }
                case 6:
                {
                    holder.personIcon.setVisibility(View.VISIBLE);
                    holder.playStatus.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.GONE);
                    holder.contentTitle.setVisibility(View.GONE);
                    sMsgContent = entity.getBriefString();
                    break;
                }
                default: {
                    holder.personIcon.setVisibility(View.GONE);
                    holder.playStatus.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.GONE);
                    holder.contentTitle.setVisibility(View.GONE);
                    sMsgContent = entity.getBriefString();
                    break;
                }
            }
        } else {
            holder.personIcon.setVisibility(View.GONE);
            holder.playStatus.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.GONE);
            holder.contentTitle.setVisibility(View.GONE); 
            sMsgContent = entity.getBriefString();
        }
        // The body is rendered with emotion spans, whichever branch set it.
        EmotionSpanner.setEmotionText(holder.contentText, sMsgContent);

        

        // The tip is hidden first so a recycled row never keeps an old one; it is shown only when
        // both the linked message and its group exist.
        holder.groupTip.setVisibility(View.GONE);
        if (entity.extUniqueId != null) {
        	Jmessage msg = JmessageDao.findById(entity.extUniqueId);
	        if (msg != null) {
	        	Jgroup group = JgroupDao.findByNum(msg.groupNum);
	        	if(group != null) {
	        		String displayName = group.getDisplayName();
	        		String formatStr = activity.getString(R.string.at_group_tip);
	        		// The group's display name is substituted into the at_group_tip format string.
	        		displayName = String.format(formatStr, displayName);
		        	holder.groupTip.setText(displayName);
		        	holder.groupTip.setVisibility(View.VISIBLE);
	        	}
	        }
        }
        
        // Shows the relative time, followed by the place through location_tips when a non-empty
        // place is set.
        String createAtStr = TimeFormatter.formatTimeAgo(entity.createAt);
        if(entity.place != null && entity.place.length() > 0) {
        	createAtStr += String.format(res.getString(R.string.location_tips), entity.place);
        }
        holder.timeView.setText(createAtStr);
        
        return view;
    }
}
