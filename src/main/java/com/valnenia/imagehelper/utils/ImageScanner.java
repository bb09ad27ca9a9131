/*
 * Collects all device images and thumbnail paths on a worker thread and merges in data saved in
 * PhotoDatabase. It counts labelled and backed-up photos into preferences and the application,
 * then walks the list one photo at a time. A photo that has coordinates but no position pauses the
 * walk for a Baidu reverse-geocode request. onGetReverseGeoCodeResult stores the address, advances
 * currentIndex and resumes the walk. Once the index reaches the list size, the list is posted to
 * the handler made in scanImages, which hands it to the callback.
 */
package com.valnenia.imagehelper.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.model.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageScanner implements OnGetGeoCoderResultListener{
	private GeoCoder mSearch = null; // 搜索模块
	/**
	 * The photo awaiting a geocode answer; set just before the request, read when the answer
	 * arrives.
	 */
	private PhotoInfo currentPhotoInfo = null;
	/**
	 * Position in photoInfoList; it survives between a paused walk and its resumption.
	 */
	private int currentIndex = 0;

	private Context mContext;
	private ArrayList<PhotoInfo> photoInfoList = null;
	private HashMap<String, String> thumbnailsMap = null;
	private ArrayList<PhotoInfo> localPhotoInfoList = null;
	private Handler mHandler = null;

	public ImageScanner(Context context) {
		mContext = context;
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	public void scanImages(final ScanCompleteCallBack callback) {
		// A no-argument Handler binds to the calling thread's looper, so scanImages needs a thread
		// with a Looper, and the callback runs on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				callback.scanComplete((ArrayList<PhotoInfo>) msg.obj);
			}
		};

		new Thread(new Runnable() {
			public void run() {
				ContentResolver mContentResolver = mContext.getContentResolver();

				// Fields are written on the worker thread and read later by updatePhotoInfo, which a
				// reverse geocode answer resumes.
				photoInfoList = Utils.getImageColumnData(mContentResolver);
				thumbnailsMap = Utils.getThumbnailsColumnData(mContentResolver);
				localPhotoInfoList = PhotoDatabase.getInstance().getAllPhotoDataInfo();
				// Reset so that a second scan starts over from the first photo.
				currentIndex = 0;
				// 设置手机内存中已打标签的个数
				int labelNums = 0;
				int existLableNum = 0;
				int backupNum = 0;
				// For saved tag counts of 2, 0 and 1, labelNums is 3 and existLableNum is 2.
				for (PhotoInfo photoInfo : localPhotoInfoList) {
					if (photoInfo.getImageTags().size() > 0) {
						labelNums += photoInfo.getImageTags().size();
						existLableNum++;
					}

					if (photoInfo.getImageBackUp() == 1) {
						backupNum++;
					}
				}
				// 手机的resolver内存中数据库中的全部标签个数
				PreferenceUtils.putInt("labelNums", labelNums);
				// With 10 device images and 2 locally labelled photos, the unlabelled count is 8.
				ImageHelperApplication.getInstance().setUnLabelNum(photoInfoList.size() - existLableNum);
				ImageHelperApplication.getInstance().setUnBackupNum(photoInfoList.size() - backupNum);

				updatePhotoInfo();
			}
		}).start();
	}

	private void updatePhotoInfo() {
		// The bound is size plus one so the walk reaches index == size once and posts the result;
		// size is re-read on every pass because photos can be removed.
		while (currentIndex < photoInfoList.size() + 1) {
			if (currentIndex == photoInfoList.size()) {
				Message msg = mHandler.obtainMessage();
				msg.obj = photoInfoList;
				mHandler.sendMessage(msg);
				break;
			} else {
				PhotoInfo photoInfo = photoInfoList.get(currentIndex);
				String thumbnailsPath = thumbnailsMap.get(photoInfo.getImageId());
				if (null == thumbnailsPath) {
					Utils.updateGallery(mContext, photoInfo.getImagePath());
				}

				if (!TextUtils.isEmpty(thumbnailsPath)) {
					photoInfo.setImageThumbnailsPath(thumbnailsPath);
				} else {
					// 如果缩略图为空，并且文件原路径不存在，则该文件是不存在或者有问题
					if (TextUtils.isEmpty(photoInfo.getImagePath())) {
						// Stepping back before the removal means the later increment lands on the
						// photo that shifted into this slot, for example index 4 again after
						// removing index 4.
						currentIndex--;
						photoInfoList.remove(photoInfo);
					}
				}

				// A linear search of the saved list for every photo.
				PhotoInfo localPhotoInfo = getLocalPhotoInfo(localPhotoInfoList, photoInfo.getImageId());
				if (localPhotoInfo != null) {
					photoInfo.setLocalExist(true);
					photoInfo.setImageName(localPhotoInfo.getImageName());
					photoInfo.setImageDesc(localPhotoInfo.getImageDesc());
					photoInfo.setImageVoice(localPhotoInfo.getImageVoice());
					photoInfo.setImageStatus(localPhotoInfo.getImageStatus());
					photoInfo.setImagePosition(localPhotoInfo.getImagePosition());
					photoInfo.setImageLike(localPhotoInfo.getImageLike());
					photoInfo.setImageBackUp(localPhotoInfo.getImageBackUp());
					photoInfo.setImageTags(localPhotoInfo.getImageTags());
				}
				// 有经纬度却还没有位置的图片先反查地址，查询结果回来后再继续扫描
				if (!TextUtils.isEmpty(photoInfo.getImageLatude()) && !TextUtils.isEmpty(photoInfo.getImageLotude())
						&& TextUtils.isEmpty(photoInfo.getImagePosition())) {
					currentPhotoInfo = photoInfo;
					getLocation(Double.parseDouble(photoInfo.getImageLatude()), Double.parseDouble(photoInfo.getImageLotude()));
					// Returns without advancing, so the walk holds here until the geocode answer
					// resumes it from the same index.
					return;
				}
				currentIndex++;
			}
		}
	}

	private PhotoInfo getLocalPhotoInfo(ArrayList<PhotoInfo> localPhotoInfoList, String imageId) {
		for (PhotoInfo photoInfo : localPhotoInfoList) {
			// Returns the first saved photo with the same id, or null when none matches.
			if (photoInfo.getImageId().equals(imageId)) {
				return photoInfo;
			}
		}
		return null;
	}

	private void getLocation(double lat, double lng) {
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
	}

	public interface ScanCompleteCallBack {
		public void scanComplete(ArrayList<PhotoInfo> photoInfos);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 或取错误信息导致返回地址获取失败
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && !TextUtils.isEmpty(result.getAddress())) {
			currentPhotoInfo.setImagePosition(result.getAddress());
			PhotoDatabase.getInstance().updatePhoto(currentPhotoInfo);
		}
		currentIndex++;
		// The walk resumes on whatever thread the geocoder calls back on, not on the original
		// worker thread.
		updatePhotoInfo();
	}
}
