/*
 * Lets the user pick up to eight labels from a fixed resource list and sends them to the server as
 * one comma-joined string. Labels chosen earlier arrive through the intent. One list is shared by
 * both grid adapters, so the two grids and the counter stay in step once notifyAdapterChanged runs
 * after each change. The confirm button posts the request, and the reply comes back through a
 * handler that holds the activity weakly. A success reply shows a message and closes the page with
 * RESULT_OK.
 */
package com.valnenia.imagehelper.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.adapter.LabelAddedAdapter;
import com.valnenia.imagehelper.adapter.LabelAllAdapter;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddLabelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewId(R.id.tv_label_num)
	private TextView labelNumView = null;
	@ViewId(R.id.grid_added_labels)
	private GridView labelAddedView = null;
	@ViewId(R.id.grid_all_labels)
	private GridView allLabelView = null;

	private LabelAddedAdapter labelAddedAdapter = null;
	private LabelAllAdapter labelAllAdapter = null;

	private List<String> labelsArrayList = null;
	private ArrayList<String> labelAddedList = null;

	private AddLabelHandler addLabelHandler = null;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_add_label;
	}

	@Override
	protected void readIntent() {

		// Null when the caller passes no extra; initControls replaces null with an empty list.
		labelAddedList = getIntent().getStringArrayListExtra("label_added");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {

		addLabelHandler = new AddLabelHandler(this);

		// Arrays.asList gives a fixed-size list that is only read here, and its positions match
		// the grid positions used in onItemClick.
		labelsArrayList = Arrays.asList(getResources().getStringArray(
				R.array.labels_array));

		if (labelAddedList == null) {
			labelAddedList = new ArrayList<String>();
		}

		labelAddedAdapter = new LabelAddedAdapter(this, labelAddedList);
		labelAddedView.setAdapter(labelAddedAdapter);

		// The same labelAddedList instance goes to both adapters, so adding to it changes what
		// both show once they are notified.
		labelAllAdapter = new LabelAllAdapter(this, labelsArrayList,
				labelAddedList, false);
		allLabelView.setAdapter(labelAllAdapter);
		notifyAdapterChanged();
	}

	@Override
	protected void setListeners() {

		allLabelView.setOnItemClickListener(this);
	}

	// 返回
	public void onBackClick(View view) {
		onBackPressed();
	}

	public void notifyAdapterChanged() {

		// Shows the count against the limit of eight checked in onItemClick; three chosen labels
		// give "(3/8)".
		labelNumView.setText("(" + labelAddedList.size() + "/8)");

		labelAddedAdapter.notifyDataSetChanged();
		labelAllAdapter.notifyDataSetChanged();
	}

	public void onSureClick(View view) {

		// With no labels chosen, nothing is sent and only a tip is shown.
		if (labelAddedList.size() != 0) {

			showRefreshingView();

			// Joins with no trailing separator: ["a","b","c"] becomes "a,b,c", because the last
			// index skips the comma.
			StringBuffer labelBuffer = new StringBuffer();

			for (int i = 0; i < labelAddedList.size(); i++) {
				labelBuffer.append(labelAddedList.get(i));
				if (i != labelAddedList.size() - 1) {
					labelBuffer.append(",");
				}
			}

			HttpUtils.addUserLabels(addLabelHandler, Utils.getUserToken(),
					labelBuffer.toString());
		} else {
			MyToast.show(this, R.string.add_label_tip);
		}
	}

	/**
	 * Holding the activity weakly lets it be collected while a request is still pending; a reply
	 * that arrives after that is ignored.
	 */
	private static class AddLabelHandler extends ImageHelperHandler {

		private WeakReference<BaseActivity> mContext = null;

		public AddLabelHandler(BaseActivity context) {
			super(context);

			mContext = new WeakReference<BaseActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BaseActivity context = mContext.get();
			// 页面已被回收时不再处理
			if (context == null) {
				return;
			}
			// The loading view is hidden for every message, not only on success, so a failed
			// request does not leave it showing.
			context.hideRefreshingView();

			switch (msg.what) {
			// Only code 10004 leads to handleResult; any other code just hides the loading view.
			case 10004:

				HandleInfo handleInfo = (HandleInfo) msg.obj;
				context.handleResult(handleInfo);

				break;
			}
		}
	}

	@Override
	public void handleResult(HandleInfo handleInfo) {

		super.handleResult(handleInfo);

		MyToast.show(this, R.string.label_added_success_tip);

		setResult(RESULT_OK);
		onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {

		// A tap on a label already chosen does nothing, and a new one is refused once eight are
		// chosen.
		if (!labelAddedList.contains(labelsArrayList.get(position))) {

			if (labelAddedList.size() == 8) {
				MyToast.show(this, R.string.label_most_tip);
			} else {
				labelAddedList.add(labelsArrayList.get(position));
				notifyAdapterChanged();
			}
		}
	}
}
