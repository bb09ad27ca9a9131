/*
 * Base for the app's fragments. onCreateView inflates the layout, injects the annotated view
 * fields, and then calls readIntent, initControls and setListeners in that order, so subclasses
 * can use injected views in those hooks. It also manages a lazily created refresh overlay attached
 * to the activity's decor view, and provides empty result and error hooks for subclasses to
 * override.
 */
package com.valnenia.imagehelper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnenia.imagehelper.annotation.Injector;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.view.RefreshView;

abstract public class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void readIntent();

    protected abstract void initControls(Bundle savedInstanceState);

    protected abstract void setListeners();

    private RefreshView refreshView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment instance survives activity recreation, so its fields outlive the old
        // activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);

        // Injection must run before the hooks below, which read the injected fields.
        Injector.inject(this, view);

        readIntent();
        initControls(savedInstanceState);
        setListeners();

        return view;
    }

    public void addViewInWindowTop(View view) {
        View decorView = getActivity().getWindow().getDecorView();
        // Adding the view to the decor view places it above all of the activity's content.
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).addView(view);
        }
    }

    /**
     * Created once per attachment and added hidden. Even hideRefreshingView creates the overlay if
     * it does not exist yet.
     */
    private void initRefreshingView() {
        if (refreshView == null) {
            refreshView = new RefreshView(getActivity());
            addViewInWindowTop(refreshView);
            refreshView.setVisibility(View.GONE);
        }
    }

    public void showRefreshingView(String text) {
        initRefreshingView();
        refreshView.show(text);
    }

    public void showRefreshingView() {
        initRefreshingView();
        refreshView.show();
    }

    public void hideRefreshingView() {
        initRefreshingView();
        refreshView.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 保留的fragment在重建后接到新的activity上，刷新框随旧窗口一起放掉
        refreshView = null;
    }

    public void handleResult(HandleInfo result) {

    }

    public void handleError() {

    }
}
