/*
 * Lets the user edit a text, pick one of two fonts and one of two text sizes, and return all three
 * to the calling activity. Setup reads the starting text, size and font from the intent extras
 * "inputText", "inputFontSize" and "inputFontType". After that, mFontTextId and mFontSizeId record
 * the current choices, the label clicks flip them, and the send button returns labels and text
 * with result code 20.
 */
package com.solnorio.tuya;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.solnorio.R;

public class TuyaInputTextActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "TuyaInputTextActivity";
	/**
	 * Labels returned as the "font" extra. Index 0 means the default typeface, and index 1 means
	 * the asset font loaded in initTuyaHouseView.
	 */
	private String[] mFonts = new String[]{"默认字体", "华文行楷"};
	private String[] mFontSizes = new String[]{"小字体", "大字体"};
	/**
	 * Passed to setTextSize, so these are scaled-pixel sizes, in the same order as mFontSizes.
	 */
	private float[] mFontSizesValue = new float[]{20, 35};
	/**
	 * Both ids are always 0 or 1 and index the arrays above.
	 */
	private int mFontTextId = 0;
	private int mFontSizeId = 0;
	
	private EditText mInputTextEt;
	private Typeface mHuaWenXingKai;
	
	private TextView mLeftSizeTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuya_input_text);
		initTuyaHouseView();
	}

	private void initTuyaHouseView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		TextView sendInputTextTv = (TextView) findViewById(R.id.send_input_text_tv);
		sendInputTextTv.setOnClickListener(this);
		
		mLeftSizeTv = (TextView) findViewById(R.id.left_text_size_tv);
		mLeftSizeTv.setText("还剩50个字");
		
		mInputTextEt = (EditText) findViewById(R.id.tuya_input_text_edittext);
		
		mInputTextEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes the count from the field's whole length on each change: 12 characters
				// show 38.
				mLeftSizeTv.setText("还剩" + (50 - mInputTextEt.length()) + "个字");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set after the watcher is attached so the counter label reflects the preset text.
		mInputTextEt.setText(getIntent().getStringExtra("inputText"));
		
		findViewById(R.id.font_label_tv).setOnClickListener(this);
		findViewById(R.id.font_size_label_tv).setOnClickListener(this);
		
		String fontSize = getIntent().getStringExtra("inputFontSize");
		// The small size is used only when the extra equals the first size label; any other label,
		// or no extra, selects the large size.
		if(fontSize != null){
			if(fontSize.equals(mFontSizes[0])){
				mInputTextEt.setTextSize(mFontSizesValue[0]);
				mFontSizeId = 0;
			}else{
				mInputTextEt.setTextSize(mFontSizesValue[1]);
				mFontSizeId = 1;
			}
		}else{
			mInputTextEt.setTextSize(mFontSizesValue[1]);
			mFontSizeId = 1;
		}
		
		mHuaWenXingKai = Typeface.createFromAsset(getAssets(), "fonts/huawenxingkai.TTF");
		String fontType = getIntent().getStringExtra("inputFontType");
		if(fontType != null){
			// Any font label other than the first selects the asset font; otherwise the default
			// typeface stays.
			if(!fontType.equals(mFonts[0])){
				mInputTextEt.setTypeface(mHuaWenXingKai);
				mFontTextId = 1;
			}else{
				mFontTextId = 0;
			}
		}else{
			mFontTextId = 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv :{
				finish();
				break;
			}
			case R.id.send_input_text_tv :{
				Intent intent = new Intent();
				// Only the chosen labels are returned, never the numeric sizes, so the caller must
				// map them back itself.
				if(mFontTextId == 0) intent.putExtra("font", mFonts[0]);
				else 	intent.putExtra("font", mFonts[1]);
				if(mFontSizeId == 0) intent.putExtra("fontSize", mFontSizes[0]);
				else	intent.putExtra("fontSize", mFontSizes[1]);
				intent.putExtra("content", mInputTextEt.getText().toString());
				Log.e(TAG, "kbg, length:" + mInputTextEt.length());
				setResult(20, intent);
				finish();
				break;
			}
			case R.id.font_label_tv :{
				// Each click flips the id between 0 and 1 and applies the matching typeface,
				// Typeface.DEFAULT for 0.
				if(mFontTextId == 0){
					mFontTextId = 1;
					mInputTextEt.setTypeface(mHuaWenXingKai);
				}else{
					mFontTextId = 0;
					mInputTextEt.setTypeface(Typeface.DEFAULT);
				}
				break;
			}
			case R.id.font_size_label_tv :{
				// Toggles like the font label, switching between the two entries of
				// mFontSizesValue.
				if(mFontSizeId == 0){
					mFontSizeId = 1;
					mInputTextEt.setTextSize(mFontSizesValue[1]);
				}else{
					mFontSizeId = 0;
					mInputTextEt.setTextSize(mFontSizesValue[0]);
				}
				break;
			}
		}
	}
}
