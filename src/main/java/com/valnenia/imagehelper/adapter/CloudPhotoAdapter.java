/*
 * Shows cloud photo records as a grid of image cells and opens a detail screen when one is tapped.
 * The constructor works out one cell height from the screen width. getView reuses a recycled row's
 * ViewHolder, applies that height, loads the record's destination URL through the shared image
 * loader and binds a tap handler. The list passed in is held, not copied, so changes the caller
 * makes show after notifyDataSetChanged.
 */
package com.valnenia.imagehelper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.CloudImageActivity;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.model.CloudPhotoInfo;
import com.valnenia.imagehelper.utils.Utils;

import java.util.List;

public class CloudPhotoAdapter extends BaseAdapter {
    private List<CloudPhotoInfo> photoInfos = null;
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Shared singleton loader; the options below decide placeholders and caching for each request.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Cell height in pixels, set once by the constructor; 0 means the layout's own height is kept.
     */
    private int imageSize = 0;
    private int selectedPhotoNum = 0;
    private HomeFragment fragment;
    private int currentEditPosition = -1;

    /**
     * The default drawable covers loading, a null or empty URL and a failed load; results are kept
     * in memory and on disk and decoded as RGB_565, two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.im_default).showImageForEmptyUri(R.drawable.im_default).showImageOnFail(R.drawable.im_default)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The fragment must already be attached, since its activity builds the inflater and is used to
     * measure the screen.
     */
    public CloudPhotoAdapter(HomeFragment fragment, List<CloudPhotoInfo> photoInfos) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.photoInfos = photoInfos;
        mInflater = LayoutInflater.from(context);
        // Screen width less a fixed margin, split over four columns with integer division: a
        // 1080-pixel screen and a 75-pixel margin give 1005 / 4 = 251.
        this.imageSize = (Utils.getScreenWidth(context) - Utils.dip2px(context, 25)) / 4;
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
        final CloudPhotoInfo photoInfo = photoInfos.get(position);
        ViewHolder mViewHolder;
        // New rows are inflated and their child views cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_grid_item, parent, false);
            mViewHolder.photoView = (ImageView) convertView.findViewById(R.id.im_grid_item);
            mViewHolder.selectView = (ImageView) convertView.findViewById(R.id.im_select);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // A screen too narrow to leave a positive height keeps the height from the layout file.
        if (imageSize > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize);
            mViewHolder.photoView.setLayoutParams(layoutParams);
        }

        String path = photoInfo.getImageDestUrl();
        imageLoader.displayImage(path, mViewHolder.photoView, options);
        // The listener is replaced on every bind, so a recycled row never opens the item it showed
        // before; it reads the list at tap time and sends whatever sits at that index then, under
        // the key "image".
        mViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageIntent = new Intent(context, CloudImageActivity.class);
                imageIntent.putExtra("image", photoInfos.get(position));
                fragment.startActivity(imageIntent);
            }
        });

        return convertView;
    }

    public int getSelectedPhotoNum() {
        return selectedPhotoNum;
    }

    public void setSelectedPhotoNum(int selectedPhotoNum) {
        this.selectedPhotoNum = selectedPhotoNum;
    }

    public int getCurrentEditPosition() {
        return currentEditPosition;
    }

    public class ViewHolder {
        private ImageView photoView;
        private ImageView selectView;
    }

}
