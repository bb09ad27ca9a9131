/*
 * Runs cloud backup and restore from two pull gestures: dragging the pull-down handle far enough
 * starts a restore, and dragging the pull-up handle starts a backup. Each flow walks its list one
 * item at a time with progressIndex, sends requests through MainHandler, and advances in
 * handleResult or handleError; currentRequestCode tells the two flows apart. A restore first
 * fetches the cloud list, then downloads each image not already present locally and writes it back
 * to its recorded local path. Pressing back while the progress overlay is shown sets
 * isProgressStoped, so pending callbacks stop chaining further work.
 */
package com.valnenia.imagehelper.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.CloudPhotoInfo;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CloudAsynFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        ImageHelperMainActivity.OnFragmentBackListener {

    /**
     * Stored in currentRequestCode so handleResult and handleError know which flow a reply belongs
     * to.
     */
    private static final int RECOVER_CODE = 1;
    private static final int BACKUP_CODE = 0;

    @ViewId(R.id.im_slide_show)
    private ImageView slideShowView = null;

    @ViewId(R.id.lv_cloud_anim)
    private RelativeLayout cloudAnimLayout = null;

    @ViewId(R.id.im_cloud_progress)
    private ImageView cloudProgressView = null;

    @ViewId(R.id.tv_progress_tip)
    private TextView progressTipView = null;

    @ViewId(R.id.im_pull_down)
    private ImageView pullDownView = null;

    @ViewId(R.id.im_pull_up)
    private ImageView pullUpView = null;

    @ViewId(R.id.tv_last_backup_time)
    private TextView lastBackupTimeView = null;

    /**
     * Gesture state: the raw Y at touch down, the drag distance in pixels, and the handle's height
     * before the drag.
     */
    private int lastDownY;
    private int minusY;
    private int eventViewHeight;
    /**
     * Current position in the list for both flows; unProgressNum is the total shown in the
     * progress tip.
     */
    private int progressIndex = 0;
    private int unProgressNum = 0;
    private int currentRequestCode;
    /**
     * Set by the back key to stop the running flow, and cleared when a new flow starts.
     */
    private boolean isProgressStoped = false;

    private MainHandler mainHandler = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_asyn;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mainHandler = new MainHandler(this);
        ((ImageHelperMainActivity) getActivity()).setOnFragmentBackListener(this);

        // Shows the last backup time that the backup gesture saved under this same preference key.
        String lastBackupTime = PreferenceUtils.getString("key_last_backup_time");
        if (!TextUtils.isEmpty(lastBackupTime)) {
            lastBackupTimeView.setText(String.format(getString(R.string.last_backup_time), lastBackupTime));
        }
    }

    @Override
    protected void setListeners() {
        slideShowView.setOnClickListener(this);
        pullDownView.setOnTouchListener(this);
        pullUpView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.im_slide_show:
                ((ImageHelperMainActivity) getActivity()).getSlidingMenu().showMenu();
                break;

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On down, records the start point and original height. On move, stretches the handle by
        // the drag distance. On up, restores the height and, if the drag went past 50 pixels,
        // starts the matching flow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownY = (int) event.getRawY();
            minusY = 0;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            eventViewHeight = layoutParams.height;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The pull-down handle counts downward motion as positive and the pull-up handle
            // counts upward motion as positive, so dragging the wrong way shrinks the handle. For
            // example, the pull-up handle touched at y=400 and moved to y=330 gives minusY 70 and
            // grows by 70.
            if (view == pullDownView) {
                minusY = ((int) event.getRawY()) - lastDownY;
            } else {
                minusY = lastDownY - ((int) event.getRawY());
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = eventViewHeight + minusY;
            view.setLayoutParams(layoutParams);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = eventViewHeight;
            view.setLayoutParams(layoutParams);

            // Only drags longer than 50 pixels start a flow; a drag of exactly 50 does nothing.
            if (minusY > 50) {
                if (view == pullDownView) {
                    if (Utils.isNetworkConnected(getActivity())) {
                        progressIndex = 0;
                        currentRequestCode = RECOVER_CODE;
                        showProgress(R.string.recovering);
                        isProgressStoped = false;
                        HttpUtils.recoverPhoto(mainHandler, Utils.getUserToken());
                    } else {
                        MyToast.show(getActivity(), R.string.network_connect_timeout);
                    }
                } else {
                    if (Utils.isNetworkConnected(getActivity())) {
                        currentRequestCode = BACKUP_CODE;
                        // The backup time is saved and shown as soon as the backup starts, before
                        // any photo is sent.
                        String backTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
                        lastBackupTimeView.setText(String.format(getString(R.string.last_backup_time), backTime));
                        PreferenceUtils.putString("key_last_backup_time", backTime);


                        progressIndex = 0;
                        // The total comes from the activity's count of photos not yet backed up
                        // and is used only in the tip text.
                        unProgressNum = ((ImageHelperMainActivity) getActivity()).getUnBackupPhotoNum();
                        showProgress(R.string.backuping);
                        isProgressStoped = false;
                        backupPhotos();

                    } else {
                        MyToast.show(getActivity(), R.string.network_connect_timeout);
                    }
                }
            }
        }

        // Every touch is consumed so the handle keeps receiving move and up events.
        return true;
    }

    /**
     * Shows the 1-based position and asks the activity to back up the photo at progressIndex; the
     * reply arrives through mainHandler.
     */
    public void backupPhotos() {
        progressTipView.setText(String.format(getString(R.string.backuping_tip), (progressIndex + 1),
                unProgressNum));

        ((ImageHelperMainActivity) getActivity()).backupPhotos(mainHandler, progressIndex);
    }

    /**
     * 检查要恢复的图片在本地是否存在
     *
     * @param imageInfo
     * @return
     */
    private boolean isPhotoCanRecover(CloudPhotoInfo imageInfo) {
        // Returns false when any local photo's path equals the cloud image's local URL, and true
        // when the local list is empty.
        boolean isCanRecover = true;
        List<PhotoInfo> photoInfos = ((ImageHelperMainActivity) getActivity()).getPhotoInfos();
        for (PhotoInfo photoInfo : photoInfos) {
            if (imageInfo.getImageLocalUrl().equals(photoInfo.getImagePath())) {
                isCanRecover = false;
                break;
            }
        }

        return isCanRecover;
    }

    /**
     * 从暂存的云数据库恢复图片中找到一条可以下载的图片
     *
     * @param cloudPhotoInfos
     * @return
     */
    private CloudPhotoInfo getCloudPhotoInfo(List<CloudPhotoInfo> cloudPhotoInfos) {
        // Moves progressIndex past images already present locally, updating the tip at each step.
        // For example, with 3 items where item 0 exists locally, the index becomes 1 and the tip
        // shows 2 of 3. Returns null once the index runs past the end.
        CloudPhotoInfo cloudPhotoInfo = cloudPhotoInfos.get(progressIndex);
        progressTipView.setText(String.format(getString(R.string.recovering_tip), (progressIndex + 1),
                unProgressNum));

        while (!isPhotoCanRecover(cloudPhotoInfo)) {
            progressIndex += 1;
            if (progressIndex >= cloudPhotoInfos.size()) {
                cloudPhotoInfo = null;
                break;
            }

            progressTipView.setText(String.format(getString(R.string.recovering_tip), (progressIndex + 1),
                    unProgressNum));
            cloudPhotoInfo = cloudPhotoInfos.get(progressIndex);
        }

        return cloudPhotoInfo;
    }

    /**
     * 恢复从服务器下载的图片
     *
     * @param cloudPhotoInfos
     */
    public void recoverPhotos(final List<CloudPhotoInfo> cloudPhotoInfos) {

        // Reaching the end of the list finishes the restore; an empty list with index 0 finishes
        // at once. Otherwise progressIndex is below the list size, so the get in getCloudPhotoInfo
        // stays in range.
        if (progressIndex != cloudPhotoInfos.size()) {
            final CloudPhotoInfo cloudPhotoInfo = getCloudPhotoInfo(cloudPhotoInfos);
            if (cloudPhotoInfo == null) {
                MyToast.show(getActivity(), R.string.recover_finish);
                hideProgress();
            } else {
                // Only onLoadingComplete moves the chain forward; each finished download recurses
                // with the next index.
                imageLoader.loadImage(cloudPhotoInfo.getImageDestUrl(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // 返回键已停止恢复
                        if (isProgressStoped) {
                            return;
                        }

                        // 保存图片到本地文件, 保存到相同的文件
                        String filePath = cloudPhotoInfo.getImageLocalUrl();
                        // Splits the path at its last slash, so /a/b/c.jpg gives the directory
                        // /a/b and the file name c.jpg; the image is written back to its original
                        // path.
                        String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        Utils.savePicture(dirPath, loadedImage, fileName);

                        progressIndex += 1;
                        recoverPhotos(cloudPhotoInfos);
                    }
                });
            }
        } else {
            MyToast.show(getActivity(), R.string.recover_finish);
            hideProgress();
        }
    }

    @Override
    public boolean onFragmentBackClick() {
        // Back is consumed only while the progress overlay is visible; otherwise false is returned
        // so the activity handles it.
        boolean isHandled = false;

        if (cloudAnimLayout.getVisibility() == View.VISIBLE) {
            isProgressStoped = true;
            hideProgress();
            isHandled = true;
        }

        return isHandled;
    }

    public void showProgress(int stringResId) {
        cloudAnimLayout.setVisibility(View.VISIBLE);
        progressTipView.setText(stringResId);
        // Starts the spinner animation on the icon and fades the overlay in.
        cloudProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation));
        cloudAnimLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
    }

    public void hideProgress() {
        // Starts the fade-out and hides the overlay in the same call.
        cloudAnimLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        cloudAnimLayout.setVisibility(View.GONE);
    }

    @Override
    public void handleResult(HandleInfo result) {
        super.handleResult(result);
        // If the device is offline when a reply arrives, a toast is shown and the flow stops
        // without advancing.
        if (Utils.isNetworkConnected(getActivity())) {
            if (currentRequestCode == BACKUP_CODE) {
                // Each backup reply moves on to the next photo unless the back key has stopped the
                // flow.
                if (!isProgressStoped) {
                    progressIndex += 1;
                    backupPhotos();
                }
            } else if (currentRequestCode == RECOVER_CODE) {
                // A restore reply carries the JSON list of cloud photos. Its size becomes the
                // total in the tip, and progressIndex starts from the 0 set by the gesture.
                List<CloudPhotoInfo> cloudPhotoInfos = GsonUtils.getObjectsFromJson(result.getData(), CloudPhotoInfo.class);
                unProgressNum = cloudPhotoInfos.size();

                recoverPhotos(cloudPhotoInfos);
            }
        } else {
            MyToast.show(getActivity(), R.string.network_connect_timeout);
        }
    }

    @Override
    public void handleError() {
        super.handleError();
        // A failed restore request ends the flow. A failed backup skips that photo and continues
        // with the next one unless the flow was stopped.
        if (currentRequestCode == RECOVER_CODE) {
            hideProgress();
        } else if (!isProgressStoped) {
            progressIndex += 1;
            backupPhotos();
        }
    }

    /**
     * 自定义Handler类，实现handleMessage方法
     */
    private class MainHandler extends ImageHelperHandler {

        /**
         * Held weakly so a pending message does not keep a released fragment reachable.
         */
        private WeakReference<BaseFragment> mFragment;

        public MainHandler(BaseFragment fragment) {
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
            // Every message hides the refresh overlay before it is dispatched.
            fragment.hideRefreshingView();
            // 10004: request result, 10006: dismiss progress
            if (msg.what == 10004) {
                HandleInfo handleInfo = (HandleInfo) msg.obj;
                fragment.handleResult(handleInfo);
            } else if (msg.what == 10006) {
                hideProgress();
            }
        }

        @Override
        protected void handleError() {
            super.handleError();

            BaseFragment fragment = mFragment.get();
            fragment.hideRefreshingView();
            fragment.handleError();
        }

    }
}
