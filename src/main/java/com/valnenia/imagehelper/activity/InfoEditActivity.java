/*
 * Lets the user edit one value handed in by the caller and returns it as the activity result. The
 * int extra "type" chooses the editor. With 1, a gender spinner replaces the text field. With 0,
 * the field cannot be typed in and opens a date picker when tapped. Any other value keeps a plain
 * text field and toggles the soft keyboard. readIntent stores content and type before initControls
 * and setListeners read them. Confirming returns the value under "item_info_edit" with RESULT_OK,
 * while an empty value only shows a toast.
 */
package com.valnenia.imagehelper.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.Utils;

import java.text.DecimalFormat;

/**
 * 功能描述：用于修改用户信息的Activity。
 * 所属类型：Activity。
 */
public class InfoEditActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewId(R.id.tv_cancel)
	private TextView cancelView = null;
	
	@ViewId(R.id.tv_sure)
	private TextView sureView = null;
	
	@ViewId(R.id.edit_info)
	private EditText infoText = null;
	
	@ViewId(R.id.im_delete)
	private ImageView deleteView = null;
	
	@ViewId(R.id.tv_name)
	private TextView nameView = null;
	
	@ViewId(R.id.sp_sex)
	private Spinner sexSpinner = null;
	
	/**
	 * Starting value from the intent; it is read again later to preselect the spinner and to seed
	 * the date picker.
	 */
	private String content = null;
	
	/**
	 * Editor mode from the intent; -1 when the extra is absent, which takes the plain text path.
	 */
	private int type = -1;
	
	/**
	 * Kept in a field so the date listener can dismiss the dialog that called it.
	 */
	private DatePickerDialog picker = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_info_edit;
	}

	@Override
	protected void readIntent() {
		String title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		type = getIntent().getIntExtra("type", -1);
		// modify_tip is used as a format string, and the title fills its placeholder.
		nameView.setText(String.format(getResources().getString(R.string.modify_tip), title));
		infoText.setText(content);
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// Both special modes block typing, and mode 0 keeps the field visible so taps can reach
		// the date picker.
		if(type == 0 || type == 1) {
			infoText.setFocusable(false);
			if(type == 1) {
				deleteView.setVisibility(View.GONE);
				infoText.setVisibility(View.GONE);
				sexSpinner.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapterSex = new ArrayAdapter<String>(this,R.layout.spinner_item,getResources().getStringArray(R.array.gender_value));
				adapterSex.setDropDownViewResource(R.layout.adapter_myspinner_dropdown);
	        	sexSpinner.setAdapter(adapterSex);
	        	// Index 0 is chosen only when content equals the male string; empty or any other
	        	// text selects index 1, so gender_value must list male first.
	        	if(!TextUtils.isEmpty(content) && content.equals(getResources().getString(R.string.male))) {
	        		sexSpinner.setSelection(0);
	        	} else {
	        		sexSpinner.setSelection(1);
	        	}
			}
		} else {
			Utils.inputMethodToggle(this, infoText, true);
		}
	}

	@Override
	protected void setListeners() {
		cancelView.setOnClickListener(this);
		sureView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		if(type == 0) {
			// Only the date mode reacts to taps on the text field itself.
			infoText.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.im_delete:
				infoText.setText("");
				break;
				
			case R.id.tv_sure:
				String editInfo = null;
				if(type == 1) {
					// The spinner's displayed label is returned, not a code, so the caller
					// receives localized text.
					editInfo = sexSpinner.getSelectedItem().toString();
				} else {
					editInfo = infoText.getText().toString();
				}
				if(TextUtils.isEmpty(editInfo)) {
					MyToast.show(InfoEditActivity.this, R.string.edit_not_null);
				} else {
					Intent intent = new Intent();
					intent.putExtra("item_info_edit", editInfo);
					setResult(RESULT_OK, intent);
					// The result set above is delivered when the screen closes through
					// onBackPressed.
					onBackPressed();
				}
				break;
				
			case R.id.tv_cancel:
				onBackPressed();
				break;
				
			case R.id.edit_info:
				// These 1980-01-01 defaults stay when content is empty or does not split into
				// exactly three dash-separated parts; "1990-05-07" opens the picker at year 1990,
				// month index 4, day 7.
				int year = 1980;
				// 1-based month, as stored in the "yyyy-MM-dd" text
				int month = 1;
				int day = 1;
				if(!TextUtils.isEmpty(content)) {
					String[] splits = content.split("-");
					if(splits.length == 3) {
						year = Integer.parseInt(splits[0]);
						month = Integer.parseInt(splits[1]);
						day = Integer.parseInt(splits[2]);
					}
				}
				// Pads to two digits, so zero-based month 4 and day 7 come back as "1990-05-07".
				final DecimalFormat format = new DecimalFormat("00");
				picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
							int dayOfMonth) {
						infoText.setText(year + "-" + format.format(monthOfYear + 1) + "-"
								+ format.format(dayOfMonth));
						picker.dismiss();
					}
				}, year, month - 1, day);
				
				picker.show();
				break;
				
			default:
				break;
		}

	}

}
