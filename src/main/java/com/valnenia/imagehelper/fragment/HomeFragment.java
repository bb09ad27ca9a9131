/*
 * Runs the home photo grid: it loads the device's images, shows them through filtered views, and
 * applies batch actions such as labelling, deleting, liking, making private and cloud backup to
 * the selected photos. scanImage fills photoInfos with public photos and privatePhotoInfos with
 * photos whose status is 1, then numbers date sections. Every filter or search builds a new list
 * and replaces photoItemAdapter, so batch actions always read the selection from whichever adapter
 * is current. Server calls go through HttpUtils with homeHandler, and their replies come back to
 * handleResult or handleError. currentRequestCode tells those two methods which request a reply
 * belongs to, and only the latest request is tracked. Cloud backup is a chain: each reply calls
 * backupPhotos again, which resumes from currentIndex.
 */
package com.valnenia.imagehelper.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.AddLabelActivity;
import com.valnenia.imagehelper.activity.ImageDirActivity;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.gesture.LockActivity;
import com.valnenia.imagehelper.activity.gesture.LockSetupActivity;
import com.valnenia.imagehelper.adapter.CloudPhotoAdapter;
import com.valnenia.imagehelper.adapter.LabelAllAdapter;
import com.valnenia.imagehelper.adapter.LabelFolderAdapter;
import com.valnenia.imagehelper.adapter.PhotoItemAdapter;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.model.CloudPhotoInfo;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.model.UserInfo;
import com.valnenia.imagehelper.service.PushService;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.ImageScanner;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.PhotoComparator;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.PathComposerLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		ImageHelperMainActivity.OnFragmentBackListener {

	/**
	 * View types passed to showSortByType from the main-menu click cases in onClick.
	 */
	private static final int ALL_PICTURE_TYPE = 0;
	private static final int UNLABEL_TYPE = 1;
	private static final int FOLDER_TYPE = 2;
	private static final int PRIVATE_ALBUM_TYPE = 3;
	private static final int LIKE_TYPE = 4;
	private static final int POSITION_TYPE = 5;
	private static final int LABELED_TYPE = 6;
	private static final int CLOUD_ALBUM_TYPE = 7;

	/**
	 * Values kept in currentRequestCode so handleResult and handleError know which HTTP request a
	 * reply answers.
	 */
	private static final int BACKUP_CODE = 0;
	private static final int TOKEN_CODE = 1;
	private static final int CLOUD_ALBUM_CODE = 2;

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult; the two public
	 * ones are handled there like the private ones.
	 */
	private static final int CAMERA_REQUEST_CODE = 9;
	public static final int IMAGE_SHOW_REQUEST_CODE = 8;
	private static final int ADD_LABEL_CODE = 10;
	private static final int PRIVATE_ALBUM_CODE = 11;
	private static final int COPY_MOVE_CODE = 12;

	public static final int MODIFY_TITLE_CODE = 13;

	@ViewId(R.id.im_slide_show)
	private ImageView slideShowView = null;
	@ViewId(R.id.im_search)
	private ImageView searchView = null;
	@ViewId(R.id.tv_title_type)
	private TextView titleTypeView = null;
	@ViewId(R.id.lv_search)
	private RelativeLayout searchLayout = null;
	@ViewId(R.id.tv_cancel)
	private TextView cancelView = null;
	@ViewId(R.id.im_label_search)
	private ImageView labelSearchView = null;
	@ViewId(R.id.im_delete)
	private ImageView deleteView = null;
	@ViewId(R.id.im_title_search)
	private ImageView titleSearchView = null;
	@ViewId(R.id.edit_info)
	private EditText infoText = null;
	@ViewId(R.id.lv_label_search)
	private RelativeLayout labelSearchLayout = null;
	@ViewId(R.id.lv_batch_title)
	private RelativeLayout batchTitleLayout = null;
	@ViewId(R.id.im_back)
	private ImageView backView = null;
	@ViewId(R.id.im_label_back)
	private ImageView labelBackView = null;
	@ViewId(R.id.tv_selected_num)
	private TextView selectedNumView = null;
	@ViewId(R.id.im_more)
	private ImageView moreView = null;
	@ViewId(R.id.im_remove)
	private ImageView removeView = null;
	@ViewId(R.id.im_label)
	private ImageView labelView = null;
	@ViewId(R.id.tv_add_finish)
	private TextView addFinishView = null;
	@ViewId(R.id.grid_labels)
	private GridView labelsView = null;
	@ViewId(R.id.grid_select_labels)
	private GridView selectLabelsView = null;
	@ViewId(R.id.lv_path_menu)
	private PathComposerLayout pathComposerLayout = null;
	@ViewId(R.id.lv_top_menu)
	private RelativeLayout topMenuLayout = null;
	@ViewId(R.id.lv_main_menu)
	private LinearLayout mainMenuLayout = null;
	@ViewId(R.id.lv_batch_menu)
	private LinearLayout batchMenuLayout = null;
	@ViewId(R.id.grid_photos)
	private GridView photosView = null;
	@ViewId(R.id.tv_all_picture)
	private TextView allPictureView = null;
	@ViewId(R.id.tv_unlabel)
	private TextView unLabelView = null;
	@ViewId(R.id.tv_folder)
	private TextView folderView = null;
	@ViewId(R.id.tv_priavte_album)
	private TextView priavteAlbumView = null;
	@ViewId(R.id.tv_like)
	private TextView likeView = null;
	@ViewId(R.id.tv_position)
	private TextView positionView = null;
	@ViewId(R.id.tv_labeled)
	private TextView labeledView = null;
	@ViewId(R.id.tv_cloud_album)
	private TextView cloudAlbumView = null;
	@ViewId(R.id.grid_folder)
	private GridView folderGridView = null;
	@ViewId(R.id.im_add_label)
	private ImageView addlabelView = null;
	@ViewId(R.id.tv_tip_30)
	private TextView tip30View = null;
	@ViewId(R.id.tv_tip_7)
	private TextView tip7View = null;
	@ViewId(R.id.tv_tip_yesterday)
	private TextView tipYesterdayView = null;
	@ViewId(R.id.tv_tip_today)
	private TextView tipTodayView = null;
	@ViewId(R.id.tv_cloud_backup)
	private TextView cloudBackupView = null;
	@ViewId(R.id.tv_set_priavte)
	private TextView setPrivateView = null;
	@ViewId(R.id.tv_set_like)
	private TextView setLikeView = null;
	@ViewId(R.id.tv_copy_to)
	private TextView copyToView = null;
	@ViewId(R.id.tv_move_to)
	private TextView moveToView = null;
	@ViewId(R.id.lv_label_option)
	private RelativeLayout labelOptionLayout = null;
	@ViewId(R.id.tv_label_finish)
	private TextView labelFinishView = null;

	/**
	 * Overlay shown during cloud backup; onFragmentBackClick checks its visibility before the
	 * refresh overlay's.
	 */
	@ViewId(R.id.lv_cloud_anim)
	private RelativeLayout cloudAnimLayout = null;
	@ViewId(R.id.im_cloud_progress)
	private ImageView cloudProgressView = null;
	@ViewId(R.id.tv_progress_tip)
	private TextView progressTipView = null;
	/**
	 * Overlay shown during scans, deletes and server requests; HomeHandler hides it on every
	 * message it handles for an attached fragment.
	 */
	@ViewId(R.id.lv_refresh_view)
	private RelativeLayout refreshViewLayout = null;

	/**
	 * Replaced by each filter, search and scan; the selection state that batch actions read lives
	 * in this adapter's current list.
	 */
	private PhotoItemAdapter photoItemAdapter = null;
	private LabelFolderAdapter labelFolderAdapter = null;
	private LabelAllAdapter labelAllAdapter = null;
	private LabelAllAdapter labelSelectAdapter = null;

	/**
	 * Public photos; photos with image status 1 are kept apart in privatePhotoInfos, and
	 * refreshPhotoList moves photos between the two lists by image id.
	 */
	private ArrayList<PhotoInfo> photoInfos = null;
	private ArrayList<PhotoInfo> privatePhotoInfos = null;
	private UserInfo userInfo = null;
	/**
	 * The same list objects are handed to the LabelAllAdapter instances; onItemClick adds to them,
	 * caps each at 8 entries and notifies the adapter. Both stay null until the search panel or
	 * label panel is first opened.
	 */
	private ArrayList<String> searchTags = null;
	private ArrayList<String> selectedTags = null;

	private ImageScanner mScanner;
	/**
	 * Static, so the counter is never reset: it survives rescans and new fragment instances. A
	 * first scan with 3 distinct dates uses 1 to 3 and leaves it at 4, and the next scan starts
	 * numbering at 4.
	 */
	private static int section = 1;
	/**
	 * Overwritten by each request, so a reply is always read as belonging to the most recent
	 * request.
	 */
	private int currentRequestCode;

	private HomeHandler homeHandler = null;
	/**
	 * True when the label panel was opened from the add-label button, where tags are chosen before
	 * photos. False when it was opened from the batch label button, which needs photos already
	 * selected. The tv_label_finish case in onClick branches on it.
	 */
	private boolean isForce = false;

	/**
	 * Holds the fragment through a WeakReference, so a queued message does not keep a removed
	 * fragment in memory.
	 */
	private static class HomeHandler extends ImageHelperHandler {

		private WeakReference<BaseFragment> mFragment;

		/**
		 * The fragment is given to the base handler as well as kept here in a weak reference.
		 */
		public HomeHandler(BaseFragment fragment) {
			super(fragment);
			mFragment = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BaseFragment fragment = mFragment.get();
			// 页面已被回收或已离开时不再处理
			if (fragment == null || !fragment.isAdded()) {
				return;
			}
			// Any handled message ends the refresh overlay, whether or not it carries a result.
			fragment.hideRefreshingView();
			// Only this message code carries a HandleInfo, which is passed on to handleResult;
			// other codes only hide the overlay.
			if (msg.what == 10004) {
				HandleInfo handleInfo = (HandleInfo) msg.obj;
				fragment.handleResult(handleInfo);
			}
		}

		@Override
		protected void handleError() {
			super.handleError();
			// A failed request reaches the fragment too, so a batch backup goes on to the next photo.
			mFragment.get().handleError();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// The handler must exist before any HttpUtils call. The cast means the host activity must
		// be ImageHelperMainActivity.
		homeHandler = new HomeHandler(HomeFragment.this);
		((ImageHelperMainActivity) getActivity())
				.setOnFragmentBackListener(this);
		// Sets up a two-button path menu; onClick reads ids 100 and 101 as this menu's camera and
		// batch buttons.
		pathComposerLayout.init(new int[] { R.drawable.ic_take_picture,
				R.drawable.ic_undo }, R.drawable.ic_unfold,
				R.drawable.ic_unfold_add, PathComposerLayout.LEFTBOTTOM,
				Utils.dip2px(getActivity(), 70.0F), 360);
		mScanner = new ImageScanner(getActivity());
		// Loading is asynchronous: photoInfos stays null until scanComplete runs, so anything that
		// reads it before then would fail.
		scanImage();
		// The stored user JSON is parsed when present; an empty preference gives a fresh UserInfo
		// instead.
		String info = PreferenceUtils.getString("key_user_info");
		if (!TextUtils.isEmpty(info)) {
			userInfo = GsonUtils.getObjectFromJson(info, UserInfo.class);
		} else {
			userInfo = new UserInfo();
		}
	}

	@Override
	protected void setListeners() {
		slideShowView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		titleSearchView.setOnClickListener(this);
		titleTypeView.setOnClickListener(this);
		topMenuLayout.setOnClickListener(this);
		pathComposerLayout.setButtonsOnClickListener(this);

		allPictureView.setOnClickListener(this);
		unLabelView.setOnClickListener(this);
		folderView.setOnClickListener(this);
		priavteAlbumView.setOnClickListener(this);
		likeView.setOnClickListener(this);
		positionView.setOnClickListener(this);
		labeledView.setOnClickListener(this);
		cloudAlbumView.setOnClickListener(this);
		// All three grids share onItemClick, which tells them apart by the parent's view id.
		folderGridView.setOnItemClickListener(this);
		labelsView.setOnItemClickListener(this);
		selectLabelsView.setOnItemClickListener(this);
		addlabelView.setOnClickListener(this);
		labelSearchLayout.setOnClickListener(this);
		infoText.setOnEditorActionListener(this);
		backView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		removeView.setOnClickListener(this);
		labelView.setOnClickListener(this);
		labelSearchView.setOnClickListener(this);
		addFinishView.setOnClickListener(this);

		tip30View.setOnClickListener(this);
		tip7View.setOnClickListener(this);
		tipYesterdayView.setOnClickListener(this);
		tipTodayView.setOnClickListener(this);
		cloudBackupView.setOnClickListener(this);
		setPrivateView.setOnClickListener(this);
		setLikeView.setOnClickListener(this);
		copyToView.setOnClickListener(this);
		moveToView.setOnClickListener(this);

		labelBackView.setOnClickListener(this);
		labelFinishView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The push service is closed each time the fragment resumes.
		PushService.closeService(getActivity());
		// Re-read on every resume, so tags stored by handleResult or another screen appear in the
		// label grids.
		String info = PreferenceUtils.getString("key_user_info");
		if (!TextUtils.isEmpty(info)) {
			userInfo = GsonUtils.getObjectFromJson(info, UserInfo.class);
		} else {
			userInfo = new UserInfo();
		}

		// An open label grid is rebuilt with the newly read tags but the existing searchTags or
		// selectedTags, so choices already made are kept.
		if (labelSearchLayout.getVisibility() == View.VISIBLE) {
			labelAllAdapter = new LabelAllAdapter(getActivity(),
					userInfo.getUserTags(), searchTags, true);
			labelsView.setAdapter(labelAllAdapter);
		}

		if (labelOptionLayout.getVisibility() == View.VISIBLE) {
			labelSelectAdapter = new LabelAllAdapter(getActivity(),
					userInfo.getUserTags(), selectedTags, true);
			selectLabelsView.setAdapter(labelSelectAdapter);
		}
	}

	/**
	 * Set when back is pressed during a backup; handleResult and handleError then stop calling
	 * backupPhotos. It is cleared again when tv_cloud_backup starts a new backup.
	 */
	private boolean isProgressStoped = false;

	@Override
	public boolean onFragmentBackClick() {
		// Back stops the backup overlay first, then the refresh overlay; returning true consumes
		// the press, and false lets the activity handle it.
		if (cloudAnimLayout.getVisibility() == View.VISIBLE) {
			isProgressStoped = true;
			hideBackupProgress();
			return true;
		} else if (refreshViewLayout.getVisibility() == View.VISIBLE) {
			hideRefreshingView();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The callback also runs on a rescan after the camera or after copy/move, so it rebuilds every
	 * list and replaces the adapter each time.
	 */
	private void scanImage() {
		showRefreshingView();
		// Scan all images
		mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
			@Override
			public void scanComplete(ArrayList<PhotoInfo> photoInfoList) {
				hideRefreshingView();
				photoInfos = photoInfoList;
				// Sorting happens before the private split and the numbering, so section numbers
				// follow PhotoComparator's order.
				Collections.sort(photoInfos, new PhotoComparator());

				privatePhotoInfos = new ArrayList<PhotoInfo>();
				// Removing while indexing shifts the rest left, so i-- makes the shifted element
				// get checked. For example, if indices 2 and 3 are both private, removing 2 moves
				// the old 3 into slot 2, which is then checked again.
				for (int i = 0; i < photoInfos.size(); i++) {
					PhotoInfo photoInfo = photoInfos.get(i);
					if (photoInfo.getImageStatus() == 1) {
						privatePhotoInfos.add(photoInfo);
						photoInfos.remove(i);
						i--;
					}
				}
				// sectionMap maps a date string to its section number, and sectionNumMap counts
				// the photos for that date. For dates A, A, B starting at section 1, the sections
				// are 1, 1, 2 and the counts are A=2, B=1. Equal dates share a section even when
				// they are not adjacent.
				Map<String, Integer> sectionMap = new HashMap<String, Integer>();
				Map<String, Integer> sectionNumMap = new HashMap<String, Integer>();
				for (int i = 0; i < photoInfos.size(); i++) {
					PhotoInfo mPhotoInfo = photoInfos.get(i);
					String createDate = mPhotoInfo.getImageCreateDate();
					if (!sectionMap.containsKey(createDate)) {
						mPhotoInfo.setSection(section);
						sectionMap.put(createDate, section);
						sectionNumMap.put(createDate, 1);
						section++;
					} else {
						mPhotoInfo.setSection(sectionMap.get(createDate));
						sectionNumMap.put(createDate, sectionNumMap.get(createDate) + 1);
					}
				}
				// A second pass is needed because a date's count is final only after the first
				// loop has seen every photo.
				for (PhotoInfo photoInfo : photoInfos) {
					photoInfo.setSectionNum(sectionNumMap.get(photoInfo
							.getImageCreateDate()));
				}

				photoItemAdapter = new PhotoItemAdapter(HomeFragment.this,
						photoInfos);
				photosView.setAdapter(photoItemAdapter);
				((ImageHelperMainActivity) getActivity()).updateMessageNum();

				// Each reminder toast is governed by its own preference, which defaults to off.
				if (PreferenceUtils.getBoolean("key_cloud_remind_on", false)) {
					Utils.showTitleToast(
							getActivity(),
							String.format(
									getResources().getString(
											R.string.photo_backup_tip),
									ImageHelperApplication.getInstance()
											.getUnBackupNum()));
				}

				if (PreferenceUtils.getBoolean("key_label_remind_on", false)) {
					// The label reminder waits 4 seconds by sleeping on the AsyncTask's background
					// thread, then shows its toast in onPostExecute on the UI thread.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							SystemClock.sleep(4000);

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// 页面已离开时不再提示
							if (!isAdded()) {
								return;
							}
							Utils.showTitleToast(
									getActivity(),
									String.format(
											getResources()
													.getString(
															R.string.photo_label_tip),
											ImageHelperApplication.getInstance()
													.getUnLabelNum()));
						}

					}.execute();
				}

			}
		});
	}

	/**
	 * The main menu and the batch menu share topMenuLayout; each show method makes one inner menu
	 * visible and hides the other.
	 */
	private void showMainMenu() {
		titleTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_sort_fold, 0);
		topMenuLayout.setVisibility(View.VISIBLE);
		mainMenuLayout.setVisibility(View.VISIBLE);
		batchMenuLayout.setVisibility(View.GONE);
		topMenuLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in));
	}

	private void showBatchMenu() {
		topMenuLayout.setVisibility(View.VISIBLE);
		mainMenuLayout.setVisibility(View.GONE);
		batchMenuLayout.setVisibility(View.VISIBLE);
		topMenuLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in));
	}

	/**
	 * Leaving batch mode also turns off select-all mode in the current adapter.
	 */
	private void hideBatchLayout() {
		batchTitleLayout.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), android.R.anim.fade_out));
		batchTitleLayout.setVisibility(View.GONE);
		showSelectAll(false);
	}

	/**
	 * Restores the three batch buttons that the add-label flow hides, and resets the adapter's
	 * selected count and its label to zero and empty.
	 */
	public void showBatchLayout() {
		moreView.setVisibility(View.VISIBLE);
		removeView.setVisibility(View.VISIBLE);
		labelView.setVisibility(View.VISIBLE);
		addFinishView.setVisibility(View.GONE);
		batchTitleLayout.setVisibility(View.VISIBLE);
		showSelectAll(true);
		photoItemAdapter.setSelectedPhotoNum(0);
		selectedNumView.setText("");
	}

	/**
	 * Closing the top menu also leaves batch mode when batch mode is on.
	 */
	public void closeTopMenu() {
		titleTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_sort_unfold, 0);
		if (batchTitleLayout.getVisibility() == View.VISIBLE) {
			hideBatchLayout();
		}

		if (topMenuLayout.getVisibility() == View.VISIBLE) {
			topMenuLayout.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_out));
			topMenuLayout.setVisibility(View.GONE);
		}
	}

	private void switchMainMenu() {
		if (topMenuLayout.getVisibility() == View.GONE) {
			showMainMenu();
		} else {
			closeTopMenu();
		}
	}

	/**
	 * Unlike closeTopMenu, hiding the menu here keeps batch mode.
	 */
	private void switchBatchMenu() {
		if (topMenuLayout.getVisibility() == View.GONE) {
			showBatchMenu();
		} else {
			topMenuLayout.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_out));
			topMenuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The panel opens only with at least one photo selected, and clears isForce so that finishing
	 * applies the tags at once.
	 */
	private void switchLabelOption() {
		if (labelOptionLayout.getVisibility() == View.VISIBLE) {
			labelOptionLayout.setVisibility(View.GONE);
		} else {
			if (photoItemAdapter.getSelectedPhotoNum() > 0) {
				isForce = false;
				showLabelOption();
			} else {
				MyToast.show(getActivity(), R.string.please_select_image);
			}
		}
	}

	/**
	 * selectedTags is a new list on each opening, so choices from an earlier opening are dropped.
	 */
	private void showLabelOption() {
		labelOptionLayout.setVisibility(View.VISIBLE);
		selectedTags = new ArrayList<String>();
		labelSelectAdapter = new LabelAllAdapter(getActivity(),
				userInfo.getUserTags(), selectedTags, true);
		selectLabelsView.setAdapter(labelSelectAdapter);
	}

	public void setSelectedPhotoNum(int num) {
		selectedNumView.setText(getResources().getString(
				R.string.selected_num, num));
	}

	/**
	 * Reads only photoInfos, so private photos never appear in this view.
	 */
	public void showUnLabelType() {
		ArrayList<PhotoInfo> unlabelInfos = new ArrayList<PhotoInfo>();
		for (PhotoInfo photoInfo : photoInfos) {
			if (photoInfo.getImageTags().size() == 0) {
				unlabelInfos.add(photoInfo);
			}
		}
		titleTypeView.setText(R.string.unlabel);
		photoItemAdapter = new PhotoItemAdapter(HomeFragment.this, unlabelInfos);
		photosView.setAdapter(photoItemAdapter);
	}

	private void showLabeledType() {
		ArrayList<PhotoInfo> labeledInfos = new ArrayList<PhotoInfo>();
		for (PhotoInfo photoInfo : photoInfos) {
			if (photoInfo.getImageTags().size() > 0) {
				labeledInfos.add(photoInfo);
			}
		}
		titleTypeView.setText(R.string.labeled);
		photoItemAdapter = new PhotoItemAdapter(HomeFragment.this, labeledInfos);
		photosView.setAdapter(photoItemAdapter);
	}

	/**
	 * Without a stored gesture, the setup screen is started without a result. Otherwise
	 * LockActivity is started, and the private list is shown in onActivityResult only when it
	 * returns RESULT_OK.
	 */
	private void showPrivateAlbum() {
		String patternString = PreferenceUtils.getString("key_gesture_lock");
		if (TextUtils.isEmpty(patternString)) {
			startActivity(new Intent(getActivity(), LockSetupActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), LockActivity.class);
			startActivityForResult(intent, PRIVATE_ALBUM_CODE);
		}
	}

	/**
	 * Called from the main menu, so switchMainMenu closes that open menu first; the folder grid is
	 * hidden unless the folder case shows it again.
	 */
	private void showSortByType(int type) {
		switchMainMenu();
		folderGridView.setVisibility(View.GONE);

		switch (type) {
		case ALL_PICTURE_TYPE:
			titleTypeView.setText(R.string.all_picture);
			photoItemAdapter = new PhotoItemAdapter(HomeFragment.this,
					photoInfos);
			photosView.setAdapter(photoItemAdapter);

			break;
		case UNLABEL_TYPE:
			showUnLabelType();

			break;
		case FOLDER_TYPE:
			titleTypeView.setText(R.string.folder);
			folderGridView.setVisibility(View.VISIBLE);
			labelFolderAdapter = new LabelFolderAdapter(getActivity(),
					photoInfos, -1);
			folderGridView.setAdapter(labelFolderAdapter);

			break;
		case PRIVATE_ALBUM_TYPE:
			showPrivateAlbum();

			break;
		case LIKE_TYPE:
			ArrayList<PhotoInfo> likeInfos = new ArrayList<PhotoInfo>();
			for (PhotoInfo photoInfo : photoInfos) {
				if (photoInfo.getImageLike() == 1) {
					likeInfos.add(photoInfo);
				}
			}
			titleTypeView.setText(R.string.like);
			photoItemAdapter = new PhotoItemAdapter(HomeFragment.this,
					likeInfos);
			photosView.setAdapter(photoItemAdapter);
			
			break;
		case POSITION_TYPE:
			ArrayList<PhotoInfo> positionInfos = new ArrayList<PhotoInfo>();
			for (PhotoInfo photoInfo : photoInfos) {
				// A photo counts as positioned when its position string is non-empty.
				if (!TextUtils.isEmpty(photoInfo.getImagePosition())) {
					positionInfos.add(photoInfo);
				}
			}
			titleTypeView.setText(R.string.position);
			photoItemAdapter = new PhotoItemAdapter(HomeFragment.this,
					positionInfos);
			photosView.setAdapter(photoItemAdapter);

			break;
		case LABELED_TYPE:
			showLabeledType();

			break;
		case CLOUD_ALBUM_TYPE:
			// Without a login nothing is requested. The reply is shown through a CloudPhotoAdapter
			// in handleResult, and photoItemAdapter keeps its previous list.
			if (Utils.checkLogin(getActivity())) {
				titleTypeView.setText(R.string.cloud_album);
				showRefreshingView();
				currentRequestCode = CLOUD_ALBUM_CODE;
				HttpUtils.recoverPhoto(homeHandler, Utils.getUserToken());
			}
			
			break;
		default:
			break;
		}
	}

	private void hideSearchLayout() {
		searchLayout.setVisibility(View.GONE);
		labelSearchLayout.setVisibility(View.GONE);
		Utils.inputMethodToggle(getActivity(), infoText, false);
	}

	/**
	 * Splits the text on single spaces and drops empty pieces, so " sea  sun" gives [sea, sun]. A
	 * photo is kept only when every tag is a substring of its getFormatImageTags("") string, so
	 * "sun" also matches "sunset". Text of only spaces gives no tags, so i == 0 == size and every
	 * photo is kept.
	 */
	private void searchByLabel() {
		String content = infoText.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			ArrayList<PhotoInfo> tagInfos = new ArrayList<PhotoInfo>();
			ArrayList<String> tagList = new ArrayList<String>();
			String[] tags = content.split(" ");
			for (String tag : tags) {
				if (!TextUtils.isEmpty(tag)) {
					tagList.add(tag);
				}
			}
			for (PhotoInfo photoInfo : photoInfos) {
				int i = 0;
				for (String tag : tagList) {
					if (photoInfo.getFormatImageTags("").contains(tag.trim())) {
						i++;
					}
				}
				if (i == tagList.size()) {
					tagInfos.add(photoInfo);
				}
			}
			photoItemAdapter = new PhotoItemAdapter(HomeFragment.this, tagInfos);
			photosView.setAdapter(photoItemAdapter);
			hideSearchLayout();

			if (tagInfos.size() == 0) {
				MyToast.show(getActivity(), R.string.search_null);
			}
		} else {
			MyToast.show(getActivity(), R.string.input_search_info);
		}
	}

	/**
	 * Merges an updated photo by image id. If it is found in photoInfos, status 1 moves it to
	 * privatePhotoInfos and any other status replaces it in place. If it is not found and its
	 * status is 0, it is appended, without re-sorting or a section, and removed from
	 * privatePhotoInfos by id. If it is not found and has any other status, nothing changes.
	 */
	private void refreshPhotoList(PhotoInfo photoInfo) {
		boolean isFound = false;
		for (int i = 0; i < photoInfos.size(); i++) {
			if (photoInfo.getImageId().equals(photoInfos.get(i).getImageId())) {
				if (photoInfo.getImageStatus() == 1) {
					privatePhotoInfos.add(photoInfo);
					photoInfos.remove(i);
					i--;
				} else {
					photoInfos.set(i, photoInfo);
				}
				isFound = true;
			}
		}

		if (!isFound) {
			if (photoInfo.getImageStatus() == 0) {
				photoInfos.add(photoInfo);
				for (int j = 0; j < privatePhotoInfos.size(); j++) {
					if (photoInfo.getImageId().equals(
							privatePhotoInfos.get(j).getImageId())) {
						privatePhotoInfos.remove(j);
						j--;
					}
				}
			}
		}
	}

	/**
	 * Windows roll from the current moment, not by calendar day. Create times are compared as
	 * seconds, because the cutoff is divided by 1000. Day count 2 selects between 48 and 24 hours
	 * ago; other counts select the last N×24 hours.
	 */
	private void searchByTime(int dayTime) {
		ArrayList<PhotoInfo> dateInfos = new ArrayList<PhotoInfo>();
		long dayMillis = 3600 * 24 * 1000;
		// The long cast keeps the product in long arithmetic. For example, with 7 and now at
		// 1,000,000,000,000 ms, the cutoff is (1e12 − 604,800,000) / 1000 = 999,395,200 seconds.
		long searchSeconds = (new Date().getTime() - (long) dayTime * dayMillis) / 1000;
		if (dayTime == 2) {
			long oneDayAgoSeconds = (new Date().getTime() - dayMillis) / 1000;
			for (PhotoInfo photoInfo : photoInfos) {
				if (photoInfo.getImageCreateTime() > searchSeconds
						&& photoInfo.getImageCreateTime() < oneDayAgoSeconds) {
					dateInfos.add(photoInfo);
				}
			}
		} else {
			for (PhotoInfo photoInfo : photoInfos) {
				if (photoInfo.getImageCreateTime() > searchSeconds) {
					dateInfos.add(photoInfo);
				}
			}
		}

		photoItemAdapter = new PhotoItemAdapter(HomeFragment.this, dateInfos);
		photosView.setAdapter(photoItemAdapter);
		hideSearchLayout();

		if (dateInfos.size() == 0) {
			MyToast.show(getActivity(), R.string.search_null);
		}
	}

	/**
	 * The null check covers calls made before the first scan has created an adapter.
	 */
	private void showSelectAll(boolean isSelectAll) {
		if (photoItemAdapter != null) {
			photoItemAdapter.setSelectAll(isSelectAll);
			photoItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Type 0 comes from copy and type 1 from move. Only the selected paths go in image_path, while
	 * image carries the whole public list. The result triggers closeTopMenu and a rescan.
	 */
	private void copyMoveFile(int type) {
		ArrayList<String> paths = new ArrayList<String>();
		for (PhotoInfo photoInfo : photoItemAdapter.getPhotoInfos()) {
			if (photoInfo.isSelected()) {
				paths.add(photoInfo.getImagePath());
			}
		}
		Intent moveIntent = new Intent(getActivity(), ImageDirActivity.class);
		moveIntent.putExtra("image", photoInfos);
		moveIntent.putExtra("image_type", type);
		moveIntent.putExtra("image_path", paths);
		startActivityForResult(moveIntent, COPY_MOVE_CODE);
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.image_delete_tip);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showRefreshingView();
				// Filled on the background thread and read in onPostExecute. Only photos whose
				// file was deleted are added.
				final ArrayList<PhotoInfo> deletedInfos = new ArrayList<PhotoInfo>();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Files, media rows and database rows are deleted here; the deleted photos
						// are taken out of the lists in onPostExecute, on the UI thread that the
						// grid reads them from. Photos whose file deletion fails stay in the list,
						// still selected.
						for (int i = 0; i < photoItemAdapter.getPhotoInfos()
								.size(); i++) {
							PhotoInfo photoInfo = photoItemAdapter
									.getPhotoInfos().get(i);
							if (photoInfo.isSelected()) {
								// The MediaStore image row and its thumbnail rows are deleted by
								// image id only after the file deletion succeeds.
								if (Utils.deleteFile(photoInfo.getImagePath())) {
									getActivity().getContentResolver()
											.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													MediaStore.Images.Media._ID
															+ "=?",
													new String[] { String
															.valueOf(photoInfo
																	.getImageId()) });

									getActivity()
											.getContentResolver()
											.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
													MediaStore.Images.Thumbnails.IMAGE_ID
															+ "=?",
													new String[] { String
															.valueOf(photoInfo
																	.getImageId()) });
									PhotoDatabase.getInstance().deletePhoto(
											photoInfo);
									deletedInfos.add(photoInfo);
								}
							}
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						hideRefreshingView();
						// Each deleted photo is removed from the shown list by equality, and from
						// photoInfos by matching image id, because the shown list may be a
						// filtered list.
						for (PhotoInfo photoInfo : deletedInfos) {
							photoItemAdapter.getPhotoInfos().remove(photoInfo);
							for (int j = 0; j < photoInfos.size(); j++) {
								if (photoInfos
										.get(j)
										.getImageId()
										.equals(photoInfo.getImageId())) {
									photoInfos.remove(j);
									j--;
								}
							}
						}
						photoItemAdapter.notifyDataSetChanged();
					}

				}.execute();
			}
		});
		builder.show();
	}

	/**
	 * The panel is hidden in every case. Tags are written only with at least one selected photo
	 * and one chosen tag, and addAll appends each chosen tag even when the photo already has it.
	 */
	public void addSelectedLables() {
		labelOptionLayout.setVisibility(View.GONE);
		if (photoItemAdapter.getSelectedPhotoNum() > 0 && selectedTags.size() > 0) {
			for (PhotoInfo photoInfo : photoItemAdapter.getPhotoInfos()) {
				if (photoInfo.isSelected()) {
					photoInfo.getImageTags().addAll(selectedTags);
					PhotoDatabase.getInstance().updatePhoto(photoInfo);
				}
			}

			MyToast.show(getActivity(), R.string.label_added);
		}
	}

	/**
	 * Shows the overlay with the backing-up text; backupPhotos then replaces it with the counting
	 * text.
	 */
	public void showBackupProgress() {
		cloudAnimLayout.setVisibility(View.VISIBLE);
		progressTipView.setText(R.string.backuping);
		cloudProgressView.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.loading_animation));
		cloudAnimLayout.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), android.R.anim.fade_in));
	}

	public void hideBackupProgress() {
		cloudAnimLayout.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), android.R.anim.fade_out));
		cloudAnimLayout.setVisibility(View.GONE);
	}

	/**
	 * progressIndex counts the photos finished so far and is shown plus one, as "n of m";
	 * unProgressNum is the number of selected photos.
	 */
	private int progressIndex = 0;
	private int unProgressNum = 0;

	/**
	 * Resumes at currentIndex. A selected photo already backed up is counted and skipped. The
	 * first selected photo with a file on disk is uploaded, and the loop stops with currentIndex
	 * one past it. An index equal to the list size ends the backup. For selected photos at 0
	 * (backed up), 1 and 3 with size 4, the first call uploads 1, the next resumes at 2 and
	 * uploads 3, and the last reaches 4 and finishes.
	 */
	public void backupPhotos() {
		progressTipView.setText(String.format(getString(R.string.backuping_tip),
				progressIndex + 1, unProgressNum));
		// The bound is size + 1, so the final index equal to size is reached and handled as the
		// finish step.
		for (int i = currentIndex; i < photoItemAdapter.getPhotoInfos().size() + 1; i++) {
			currentIndex = i;
			if (i == photoItemAdapter.getPhotoInfos().size()) {
				hideBackupProgress();
				closeTopMenu();
				MyToast.show(getActivity(), R.string.backuping_finish);
			} else {
				PhotoInfo photoInfo = photoItemAdapter.getPhotoInfos().get(i);
				if (photoInfo.isSelected()) {
					if (photoInfo.getImageBackUp() == 1) {
						progressIndex++;
						progressTipView
								.setText(String.format(
										getString(R.string.backuping_tip),
										progressIndex + 1, unProgressNum));
					} else {
						// The device id from TelephonyManager is sent with each upload.
						TelephonyManager tm = (TelephonyManager) getActivity()
								.getSystemService(
										Context.TELEPHONY_SERVICE);
						File file = new File(photoInfo.getImagePath());
						// A selected photo whose file no longer exists is skipped; the loop goes
						// on to the next one. The backed-up flag is stored by handleResult, once
						// the upload has succeeded.
						if (file.exists()) {
							// The photo is remembered so that handleResult can mark this upload as
							// backed up.
							backupPhotoInfo = photoInfo;
							currentRequestCode = BACKUP_CODE;
							HttpUtils.backupPhoto(homeHandler,
									Utils.getUserToken(), String.valueOf(photoInfo.getImageCreateTime()),
									photoInfo.getImagePath(),
									photoInfo.getImageLatude(),
									photoInfo.getImageLotude(),
									photoInfo.getImagePosition(),
									tm.getDeviceId(),
									photoInfo.getFormatImageTags(","), file);
						} else {
							continue;
						}
						currentIndex = i + 1;
						break;
					}
				}
			}
		}
	}

	/**
	 * The next index backupPhotos examines; tv_cloud_backup resets it to 0.
	 */
	int currentIndex = 0;
	private PhotoInfo backupPhotoInfo = null;

	/**
	 * Ids 100 and 101 come from the path menu; every other case matches a layout view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 100:
			// camera button of the path menu
			Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
			startActivityForResult(intent, CAMERA_REQUEST_CODE);

			break;
		case 101:
			// batch button of the path menu
			if (batchTitleLayout.getVisibility() == View.VISIBLE) {
				hideBatchLayout();
			} else {
				showBatchLayout();
			}

			break;
		case R.id.tv_cancel:
		case R.id.lv_label_search:
			hideSearchLayout();

			break;
		case R.id.im_add_label:
			// Tags are chosen first here. Finishing the panel then enters batch mode with only the
			// add-finish button, and tv_add_finish applies the tags to the photos selected
			// afterwards.
			isForce = true;
			showLabelOption();

			break;
		case R.id.im_label:
			switchLabelOption();

			break;
		case R.id.tv_cloud_backup:
			// The counters are reset and the selected photos are counted before backupPhotos sends
			// its first upload. isProgressStoped is cleared before that call so the reply chain
			// can continue.
			if (photoItemAdapter.getSelectedPhotoNum() > 0) {
				progressIndex = 0;
				currentIndex = 0;
				unProgressNum = 0;
				for (PhotoInfo photoInfo : photoItemAdapter.getPhotoInfos()) {
					if (photoInfo.isSelected()) {
						unProgressNum++;
					}
				}
				showBackupProgress();
				isProgressStoped = false;
				backupPhotos();
				topMenuLayout.setVisibility(View.GONE);
			} else {
				MyToast.show(getActivity(), R.string.please_select_image);
				topMenuLayout.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				topMenuLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.tv_copy_to:
			if (photoItemAdapter.getSelectedPhotoNum() > 0) {
				copyMoveFile(0);
			} else {
				MyToast.show(getActivity(), R.string.please_select_image);
				topMenuLayout.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				topMenuLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.tv_move_to:
			if (photoItemAdapter.getSelectedPhotoNum() > 0) {
				copyMoveFile(1);
			} else {
				MyToast.show(getActivity(), R.string.please_select_image);
				topMenuLayout.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				topMenuLayout.setVisibility(View.GONE);
			}

			break;
		// Assumes the search panel has been opened, since searchTags and labelAllAdapter are
		// created in the im_search case.
		case R.id.im_delete:
			infoText.setText("");
			searchTags.clear();
			labelAllAdapter.notifyDataSetChanged();

			break;
		case R.id.im_slide_show:
			((ImageHelperMainActivity) getActivity()).getSlidingMenu()
					.showMenu();

			break;
		case R.id.tv_title_type:
		case R.id.lv_top_menu:
			switchMainMenu();

			break;
		case R.id.im_search:
			searchLayout.setVisibility(View.VISIBLE);
			labelSearchLayout.setVisibility(View.VISIBLE);
			// Each opening starts with an empty tag list and a new adapter built on it; any open
			// top menu is closed.
			searchTags = new ArrayList<String>();
			labelAllAdapter = new LabelAllAdapter(getActivity(),
					userInfo.getUserTags(), searchTags, true);
			labelsView.setAdapter(labelAllAdapter);
			if (topMenuLayout.getVisibility() == View.VISIBLE) {
				closeTopMenu();
			}
			infoText.getEditableText().clear();
			infoText.requestFocus();

			break;
		case R.id.im_back:
			closeTopMenu();

			break;
		case R.id.tv_add_finish:
			// The tags are applied first; closeTopMenu then leaves batch mode.
			addSelectedLables();
			closeTopMenu();

			break;
		case R.id.im_more:
			switchBatchMenu();

			break;
		case R.id.im_remove:
			if (photoItemAdapter.getSelectedPhotoNum() > 0) {
				showDeleteDialog();
			} else {
				MyToast.show(getActivity(), R.string.please_select_image);
			}

			break;
		case R.id.im_label_search:
			searchByLabel();

			break;
		case R.id.tv_tip_30:
			titleTypeView.setText(R.string.past_tip_30);
			searchByTime(30);

			break;
		case R.id.tv_tip_7:
			titleTypeView.setText(R.string.past_tip_7);
			searchByTime(7);

			break;
		case R.id.tv_tip_yesterday:
			titleTypeView.setText(R.string.past_tip_yesterday);
			// Day count 2 is the yesterday window in searchByTime.
			searchByTime(2);

			break;
		case R.id.tv_tip_today:
			titleTypeView.setText(R.string.past_tip_today);
			searchByTime(1);

			break;
		case R.id.tv_all_picture:
			showSortByType(ALL_PICTURE_TYPE);

			break;
		case R.id.tv_unlabel:
			showSortByType(UNLABEL_TYPE);

			break;
		case R.id.tv_folder:
			showSortByType(FOLDER_TYPE);

			break;
		case R.id.tv_priavte_album:
			showSortByType(PRIVATE_ALBUM_TYPE);

			break;
		case R.id.tv_like:
			showSortByType(LIKE_TYPE);

			break;
		case R.id.tv_position:
			showSortByType(POSITION_TYPE);

			break;
		case R.id.tv_labeled:
			showSortByType(LABELED_TYPE);

			break;
		case R.id.tv_cloud_album:
			showSortByType(CLOUD_ALBUM_TYPE);

			break;
		case R.id.tv_set_priavte:
			if (photoItemAdapter.getSelectedPhotoNum() > 0) {
				// The loop runs over a copy because photos are removed from the adapter's list
				// inside it. Only photos still in photoInfos are moved, so photos already private
				// are just saved again.
				for (PhotoInfo photoInfo : new ArrayList<PhotoInfo>(photoItemAdapter.getPhotoInfos())) {
					if (photoInfo.isSelected()) {
						photoInfo.setImageStatus(1);
						PhotoDatabase.getInstance().updatePhoto(photoInfo);
						// 移入私密相册：离开主列表和所显示的列表
						if (photoInfos.contains(photoInfo)) {
							refreshPhotoList(photoInfo);
							photoItemAdapter.getPhotoInfos().remove(photoInfo);
						}
					}
				}
				closeTopMenu();

				MyToast.show(getActivity(), R.string.private_added);
			} else {
				MyToast.show(getActivity(), R.string.please_select_image);
				topMenuLayout.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				topMenuLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.tv_set_like:
			// Only the like flag changes, so photos stay in the shown list.
			if (photoItemAdapter.getSelectedPhotoNum() > 0) {
				for (PhotoInfo photoInfo : photoItemAdapter.getPhotoInfos()) {
					if (photoInfo.isSelected()) {
						photoInfo.setImageLike(1);
						PhotoDatabase.getInstance().updatePhoto(photoInfo);
					}
				}
				closeTopMenu();

				MyToast.show(getActivity(), R.string.set_as_liked);
			} else {
				MyToast.show(getActivity(), R.string.please_select_image);
				topMenuLayout.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				topMenuLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.im_label_back:
			labelOptionLayout.setVisibility(View.GONE);

			break;
		case R.id.tv_label_finish:
			// With isForce false, tags go straight onto the selected photos. With isForce true, at
			// least one tag is required, and batch mode opens with only the add-finish button, so
			// photos are picked afterwards.
			if (!isForce) {
				addSelectedLables();
			} else {
				if (selectedTags.size() > 0) {
					if (batchTitleLayout.getVisibility() != View.VISIBLE) {
						showBatchLayout();
					}
					labelOptionLayout.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
					removeView.setVisibility(View.GONE);
					labelView.setVisibility(View.GONE);
					addFinishView.setVisibility(View.VISIBLE);
				} else {
					MyToast.show(getActivity(), R.string.please_select_label);
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void showRefreshingView() {
		refreshViewLayout.setVisibility(View.VISIBLE);
		refreshViewLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
	}
	
	@Override
	public void hideRefreshingView() {
		refreshViewLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
		refreshViewLayout.setVisibility(View.GONE);
	}

	/**
	 * A folder tap shows that folder's photos in place of the folder grid. In both label grids,
	 * the position equal to the tag count is treated as the add-label cell. Other taps add a tag
	 * once, with at most 8 tags.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.grid_folder) {
			folderGridView.setVisibility(View.GONE);
			if (labelFolderAdapter != null) {
				ArrayList<PhotoInfo> folderInfos = labelFolderAdapter
						.getFolderItems(position);
				photoItemAdapter = new PhotoItemAdapter(this, folderInfos);
				photosView.setAdapter(photoItemAdapter);
			}
		} else if (parent.getId() == R.id.grid_labels) {
			if (position == userInfo.getUserTags().size()) {
				if (Utils.checkLogin(getActivity())) {
					Intent addlabelIntent = new Intent(getActivity(),
							AddLabelActivity.class);
					startActivityForResult(addlabelIntent, ADD_LABEL_CODE);
				}
			} else {
				if (!searchTags.contains(userInfo.getUserTags().get(position))) {
					if (searchTags.size() == 8) {
						MyToast.show(getActivity(), R.string.label_most_tip);
					} else {
						searchTags.add(userInfo.getUserTags().get(position));
						labelAllAdapter.notifyDataSetChanged();
						// The tag is appended to the search text too, since searchByLabel reads
						// only the text field.
						infoText.append(" " + userInfo.getUserTags()
								.get(position));
					}
				}
			}
		} else if (parent.getId() == R.id.grid_select_labels) {
			if (position == userInfo.getUserTags().size()) {
				if (Utils.checkLogin(getActivity())) {
					Intent addlabelIntent = new Intent(getActivity(),
							AddLabelActivity.class);
					startActivityForResult(addlabelIntent, ADD_LABEL_CODE);
				}
			} else {
				if (!selectedTags.contains(userInfo.getUserTags().get(position))) {
					if (selectedTags.size() == 8) {
						MyToast.show(getActivity(), R.string.label_most_tip);
					} else {
						selectedTags.add(userInfo.getUserTags().get(position));
						labelSelectAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true for every action, so the field consumes all editor actions, not only
		// search.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchByLabel();
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera case rescans whatever the result code, because a photo may have been saved.
		if (requestCode == CAMERA_REQUEST_CODE) {
			closeTopMenu();
			scanImage();
		} else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == IMAGE_SHOW_REQUEST_CODE) {
				// The returned photos are merged by id, and the view is then rebuilt from the
				// title text. Only the private, unlabelled and labelled titles are recognised; any
				// other title falls back to all public photos.
				ArrayList<PhotoInfo> showPhotoInfos = (ArrayList<PhotoInfo>) data
						.getSerializableExtra("image");
				for (PhotoInfo photoInfo : showPhotoInfos) {
					refreshPhotoList(photoInfo);
				}

				if (titleTypeView.getText().toString()
						.equals(getResources().getString(R.string.private_album))) {
					photoItemAdapter = new PhotoItemAdapter(HomeFragment.this,
							privatePhotoInfos);
					photosView.setAdapter(photoItemAdapter);
				} else if (titleTypeView.getText().toString()
						.equals(getResources().getString(R.string.unlabel))) {
					showUnLabelType();
				} else if (titleTypeView.getText().toString()
						.equals(getResources().getString(R.string.labeled))) {
					showLabeledType();
				} else {
					photoItemAdapter = new PhotoItemAdapter(HomeFragment.this,
							photoInfos);
					photosView.setAdapter(photoItemAdapter);
				}
			} else if (requestCode == ADD_LABEL_CODE) {
				// After a label is added, the user info is fetched again so the new tag reaches
				// both label grids through handleResult.
				showRefreshingView();
				currentRequestCode = TOKEN_CODE;
				HttpUtils.getUserInfo(homeHandler, Utils.getUserToken());
			} else if (requestCode == PRIVATE_ALBUM_CODE) {
				titleTypeView.setText(R.string.private_album);
				photoItemAdapter = new PhotoItemAdapter(HomeFragment.this,
						privatePhotoInfos);
				photosView.setAdapter(photoItemAdapter);
			} else if (requestCode == COPY_MOVE_CODE) {
				closeTopMenu();
				scanImage();
			} else if (requestCode == MODIFY_TITLE_CODE) {
				// The edited name reaches photos by section number, and both public and private
				// photos are searched.
				if (data != null) {
					String editInfo = data.getStringExtra("item_info_edit");
					if (!TextUtils.isEmpty(editInfo)) {
						int currentPosition = photoItemAdapter
								.getCurrentEditPosition();
						// The position is in the shown list, which may be filtered; every photo
						// of the edited header's section, public or private, gets the name.
						int editSection = photoItemAdapter.getPhotoInfos()
								.get(currentPosition).getSection();
						// The edit position and section are read from the shown list; the copy
						// joins the public and private lists without changing either.
						ArrayList<PhotoInfo> allInfos = new ArrayList<PhotoInfo>(photoInfos);
						allInfos.addAll(privatePhotoInfos);
						for (PhotoInfo photoInfo : allInfos) {
							if (photoInfo.getSection() == editSection) {
								photoInfo.setImageName(editInfo);
								PhotoDatabase.getInstance().updatePhoto(photoInfo);
							}
						}
						photoItemAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Returns the live list, which rescans replace and the batch actions change.
	 */
	public ArrayList<PhotoInfo> getPhotoInfos() {
		return photoInfos;
	}

	/**
	 * The reply is read according to currentRequestCode. For a backup, the pending photo is marked
	 * and saved even after back was pressed; only the next upload is then skipped.
	 */
	@Override
	public void handleResult(HandleInfo handleInfo) {
		super.handleResult(handleInfo);
		if (currentRequestCode == BACKUP_CODE) {
			backupPhotoInfo.setImageBackUp(1);
			PhotoDatabase.getInstance().updatePhoto(backupPhotoInfo);
			if (!isProgressStoped) {
				progressIndex++;
				backupPhotos();
			}
		} else if (currentRequestCode == TOKEN_CODE) {
			// The raw JSON is stored, so resume and startup parse the same data. Both label grids
			// are rebuilt with the current tag lists.
			PreferenceUtils.putString("key_user_info", handleInfo.getData());
			userInfo = GsonUtils.getObjectFromJson(handleInfo.getData(),
					UserInfo.class);

			labelAllAdapter = new LabelAllAdapter(getActivity(),
					userInfo.getUserTags(), searchTags, true);
			labelSelectAdapter = new LabelAllAdapter(getActivity(),
					userInfo.getUserTags(), selectedTags, true);
			labelsView.setAdapter(labelAllAdapter);
			selectLabelsView.setAdapter(labelSelectAdapter);
		} else if (currentRequestCode == CLOUD_ALBUM_CODE) {
			List<CloudPhotoInfo> cloudPhotoInfos = GsonUtils
					.getObjectsFromJson(handleInfo.getData(),
							CloudPhotoInfo.class);
			CloudPhotoAdapter cloudPhotoAdapter = new CloudPhotoAdapter(
					HomeFragment.this, cloudPhotoInfos);
			photosView.setAdapter(cloudPhotoAdapter);
		}
	}

	/**
	 * A failed upload still counts toward the progress text and moves the chain on; the photo
	 * keeps its not-backed-up flag.
	 */
	@Override
	public void handleError() {
		super.handleError();

		if (currentRequestCode == BACKUP_CODE && !isProgressStoped) {
			progressIndex++;
			backupPhotos();
		}
	}

}
