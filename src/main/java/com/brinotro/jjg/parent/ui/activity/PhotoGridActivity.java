/*
 * Shows a paged grid of photos, either for a group or student album when an id extra is passed or
 * as a general icon list when it is not, and lets the user pick and upload a new image. onCreate
 * reads the type and id extras, sets up the title bar and adapter, and requests the first page.
 * loadMore asks for photos older than the last item in the grid. loadLock and the loading and
 * hasMore flags guard it, and the package-visible static helpers can reset those flags.
 * onActivityResult handles the chooser result (request 20) by refreshing the grid or starting an
 * upload, and handles request 10 by removing photos by URL or refreshing. Pressing back returns
 * the type to the caller.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Photo;
import com.brinotro.jjg.parent.request.ImageUploadRequest;
import com.brinotro.jjg.parent.request.PhotoRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.PhotoAdapter;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.SdCardUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class PhotoGridActivity extends BaseActivity implements TitleZoneListener {

	/**
	 * Holds the loaded photos. Item 0 supplies the start bound when refreshing and the last item
	 * supplies the end bound when paging.
	 */
	PhotoAdapter photoAdapter;

	private GridView gridView;

	TextView emptyView;

	int pageSize;

	/**
	 * Once false, loadMore sends no more requests. onCreate resets it to true and disableLoadMore
	 * clears it.
	 */
	boolean hasMore = true;

	/**
	 * Makes the check of loading and the setting of it in loadMore one step, so two calls cannot
	 * both start a request.
	 */
	private Object loadLock = new Object();

	/**
	 * Set true after loadMore queues a request and cleared by finishLoading; while it is true,
	 * further loadMore calls do nothing.
	 */
	boolean loading = false;

	/**
	 * 1 selects cover mode and 0 selects album or class-photo mode. It is -1 when the extras lack
	 * the key and stays 0 when there are no extras at all.
	 */
	int type;

	Jgroup group;

	/**
	 * A null value makes loadPhotos use the icon listing, and makes uploads use the icon path.
	 */
	String groupOrStudentId;

	private TitleActionBar titleBar;

	/**
	 * Requests photos from startTime onward with no end bound.
	 */
	static void loadSince(PhotoGridActivity activity, Calendar startTime) {
		activity.loadPhotos(startTime, null);
	}

	/**
	 * Always returns false after clearing hasMore.
	 */
	static boolean disableLoadMore(PhotoGridActivity activity) {
		activity.hasMore = false;
		return false;
	}

	/**
	 * Always returns false after clearing loading, which lets the next loadMore call go ahead.
	 */
	static boolean finishLoading(PhotoGridActivity activity) {
		activity.loading = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_view);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getInt("com.brinotro.jjg.parent.Type", -1);
			groupOrStudentId = extras.getString("com.brinotro.jjg.parent.String");
			if (groupOrStudentId != null) {
				// The group found here decides the title bar mode and is handed to the adapter.
				group = JgroupDao.findByNum(groupOrStudentId);
			}
		}

		String label = null;
		if (type == 1) {
			subtitle = getString(R.string.photo_type_cover);
			label = getResources().getString(R.string.send_photo);
		} else if (type == 0) {
			if (groupOrStudentId != null) {
				subtitle = getString(R.string.photo_type_album);
				label = getResources().getString(R.string.send_album);
			} else {
				subtitle = getString(R.string.class_photo);
				label = getResources().getString(R.string.send_class_photo);
			}
		}

		// The mode is 3 only when a group exists and the current account fails isOkToSetting;
		// otherwise it is 1.
		int mode = group != null && !group.isOkToSetting(AccountDao.getAccountNum()) ? 3 : 1;

		// When neither a title nor a title picture came from the base class, the title falls back
		// to the back label.
		if (title == null && titlePicId <= 0) {
			title = getString(R.string.label_back);
		}
		titleBar = (TitleActionBar) findViewById(R.id.titleBar);

		// label stays null when type is neither 0 nor 1.
		titleBar.setup(mode, title, titlePicId, subtitle,
				0, label,
				0);
		titleBar.setOnZoneClickListener(this);

		emptyView = (TextView) findViewById(R.id.empty);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new PhotoGridItemClickListener(this));


		hasMore = true;
		photoAdapter = new PhotoAdapter(type, group);
		gridView.setAdapter(photoAdapter);
		gridView.setOnScrollListener(new PhotoGridScrollListener(this));
		// Load first page
		loadPhotos(null, null);
	}

	/**
	 * With both bounds null it loads the first page. The grid passes only a start time taken from
	 * its first item to refresh, and only an end time taken from its last item to page further.
	 */
	private void loadPhotos(Calendar newStartTime, Calendar newEndTime) {
		PhotoRequest req = null;
		if (groupOrStudentId == null) {
			req = PhotoRequest.listIcons(newStartTime, newEndTime);
		} else {
			String typeName;
			// Any type other than 1, including 0 and -1, asks for "icon" photos.
			if (type == 1) {
				typeName = "cover";
			} else {
				typeName = "icon";
			}
			req = PhotoRequest.listAlbumPhotos(groupOrStudentId, typeName,
					newStartTime, newEndTime);
		}
		PhotoGridLoadCallback callback = new PhotoGridLoadCallback(this, req,
				newStartTime, newEndTime);
		RequestTask task = TaskRunner.run(req, callback);
		postTask(R.string.message_loading, task);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("com.brinotro.jjg.parent.Type", type);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public final void onZoneClick(TitleZone zone) {
		switch (zone) {
		case LEFT:
			onBackPressed();
			break;

		case RIGHT:
			// Without a usable SD card the chooser is not opened and a long toast is shown
			// instead.
			if (SdCardUtil.isSdCardAvailable()) {
				Intent intent = new Intent(this, ImageChooseActivity.class);
				if (type == 1) {
					intent.putExtra("com.brinotro.jjg.parent.Type", 1);
				} else if (type == 0) {
					intent.putExtra("com.brinotro.jjg.parent.Type", 0);
				} else {
					// An unknown type leaves the switch without launching anything.
					break;
				}
				if (groupOrStudentId != null) {
					intent.putExtra("com.brinotro.jjg.parent.String",
							groupOrStudentId);
				}
				intent.putExtra("com.brinotro.jjg.parent.flag", true);
				// Request code 20 is the one onActivityResult handles for the chooser.
				launchForResultWithTitleOrPic(intent,
						20, subtitle, pictureId);
			} else {
				toast.showResource(R.string.sd_card_cannot_write, Toast.LENGTH_LONG);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 20:
			if (resultCode == Activity.RESULT_OK && intent != null) {
				String newImgId = intent.getStringExtra("com.brinotro.jjg.parent.String");
				int returnType = intent.getIntExtra("com.brinotro.jjg.parent.Type", -1);
				// A return type of 10 skips the upload. It reloads from the newest item's
				// lastModified, or loads the full first page when the grid is empty.
				if (returnType == 10) {
					if (photoAdapter.getCount() > 0) {
						loadPhotos(
								((Photo) photoAdapter.getItem(0)).lastModified,
								null);
					} else {
						loadPhotos(null, null);
					}
					if (groupOrStudentId != null) {
						// The group is reloaded so that the adapter sees its latest settings.
						group = JgroupDao.reloadByNum(groupOrStudentId);
						photoAdapter.setGroup(group);
					}

					break;
				}

				int pId;
				int reqType = -1;
				ImageUploadRequest photoReq;
				if (type == 1) {
					pId = R.string.label_uploading_cover;
					reqType = 1;
				} else if (type == 0) {
					if (groupOrStudentId != null) {
						pId = R.string.label_uploading_album;
					} else {
						pId = R.string.label_uploading_class_icon;
					}
					reqType = 0;
				} else {
					break;
				}

				// With no id, cover mode (type 1) has no upload request and stops here, while type
				// 0 uploads the image as an icon.
				if (groupOrStudentId == null) {
					if (type == 1) {
						break;
					} else {
						photoReq = ImageUploadRequest.forIcon(newImgId);
					}
				} else {
					photoReq = ImageUploadRequest.forGroup(reqType, newImgId,
							groupOrStudentId);
				}
				RequestTask task = TaskRunner
						.run(photoReq, new PhotoGridSaveCallback(this));
				postTask(pId, task);
				// The upload is shown with the progress label pId and is also registered with
				// addThread.
				addThread(task);
			}
			break;
			
		// The extras match what PhotoViewActivity.finish sets: Type 1 together with the list of
		// modified URLs under the Object key.
		case 10:
			if (intent != null) {
				int flag = intent.getIntExtra("com.brinotro.jjg.parent.Type", 0);
				if (flag == 1) {
					ArrayList<String> urls = intent.getStringArrayListExtra("com.brinotro.jjg.parent.Object");
					photoAdapter.removeByUrls(urls);
					photoAdapter.notifyDataSetChanged();
				}
				else if (flag == 2) {
					// Unlike request 20, an empty grid here triggers no load.
					if (photoAdapter.getCount() > 0) {
						loadPhotos(
								((Photo) photoAdapter.getItem(0)).lastModified,
								null);
					}
					if (groupOrStudentId != null) {
						group = JgroupDao.reloadByNum(groupOrStudentId);
						photoAdapter.setGroup(group);
					}
				}
			}
			break;

		default:

		}
	}

	/**
	 * Works only when no load is in flight, more pages remain and the grid is not empty. The last
	 * photo's lastModified becomes the end bound of the request.
	 */
	public final void loadMore() {
		synchronized (loadLock) {
			if (!loading && hasMore && photoAdapter.getCount() > 0) {
				Photo lastPhoto = (Photo) photoAdapter.getItem(photoAdapter
						.getCount() - 1);
				// A null last item leaves loading false, so a later call can try again.
				if (lastPhoto != null) {
					loadPhotos(null, lastPhoto.lastModified);
					loading = true;
				}
			}
		}
	}
}
