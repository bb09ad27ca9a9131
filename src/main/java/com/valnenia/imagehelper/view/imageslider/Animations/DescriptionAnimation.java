/*
 * Slides the page's R.id.description child up from one own height below into place while fading it
 * in, over 500 ms.
 */
package com.valnenia.imagehelper.view.imageslider.Animations;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.valnenia.imagehelper.R;

/**
 * 切到新的一张时，它的描述（R.id.description）从底部滑入、渐显
 */
public class DescriptionAnimation {

    public void onNextItemAppear(View view) {
        // true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
        set.addAnimation(new AlphaAnimation(0, 1));
        set.setDuration(500);
        // The view must contain R.id.description; otherwise findViewById returns null and this
        // call throws.
        view.findViewById(R.id.description).startAnimation(set);
    }
}
