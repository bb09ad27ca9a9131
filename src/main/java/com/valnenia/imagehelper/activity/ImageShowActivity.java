/*
 * A full-screen viewer for a list of photos passed in the intent, paged by a ViewPager that opens
 * at the given position. The bottom bar, the like icon and the private icon track whichever page
 * is current. Edits to the current photo (tags, text or voice description, like, private flag,
 * rotation, deletion, backup) change the shared PhotoInfo list, are saved through PhotoDatabase,
 * and set isNeedRefresh so the final back press returns the changed list. Network calls go through
 * HttpUtils and ImageShowHandler, and their replies reach handleResult, where currentRequestCode,
 * set just before each call, picks the branch.
 */
package com.valnenia.imagehelper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.adapter.LabelAllAdapter;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.consts.Consts;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.model.UserInfo;
import com.valnenia.imagehelper.share.SystemShare;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.RecordHelper;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.imageslider.Animations.DescriptionAnimation;
import com.valnenia.imagehelper.view.imageslider.Indicators.PagerIndicator;
import com.valnenia.imagehelper.view.imageslider.SliderLayout;
import com.valnenia.imagehelper.view.imageslider.SliderTypes.BaseSliderView;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the label grid and the touch listener for the press-to-record
 * voice button, both wired in setListeners.
 */
public class ImageShowActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnTouchListener {
    private static final String TAG = ImageShowActivity.class.getSimpleName();
    /**
     * Scales the recorder's amplitude into a wave image index in waveRunnable.
     */
    private static final int MAX_VU_SIZE = 16;
    /**
     * The three OPTION_ types choose which panel showOption reveals inside optionLayout.
     */
    private static final int OPTION_MORE_TYPE = 0;
    private static final int OPTION_LABELS_TYPE = 1;
    private static final int OPTION_CLOUD_TYPE = 2;
    /**
     * BACKUP_CODE and TOKEN_CODE are stored in currentRequestCode, not sent anywhere, so
     * handleResult knows which request a reply belongs to.
     */
    private static final int BACKUP_CODE = 0;
    private static final int TOKEN_CODE = 1;
    /**
     * Request code for AddLabelActivity, checked in onActivityResult.
     */
    private static final int ADD_LABEL_CODE = 6;
    /**
     * Its initial value of 0 equals BACKUP_CODE, and it is overwritten just before each HttpUtils
     * call.
     */
    private int currentRequestCode;
    @ViewId(R.id.im_add_secret)
    private ImageView addSecretView = null;
    @ViewId(R.id.pager_image)
    private ViewPager imagePager = null;
    @ViewId(R.id.lv_option)
    private RelativeLayout optionLayout = null;
    @ViewId(R.id.lv_more_option)
    private LinearLayout moreOptionLayout = null;
    @ViewId(R.id.grid_labels)
    private GridView labelsView = null;
    @ViewId(R.id.lv_cloud_anim)
    private LinearLayout cloudAnimLayout = null;
    @ViewId(R.id.im_cloud_progress)
    private ImageView cloudProgressView = null;
    @ViewId(R.id.lv_slider)
    private SliderLayout imageSliderLayout = null;

