/*
 * Recharge screen that prefills the amount from the price extra. On pay it hands the entered
 * whole-yuan amount to the billing library, then returns RESULT_OK or RESULT_CANCELED to the
 * caller and closes once billing answers.
 */
package com.solnorio.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.billing.Billing;
import com.solrador.solnorio.R;

/**
 * 金币充值：callers start it for a result (extras inputType, price in yuan); RESULT_OK once paid.
 */
public class ChongZhiActivity extends Activity implements View.OnClickListener {

	private EditText mPriceEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.pay_bt).setOnClickListener(this);
		mPriceEt = (EditText) findViewById(R.id.price_et);
		int price = getIntent().getIntExtra("price", 0);
		// A missing or zero price leaves the box empty for the user to type.
		if (price > 0) mPriceEt.setText(String.valueOf(price));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.pay_bt:
			String price = mPriceEt.getText().toString();
			if (price.length() <= 0) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			Billing.pay(Integer.parseInt(price), new Billing.Callback() {
				@Override
				public void onResult(boolean paid) {
					// Only an unpaid result shows a toast; either way the result is set before
					// finish so the caller receives it.
					if (!paid) Toast.makeText(ChongZhiActivity.this, "充值未完成", Toast.LENGTH_SHORT).show();
					setResult(paid ? RESULT_OK : RESULT_CANCELED);
					finish();
				}
			});
			break;
		}
	}
}
