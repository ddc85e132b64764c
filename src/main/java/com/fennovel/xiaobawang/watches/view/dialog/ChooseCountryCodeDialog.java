/*
 * Lets the user pick a phone country prefix. Each row passes a fixed dial code to the callback,
 * while the reset row passes the localized watch_numer_country_regin string instead, and every row
 * then dismisses the dialog. The dialog stays cancelable, so back closes it without any callback.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

public class ChooseCountryCodeDialog extends Dialog {
	
	private onCountryCodeChoosedListener callBack;
	private Context context;

	public ChooseCountryCodeDialog(Context context,
			onCountryCodeChoosedListener callBack) {
		super(context);
		this.callBack = callBack;
		this.context = context;
	}

	/**
	 * This constructor sets no callback or context; the rows' null checks then skip the callback,
	 * and the dialog still dismisses.
	 */
	public ChooseCountryCodeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Dialog的标题
		setContentView(R.layout.country_code_dialog);
		setDialogAttributes();// 设置窗口样式
		initDialogView();// 初始化视图
	}

	/* 窗口属性 */
	public void setDialogAttributes() {

		Window window = getWindow(); // 返回当前Dialog的Window对象
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();

		/**
		 * 获取屏幕显示尺寸
		 */
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Width is the screen width less DensityUtil.dip2px of 30, centered by the gravity set
		// above.
		lp.width =
					dm.widthPixels
					- DensityUtil.dip2px(this.getContext(), 30);
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void initDialogView() {
		// Codes are passed with the leading plus, e.g. +86 for this row.
		findViewById(R.id.china_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.choosed("+86");
				}
				dismiss();
			}
		});

		findViewById(R.id.hk_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.choosed("+852");
				}
				dismiss();
			}
		});

		findViewById(R.id.am_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.choosed("+853");
				}
				dismiss();
			}
		});

		findViewById(R.id.tw_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.choosed("+886");
				}
				dismiss();
			}
		});

		findViewById(R.id.reset_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					// The reset choice passes a string resource rather than a code, so the
					// listener receives display text here.
					callBack.choosed(context.getString(R.string.watch_numer_country_regin));
				}
				dismiss();
			}
		});
	}
}
