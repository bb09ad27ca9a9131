/*
 * Lets the user choose a destination folder for a set of image files, then copies or moves each
 * file there off the UI thread. The intent carries the photo list that fills the folder grid, the
 * operation type and the source paths. After each file is handled, the gallery is refreshed for
 * both its old and new locations. The page then returns RESULT_OK.
 */
package com.valnenia.imagehelper.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.adapter.FolderAdapter;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.Utils;

import java.util.ArrayList;

/*
 * 图片文件夹
 */
public class ImageDirActivity extends BaseActivity {

	@ViewId(R.id.grid_folder)
	private GridView folderGridView = null;

	private ArrayList<PhotoInfo> photoInfos = null; // 图片列表
	private FolderAdapter folderAdapter = null;

	private int type;

	private ArrayList<String> filePaths = null;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_image_dir;
	}

	@Override
	protected void readIntent() {

		photoInfos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(
				"image");
		// -1 is the default when no type is given, and initControls closes the page in that case.
		type = getIntent().getIntExtra("image_type", -1); // 0:复制；1：剪切
		filePaths = (ArrayList<String>) getIntent().getSerializableExtra(
				"image_path");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {

		// Closes the page at once if the type is missing or the photo list is empty.
		if (type == -1 || photoInfos.size() == 0) {
			finish();
			return;
		}

		folderAdapter = new FolderAdapter(ImageDirActivity.this, photoInfos,
				type);
		folderGridView.setAdapter(folderAdapter);
	}

	@Override
	protected void setListeners() {

	}

	public void onCancelClick(View view) {
		onBackPressed();
	}

	public void onFinishClick(View view) {

		showRefreshingView();

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Without source paths, no file is touched, but the page still returns RESULT_OK.
				if (filePaths != null) {

					for (String filePath : filePaths) {
						if (type == 0) {
							Utils.copyFileToDir(folderAdapter.getSelectedPath(),
									filePath, null);
						} else if (type == 1) {
							Utils.moveFileToDir(folderAdapter.getSelectedPath(),
									filePath);
						}

						Utils.updateGallery(ImageDirActivity.this, filePath);
						// The substring keeps the leading slash, so the file "/a/b/c.jpg" with
						// selected path "/x" is refreshed as "/x/c.jpg".
						Utils.updateGallery(ImageDirActivity.this,
								folderAdapter.getSelectedPath()
										+ filePath.substring(filePath
												.lastIndexOf("/")));
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// onPostExecute runs on the UI thread, so the views can be changed here after the
				// background work.
				hideRefreshingView();

				setResult(RESULT_OK);
				onBackPressed();
			}
		}.execute();
	}
}