    @ViewId(R.id.lv_voice)
    private LinearLayout voiceLayout = null;
    @ViewId(R.id.edit_content)
    private EditText descText = null;
    @ViewId(R.id.im_add_label)
    private ImageView addLabelView = null;
    @ViewId(R.id.lv_label_des)
    private LinearLayout labelDesLayout = null;
    @ViewId(R.id.tv_labels)
    private TextView labelsBottomView = null;
    @ViewId(R.id.tv_desc)
    private TextView descView = null;
    @ViewId(R.id.im_voice)
    private ImageView voiceView = null;
    @ViewId(R.id.im_like)
    private ImageView likeView = null;
    /**
     * The list received from the intent; pages, slides and every edit read and change these same
     * objects, and the whole list is returned as the result.
     */
    private ArrayList<PhotoInfo> photoInfos = null;
    private int position;
    private LabelAllAdapter labelAllAdapter = null;
    /**
     * Labels the user can pick from, taken from the user-info JSON cached under key_user_info; it
     * stays empty until that JSON is read.
     */
    private List<String> labelsArrayList = new ArrayList<String>();
    private List<String> labelAddedList = null;
    /**
     * Once set, the final back press returns the list with RESULT_OK; while it is false, no result
     * is set.
     */
    private boolean isNeedRefresh = false;
    private boolean isInputMethodShow = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageShowHandler imageShowHandler = null;
    /**
     * The screen point where the voice button was pressed, used to cancel the recording when the
     * finger drags away.
     */
    private int rawX;
    private int rawY;
    private RecordHelper mRecorder;
    /**
     * Caching is off, so each page rebuild decodes the file from disk again and shows a file after
     * it has been rewritten. RGB_565 uses 2 bytes per pixel, so a 4000x3000 photo takes 24,000,000
     * bytes rather than 48,000,000 with ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.im_default).showImageForEmptyUri(R.drawable.im_default)
            .showImageOnFail(R.drawable.im_default).cacheInMemory(false).cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    // Maps the current recording amplitude to a wave image and reschedules itself
    Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            // Multiplying before dividing keeps the integer result from dropping to zero. An
            // amplitude of 10000 gives 10000*16/32768 = 4, so wave image 4 is shown. 32767*16
            // still fits in an int.
            int currentRecordPosition = mRecorder.getMaxAmplitude() * MAX_VU_SIZE / 32768;
            if (currentRecordPosition < Consts.RECORD_VOICE_WAVE.length) {
                voiceView.setImageResource(Consts.RECORD_VOICE_WAVE[currentRecordPosition]);
            } else {
                // Any index at or past the array length falls back to image 7.
                voiceView.setImageResource(Consts.RECORD_VOICE_WAVE[7]);
            }
            // Reposts itself every 100 ms until ACTION_UP, ACTION_CANCEL or hideVoiceLayout removes it
            // from the handler.
            handler.postDelayed(waveRunnable, 100);
        }

    };
    /**
     * Runs on the main thread. getHandler exposes it, so the wave runnable and outside senders
     * share this queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 records that a voice note now exists for the current photo. The stored
            // path is VOICE_FILE_PATH plus the image id, the same path onSoundPlayClick plays
            // from. The panel is then closed.
            if (msg.what == 1) {
                isNeedRefresh = true;
                MyToast.show(ImageShowActivity.this, R.string.voice_desc_added);
                PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
                photoInfo.setImageVoice(Consts.VOICE_FILE_PATH + photoInfo.getImageId());
                PhotoDatabase.getInstance().updatePhoto(photoInfo);
                updateLabelDec(photoInfo);
                hideVoiceLayout();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_show;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readIntent() {
        // The list and start index come from the opener under the keys image and position. A
        // missing position falls back to 0.
        photoInfos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("image");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        imageShowHandler = new ImageShowHandler(this);
        imagePager.setAdapter(new SamplePagerAdapter());
        imagePager.setOffscreenPageLimit(0);
        imagePager.setCurrentItem(position);
        // Fills the bottom bar and private icon for the opening page, since the scroll listener
        // only fires once the user moves the pager.
        PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
        updateLabelDec(photoInfo);
        updatePrivate(photoInfo);
        mRecorder = new RecordHelper(this);
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 in both fractions and pixels means the pager has settled exactly
                // on a page. Only then is the bar refreshed for the current item, so it does not
                // flicker during a drag.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
                    updateLabelDec(photoInfo);
                    updateLike(photoInfo);
                    updatePrivate(photoInfo);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateLabelDec(PhotoInfo photoInfo) {
        String imageDesc = photoInfo.getImageDesc();
        // The add-label icon shows only when there is no text description, no voice, and no
        // non-empty first tag. A tag list of [""] therefore counts as untagged; any of the three
        // otherwise switches to the label/description strip.
        if (TextUtils.isEmpty(imageDesc)
                && TextUtils.isEmpty(photoInfo.getImageVoice())
                && !(photoInfo.getImageTags().size() > 0 && !TextUtils
                .isEmpty(photoInfo.getImageTags().get(0)))) {
            addLabelView.setVisibility(View.VISIBLE);
            labelDesLayout.setVisibility(View.GONE);
        } else {
            addLabelView.setVisibility(View.GONE);
            labelDesLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            // Tags are shown joined with a space. The description line is hidden when only tags or
            // voice exist.
            labelsBottomView.setText(photoInfo.getFormatImageTags(" "));
            if (TextUtils.isEmpty(imageDesc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(imageDesc);
            }
        }

    }

    private void updateLike(PhotoInfo photoInfo) {
        // Only a value of exactly 1 counts as liked.
        if (photoInfo.getImageLike() == 1) {
            likeView.setBackgroundResource(R.drawable.ic_bottom_like_selected);
        } else {
            likeView.setBackgroundResource(R.drawable.ic_bottom_like);
        }
    }

    private void updatePrivate(PhotoInfo photoInfo) {
        // Status 0 is public; any other value shows the private icon.
        if (photoInfo.getImageStatus() == 0) {
            addSecretView.setBackgroundResource(R.drawable.ic_add_private);
        } else {
            addSecretView.setBackgroundResource(R.drawable.ic_added_private);
        }
    }

    @Override
    protected void setListeners() {
        labelsView.setOnItemClickListener(this);
        voiceView.setOnTouchListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the option panel, the slideshow and the voice panel one at a time, in that
        // order, before the activity can finish.
        if (optionLayout.getVisibility() == View.VISIBLE) {
            hideOption();
        } else if (imageSliderLayout.getVisibility() == View.VISIBLE) {
            hideSlideLayout();
        } else if (voiceLayout.getVisibility() == View.VISIBLE) {
            hideVoiceLayout();
        } else {
            // The same mutated list is handed back so the caller can refresh its own view.
            if (isNeedRefresh) {
                Intent intent = new Intent();
                intent.putExtra("image", photoInfos);
                setResult(RESULT_OK, intent);
            }

            // Clears both image-loader caches on exit.
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            super.onBackPressed();
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A position equal to the label count, one past the last label, is handled as the
        // add-label cell and opens AddLabelActivity.
        if (position == labelsArrayList.size()) {
            Intent addlabelIntent = new Intent(this, AddLabelActivity.class);
            startActivityForResult(addlabelIntent, ADD_LABEL_CODE);
        } else {
            isNeedRefresh = true;
            PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
            // Picking a label the photo already has changes nothing. A new label is appended, and
            // the adapter is rebuilt so the grid marks it as checked.
            if (!photoInfo.getImageTags().contains(labelsArrayList.get(position))) {
                photoInfo.getImageTags().add(labelsArrayList.get(position));
                labelAllAdapter = new LabelAllAdapter(this, labelsArrayList,
                        photoInfos.get(imagePager.getCurrentItem()).getImageTags(), true);
                labelsView.setAdapter(labelAllAdapter);
                PhotoDatabase.getInstance().updatePhoto(photoInfo);
                updateLabelDec(photoInfo);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a label is created, the user info is fetched again so the grid lists the new
        // label. The reply goes to handleResult's TOKEN_CODE branch, and the spinner shown here is
        // hidden by ImageShowHandler.
        if (resultCode == RESULT_OK && requestCode == ADD_LABEL_CODE) {
            showRefreshingView();
            currentRequestCode = TOKEN_CODE;
            HttpUtils.getUserInfo(imageShowHandler, Utils.getUserToken());
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Touches are consumed only while the voice panel is open; otherwise false lets the button
        // handle them normally.
        if (voiceLayout.getVisibility() == View.VISIBLE) {
            PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rawX = (int) motionEvent.getRawX();
                    rawY = (int) motionEvent.getRawY();
                    handler.post(waveRunnable);
                    // Recording is keyed by the current photo's image id, which is the same id
                    // later used to build the voice file path.
                    mRecorder.startRecording(0, this, photoInfo.getImageId());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(waveRunnable);
                    mRecorder.stop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging more than 100 px right or down from the press point stops the
                    // recording. For example, a press at x=200 moved to x=320 gives 120. Moves
                    // left or up give negative differences and never trigger this.
                    if (motionEvent.getRawX() - rawX > 100 || motionEvent.getRawY() - rawY > 100) {
                        mRecorder.stop();
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    public void onAddSecretClick(View view) {
        isNeedRefresh = true;
        PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
        // Toggles between status 0 and 1. Any non-zero status counts as private and is reset to 0.
        if (photoInfo.getImageStatus() == 0) {
            addSecretView.setBackgroundResource(R.drawable.ic_added_private);
            photoInfo.setImageStatus(1);
            MyToast.show(this, R.string.private_added);
        } else {
            addSecretView.setBackgroundResource(R.drawable.ic_add_private);
            photoInfo.setImageStatus(0);
            MyToast.show(this, R.string.private_removed);
        }
        PhotoDatabase.getInstance().updatePhoto(photoInfo);
    }

    public void onBeautifyClick(View view) {
        try {
            // The flag is set before the editor launches, since the file may change outside this
            // activity.
            isNeedRefresh = true;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_EDIT);
            // Hands the image file to any app that accepts ACTION_EDIT for images. A failure, such
            // as no matching app, lands in the catch and shows a toast.
            intent.setDataAndType(Uri.fromFile(new File(photoInfos.get(imagePager.getCurrentItem())
                    .getImagePath())), "image/*");
            startActivity(intent);
        } catch (Exception ex) {
            MyToast.show(this, R.string.beautify_not_found);
        }

    }

    public void onDeleteClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.image_delete_tip);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        showRefreshingView();
                        // The file is removed first. The MediaStore rows and local database entry
                        // are removed only if that succeeds; otherwise the spinner is just hidden.
                        if (Utils.deleteFile(photoInfos.get(imagePager.getCurrentItem()).getImagePath())) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Removes the MediaStore image row whose _ID equals the
                                    // photo's image id.
                                    getContentResolver()
                                            .delete(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    MediaStore.Images.Media._ID
                                                            + "="
                                                            + photoInfos.get(
                                                            imagePager.getCurrentItem())
                                                            .getImageId(), null);
                                    // Removes the thumbnails whose IMAGE_ID points to that same
                                    // image.
                                    getContentResolver()
                                            .delete(
                                                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                                    MediaStore.Images.Thumbnails.IMAGE_ID
                                                            + "="
                                                            + photoInfos.get(
                                                            imagePager.getCurrentItem())
                                                            .getImageId(), null);
                                    PhotoDatabase.getInstance().deletePhoto(
                                            photoInfos.get(imagePager.getCurrentItem()));
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    hideRefreshingView();
                                    isNeedRefresh = true;
                                    // Removing the item and notifying the adapter rebuilds every
                                    // page, because getItemPosition returns POSITION_NONE.
                                    photoInfos.remove(imagePager.getCurrentItem());
                                    imagePager.getAdapter().notifyDataSetChanged();
                                }
                            }.execute();
                        } else {
                            hideRefreshingView();
                        }

                    }

                });
        builder.show();
    }

    public void onDescClick(View view) {
        if (voiceLayout.getVisibility() == View.VISIBLE) {
            hideVoiceLayout();
        } else {
            showVoiceLayout();
        }

    }

    public void onShareClick(View view) {

        // Only the current image path varies here; the other arguments are fixed text.
        SystemShare.systemShareMsg(this, "分享", "title", "图片分享内容", photoInfos
                .get(imagePager.getCurrentItem()).getImagePath());
    }

    public void onLikeClick(View view) {
        isNeedRefresh = true;
        PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
        // Toggles between 0 and 1 and updates the tapped view, which is the like button.
        if (photoInfo.getImageLike() == 1) {
            photoInfo.setImageLike(0);
            view.setBackgroundResource(R.drawable.ic_bottom_like);
        } else {
            photoInfo.setImageLike(1);
            view.setBackgroundResource(R.drawable.ic_bottom_like_selected);
        }
        PhotoDatabase.getInstance().updatePhoto(photoInfo);
    }

    public void onMoreClick(View view) {
        showOption(OPTION_MORE_TYPE);
    }

    public void onMoreOptionClick(View view) {
        optionLayout.setVisibility(View.GONE);
    }

    public void onAddLabelClick(View view) {
        // The label panel opens only after the login check passes.
        if (Utils.checkLogin(this)) {
            String info = PreferenceUtils.getString("key_user_info");
            // With no cached user info, the label list from the last load is kept, which is empty
            // on first use.
            if (!TextUtils.isEmpty(info)) {
                UserInfo userInfo = GsonUtils.getObjectFromJson(info, UserInfo.class);
                labelsArrayList = userInfo.getUserTags();
            }
            showOption(OPTION_LABELS_TYPE);
            PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
            // The adapter gets the photo's own tag list to show which labels are already applied.
            labelAllAdapter = new LabelAllAdapter(this, labelsArrayList,
                    photoInfo.getImageTags(), true);
            labelsView.setAdapter(labelAllAdapter);
        }

    }

    public void onSoundPlayClick(View view) {
        PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
        String voiceUri = photoInfo.getImageVoice();
        // An empty voice field means no note. Otherwise the file at VOICE_FILE_PATH plus the image
        // id is played.
        if (TextUtils.isEmpty(voiceUri)) {
            MyToast.show(this, R.string.no_voice_desc);
        } else {
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                // prepare is synchronous and reads the local file before start.
                mediaPlayer.setDataSource(Consts.VOICE_FILE_PATH + photoInfo.getImageId());
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each click creates a new player, and this listener releases it once
                        // playback ends.
                        mp.release();
                    }
                });
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void onDeleteLabelClick(View view) {
        PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
        // Removes the most recently added tag. Nothing happens when the list is empty.
        if (photoInfo.getImageTags().size() > 0) {
            isNeedRefresh = true;
            photoInfo.getImageTags().remove(photoInfo.getImageTags().size() - 1);
            PhotoDatabase.getInstance().updatePhoto(photoInfo);
            updateLabelDec(photoInfo);
        }
    }

    private void hideOption() {
        if (optionLayout.getVisibility() == View.VISIBLE) {
            optionLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            optionLayout.setVisibility(View.GONE);
        }
    }

    private void showOption(int optionType) {
        optionLayout.setVisibility(View.VISIBLE);
        // Each of the three sub-panels is shown only for its own type and hidden otherwise.
        if (optionType == OPTION_MORE_TYPE) {
            moreOptionLayout.setVisibility(View.VISIBLE);
        } else {
            moreOptionLayout.setVisibility(View.GONE);
        }
        if (optionType == OPTION_LABELS_TYPE) {
            labelsView.setVisibility(View.VISIBLE);
        } else {
            labelsView.setVisibility(View.GONE);
        }
        if (optionType == OPTION_CLOUD_TYPE) {
            cloudAnimLayout.setVisibility(View.VISIBLE);
            cloudProgressView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.loading_animation));
            PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
            // An image already marked with backup value 1 is not uploaded again.
            if(photoInfo.getImageBackUp() != 1) {
                TelephonyManager telephonyManager= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                File file = new File(photoInfo.getImagePath());
                // The photo is marked as backed up and saved by handleResult, once the upload has
                // succeeded.
                if(file.exists()) {
                    currentRequestCode = BACKUP_CODE;
                    HttpUtils.backupPhoto(imageShowHandler,
                            Utils.getUserToken(),
                            String.valueOf(photoInfo.getImageCreateTime()),
                            photoInfo.getImagePath(),
                            photoInfo.getImageLatude(),
                            photoInfo.getImageLotude(),
                            photoInfo.getImagePosition(),
                            telephonyManager.getDeviceId(),
                            photoInfo.getFormatImageTags(","),
                            file
                    );
                }
                // Leaves before the fade-in at the end. This happens both when the upload starts
                // and when the file does not exist.
                return;
            }else {
                // The option panel is still visible at this point, so onBackPressed closes that
                // panel rather than the activity.
                MyToast.show(ImageShowActivity.this, R.string.backuping_finish);
                onBackPressed();
            }

        } else {
            cloudAnimLayout.setVisibility(View.GONE);
        }
        optionLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    public void onBackupClick(View view) {
        showOption(OPTION_CLOUD_TYPE);
    }

    public void onAsBackgroundClick(View view) {
        hideOption();
        File file = new File(photoInfos.get(imagePager.getCurrentItem()).getImagePath());
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(intent);
    }

    public void onSlideClick(View view) {
        // Slides are built only on the first opening. hideSlideLayout sets INVISIBLE, not GONE, so
        // later clicks take the else branch and reuse the slides already added.
        if (imageSliderLayout.getVisibility() == View.GONE) {
            showSlideLayout();
            hideOption();
            for (PhotoInfo photoInfo : photoInfos) {
                BaseSliderView baseSliderView = new BaseSliderView(this) {
                    @Override
                    public View getView() {
                        View v = LayoutInflater.from(getContext()).inflate(
                                R.layout.render_type_text, null);
                        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
                        TextView description = (TextView) v.findViewById(R.id.description);
                        description.setText(getDescription());
                        loadImage(target);
                        return v;
                    }
                };
                // Each slide loads its image from the local photo path. The view inflated above
                // also fills in the slide's description.
                baseSliderView.imageLocal(photoInfo.getImagePath());
                imageSliderLayout.addSlider(baseSliderView);
            }

            imageSliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
            imageSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // The slideshow starts on the photo currently open in the pager.
            imageSliderLayout.setCurrentItem(imagePager.getCurrentItem());
            imageSliderLayout.startAutoCycle();
            imageSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            imageSliderLayout.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays for 3000 ms before auto-cycling to the next.
            imageSliderLayout.setDuration(3000);
        } else {
            showSlideLayout();
        }

    }

    public void onSlideLayoutClick(View view) {
        hideSlideLayout();
    }

    public void onCopyToClick(View view) {
        isNeedRefresh = true;
        hideOption();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photoInfos.get(imagePager.getCurrentItem()).getImagePath());
        Intent copyIntent = new Intent(this, ImageDirActivity.class);
        copyIntent.putExtra("image", photoInfos);
        // image_type 0 asks ImageDirActivity to copy, while onMoveToClick passes 1 to move. Both
        // send a one-element path list.
        copyIntent.putExtra("image_type", 0);
        copyIntent.putExtra("image_path", paths);
        startActivity(copyIntent);
    }

    public void onMoveToClick(View view) {
        isNeedRefresh = true;
        hideOption();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photoInfos.get(imagePager.getCurrentItem()).getImagePath());
        Intent moveIntent = new Intent(this, ImageDirActivity.class);
        moveIntent.putExtra("image", photoInfos);
        moveIntent.putExtra("image_type", 1);
        moveIntent.putExtra("image_path", paths);
        startActivity(moveIntent);
    }

    private void showSlideLayout() {
        imageSliderLayout.setVisibility(View.VISIBLE);
        imageSliderLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        imageSliderLayout.startAutoCycle();

    }

    public void onRotateClick(View view) {
        hideOption();
        // The flag alone does the work. The rebuild triggered next makes instantiateItem rotate
        // and rewrite the file.
        photoInfos.get(imagePager.getCurrentItem()).setRotate(true);
        // POSITION_NONE makes this recreate the visible pages, so the current page is rebuilt with
        // the rotate flag set.
        imagePager.getAdapter().notifyDataSetChanged();
        isNeedRefresh = true;
    }

    public void onVoiceLayoutClick(View view) {
        hideVoiceLayout();
    }

    public void onKeyboardVoiceClick(View view) {
        descText.requestFocus();
        // Toggles the soft keyboard for the description field, and the icon changes to show the
        // other input mode.
        if (isInputMethodShow) {
            isInputMethodShow = false;
            view.setBackgroundResource(R.drawable.ic_keyboard);
            Utils.inputMethodToggle(this, descText, false);
        } else {
            isInputMethodShow = true;
            view.setBackgroundResource(R.drawable.ic_voice);
            Utils.inputMethodToggle(this, descText, true);
        }
    }

    public void onSureClick(View view) {
        isNeedRefresh = true;
        String desc = descText.getText().toString();
        // An empty description is refused with a toast, so an existing description cannot be
        // cleared this way.
        if (TextUtils.isEmpty(desc)) {
            MyToast.show(this, R.string.desc_not_null);
        } else {
            // The field is cleared and the keyboard hidden before the panel closes, so the next
            // photo's panel starts empty.
            descText.setText("");
            Utils.inputMethodToggle(this, descText, false);
            hideVoiceLayout();
            PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
            photoInfo.setImageDesc(desc);
            PhotoDatabase.getInstance().updatePhoto(photoInfo);
            updateLabelDec(photoInfo);
        }

    }

    private void showVoiceLayout() {
        voiceLayout.setVisibility(View.VISIBLE);
        voiceLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    private void hideVoiceLayout() {
        // 按住录音时面板被关掉：停止波形和录音
        handler.removeCallbacks(waveRunnable);
        mRecorder.stop();
        voiceLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        voiceLayout.setVisibility(View.GONE);
    }

    private void hideSlideLayout() {
        // INVISIBLE keeps the slideshow's state, which onSlideClick relies on to skip rebuilding.
        imageSliderLayout.setVisibility(View.INVISIBLE);
        imageSliderLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        imageSliderLayout.stopAutoCycle();
        // Moves the pager to the last slide shown, so leaving the slideshow lands on that photo.
        imagePager.setCurrentItem(imageSliderLayout.getCurrentItem());
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void handleResult(HandleInfo handleInfo) {
        super.handleResult(handleInfo);
        // A backup reply marks the current photo as backed up and closes the option panel through
        // onBackPressed. Any other reply is treated as user info.
        if(currentRequestCode == BACKUP_CODE) {
            PhotoInfo photoInfo = photoInfos.get(imagePager.getCurrentItem());
            photoInfo.setImageBackUp(1);
            PhotoDatabase.getInstance().updatePhoto(photoInfo);
            MyToast.show(this, R.string.backuping_finish);
            onBackPressed();
        }else {
            // Caches the raw user-info JSON for onAddLabelClick, then rebuilds the grid from its
            // tag list.
            PreferenceUtils.putString("key_user_info", handleInfo.getData());
            UserInfo userInfo = GsonUtils
                    .getObjectFromJson(handleInfo.getData(), UserInfo.class);
            labelsArrayList = userInfo.getUserTags();
            labelAllAdapter = new LabelAllAdapter(ImageShowActivity.this, labelsArrayList,
                    photoInfos.get(imagePager.getCurrentItem()).getImageTags(), true);
            labelsView.setAdapter(labelAllAdapter);
        }

    }

    /**
     * Builds a zoomable PhotoView per photo, either displaying the file directly or, when the
     * rotate flag is set, rotating it first.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoInfos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as stale on each notifyDataSetChanged, so deletions and rotations
            // are redrawn instead of reused.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // The view itself serves as the page key returned to the pager, matching
            // isViewFromObject.
            final PhotoView photoView = new PhotoView(container.getContext());
            if (photoInfos.get(position).isRotate()) {
                // Rotate the loaded bitmap by 90 degrees and write it back to the image file
                imageLoader.loadImage("file://" + photoInfos.get(position).getImagePath(), options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          final Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The flag is checked again because loading is asynchronous, and
                                // cleared so that a later rebuild of this page does not turn it again.
                                if (photoInfos.get(position).isRotate()) {
                                    photoInfos.get(position).setRotate(false);
                                    showRefreshingView();
                                    new AsyncTask<Bitmap, Void, Bitmap>() {

                                        @Override
                                        protected Bitmap doInBackground(Bitmap... bitmaps) {
                                            Matrix matrix = new Matrix();
                                            // A single 90-degree turn per rotate request;
                                            // filtering is on to smooth the resampled pixels.
                                            matrix.postRotate(90);
                                            bitmaps[0] = Bitmap.createBitmap(bitmaps[0], 0, 0,
                                                    bitmaps[0].getWidth(), bitmaps[0].getHeight(),
                                                    matrix, true);

                                            // Done on the background thread, because encoding and
                                            // writing the bitmap to the photo's path is slow.
                                            Utils.replacePicture(photoInfos.get(position)
                                                            .getImagePath(),
                                                    bitmaps[0]);
                                            return bitmaps[0];
                                        }

                                        @Override
                                        protected void onPostExecute(Bitmap result) {
                                            super.onPostExecute(result);
                                            hideRefreshingView();
                                            // Shows the rotated bitmap directly, without reloading
                                            // the file.
                                            photoView.setImageBitmap(result);
                                        }
                                    }.execute(loadedImage);
                                }
                            }
                        }
                );
            } else {
                imageLoader.displayImage("file://" + photoInfos.get(position).getImagePath(),
                        photoView, options);
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed as they leave the pager's offscreen window and are rebuilt from
            // the file on return.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches the view that instantiateItem returned as the page key.
            return view == object;
        }
    }

    /**
     * Holds the activity only through a weak reference, so a pending HTTP reply does not keep it
     * alive.
     */
    private static class ImageShowHandler extends ImageHelperHandler {
        private WeakReference<BaseActivity> mContext;

        public ImageShowHandler(BaseActivity context) {
            super(context);
            mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity context = mContext.get();
            // 页面已被回收时不再处理
            if (context == null) {
                return;
            }
            // The spinner is hidden for every message that arrives while the activity exists.
            context.hideRefreshingView();
            // Only message 10004 carries a HandleInfo to pass on to handleResult.
            if (msg.what == 10004) {
                HandleInfo handleInfo = (HandleInfo) msg.obj;
                context.handleResult(handleInfo);
            }
        }
    }
}
