/*
 * Holds one slide's local image path and its description. Subclasses build the page in getView and
 * call loadImage, which shows the file through Universal Image Loader's shared instance. Call
 * imageLocal first; until then the path and description are null.
 */
package com.valnenia.imagehelper.view.imageslider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 幻灯片中的一张：子类在getView中给出它的界面，用loadImage载入本地图片
 */
public abstract class BaseSliderView {

    private Context mContext;
    private String imagePath = null;
    private String description = null;

    public BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** 描述：图片的文件名 */
    public String getDescription() {
        return description;
    }

    public void imageLocal(String path) {
        imagePath = path;
        // The last path segment: "/sdcard/DCIM/a.jpg" gives "a.jpg".
        description = new File(path).getName();
    }

    public void loadImage(ImageView target) {
        ImageLoader.getInstance().displayImage("file://" + imagePath, target);
    }

    public abstract View getView();
}
