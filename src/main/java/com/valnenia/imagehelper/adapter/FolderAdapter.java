/*
 * Groups local photos by folder name and shows one grid cell per group with a cover image, the
 * name and the photo count. The constructor builds the name-to-photos map once and copies its keys
 * into keyList, which fixes each group's position for getCount, getItem, getFolderItems and
 * getView. When type is 0 or 1, tapping a cell selects its group, records the directory of that
 * group's first photo and redraws, so the red count background follows the choice. getSelectedPath
 * then gives that directory to the caller.
 */
package com.valnenia.imagehelper.adapter;

import android.content.Context;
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
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 相册文件夹Adapter
 *
 */
public class FolderAdapter extends BaseAdapter {
    /**
     * Every list in this map holds at least one photo, because a list is only created when its
     * first photo is added; getView relies on this when it reads index 0.
     */
    private Map<String, ArrayList<PhotoInfo>> albumPhotosMap = null;
    /**
     * Position-to-key table copied from the map's key set; HashMap sets no order, so groups follow
     * neither input nor alphabetical order.
     */
    private ArrayList<String> keyList = null;
    private LayoutInflater mInflater;
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Key of the chosen group, matched with equals in getView; null or empty highlights nothing.
     */
    private String selectedKey = null;
    /**
     * Directory of the chosen group's first photo, filled only by a tap.
     */
    private String selectedPath = null;
    private int folderSize = 0;
    private int type;

    /**
     * Same placeholders as the cloud grid, but nothing is cached in memory or on disk, so each
     * bind loads the cover from its file again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.im_default).showImageForEmptyUri(R.drawable.im_default).showImageOnFail(R.drawable.im_default)
            .cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

    public FolderAdapter(Context context, List<PhotoInfo> photoInfos, int type) {
        this.context = context;
        // initMap must run before the key loop below, which reads the map it creates.
        initMap(photoInfos);
        mInflater = LayoutInflater.from(context);
        this.type = type;
        // Three columns after a margin: a 1080-pixel screen with a 180-pixel margin gives (1080 -
        // 180) / 3 = 300 pixels of height.
        folderSize = (Utils.getScreenWidth(context) - Utils.dip2px(context, 60)) / 3;
        keyList = new ArrayList<String>();
        for (String key : albumPhotosMap.keySet()) {
            keyList.add(key);
        }
    }

    /**
     * Returns the map's own list for that group, so the caller shares it with this adapter.
     */
    public ArrayList<PhotoInfo> getFolderItems(int position) {
        return albumPhotosMap.get(keyList.get(position));
    }

    /**
     * One pass over the list; photos with the same folder name share a list in input order. For
     * example a.jpg and b.jpg in "Camera" and c.jpg in "Screenshots" give two keys, with lists of
     * two and one.
     */
    private void initMap(List<PhotoInfo> photoInfos) {
        albumPhotosMap = new HashMap<String, ArrayList<PhotoInfo>>();
        ListIterator<PhotoInfo> it = photoInfos.listIterator();
        while (it.hasNext()) {
            PhotoInfo mPhotoInfo = it.next();
            String folderName = mPhotoInfo.getImageFolderName();
            if (!albumPhotosMap.containsKey(folderName)) {
                ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                photos.add(mPhotoInfo);
                albumPhotosMap.put(folderName, photos);
            } else {
                albumPhotosMap.get(folderName).add(mPhotoInfo);
            }
        }
    }

    @Override
    public int getCount() {
        return keyList.size();
    }

    @Override
    public Object getItem(int position) {
        return keyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public String getSelectedPath() {
        // Null and empty both come back as null, so callers need to test only for null.
        return TextUtils.isEmpty(selectedPath) ? null : selectedPath;
    }

    public class ViewHolder {
        private RelativeLayout folderLayout;
        private ImageView folderView;
        private TextView pictureNumView;
        private TextView folderNameView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_folder_item, parent, false);
            mViewHolder.folderLayout = (RelativeLayout) convertView.findViewById(R.id.lv_folder);
            mViewHolder.folderView = (ImageView) convertView.findViewById(R.id.im_folder_item);
            mViewHolder.pictureNumView = (TextView) convertView.findViewById(R.id.tv_picture_num);
            mViewHolder.folderNameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (folderSize > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, folderSize);
            mViewHolder.folderLayout.setLayoutParams(layoutParams);
        }

        String key = keyList.get(position);
        final ArrayList<PhotoInfo> photoInfos = albumPhotosMap.get(key);

        mViewHolder.folderNameView.setText(key);
        mViewHolder.pictureNumView.setText(String.valueOf(photoInfos.size()));

        // Any other type shows no highlight and sets no click handler, so the cell cannot be
        // selected.
        if (type == 0 || type == 1) {
            if (!TextUtils.isEmpty(selectedKey) && keyList.get(position).equals(selectedKey)) {
                mViewHolder.pictureNumView.setBackgroundColor(context.getResources().getColor(R.color.bg_red));
            } else {
                mViewHolder.pictureNumView.setBackgroundColor(context.getResources().getColor(R.color.part_trans_black));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click stores the tapped key and the first photo's path cut at its last
                    // slash: "/sdcard/DCIM/Camera/a.jpg" becomes "/sdcard/DCIM/Camera".
                    // notifyDataSetChanged then redraws every cell so the old highlight clears.
                    selectedKey = keyList.get(position);
                    selectedPath = photoInfos.get(0).getImagePath();
                    selectedPath = selectedPath.substring(0, selectedPath.lastIndexOf("/"));
                    notifyDataSetChanged();
                }
            });
        }

        String path = photoInfos.get(0).getImageThumbnailsPath();
        if (TextUtils.isEmpty(path)) {
            path = photoInfos.get(0).getImagePath();
        }
        imageLoader.displayImage("file://" + path, mViewHolder.folderView, options);

        return convertView;
    }
}
