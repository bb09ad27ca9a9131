/*
 * A busy overlay that shows a message, by default a please-wait text, fading in on show and out on
 * dismiss. The constructor inflates view_refresh into this view itself. isShown keeps repeated
 * show or dismiss calls from restarting the animations.
 */
package com.valnenia.imagehelper.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenia.imagehelper.R;

public class RefreshView extends RelativeLayout {

    private static final String DEFAULT_MSG = "请稍候...";
    private TextView message;
    /**
     * A field of its own, separate from View.isShown(); it tracks only calls to show and dismiss.
     */
    private boolean isShown;
    private Animation fadein;
    private Animation fadeout;

    public RefreshView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_refresh, this, true);
        message = (TextView) findViewById(R.id.text_view_message);
        initializeAnimation();
    }

    private void initializeAnimation() {
        fadein = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_in);
        fadeout = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_out);
    }

    public void show() {
        show(DEFAULT_MSG);
    }

    public void show(String msg) {
        // A call while already shown is ignored, message included, so show("A") then show("B")
        // still displays A.
        if (isShown == false) {
            message.setText(msg);
            isShown = true;
            this.setVisibility(VISIBLE);
            // Drops any unfinished fade-out before the fade-in starts.
            this.clearAnimation();
            this.startAnimation(fadein);
        }
    }

    public void dismiss() {
        if (isShown == true) {
            isShown = false;
            // clearAnimation stops any fade-in still running; the fade-out is started before the
            // view goes GONE, so the parent still draws it while it fades.
            this.clearAnimation();
            this.startAnimation(fadeout);
            this.setVisibility(GONE);
        }
    }
}
