/*
 * Runs a sign-up flow inside one paged view. Step 1 takes a username and country and asks the
 * server for a validation code. Step 2 takes the code while a 120-second countdown runs. Step 3
 * takes the password and chains the register, login and terminal-list requests, and step 4 shows
 * the outcome. Each page calls nextPage with its step number and input, which adds the next page
 * the first time it is reached. The loadingPage field, shared by all network callbacks, blocks
 * duplicate requests and records which link of the chain to retry.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.register.RegisterPagerAdapter;
import com.fennovel.xiaobawang.watches.mvp.register.RegisterStep1Pager;
import com.fennovel.xiaobawang.watches.mvp.register.RegisterStep2Pager;
import com.fennovel.xiaobawang.watches.mvp.register.RegisterStep3Pager;
import com.fennovel.xiaobawang.watches.mvp.register.RegisterStep4Pager;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.BasePager;
import com.fennovel.xiaobawang.watches.view.MyViewPager2;

import common.utils.PromptUtil;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Message code for one countdown tick; it is the only what-value handleMessage acts on, and
     * onDestroy and the back button remove it to stop the countdown.
     */
    public static final int START_COUNT = 1;
    /**
     * Step-4 labels built from string resources in onCreate; terminallist picks one for
     * RegisterStep4Pager, and case 4 of nextPage compares its parameter with ADD_ACT to choose the
     * result code.
     */
    public static String MAIN_ACT;
    public static String ADD_ACT;
    private MyViewPager2 mViewPager;
    private TextView title_bar_name;
    private View root_view;
    private List<BasePager> pages;
    private RegisterPagerAdapter adapter;
    /**
     * Request state: -1 idle, 1 or 3 a request for that step in flight, -2 registration succeeded
     * but login failed, -3 login succeeded but the terminal list failed. After a successful
     * terminal list it stays 3.
     */
    private int loadingPage;
    private RegisterParams registerParams;
    private String countryName;
    private String countryCode;
    /**
     * Seconds left on the countdown shown by RegisterStep2Pager; held at 120 while no countdown
     * runs.
     */
    int lasttime;
    NetworkModel networkModel;
    boolean isShowSoftInput;
    MyHandler validcodeHandler = new MyHandler(this);
    
    @Override
    protected void handleMessage(Message msg) {
        if(msg.what == START_COUNT) {
            // Each tick decrements before showing, so from 120 the page sees 119 down to 0; the
            // tick that would show -1 resets the counter to 120 and posts nothing, ending the
            // chain.
            if(--lasttime < 0) {
                lasttime = 120;
                return;
            }
            ((RegisterStep2Pager) pages.get(1)).refreshLasttime(lasttime);
            // Re-posts itself one second later; removing START_COUNT messages from
            // validcodeHandler is what stops the countdown early.
            validcodeHandler.sendEmptyMessageDelayed(START_COUNT, 1000);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        networkModel = new NetworkModel();
        initView();
        // Starts idle with a full 120-second counter.
        loadingPage = -1;
        lasttime = 120;
        // Rebuilt on every creation from resources, so they follow the current locale;
        // terminallist and nextPage use these exact strings.
        MAIN_ACT = getString(R.string.open_app_prefix) + getString(R.string.app_name);
        ADD_ACT = getString(R.string.add_watch);
    }
    
    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        title_bar_name = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        title_bar_name.setVisibility(View.VISIBLE);
        title_bar_name.setText(getString(R.string.new_user));
        
        mViewPager = (MyViewPager2) findViewById(R.id.pager);
        // Only step 1 exists at first; later pages are appended in step order, so a page's index
        // equals its pager position and its step number minus one.
        pages = new ArrayList<BasePager>();
        pages.add(new RegisterStep1Pager(this));
        adapter = new RegisterPagerAdapter(pages);
        mViewPager.setAdapter(adapter);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        networkModel.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown cannot call into the step-2 page after the
        // activity is gone.
        validcodeHandler.removeMessages(START_COUNT);
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_bar_left_iv) {
            int index = mViewPager.getCurrentItem();
            if(index == 0) {
                RegisterActivity.this.finish();
            } else if(index == 3) {
                Intent intent = new Intent();
                intent.putExtra("username", registerParams.getUsername());
                intent.putExtra("password", registerParams.getUserpwd());
                intent.putExtra("countryName", countryName);
                intent.putExtra("countryCode", countryCode);
                setResult(2, intent);
                RegisterActivity.this.finish();
            } else {
                // Any value other than -1, including the -2 and -3 retry states, makes back do
                // nothing here, so a late callback cannot land on a rewound flow.
                if(loadingPage != -1) {
                    return;
                }
                // Rewinds to step 1: stops the countdown, restores 120 and clears every page's
                // input while keeping the pages, so later steps reuse them rather than adding new
                // ones.
                validcodeHandler.removeMessages(START_COUNT);
                lasttime = 120;
                for(int i = 0; i < pages.size(); i++) {
                    pages.get(i).clear();
                }
                mViewPager.setCurrentItem(0);
                title_bar_name.setText(getString(R.string.new_user));
            }
        }
    }
    
    /**
     * A repeat call for a step whose request is already in flight is dropped; step 2 never sets
     * loadingPage, so it is not guarded this way.
     */
    public void nextPage(int loadingPage, String param) {
        if(this.loadingPage == loadingPage) {
            return;
        }
        switch(loadingPage) {
            case 1:
                // param is "username:country"; for example "abc:12" gives username "abc" and
                // country "12". Without a colon strs[1] throws ArrayIndexOutOfBoundsException.
                // Each call replaces registerParams with a fresh object.
                String[] strs = param.split(":");
                registerParams = new RegisterParams();
                registerParams.setUsername(strs[0]);
                registerParams.setCountry(strs[1]);
                this.loadingPage = 1;
                networkModel.loadDataFromServer(new SocketRequest(new GetValidCodeParams(strs[0], strs[1]),
                        new NetworkListener<BasicResult>() {
                            
                            @Override
                            public void onError(VolleyError error) {
                                // Network failure: back to idle, and step 1's button is re-enabled
                                // for another try.
                                RegisterActivity.this.loadingPage = -1;
                                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                                ((RegisterStep1Pager) pages.get(0)).setBtnEnable(true);
                            }
                            
                            @Override
                            public void onSuccess(BasicResult response) {
                                RegisterActivity.this.loadingPage = -1;
                                // Code 0 shows step 2 (adding it on first use), passes it the
                                // username and starts the countdown; code 2 means the username is
                                // taken; any other code only returns to idle.
                                if(response.code == 0) {
                                    if(pages.size() < 2) {
                                        pages.add(new RegisterStep2Pager(RegisterActivity.this));
                                        adapter.notifyDataSetChanged();
                                    }
                                    ((RegisterStep2Pager) pages.get(1)).setUsername(registerParams.getUsername());
                                    mViewPager.setCurrentItem(1);
                                    title_bar_name.setText(getString(R.string.input_validcode));
                                    validcodeHandler.sendEmptyMessage(START_COUNT);
                                } else if(response.code == 2) {
                                    ((RegisterStep1Pager) pages.get(0)).resetView();
                                    PromptUtil.toast(getApplicationContext(), R.string.username_exists);
                                }
                            }
                        }));
                break;
            case 2:
                // Step 2 sends nothing: the code is stored and goes out with the registration in
                // step 3, so the countdown stops and the password page opens.
                validcodeHandler.removeMessages(START_COUNT);
                registerParams.setValidcode(param);
                if(pages.size() < 3) {
                    pages.add(new RegisterStep3Pager(this));
                    adapter.notifyDataSetChanged();
                }
                mViewPager.setCurrentItem(2);
                title_bar_name.setText(getString(R.string.register));
                break;
            case 3:
                // Step 3 resumes where the last attempt stopped: idle sends the registration, -2
                // retries only login, -3 only the terminal list, so a successful registration is
                // never re-sent. Any other state, such as 3 with a request running, does nothing.
                if(this.loadingPage == -1) {
                    registerParams.setUserpwd(param);
                    this.loadingPage = 3;
                    networkModel.loadDataFromServer(new SocketRequest(registerParams, new NetworkListener<BasicResult>() {
                        
                        @Override
                        public void onError(VolleyError error) {
                            RegisterActivity.this.loadingPage = -1;
                            PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                            ((RegisterStep3Pager) pages.get(2)).setBtnEnable(true);
                        }
                        
                        @Override
                        public void onSuccess(BasicResult response) {
                            if(response.code == 0) {
                                // Registered: loadingPage stays 3 while login runs, so further
                                // step-3 calls are ignored.
                                login(registerParams.getUsername(), registerParams.getUserpwd(), registerParams.getCountry());
                            } else if(response.code == 6) {
                                // Code 6 means a wrong validation code; state is idle again, so
                                // the next step-3 call re-sends the full registration.
                                RegisterActivity.this.loadingPage = -1;
                                PromptUtil.toast(getApplicationContext(), R.string.validcode_wrong);
                                ((RegisterStep3Pager) pages.get(2)).setBtnEnable(true);
                            } else {
                                // Any other code re-enables the button without a message.
                                RegisterActivity.this.loadingPage = -1;
                                ((RegisterStep3Pager) pages.get(2)).setBtnEnable(true);
                            }
                        }
                    }));
                } else if(this.loadingPage == -2) {
                    // The password in this call is not stored; login reuses the one saved with the
                    // registration.
                    this.loadingPage = 3;
                    login(registerParams.getUsername(), registerParams.getUserpwd(), registerParams.getCountry());
                } else if(this.loadingPage == -3) {
                    this.loadingPage = 3;
                    // A fresh AppDefault supplies the userkey and userid that the login callback
                    // set on an earlier instance.
                    AppDefault appDefault = new AppDefault();
                    terminallist(appDefault.getUserkey(), appDefault.getUserid());
                }
                break;
            case 4:
                // Step 4 closes with result 200 when param equals ADD_ACT and with 100 for any
                // other value.
                if(ADD_ACT.equals(param)) {
                    setResult(200);
                    RegisterActivity.this.finish();
                } else {
                    setResult(100);
                    RegisterActivity.this.finish();
                }
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Country picker result (request 10000, result 10001): its number and name are kept for
        // the step-4 back extras and shown on step 1.
        if(requestCode == 10000 && resultCode == 10001) {
            countryCode = data.getStringExtra("number");
            countryName = data.getStringExtra("name");
            ((RegisterStep1Pager) pages.get(0)).onCountryChooded(countryName, countryCode);
        }
    }
    
    /**
     * Asks again for a code for the stored username and country; failure is ignored, and success
     * restarts the tick chain from the current lasttime.
     */
    public void getValidCodeAgain() {
        networkModel.loadDataFromServer(new SocketRequest(new GetValidCodeParams(registerParams.getUsername(),
                registerParams.getCountry()), new NetworkListener<BasicResult>() {
                    
                    @Override
                    public void onError(VolleyError error) {
                    }
                    
                    @Override
                    public void onSuccess(BasicResult response) {
                        validcodeHandler.sendEmptyMessage(START_COUNT);
                    }
                }));
    }
    
    private void login(final String username, final String password, final String country) {
        networkModel.loadDataFromServer(new SocketRequest(new LoginParams(username, password, country),
                new NetworkListener<LoginResult>() {
                    
                    @Override
                    public void onError(VolleyError error) {
                        // Failure leaves state -2 so the next step-3 call retries only this login.
                        RegisterActivity.this.loadingPage = -2;
                        PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                        ((RegisterStep3Pager) pages.get(2)).setBtnEnable(true);
                    }
                    
                    @Override
                    public void onSuccess(LoginResult response) {
                        if(response.code == 0) {
                            // The new account's id, key, products and credentials go to AppDefault
                            // before the terminal list is requested with the returned key and id.
                            AppDefault appDefault = new AppDefault();
                            appDefault.setUserid(response.result.userid);
                            appDefault.setUserkey(response.result.userkey);
                            appDefault.setProducts(response.result.products);
                            appDefault.setUsername(username);
                            appDefault.setPassword(password);
                            appDefault.setCountry(country);
                            terminallist(response.result.userkey, response.result.userid);
                        } else {
                            // A non-zero login code is handled like a network failure but without
                            // the toast.
                            RegisterActivity.this.loadingPage = -2;
                            ((RegisterStep3Pager) pages.get(2)).setBtnEnable(true);
                        }
                    }
                }));
    }
    
    private void terminallist(String userkey, String userid) {
        networkModel.loadDataFromServer(new SocketRequest(new TerminalListParams(userkey, userid),
                new NetworkListener<TerminallistResult>() {
                    
                    @Override
                    public void onError(VolleyError error) {
                        // Failure leaves -3 so step 3 retries only this request, using the values
                        // saved in AppDefault.
                        RegisterActivity.this.loadingPage = -3;
                        ((RegisterStep3Pager) pages.get(2)).setBtnEnable(true);
                    }
                    
                    @Override
                    public void onSuccess(TerminallistResult response) {
                        if(response.code == 0) {
                            RegisterStep4Pager registerStep4Pager = new RegisterStep4Pager(RegisterActivity.this);
                            // An empty terminal list gets the ADD_ACT label, a non-empty one
                            // MAIN_ACT.
                            if(response.result.isEmpty()) {
                                registerStep4Pager.setData(ADD_ACT, registerParams.getUsername(), registerParams.getUserpwd());
                            } else {
                                registerStep4Pager.setData(MAIN_ACT, registerParams.getUsername(), registerParams.getUserpwd());
                            }
                            // Added without a size check; loadingPage stays 3 afterwards, so
                            // nextPage(3) is ignored from then on and this add runs once per
                            // activity.
                            pages.add(registerStep4Pager);
                            adapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(3);
                            title_bar_name.setText(getString(R.string.regist_done));
                        } else {
                            RegisterActivity.this.loadingPage = -3;
                            ((RegisterStep3Pager) pages.get(2)).setBtnEnable(true);
                        }
                    }
                }));
    }
    
}
