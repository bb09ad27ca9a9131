/*
 * Shows a two-row list of photos still waiting for labels and photos not yet backed up, with
 * counts read from the application instance when the screen is built. Tapping a row returns
 * RESULT_OK with an int "type" extra naming the chosen row, then closes the screen.
 */
package com.valnenia.imagehelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.adapter.MessageCenterAdapter;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.model.MessageCenterInfo;

import java.util.ArrayList;

/**
 * 功能描述：用于展示信息中心的Activity。
 * 所属类型：Activity。
 */
public class MessageCenterActivity extends BaseActivity {
	
	@ViewId(R.id.list_message)
	private ListView messageView = null;

	private MessageCenterAdapter messageCenterAdapter = null;
	
	private ArrayList<MessageCenterInfo> messageCenterInfos = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_center;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// Row order matters because the click listener maps positions by index: the unlabelled row
		// must stay first and the backup row second.
		messageCenterInfos = new ArrayList<MessageCenterInfo>();
		MessageCenterInfo unLabelCenterInfo = new MessageCenterInfo();
		// The "type" sent on click comes from the row position, not from this value, so this row
		// reports 0 even though its info type is 1.
		unLabelCenterInfo.setType(1);
		unLabelCenterInfo.setTitle(getResources().getString(R.string.unlabel_tip));
		// Counts are read once here, so the text does not change while the screen stays open.
		unLabelCenterInfo.setContent(String.format(getResources().getString(R.string.photo_label_tip),
				ImageHelperApplication.getInstance().getUnLabelNum()));
		messageCenterInfos.add(unLabelCenterInfo);
		
		MessageCenterInfo unBackupCenterInfo = new MessageCenterInfo();
		unBackupCenterInfo.setType(0);
		unBackupCenterInfo.setTitle(getResources().getString(R.string.unbackup_tip));
		unBackupCenterInfo.setContent(String.format(getResources().getString(R.string.photo_backup_tip),
				ImageHelperApplication.getInstance().getUnBackupNum()));
		messageCenterInfos.add(unBackupCenterInfo);
		
		messageCenterAdapter = new MessageCenterAdapter(this, messageCenterInfos);
		
		messageView.setAdapter(messageCenterAdapter);
	}

	@Override
	protected void setListeners() {
		messageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent dataIntent = new Intent();
				// Any position other than 0 reports type 1.
				if(position == 0) {
					dataIntent.putExtra("type", 0);
				} else {
					dataIntent.putExtra("type", 1);
				}
				setResult(RESULT_OK, dataIntent);
				onBackPressed();
			}
		});
	}

	/**
	 * Its public signature with a View parameter fits a layout click handler; it closes without
	 * setting a result.
	 */
	public void onBackClick(View view) {
		onBackPressed();
	}
}
