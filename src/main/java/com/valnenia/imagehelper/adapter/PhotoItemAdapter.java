/*
 * Feeds a sticky-header photo grid in which adjacent photos with the same section value form one
 * group under a header. Each cell loads a local image through Universal Image Loader, trying the
 * thumbnail path first and then the original path. The isSelectAll flag switches both cells and
 * headers between browsing and selection. In browsing, taps open ImageShowActivity or
 * InfoEditActivity through HomeFragment. In selection, taps flip each PhotoInfo's selected flag
 * and push the running count back to the fragment. The list object is shared with the fragment and
 * is changed in place.
 */
package com.valnenia.imagehelper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.ImageShowActivity;
import com.valnenia.imagehelper.activity.InfoEditActivity;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.Utils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;

public class PhotoItemAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private ArrayList<PhotoInfo> photoInfos = null;
	private HomeFragment fragment;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity context;
	private int width = 0;
	/**
	 * Selection mode flag; it is read on every bind and in every click handler, so a change shows
	 * only once views are rebound.
	 */
	private boolean isSelectAll = false;
	/**
	 * Running count of selected photos, changed by cell and header taps; setSelectAll leaves it
	 * untouched, so callers reset it with setSelectedPhotoNum.
	 */
	private int selectedPhotoNum = 0;
	/**
	 * Stays -1 until a header's edit button is tapped.
	 */
	private int currentEditPosition = -1;

	/**
	 * The default drawable is shown while loading, for an empty URI and on failure; RGB_565 stores
	 * two bytes per pixel instead of four, halving bitmap memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.im_default)
			.showImageForEmptyUri(R.drawable.im_default).showImageOnFail(R.drawable.im_default).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private LayoutInflater mInflater;

	public PhotoItemAdapter(HomeFragment fragment, ArrayList<PhotoInfo> photoInfos) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.photoInfos = photoInfos;
		mInflater = LayoutInflater.from(this.context);
		// Four columns share the screen width minus 25dp of spacing, using integer division; for
		// example, a 1080px screen where 25dp converts to 75px gives (1080 - 75) / 4 = 251px per
		// cell.
		width = (Utils.getScreenWidth(this.context) - Utils.dip2px(this.context, 25.0F)) / 4;
	}

	@Override
	public int getCount() {
		return photoInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return photoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// Read before the view is bound, so a position outside the list throws here.
		final PhotoInfo photoInfo = photoInfos.get(position);

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_grid_item, parent, false);
			mViewHolder.photoView = (ImageView) convertView.findViewById(R.id.im_grid_item);
			mViewHolder.selectView = (ImageView) convertView.findViewById(R.id.im_select);
			// The holder rides on the view's tag so recycled views skip the findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (width > 0) {
			// The cell height is set to the computed column width, which makes each thumbnail
			// square when the column is that wide.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, width);
			mViewHolder.photoView.setLayoutParams(layoutParams);
		}

		// The badge must be set on both branches, because a recycled view may still carry the
		// previous item's badge or visibility.
		if (isSelectAll) {
			mViewHolder.selectView.setVisibility(View.VISIBLE);
			if (photoInfo.isSelected()) {
				mViewHolder.selectView.setBackgroundResource(R.drawable.ic_selected);
			} else {
				mViewHolder.selectView.setBackgroundResource(R.drawable.ic_unselected);
			}
		} else {
			mViewHolder.selectView.setVisibility(View.GONE);
		}

		String path = photoInfo.getImageThumbnailsPath();
		// An empty or null thumbnail path falls back to the original image path.
		if (TextUtils.isEmpty(path)) {
			path = photoInfo.getImagePath();
		}

		imageLoader.displayImage("file://" + path, mViewHolder.photoView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// Thumbnail failed, fall back to the original image
				imageLoader.displayImage("file://" + photoInfo.getImagePath(), mViewHolder.photoView, options);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});

		// The listener is replaced on every bind so it closes over this position's photoInfo
		// rather than the recycled view's earlier item.
		mViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelectAll) {
					if (photoInfo.isSelected()) {
						photoInfo.setSelected(false);
						mViewHolder.selectView.setBackgroundResource(R.drawable.ic_unselected);
						selectedPhotoNum--;
					} else {
						photoInfo.setSelected(true);
						mViewHolder.selectView.setBackgroundResource(R.drawable.ic_selected);
						selectedPhotoNum++;
					}
					// The count reaches the fragment after each toggle, so the fragment's display
					// follows every tap.
					fragment.setSelectedPhotoNum(selectedPhotoNum);
				} else {
					Intent imageIntent = new Intent(context, ImageShowActivity.class);
					imageIntent.putExtra("position", position);
					// The whole shared list goes as a Serializable extra, so each PhotoInfo must
					// be serializable or starting the activity fails.
					imageIntent.putExtra("image", photoInfos);
					fragment.startActivityForResult(imageIntent, HomeFragment.IMAGE_SHOW_REQUEST_CODE);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder mHeaderHolder;
		final PhotoInfo photoInfo = photoInfos.get(position);

		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_photo_header, parent, false);
			mHeaderHolder.yearView = (TextView) convertView.findViewById(R.id.tv_year);
			mHeaderHolder.dayView = (TextView) convertView.findViewById(R.id.tv_day);
			mHeaderHolder.monthView = (TextView) convertView.findViewById(R.id.tv_month);
			mHeaderHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			mHeaderHolder.photoNumView = (TextView) convertView.findViewById(R.id.tv_photo_num);
			mHeaderHolder.infoEditView = (ImageView) convertView.findViewById(R.id.im_info_edit);
			mHeaderHolder.locationView = (TextView) convertView.findViewById(R.id.tv_location);
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		// A date of the form year-month-day fills the three fields; any other number of parts
		// leaves the recycled view's old text in place.
		String[] times = photoInfo.getImageCreateDate().split("-");
		if (times.length == 3) {
			mHeaderHolder.yearView.setText(times[0]);
			mHeaderHolder.monthView.setText(times[1]);
			mHeaderHolder.dayView.setText(times[2]);
		}

		String folderName = photoInfo.getImageName();
		if (TextUtils.isEmpty(folderName)) {
			folderName = context.getResources().getString(R.string.default_folder);
		}
		mHeaderHolder.nameView.setText(folderName);
		// Shows the section's photo count in brackets, e.g. " (12)".
		mHeaderHolder.photoNumView.setText(" (" + photoInfo.getSectionNum() + ")");

		if (!TextUtils.isEmpty(photoInfo.getImagePosition())) {
			mHeaderHolder.locationView.setVisibility(View.VISIBLE);
			mHeaderHolder.locationView.setText(photoInfo.getImagePosition());
		} else {
			mHeaderHolder.locationView.setVisibility(View.GONE);
		}
		if (isSelectAll) {
			mHeaderHolder.infoEditView.setBackgroundResource(R.drawable.ic_select_all);
		} else {
			mHeaderHolder.infoEditView.setBackgroundResource(R.drawable.ic_info_edit);
		}
		// Read back from the view so the default folder name is used when the photo has no name.
		final String fName = mHeaderHolder.nameView.getText().toString();
		mHeaderHolder.infoEditView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelectAll) {
					// Select every shown photo of this section, which follow the header's first one
					for (int i = position; i < photoInfos.size()
							&& photoInfos.get(i).getSection() == photoInfo.getSection(); i++) {
						// Already selected photos are skipped so the count is not raised twice for
						// the same photo.
						if (!photoInfos.get(i).isSelected()) {
							photoInfos.get(i).setSelected(true);
							selectedPhotoNum++;
						}
					}
					fragment.setSelectedPhotoNum(selectedPhotoNum);
					// Cells must be rebound to show their new badges, since the loop only changes
					// the model.
					notifyDataSetChanged();
				} else {
					// Remembered so the fragment can find which section the edited name belongs to
					// when the MODIFY_TITLE_CODE result comes back.
					currentEditPosition = position;
					Intent intent = new Intent(context, InfoEditActivity.class);
					intent.putExtra("title", context.getString(R.string.title));
					intent.putExtra("content", fName);
					intent.putExtra("type", -1);
					fragment.startActivityForResult(intent, HomeFragment.MODIFY_TITLE_CODE);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView photoView;
		private ImageView selectView;
	}

	public class HeaderViewHolder {
		private TextView yearView;
		private TextView dayView;
		private TextView monthView;
		private TextView nameView;
		private TextView photoNumView;
		private ImageView infoEditView;
		private TextView locationView;
	}

	@Override
	public long getHeaderId(int position) {
		// The section value serves as the header id, so the grid starts a new header wherever the
		// section changes between adjacent items.
		return photoInfos.get(position).getSection();
	}

	public ArrayList<PhotoInfo> getPhotoInfos() {
		// Returns the same list the adapter draws from, not a copy.
		return photoInfos;
	}

	public boolean isSelectAll() {
		return isSelectAll;
	}

	public int getSelectedPhotoNum() {
		return selectedPhotoNum;
	}

	public void setSelectedPhotoNum(int selectedPhotoNum) {
		this.selectedPhotoNum = selectedPhotoNum;
	}

	/**
	 * Selection flags are cleared on entering and on leaving the mode, so each selection session
	 * starts empty.
	 */
	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
		for (PhotoInfo info : photoInfos) {
			info.setSelected(false);
		}
	}

	public int getCurrentEditPosition() {
		return currentEditPosition;
	}

}
