/*
 * Edits the signed-in user's profile, starting from a UserInfo passed in the intent. Account, sex,
 * birthday and signature are edited one at a time in InfoEditActivity and written back to their
 * TextViews. They reach the server only on save, which sends all four together. Avatar changes,
 * tag removal and tag additions call the server right away. Each server call records
 * currentRequestCode before it goes out, and ModifyHandler hands the reply to handleResult, which
 * reacts according to that code. isShouldUpdate makes the screen return RESULT_OK when it closes
 * after any change was sent.
 */
package com.valnenia.imagehelper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.model.UserInfo;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.RoundedImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 功能描述：用于用户个人信息修改的界面。
 * 所属类型：Activity。
 */
public class PersonalInfoEditActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewId(R.id.tv_cancel)
	private TextView cancelView = null;
	
	@ViewId(R.id.lv_account)
	private RelativeLayout accountLayout = null;
	
	@ViewId(R.id.tv_save)
	private TextView saveView = null;
	
	@ViewId(R.id.lv_sex)
	private RelativeLayout sexLayout = null;
	
	@ViewId(R.id.lv_birthday)
	private RelativeLayout birthdayLayout = null;
	
	@ViewId(R.id.lv_sign)
	private RelativeLayout signLayout = null;
	
	@ViewId(R.id.im_avatar)
	private RoundedImageView avatarView = null;
	
	@ViewId(R.id.im_head_cover)
	private ImageView headCoverView = null;
	
	@ViewId(R.id.lv_labels)
	private LinearLayout labelsLayout = null;
	
	@ViewId(R.id.tv_add_label)
	private TextView addLabelView = null;
	
	@ViewId(R.id.tv_account)
	private TextView accountView = null;
	
	@ViewId(R.id.tv_sex)
	private TextView sexView = null;
	
	@ViewId(R.id.tv_birthday)
	private TextView birthdayView = null;
	
	@ViewId(R.id.tv_sign)
	private TextView signView = null;
	
	/**
	 * Codes 0 to 6 are passed to startActivityForResult; 7 to 10 are only stored in
	 * currentRequestCode to label the pending server request.
	 */
	private static final int ACCOUNT_REQUEST_CODE = 0;
	private static final int SEX_REQUEST_CODE = 1;
	private static final int BIRTHDAY_REQUEST_CODE = 2;
	private static final int SIGN_REQUEST_CODE = 3;
	private static final int CAMERA_WITH_DATA = 4;
    private static final int PHOTO_PICKED_WITH_DATA = 5;
    private static final int ADD_LABEL_CODE = 6;
    private static final int REMOVE_LABEL_CODE = 7;
    private static final int MODIFY_AVATAR_CODE = 8;
    private static final int MODIFY_INFO_CODE = 9;
    private static final int REFRESH_INFO_CODE = 10;
	/**
	 * Code of the latest server request; handleResult reads it when a reply arrives, so every
	 * request sent through modifyHandler must set it first.
	 */
	private int currentRequestCode;
	
	private UserInfo userInfo = null;
	
	/**
	 * Target file for the camera, kept so the CAMERA_WITH_DATA result can pass the same file on to
	 * the cropper.
	 */
	private File mCurrentPhotoFile = null;
	
	private ModifyHandler modifyHandler = null;
	
	/**
	 * Colour strings for tag backgrounds, parsed with Color.parseColor when label rows are built.
	 */
	private String[] labelBgColors = null;
	
	/**
	 * Set whenever a change is sent to the server; onBackPressed turns it into RESULT_OK so the
	 * caller knows the profile changed.
	 */
	private boolean isShouldUpdate = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal_edit;
	}

	@Override
	protected void readIntent() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		initValues();
	}

	@Override
	protected void setListeners() {
		cancelView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		addLabelView.setOnClickListener(this);
	}
	
	private void initValues() {
		// The handler is created before any request can be sent, because every HttpUtils call here
		// reports back through it.
		modifyHandler = new ModifyHandler(this);
		
		// Loaded before initBaseInfo because addLabels indexes into this array.
		labelBgColors = getResources().getStringArray(R.array.label_color_array);
		initBaseInfo();
	}
	
	/**
	 * Fills every view from userInfo. Callers must clear labelsLayout first, since addLabels
	 * appends rows rather than replacing them.
	 */
	private void initBaseInfo() {
		if(userInfo != null) {
			accountView.setText(userInfo.getUserName());
			birthdayView.setText(userInfo.getUserBirthday());
			signView.setText(userInfo.getUserSignature());
			
			String sex = userInfo.getUserSex();
			
			addLabels(userInfo.getUserTags());

			if(!TextUtils.isEmpty(sex)) {
				// Server values are "male" or "female": any non-empty value other than "male"
				// shows the female label, and an empty value leaves the view unchanged.
				if(sex.equals("male")) {
					sexView.setText(R.string.male);
				} else {
					sexView.setText(R.string.female);
				}
			}
			
			// Reads the same temp file that the avatar flow writes; if no bitmap is loaded, the
			// views keep their current images.
			Bitmap avatarBitmap = Utils.getImage(this, Utils.getTempDir() + "avatar_tmp.jpg");
			if(avatarBitmap != null) {
				avatarView.setImageBitmap(avatarBitmap);
				headCoverView.setImageBitmap(avatarBitmap);
			}
		}
	}

	/**
	 * Inflates one row per tag, with background colours cycling every eight tags: the ninth tag
	 * (index 8) reuses colour 0. An empty or null list hides the whole container.
	 */
	private void addLabels(ArrayList<String> labels) {
		if(labels == null || labels.size() == 0) {
			labelsLayout.setVisibility(View.GONE);
		}
		else {
			labelsLayout.setVisibility(View.VISIBLE);
			for(int i = 0; i < labels.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.adapter_label_info_item, null);
				TextView labelView = (TextView) view.findViewById(R.id.tv_label);
				labelView.setText(labels.get(i));
				labelView.setBackgroundColor(Color.parseColor(labelBgColors[i % 8]));
				
				ImageView deleteView = (ImageView) view.findViewById(R.id.im_delete);
				deleteView.setVisibility(View.VISIBLE);
				// The list index is stored on the delete button; it stays valid until the list
				// changes, and handleResult rebuilds all rows after a removal.
				deleteView.setTag(i);
				deleteView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeLabel((Integer)v.getTag());
					}
				});
				labelsLayout.addView(view);
			}
		}
	}
	
	/**
	 * Removes the tag locally first, then sends the remaining tags as one comma-joined string.
	 * Removing position 1 from ["a","b","c"] sends "a,c"; removing the last tag sends an empty
	 * string.
	 */
	private void removeLabel(int position) {
		isShouldUpdate = true;
		currentRequestCode = REMOVE_LABEL_CODE;
		showRefreshingView();
		userInfo.getUserTags().remove(position);
		StringBuffer labelBuffer = new StringBuffer();
		for(int i = 0; i < userInfo.getUserTags().size(); i++) {
			labelBuffer.append(userInfo.getUserTags().get(i));
			if(i != userInfo.getUserTags().size() - 1) {
				labelBuffer.append(",");
			}
		}
		HttpUtils.removeUserLabel(modifyHandler, Utils.getUserToken(), labelBuffer.toString());
	}
	
	/**
	 * Only replaces the text when the editor returned a non-empty "item_info_edit" value.
	 */
	private void setViewValue(Intent data, TextView view) {
		if(data != null) {
			String editInfo = data.getStringExtra("item_info_edit");
			if(!TextUtils.isEmpty(editInfo)) {
				view.setText(editInfo);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Without any sent change, no result is set, so the caller gets the default cancelled
		// result.
		if(isShouldUpdate) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled editor or picker leaves all
		// views as they were.
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
	            case CAMERA_WITH_DATA:
	                // 照相机程序返回的,再次调用图片剪辑程序去修剪图片
	                doCropPhoto(mCurrentPhotoFile);
	                break;
	            case PHOTO_PICKED_WITH_DATA:
	                // 调用图片剪辑程序后返回的,在这里处理剪辑后的图片
	                Bundle extras = data.getExtras();
					// The image arrives as a Bitmap under "data" because both the pick and the
					// crop intents ask for return-data.
					if (extras != null) {
						Bitmap avatarBitmap = (Bitmap) extras.get("data");
						avatarView.setImageBitmap(avatarBitmap);
						headCoverView.setImageBitmap(avatarBitmap);
						
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// Written to the same temp file initBaseInfo reads, and uploaded only
							// if the write actually produced the file.
							Utils.savePicture(Utils.getTempDir(), avatarBitmap, "avatar_tmp.jpg");
							File file = new File(Utils.getTempDir() + "avatar_tmp.jpg");
							if(file.exists()) {
								isShouldUpdate = true;
								showRefreshingView();
								currentRequestCode = MODIFY_AVATAR_CODE;
								HttpUtils.modifyUserAvatar(modifyHandler, Utils.getUserToken(), file);
							}
						} else {
							MyToast.show(PersonalInfoEditActivity.this,
									R.string.no_sdcard);
						}
	                }
	                break;
	            case ACCOUNT_REQUEST_CODE:
	            	setViewValue(data, accountView);
	            	break;
	            case SEX_REQUEST_CODE:
	            	setViewValue(data, sexView);
	            	break;
	            	
	            case ADD_LABEL_CODE:
	            	isShouldUpdate = true;
	            	showRefreshingView();
	            	// AddLabelActivity returns no data here, so the whole user info is fetched
	            	// again to pick up the new tags.
	            	currentRequestCode = REFRESH_INFO_CODE;
	            	HttpUtils.getUserInfo(modifyHandler, Utils.getUserToken());
	            	break;
	            case BIRTHDAY_REQUEST_CODE:
	            	setViewValue(data, birthdayView);
	            	break;
	            case SIGN_REQUEST_CODE:
	            	setViewValue(data, signView);
	            	break;
            }
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				onBackPressed();
				break;
				
			case R.id.tv_save:
				showRefreshingView();
				// The displayed localized label is mapped back to "male" or "female"; an empty
				// label sends null.
				String sex = sexView.getText().toString();
				if(!TextUtils.isEmpty(sex)) {
					if(sex.equals(getResources().getString(R.string.male))) {
						sex = "male";
					} else {
						sex = "female";
					}
				} else {
					sex = null;
				}
				isShouldUpdate = true;
				currentRequestCode = MODIFY_INFO_CODE;
				HttpUtils.modifyUserInfo(modifyHandler, Utils.getUserToken(), accountView.getText().toString(), 
						sex, birthdayView.getText().toString(), signView.getText().toString());
				break;
				
			case R.id.tv_add_label:
				Intent addlabelIntent = new Intent(this, AddLabelActivity.class);
				startActivityForResult(addlabelIntent, ADD_LABEL_CODE);
				break;
				
			case R.id.lv_account:
				String acccoutText = accountView.getText().toString();
				// The type argument picks the editor in InfoEditActivity: -1 for text, 1 for the
				// sex spinner and 0 for the date picker.
				startInfoEditActivity(getResources().getString(R.string.account), acccoutText, -1, ACCOUNT_REQUEST_CODE);
				break;
				
			case R.id.lv_sex:
				String sexText = sexView.getText().toString();
				startInfoEditActivity(getResources().getString(R.string.sex), sexText, 1, SEX_REQUEST_CODE);
				break;
				
			case R.id.lv_birthday:
				String birthdayText = birthdayView.getText().toString();
				startInfoEditActivity(getResources().getString(R.string.birthday), birthdayText, 0, BIRTHDAY_REQUEST_CODE);
				break;
				
			case R.id.lv_sign:
				String signText = signView.getText().toString();
				startInfoEditActivity(getResources().getString(R.string.sign), signText, -1, SIGN_REQUEST_CODE);
				break;
				
			case R.id.im_avatar:
				createChooseDialog();
				break;

			default:
				break;
		}
	}
	
	public void startInfoEditActivity(String title, String content, int type, int requestCode) {
		Intent intent = new Intent(this, InfoEditActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("type", type);
		startActivityForResult(intent, requestCode);
	}
	
	private void createChooseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { getResources().getString(R.string.take_photo),
				getResources().getString(R.string.choose_from_album) }, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; any other item opens the album.
						if (which == 0) {
							getPicFromCapture();
						} else {
							getPicFromContent();
						}
					}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), null).show();
	}
	
	private void getPicFromCapture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// mkdir creates only the last directory of the path, so the parent must already exist.
			File photoDir = new File(Utils.getTempDir());
			if (!photoDir.exists()) {
				photoDir.mkdir();
			}
			mCurrentPhotoFile = new File(photoDir, "avatar_tmp.jpg");
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full image to this file instead of returning it, which is why
			// doCropPhoto starts from the file.
			intent.putExtra("output", Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			MyToast.show(this, R.string.no_sdcard);
		}
	}
	
	/**
	 * Requests a square crop returned as an 80x80 bitmap in the result extras, so album picks are
	 * handled by the same PHOTO_PICKED_WITH_DATA branch as cropped camera shots.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	private void getPicFromContent() {
        try {
            // The catch shows a toast when starting the picker throws, for example when no app can
            // handle the intent.
            Intent intent = PersonalInfoEditActivity.getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            MyToast.show(this, R.string.image_app_not_found);
        }
    }
	
	/**
	 * Same crop extras as the album picker, but the output is 300x300 and the source image is
	 * given by photoUri.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	protected void doCropPhoto(File f) {
		try {
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			// Reuses PHOTO_PICKED_WITH_DATA, so the cropped camera image comes back through the
			// same branch as an album pick.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			MyToast.show(this, R.string.image_app_not_found);
		}
	}
	
	@Override
	public void handleResult(HandleInfo handleInfo) {
		super.handleResult(handleInfo);
		// Dispatches on the code recorded when the request was sent, not on anything inside
		// handleInfo.
		switch (currentRequestCode) {
			case MODIFY_AVATAR_CODE:
				MyToast.show(this, R.string.avatar_modify_success);
				// After a successful avatar or profile save, the screen closes and returns
				// RESULT_OK, because isShouldUpdate was set before sending.
				onBackPressed();
				break;
				
			case MODIFY_INFO_CODE:
				MyToast.show(this, R.string.info_modify_success);
				onBackPressed();
				break;
				
			case REMOVE_LABEL_CODE:
				// Rebuilds the rows from the local list so delete tags match the new indices,
				// before the reply is applied below.
				labelsLayout.removeAllViews();
				addLabels(userInfo.getUserTags());
				// falls through: the response is also applied as the refreshed user info
			case REFRESH_INFO_CODE:
				// The reply data is parsed as a full UserInfo and replaces the local copy; the
				// rows are cleared so initBaseInfo can refill them.
				userInfo = GsonUtils.getObjectFromJson(handleInfo.getData(), UserInfo.class);
				labelsLayout.removeAllViews();
				initBaseInfo();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Static and holding the activity only weakly, so a reply still in flight does not keep a
	 * closed screen in memory.
	 */
	private static class ModifyHandler extends ImageHelperHandler {

		private WeakReference<BaseActivity> mContext;
				
		public ModifyHandler(BaseActivity context) {
			super(context);
			mContext = new WeakReference<BaseActivity>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseActivity context = mContext.get();
			// 页面已被回收时不再处理
			if (context == null) {
				return;
			}
			// The loading view is hidden for every message, but only messages with what 10004
			// reach handleResult.
			context.hideRefreshingView();
			if(msg.what == 10004) {
				HandleInfo handleInfo = (HandleInfo) msg.obj;
				context.handleResult(handleInfo);
			}
		}
		
	}

}
