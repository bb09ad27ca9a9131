/*
 * Shows one cloud-stored photo in a zoomable view, loaded from the URL in the intent, and clears
 * the shared image loader's memory and disk caches when the user leaves.
 */
package com.valnenia.imagehelper.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.model.CloudPhotoInfo;
import uk.co.senab.photoview.PhotoView;

public class CloudImageActivity extends BaseActivity {

	@ViewId(R.id.im_picture)
	private PhotoView pictureView = null;

	private CloudPhotoInfo cloudPhotoInfo = null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;

	{
		// The instance initializer builds the options before any lifecycle call. This photo is
		// kept out of both caches and decoded as RGB_565, which uses two bytes per pixel instead
		// of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.im_default)
				.showImageForEmptyUri(R.drawable.im_default)
				.showImageOnFail(R.drawable.im_default).cacheInMemory(false)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_cloud_image;
	}

	@Override
	protected void readIntent() {

		// Expects a CloudPhotoInfo under "image"; initControls uses it without a null check.
		cloudPhotoInfo = (CloudPhotoInfo) getIntent().getSerializableExtra(
				"image");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {

		imageLoader.displayImage(cloudPhotoInfo.getImageDestUrl(),
				pictureView, options);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	public void onBackPressed() {

		// These clear the caches of the single shared loader, so images cached for other screens
		// are dropped too.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();

		super.onBackPressed();
	}

	public void onBackClick(View view) {
		onBackPressed();
	}
}
