/*
 * Asks for a device id before a watch is added, in one of two formats chosen at construction: 15
 * digits when addWithImei is set, otherwise 16 word characters. The keyboard opens with the
 * dialog. Confirm validates the trimmed text and then either passes it to the callback and closes,
 * or shows a toast and stays open. The dialog is not cancelable, so only its two buttons close it.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;
import common.utils.PromptUtil;
import common.utils.PlatformUtil;

public class AddDeviceDialog extends Dialog{

	private boolean addWithImei;

	private EditText myEdit; //输入框
	private InputMethodManager inputMethodManager;

	private AddDeviceDialogCallBack callBack;//事件接口
	
	public AddDeviceDialog(Context context,
									boolean addWithImei,
									AddDeviceDialogCallBack callBack) {
		super(context);
		this.callBack = callBack;
		this.addWithImei = addWithImei;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView; the window rejects feature
		// requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_myedit);
		setDialogAttributes();//设置窗口样式
		initDialogView();//初始化视图
		// Focus, the always-visible soft input mode and a forced show together bring the keyboard
		// up with the dialog.
		myEdit.requestFocus();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		inputMethodManager.showSoftInput(myEdit,InputMethodManager.SHOW_FORCED);
	}

	/*窗口属性*/
	public void setDialogAttributes() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);//居中对齐
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is the screen width minus DensityUtil.dip2px of 30, leaving a margin around the
		// centered dialog.
		lp.width = dm.widthPixels - DensityUtil.dip2px(this.getContext(), 30);
		window.setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
	}
	
	public void initDialogView() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getContext().getString(R.string.add_watch));//"添加设备"
		myEdit = (EditText) findViewById(R.id.myEdit);

		if(addWithImei){
			myEdit.setHint(getContext().getString(R.string.input_wid));//手表编号
			myEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The filter caps typing at 15, and the confirm regex needs exactly 15, so shorter
			// input such as 14 digits is still rejected.
			myEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		}else{
			myEdit.setHint(getContext().getString(R.string.input_cid));//蓝牙编号
			// No input type is set here, so any character can be typed, but confirm accepts only
			// letters, digits and underscore.
			myEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		}
		
		findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns false, so the event still reaches the button's normal
				// handling; the action runs only when PlatformUtil.isLiftedInside accepts the
				// event.
				if (PlatformUtil.isLiftedInside(v, event)) {
					dismiss();
					callBack.cancel();
				}
				return false;
			}
		});
		findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (PlatformUtil.isLiftedInside(v, event)) {
					String content = myEdit.getText().toString().trim();

					if(addWithImei){
						if(content.matches("\\d{15}")){
							// ok receives the validated id before the keyboard is hidden and the
							// dialog is dismissed.
							callBack.ok(content);
							inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(), 0);
							dismiss();
						}else{
							PromptUtil.toast(getContext(),R.string.wid_format_error);//手表编号格式错误
						}
					}else{

						if(content.matches("\\w{16}")){
							callBack.ok(content);
							inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(), 0);
							dismiss();
						}else{
							PromptUtil.toast(getContext(),R.string.cid_format_error);
						}
					}
				}
				return false;
			}
		});
	}
}
