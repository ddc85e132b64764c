/*
 * Runs the password reset as a pager of steps that are added as the flow advances: phone and
 * country entry, then the verification code, then the new password, then a success page. nextPage
 * is the step callback from the pagers. Step 1 requests a code through getValidCode, step 2 only
 * records the code, and step 3 sends the reset through nextStep. loadingPage blocks a repeated or
 * back-button action while a request is in flight. A START_COUNT message loop on validcodeHandler
 * counts lasttime down once per second and pushes each value to the code page, and onDestroy
 * removes pending ticks.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.register.RegisterPagerAdapter;
import com.fennovel.xiaobawang.watches.mvp.resetpassword.ResetPwdStep1Pager;
import com.fennovel.xiaobawang.watches.mvp.resetpassword.ResetPwdStep2Pager;
import com.fennovel.xiaobawang.watches.mvp.resetpassword.ResetPwdStep3Pager;
import com.fennovel.xiaobawang.watches.mvp.resetpassword.ResetPwdStep4Pager;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeForResetParams;
import com.fennovel.xiaobawang.watches.network.socket.request.ResetPwdParams;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.view.BasePager;
import com.fennovel.xiaobawang.watches.view.MyViewPager2;

import common.utils.PromptUtil;

import java.util.ArrayList;
import java.util.List;

public class GetMessageActivity extends BaseActivity implements View.OnClickListener {
    private List<BasePager> pages;
    private RegisterPagerAdapter adapter;
    private MyViewPager2 mViewPager;
    /**
     * -1 when no request is pending; otherwise the step index whose server call is running, which
     * nextPage and the back button both check.
     */
    private int loadingPage;
    /**
     * Created at step 1 from the phone and country, then filled with the code at step 2 and the
     * password at step 3.
     */
    private ResetPwdParams resetPwdParams;
    private String countryName;
	private String countryCode;
    private View root_view;
    private TextView title_bar_name;

    public static final int START_COUNT = 1;
	
	NetworkModel networkModel;
	 // 键盘是否显示
	 boolean isShowSoftInput;

	 /**
	  * Seconds left on the resend countdown, starting at 120 and restored to 120 when it expires
	  * or the user goes back.
	  */
	 int lasttime;
	 
    MyHandler validcodeHandler  = new MyHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_message);
        
        networkModel = new NetworkModel();
        initView();
        initData();
        loadingPage = -1;
        lasttime = 120;
    }
    private void initData() {
        // Depends on initView having already put the step-1 pager at index 0.
        ResetPwdStep1Pager FirstPager = (ResetPwdStep1Pager) pages.get(0);
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phoneNumber");
        if(!TextUtils.isEmpty(phone)) {
        	FirstPager.setUsername(phone);
        }
        countryName = intent.getStringExtra("countryName");
        countryCode = intent.getStringExtra("countryCode");
		// Only countryCode is checked, so a null countryName can still be passed to the pager with
		// a valid code.
		if (countryCode != null) {
			FirstPager.onCountryChooded(countryName, countryCode);
		}
    }

    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        title_bar_name = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        title_bar_name.setVisibility(View.VISIBLE);
        title_bar_name.setText(getString(R.string.get_password));

        mViewPager = (MyViewPager2) findViewById(R.id.pager);
        pages = new ArrayList<>();
        // Only the first step exists at start. Later pagers are appended on first success, so page
        // indices 0 to 3 match step order.
        pages.add(new ResetPwdStep1Pager(this));

        adapter = new RegisterPagerAdapter(pages);
        mViewPager.setAdapter(adapter);
    }

    @Override protected void onStop() {
		super.onStop();
		networkModel.onStop();
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        validcodeHandler.removeMessages(START_COUNT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                int currItem = mViewPager.getCurrentItem();
                // Back on the first page leaves. On the success page (index 3) it returns result
                // code 1 with the new credentials and country so the caller can fill in its login
                // form.
                if (currItem == 0) {
                    finish();
                } else if (currItem == 3) {
                    Intent data = new Intent();
                    data.putExtra("username", resetPwdParams.getUsername());
                    data.putExtra("password", resetPwdParams.getUserpwd());
					data.putExtra("countryName", countryName);
					data.putExtra("countryCode", countryCode);
                    setResult(1, data);
                    finish();
                } else {
                    // Back is ignored while a request is pending. Otherwise the countdown stops
                    // and every pager is cleared but kept, then the pager returns to the first
                    // step.
                    if (loadingPage != -1) {
                        return;
                    } else {
                        validcodeHandler.removeMessages(START_COUNT);
                        lasttime = 120;
                        for (int i = 0; i < pages.size(); i++) {
                            pages.get(i).clear();
                        }
                        mViewPager.setCurrentItem(0);
                        title_bar_name.setText(getString(R.string.get_password));
                    }
                }
                break;
        }
    }

    //下一步数据传参
    public void nextPage(int index, String data) {
        // Drops a second tap on the same step while its request is still pending.
        if (loadingPage == index) {
            return;
        }
        switch (index) {
            case 1:
				//phoneNum:countryCode
                String usernameStr[] = data.split(":");
                resetPwdParams = new ResetPwdParams();
                resetPwdParams.setUsername(usernameStr[0]);
                resetPwdParams.setCountry(usernameStr[1]);
                loadingPage = index;
                getValidCode(index, new GetValidCodeForResetParams(usernameStr[0], usernameStr[1]));
                break;
            case 2:
                // The code is only stored here and the countdown stops. The server checks it with
                // the reset request at step 3, where result code 6 reports a wrong code.
                validcodeHandler.removeMessages(START_COUNT);
                resetPwdParams.setValidcode(data);
                // Adds the new-password pager only the first time, so repeat visits reuse it.
                if (pages.size() < 3) {
                    pages.add(new ResetPwdStep3Pager(this));
                    adapter.notifyDataSetChanged();
                }
                mViewPager.setCurrentItem(2);
                title_bar_name.setText(getString(R.string.reset_new_pwd));
                break;
            case 3:
                resetPwdParams.setUserpwd(data);
                // Marked as loading before the request so that a second submit returns at the
                // guard above.
                loadingPage = index;
                nextStep(index, resetPwdParams);
                break;
            case 4:
                // Result code 100 tells the caller the reset finished from the success page.
                setResult(100);
                finish();
                break;
        }
    }

    //重置密码
    private void nextStep(int index, final BasicParams object) {
        switch (index) {
            case 3://重置密码
            	networkModel.loadDataFromServer(new SocketRequest(object, new NetworkListener<BasicResult>() {
            		@Override
            		public void onError(VolleyError error) {
            			// Clearing loadingPage and re-enabling the button lets the user retry
            			// after a network error.
            			loadingPage = -1;
            			PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            			((ResetPwdStep3Pager)pages.get(2)).setBtnEnable(true);
            		}


            		@Override
            		public void onSuccess(BasicResult result) {
            			loadingPage = -1;
            			// Code 0 means the reset succeeded and adds the success page at index 3.
            			// Code 6 is a wrong verify code. Any other code stays on the page with no
            			// message.
            			if (result.code == 0) {
            				AppDefault app = new AppDefault();
                            app.setUsername(resetPwdParams.getUsername());
                            app.setPassword(resetPwdParams.getUserpwd());
            				app.setCountry(resetPwdParams.getCountry());
            				// The success page becomes index 3, the position the back button
            				// checks for returning credentials.
            				ResetPwdStep4Pager ResetPwdStep4Pager = new ResetPwdStep4Pager(GetMessageActivity.this);
            				ResetPwdStep4Pager.setData(null, resetPwdParams.getUsername(), resetPwdParams.getUserpwd());
            				pages.add(ResetPwdStep4Pager);
            				adapter.notifyDataSetChanged();
            				mViewPager.setCurrentItem(3);
            				title_bar_name.setText(getString(R.string.reset_pwd_success));
            			} else {
            				((ResetPwdStep3Pager)pages.get(2)).setBtnEnable(true);
            				if (result.code == 6) {
            					PromptUtil.toast(getApplicationContext() , R.string.validcode_wrong);
            				}
            			}
            		}}));
                break;
        }
    }

    //获取验证码
    private void getValidCode(final int index, BasicParams requestParams) {
    	networkModel.loadDataFromServer(new SocketRequest(requestParams, new NetworkListener<BasicResult>() {
    		@Override
    		public void onError(VolleyError error) {
    			loadingPage = -1;
    			PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
    			((ResetPwdStep1Pager)pages.get(0)).setBtnEnable(true);
    		}


    		@Override
    		public void onSuccess(BasicResult result) {
    			loadingPage = -1;
    			if (result.code == 0) {
    				// For index 1 the code pager is added only when fewer than 2 pages exist, so a
    				// second request reuses it.
    				if (pages.size() < index + 1) {
    					pages.add(new ResetPwdStep2Pager(GetMessageActivity.this));
    					adapter.notifyDataSetChanged();
    				}
    				((ResetPwdStep2Pager)pages.get(1)).setUsername(resetPwdParams.getUsername());
    				mViewPager.setCurrentItem(index);
    				title_bar_name.setText(getString(R.string.input_validcode));
    				/**开始计时*/
    				validcodeHandler.sendEmptyMessage(START_COUNT);
    			} else {
    				((ResetPwdStep1Pager)pages.get(0)).resetView();
    				PromptUtil.toast(getApplicationContext(), R.string.phonenumber_not_exist);
    			}
    		}}));
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result code pair is read as a country choice, with the dialling
		// code under "number" and the name under "name".
		if (requestCode == 10000 && resultCode == 10001) {
			countryCode = data.getStringExtra("number");
			countryName = data.getStringExtra("name");
			((ResetPwdStep1Pager)pages.get(0)).onCountryChooded(countryName, countryCode);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case START_COUNT:
			// Pre-decrement: from 120 the ticks show 119 down to 0, each re-posting itself 1000 ms
			// later. The tick after 0 makes lasttime -1, which fails the test and ends the loop.
			if (--lasttime >= 0){
				((ResetPwdStep2Pager)pages.get(1)).refreshLasttime(lasttime);
				validcodeHandler.sendEmptyMessageDelayed(START_COUNT, 1000);
			} else {
				// Restoring 120 lets the next START_COUNT start a full countdown.
				lasttime = 120;
			}
		}
	}
	/**
	 * Resends a code for the stored username and country. Errors are ignored, and success restarts
	 * ticks from the current lasttime without resetting it.
	 */
	public void getValidCodeAgain() {
		//请求重新获取验证码接口
		networkModel.loadDataFromServer(new SocketRequest(new GetValidCodeForResetParams(resetPwdParams.getUsername(), resetPwdParams.getCountry()), 
    			new NetworkListener<BasicResult> (){
					@Override
					public void onError(VolleyError error) {
					}

					@Override
					public void onSuccess(BasicResult result) {
						validcodeHandler.sendEmptyMessage(START_COUNT);
					}}));
	}
}
