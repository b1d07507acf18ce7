/*
 * Lets the user pick or capture an image or video, optionally crops or filters it, and then either
 * returns the file path to the caller or hands it to PublishMessageActivity. onCreate reads the
 * requested mode into destType and opens a source dialog, the camera or the system picker.
 * onActivityResult receives each step's result by request code and routes the file to the next
 * step. Crop and filter return request codes 24 and 25, and a cancelled crop or filter reopens the
 * source it came from. The mode, URIs and flags are saved and restored so a recreated activity can
 * still handle a pending result.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

import java.io.File;

public class ImageChooseActivity extends BaseActivity {

  /**
   * Mode requested by the caller, such as 0, 1, 20, 30, 31 or 40. It selects the opening action
   * and where a chosen file is routed.
   */
  private int destType;

  /**
   * Output location handed to the camera app. Its path is read back when request 21 returns.
   */
  private Uri cameraUri;
  /**
   * Content URI from the picker, sent to crop or filter when no readable file path was resolved.
   */
  private Uri streamUri;
  /**
   * Only used to choose the title of dialog 3.
   */
  String userId;
  /**
   * When true, finished media goes to PublishMessageActivity. When false, it is returned to the
   * caller. It also picks the item list of dialog 6.
   */
  private boolean publishFlag = true;
  /**
   * Passed to startCamera. In mode 20, bit 8 decides between showing dialog 20 and opening the
   * camera directly.
   */
  private int cameraFlag;
  /**
   * Set by pickImage and pickVideo so the picker result knows whether it is a video.
   */
  private boolean isVideo = false;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_chooser_activity);

    Intent intent = getIntent();
    int dest = intent.getIntExtra("com.brinotro.jjg.parent.Type", 0);
    userId = intent.getStringExtra("com.brinotro.jjg.parent.String");
    publishFlag = intent.getBooleanExtra("com.brinotro.jjg.parent.flag", true);
    cameraFlag = intent.getIntExtra("com.brinotro.jjg.imagechoose.cameraflag", 0);

    // Only a fresh start opens a chooser. After recreation, destType comes from
    // onRestoreInstanceState and the pending result arrives in onActivityResult.
    if (savedInstanceState == null) {
      destType = dest;
      switch (destType) {
        case 0:
          try {
            showDialog(3);
          } catch (Exception e) {
          }
          break;
        case 1:
          try {
            showDialog(6);
          } catch (Exception e) {
          }
          break;
        case 20:
          // Example: cameraFlag 0 becomes 8, bit 8 is set, so a supported intent camera shows
          // dialog 20. cameraFlag 1 leaves bit 8 clear and opens the camera directly.
          int flag = cameraFlag;
          if (flag == 0) {
            flag = 8;
          }
          if (DeviceUtil.isIntentCameraSupported()) {
            if ((flag & 8) == 0) {
              openCamera();
            } else {
              try {
                showDialog(20);
              } catch (Exception e) {
              }
            }
          } else {
            startCamera(flag);
          }
          break;
        case 30:
          pickImage();
          break;
        case 31:
          pickVideo();
          break;
        case 40:
          if(DeviceUtil.isIntentCameraSupported()) {
            if(SdCardUtil.isSdCardAvailable()) {
              // Same capture set-up as openCamera, with the result arriving under request 21.
              Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              DownloadedImageCache.getInstance();
              cameraUri = DownloadedImageCache.newImageUri();
              intent2.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
              this.startActivityForResult(intent2, 21);
            }else{
              toast.showResource(R.string.image_choose_text, Toast.LENGTH_SHORT);
            }
          } else{
            // A cameraFlag of 22 is passed to startCamera as 0. Any other value is passed
            // unchanged.
            int flags = cameraFlag; 
            if ( cameraFlag == 22){
              flags = 0;
            }
            startCamera(flags);
          }
        default:
      }
    }

  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    // Dialog 6 is opened for mode 1. Its item array depends on publishFlag.
    if (id == 6) {
      AlertDialog.Builder builder = new SafeAlertDialogBuilder(this).setTitle(
          R.string.image_choose_title_2).setOnCancelListener(new ImageChooseCancelListener(this));
      if (publishFlag) {
        builder.setItems(R.array.cover_chooser_items, new ImageChooseSourceDialogListener(this));
      } else {
        builder.setItems(R.array.settings_image_chooser_items, new ImageChooseSourceDialogListener(this));
      }
      dialog = builder.create();
    } else if (id == 3) {
      // Both branches list the same items and differ only in the title.
      if (userId != null) {
        dialog = new AlertDialog.Builder(this).setTitle(R.string.image_choose_title_3).setItems(
            R.array.settings_image_chooser_items, new ImageChooseSourceDialogListener(this)).setOnCancelListener(
            new ImageChooseCancelListener(this)).create();
      } else {
        dialog = new AlertDialog.Builder(this).setTitle(R.string.image_choose_title_4).setItems(
            R.array.settings_image_chooser_items, new ImageChooseSourceDialogListener(this)).setOnCancelListener(
            new ImageChooseCancelListener(this)).create();
      }
    } else if (id == 20) {
      dialog = new AlertDialog.Builder(this).setTitle(R.string.image_choose_title).setItems(
          R.array.settings_image_chooser_items, new ImageChooseSourceDialogListener(this)).setOnCancelListener(
          new ImageChooseCancelListener(this)).create();
    } else {
      // Other dialog ids are left to the base class.
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // This runs after onCreate, so these values replace the ones read from the intent extras. Each
    // key must match the one written in onSaveInstanceState.
    destType = savedInstanceState.getInt("com.brinotro.jjg.image_choose.dest");
    streamUri = (Uri) savedInstanceState.getParcelable("com.brinotro.jjg.image_choose.stream_uri");
    cameraUri = (Uri) savedInstanceState.getParcelable("com.brinotro.jjg.image_choose.uri");
    userId = savedInstanceState.getString("com.brinotro.jjg.image_choose.userid");
    publishFlag = savedInstanceState.getBoolean("com.brinotro.jjg.image_choose.flag");
    cameraFlag = savedInstanceState.getInt("com.brinotro.jjg.imagechoose.cameraflag");
    isVideo = savedInstanceState.getBoolean("com.komoox.jjg.image_choose.is_video");
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt("com.brinotro.jjg.image_choose.dest", destType);
    outState.putParcelable("com.brinotro.jjg.image_choose.stream_uri", streamUri);
    // Saving cameraUri lets request 21 find the captured file even if this activity is recreated
    // while the camera app is open.
    outState.putParcelable("com.brinotro.jjg.image_choose.uri", cameraUri);
    outState.putString("com.brinotro.jjg.image_choose.userid", userId);
    outState.putBoolean("com.brinotro.jjg.image_choose.flag", publishFlag);
    outState.putInt("com.brinotro.jjg.imagechoose.cameraflag", cameraFlag);
    outState.putBoolean("com.komoox.jjg.image_choose.is_video", isVideo);
    super.onSaveInstanceState(outState);
  }

  final void openCamera() {
    // When no SD card is available, a toast is shown and the activity stays open with no request
    // pending.
    if (DeviceUtil.isIntentCameraSupported()) {
      if (SdCardUtil.isSdCardAvailable()) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        DownloadedImageCache.getInstance();
        cameraUri = DownloadedImageCache.newImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        launchForResult(intent, 21);
      } else {
        toast.showResource(R.string.image_choose_text, Toast.LENGTH_SHORT);
      }
    } else {
      // Example: destType 0 gives flag 3, and destType 1 gives flag 2. In mode 20, cameraFlag is
      // used as is, with 0 replaced by 8.
      int flag = 0;
      if(destType==20){
        flag = cameraFlag;
        if (flag == 0) {
          flag = 8;
        }
      }
      else {
        flag = 2;
        if ( destType == 0){
          flag = 3;
        }
      }
      startCamera(flag);
    }
  }

  final void pickImage() {
    isVideo = false;
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    launchForResult(intent, 22);
  }
  
  private void pickVideo(){
    isVideo = true;
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("video/*");
    launchForResult(intent, 22);
  }

  /**
   * A file path is preferred over streamUri. image_source carries the original request code so a
   * cancelled filter can reopen the same source.
   */
  private void startFilterActivity(int source, String imagePath) {
    Intent imageCrop = new Intent(this, FilterImageActivity.class);
    if (imagePath != null) {
      imageCrop.putExtra("image_path", imagePath);
    } else {
      imageCrop.putExtra("uri", streamUri);
    }
    imageCrop.putExtra("image_source", source);
    launchForResult(imageCrop, 25);
  }

  // Request codes: 21 camera, 22 gallery, 24 crop, 25 filter.
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    // The request 21 and 22 cases fill imagePath and type, and the routing after the switch
    // consumes them.
    String imagePath = null;
    int type = 0;
    if (resultCode == Activity.RESULT_OK) {
      try {
        switch (requestCode) {
          case 21:
            // An intent camera writes to cameraUri, so its path is taken and treated as an image,
            // type 1.
            if (DeviceUtil.isIntentCameraSupported()) {
              if (cameraUri != null) {
                imagePath = cameraUri.getPath();
                type = 1;
              } else {
                cancelAndFinish();
                return;
              }
            } else {
              // Otherwise the camera screen reports the path and media type in extras, with the
              // type defaulting to 1. A missing result or a missing file cancels.
              if (result != null) {
                imagePath = result.getStringExtra("com.brinotro.jjg.parent.String");
                type = result.getIntExtra("com.brinotro.jjg.parent.Type", 1);
                if ((imagePath != null) && (new File(imagePath).exists())) {
                  // A non-image result for destType 0, 1 or 10 throws. The catch around the switch
                  // takes it and cancels this screen.
                  if (type != 1) {
                    if ((destType == 1)
                        || (destType == 0)
                        || (destType == 10)) {
                      throw new RuntimeException("Type is video for cover and icon, impossible!");
                    }
                  }
                } else {
                  cancelAndFinish();
                  return;
                }
              } else {
                cancelAndFinish();
                return;
              }
            }
            break;
          case 22:
            if (result != null && result.getData() != null) {
            	// Here type 2 means video and type 1 means image.
            	if(isVideo){
            		type = 2;
            	}else{
            		type = 1;
            	}
              imagePath = result.getData().getPath();
              streamUri = result.getData();

              // Resolves the content URI to a file path through the MediaStore DATA column. On any
              // failure, the URI's own path is kept.
              String[] proj = { MediaStore.Images.Media.DATA };
              try {
                Cursor cursor = managedQuery(streamUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imagePath = cursor.getString(column_index);
              } catch (Exception e) {
              }
              // A path with no file behind it is cleared, so crop and filter receive streamUri
              // instead.
              if (imagePath != null) {
                File file = new File(imagePath);
                if (!file.exists()) {
                  imagePath = null;
                }
              }
            } else {
              Toast.makeText(this, R.string.image_choose_toast, Toast.LENGTH_LONG).show();
              cancelAndFinish();
              return;
            }
            break;
          case 23:
            // Request 23 returns the path as type 10 and finishes. The routing below matches
            // neither of its branches for code 23.
            String filePath = result.getStringExtra("com.brinotro.jjg.parent.String");
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.Type", 10);
            intent.putExtra("com.brinotro.jjg.parent.String", filePath);
            setResult(Activity.RESULT_OK, intent);
            finish();
          default:
        }
        // Only picker results and camera results that produced a path or URI are routed onward.
        if ((requestCode == 22)
            || ((requestCode == 21) && (imagePath != null || streamUri != null))) {
          if (destType == 30) {
            startFilterActivity(requestCode, imagePath);
          } else if(destType == 31){
            // 4194304 bytes is 4 × 1024 × 1024. A null imagePath makes the File constructor throw,
            // and the catch cancels.
            if(new File(imagePath).length() > 4194304L){
              Toast.makeText(this, R.string.image_choose_toast_2, Toast.LENGTH_LONG).show();
              cancelAndFinish();
            }else{
              if (publishFlag) {
                startPublishMessage(imagePath, true);
              } else {
                returnResult(imagePath, true);
              }
            }
          } else if (destType != 20 && destType != 40) {
            Intent imageCrop = new Intent(this, CropImageActivity.class);
            imageCrop.putExtra("crop_type", destType);
            if (imagePath != null) {
              imageCrop.putExtra("image_path", imagePath);
            } else {
              imageCrop.putExtra("uri", streamUri);
            }
            imageCrop.putExtra("image_source", requestCode);
            launchForResult(imageCrop, 24);
          } else if (type == 2) {
            if (new File(imagePath).length() > 4194304L) {
              Toast.makeText(this, R.string.image_choose_toast_2, Toast.LENGTH_LONG).show();
              cancelAndFinish();
            } else {
              if (publishFlag) {
                startPublishMessage(imagePath, true);
              } else {
                returnResult(imagePath, true);
              }
            }
          } else if (type == 1) {
            startFilterActivity(requestCode, imagePath);
          }

        } else if (requestCode == 24
            || requestCode == 25) {
          String filePath = result.getStringExtra("com.brinotro.jjg.parent.String");
          // A crop result is returned directly with destType. A filtered image continues to
          // publishing or to the caller, marked as not a video.
          if (requestCode == 24) {
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.Type", destType);
            intent.putExtra("com.brinotro.jjg.parent.String", filePath);
            setResult(Activity.RESULT_OK, intent);
            finish();
          } else {
            if (publishFlag) {
              startPublishMessage(filePath, false);
            } else {
              returnResult(filePath, false);
            }
          }
        }
      } catch (Exception e) {
        // Any exception while handling a successful result cancels the whole screen.
        cancelAndFinish();
      }
    } else {
      // A cancelled camera or picker ends the screen. Non-OK results for other codes outside 24
      // and 25 are ignored.
      if (requestCode != 24 && requestCode != 25) {
        if (requestCode == 21 || requestCode == 22 || requestCode == 23) {
          cancelAndFinish();
        }
      } else if (result == null) {
        cancelAndFinish();
      } else {
        // Crop or filter was left: go back to the source the image came from
        int source = result.getIntExtra("image_source", -1);
        if (source == -1) {
          cancelAndFinish();
        } else {
          // Example: source 22 in mode 31 reopens the video picker, and any other mode reopens the
          // image picker. An unknown source cancels.
          switch (source) {
            case 21:
              openCamera();
              break;
            case 22:
              if (destType == 30) {
                pickImage();
              } else if (destType == 31) {
                pickVideo();
              } else {
                pickImage();
              }
              break;
            default:
              cancelAndFinish();
              break;
          }
        }
      }
    }
  }

  /**
   * The flag extra tells the caller whether the path is a video, and Type echoes destType.
   */
  private void returnResult(String imagePath, boolean isVideo) {
    Intent intent = new Intent();
    intent.putExtra("com.brinotro.jjg.parent.Type", destType);
    intent.putExtra("com.brinotro.jjg.parent.String", imagePath);
    intent.putExtra("com.brinotro.jjg.parent.flag", isVideo);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * The caller receives RESULT_OK with no data. The path goes only to PublishMessageActivity,
   * launched with title and titlePicId.
   */
  private void startPublishMessage(String imagePath, boolean isVideo) {
    Intent intent = new Intent(this, PublishMessageActivity.class);
    intent.putExtra("com.brinotro.jjg.parent.String", imagePath);
    intent.putExtra("com.brinotro.jjg.parent.flag", isVideo);
    this.launchWithTitleOrPic(intent, title, titlePicId);
    setResult(Activity.RESULT_OK, null);
    finish();
  }

  /**
   * Shared exit for every abort path, so the caller sees RESULT_CANCELED.
   */
  final void cancelAndFinish() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

}
