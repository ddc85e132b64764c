/*
 * Shows the system-settings screen: it fills the account line, avatar and nickname from locally
 * stored AppDefault and UserDefault data, then refreshes them from the server through getUserInfo,
 * and sends each settings row to another screen or action. setupViews runs once the layout's views
 * are bound and can run again from onEvent when a StringMessage arrives. The activity registers
 * itself on the default EventBus only when the user opens the user-info screen or the
 * phone-binding screen, so messages posted from there come back through onEvent; onDestroy
 * unregisters it. The terminal field, read in setupViews, is handed to the screens that take a
 * terminal.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.DownloadAppIntentService;
import com.fennovel.xiaobawang.watches.config.ImageUriFactory;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.HttpRequest;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.http.request.GetUserInfoParams;
import com.fennovel.xiaobawang.watches.network.http.response.GetUserInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdatePushNotificationParams;
import com.fennovel.xiaobawang.watches.network.socket.response.GetNewAppResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyPromptDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyUpdateCommitDialog;
import com.umeng.analytics.MobclickAgent;

import common.utils.MyLogger;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 系统设置
 */
@EActivity(R.layout.activity_app_setting)
public class AppSettingActivity extends BaseActivity {


    /**
     * Holds the login state that every branch here reads; created in setupViews and re-created in
     * the getUserInfo callback if it is still null there.
     */
    AppDefault appDefault;
    /**
     * Sends both the HTTP request in getUserInfo and the socket request in exit; onStop forwards
     * to its onStop.
     */
    NetworkModel networkModel;
    @ViewById(R.id.about_rl)
    View about_rl;
    @ViewById(R.id.username_tv)
    TextView username_tv;
    @ViewById(R.id.help_rl)
    RelativeLayout help_rl;     //用户帮助

    @ViewById(R.id.old_rl)
    RelativeLayout old_rl;


    @ViewById(R.id.user_header_iv)
    SimpleDraweeView user_header_iv;
    @ViewById(R.id.user_nickname_tv)
    TextView user_nickname_tv;
    @ViewById(R.id.user_manu_line_v)
    View user_manu_line_v;
    @ViewById(R.id.bing_phone_rl)
    View bing_phone_rl;
    @ViewById(R.id.show_bind_phone_account_tv)
    TextView show_bind_phone_account_tv;
    @ViewById(R.id.show_no_bind_phone_account_tv)
    TextView show_no_bind_phone_account_tv;
    @ViewById(R.id.wx_gg_line)
    View wx_gg_line;
    @ViewById(R.id.wx_gg_rl)
    View wx_gg_rl;

    @AfterViews
    void setupViews() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingActivity.this.finish();
            }
        });

        TextView title_bar_title_tv = (TextView) findViewById(R.id.title_bar_title_tv);
        title_bar_title_tv.setText(getString(R.string.system_settings));

        // The terminal-name slot of the title bar is reused to show the screen title a second
        // time, with the terminal icon hidden.
        TextView showTerminalNameTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        showTerminalNameTv.setVisibility(View.VISIBLE);
        showTerminalNameTv.setText(getString(R.string.system_settings));

        appDefault = new AppDefault();
        String name = "";
        // Picks the account name: for a WX login whose WX login type is not 1, the stored
        // login-other phone wins, then phonea, then the WX nickname; every other case shows the
        // plain username. Example: WX login, type 2, empty phone, non-empty phonea gives phonea.
        if (appDefault.getLoginByWX() && (!appDefault.getLoginByWX() || appDefault.getWXLoginType() != 1)) {
            UserDefault userDefault = new UserDefault(appDefault.getUserid());
            if (userDefault.getLoginOtherResult() != null && userDefault.getLoginOtherResult().result != null && !TextUtils.isEmpty(userDefault.getLoginOtherResult().result.phone)) {
                name = userDefault.getLoginOtherResult().result.phone;
            } else if (userDefault.getLoginOtherResult() != null && userDefault.getLoginOtherResult().result != null && !TextUtils.isEmpty(userDefault.getLoginOtherResult().result.phonea)) {
                name = userDefault.getLoginOtherResult().result.phonea;
            } else {
                name = appDefault.getWXUserNickName();
            }
        } else {
            name = appDefault.getUsername();
        }
        // The label prefix depends only on the WX flag, so a WX login of type 1 shows the WX label
        // in front of the plain username.
        if (appDefault.getLoginByWX()) {
            username_tv.setText(getString(R.string.set_wx_number) + " " + name);
        } else {
            username_tv.setText(getString(R.string.account_desc) + " " + name);
        }
        networkModel = new NetworkModel();
        // Read once per setupViews run; may be null, and the avatar fallback and userInfo handle
        // that case.
        terminal = getTerminal();


        UserDefault userDefault = new UserDefault(appDefault.getUserid());
        Uri uri;
        String headImgFileName = userDefault.getHeader();
        // Avatar source order: the WX head URL for WX logins, then the cached header file name
        // through ImageUriFactory.getUri, then the terminal's header as a local file when that
        // file exists or as an asset otherwise, and the bundled default asset when there is no
        // terminal.
        if (appDefault.getLoginByWX()) {
            uri = Uri.parse(appDefault.getWXUserHeadUrl());
        } else if (headImgFileName != null && !appDefault.getLoginByWX()) {
            uri = ImageUriFactory.getUri(headImgFileName);
        } else {
            TerminallistResult.Terminal terminal = this.terminal;
            if (terminal != null) {
                UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
                headImgFileName = userTerminalDefault.getHeader();
                if (new File(headImgFileName).exists()) {
                    uri = ImageUriFactory.getFileUri(headImgFileName);
                } else {
                    uri = ImageUriFactory.getAssetsUri(headImgFileName);
                }
            } else {
                uri = ImageUriFactory.getAssetsUri("relationship_9.png");
            }
        }

        user_header_iv.setImageURI(uri, this);

        // Cached nickname only; when no cached info or name exists the text is left unchanged
        // until getUserInfo's reply sets it.
        GetUserInfoResult getUserInfoResult = userDefault.getInfo();
        if (appDefault.getLoginByWX()) {
            user_nickname_tv.setText(appDefault.getWXUserNickName());
        } else {
            if (getUserInfoResult != null && getUserInfoResult.name != null) {
                user_nickname_tv.setText(getUserInfoResult.name);
            }
        }

        // The help row and the user-manual line are hidden on every run, so the help click handler
        // cannot be reached from this layout state.
        help_rl.setVisibility(View.GONE);
        user_manu_line_v.setVisibility(View.GONE);
        // Fires a fresh request each time setupViews runs, including reruns from onEvent.
        getUserInfo();
        // Bind-phone row: hidden for non-WX logins; for WX login type 1 only the bound-account
        // text is visible and clickable, for any other type only the not-bound text is.
        if (!appDefault.getLoginByWX()) {
            bing_phone_rl.setVisibility(View.GONE);
        } else if (appDefault.getWXLoginType() == 1) {
            show_bind_phone_account_tv.setVisibility(View.VISIBLE);
            show_no_bind_phone_account_tv.setVisibility(View.GONE);
            show_no_bind_phone_account_tv.setClickable(false);
            show_bind_phone_account_tv.setClickable(true);
        } else {
            show_bind_phone_account_tv.setVisibility(View.GONE);
            show_no_bind_phone_account_tv.setVisibility(View.VISIBLE);
            show_no_bind_phone_account_tv.setClickable(true);
            show_bind_phone_account_tv.setClickable(false);
        }
    }

    /**
     * Fetches user info with the stored id and key; on code 0 it caches the result in UserDefault
     * and, for non-WX logins only, updates the avatar when pictureid is present and the nickname
     * when name is present. Non-zero codes and network errors leave the screen as it is.
     */
    private void getUserInfo() {
        GetUserInfoParams getUserInfoParams = new GetUserInfoParams(appDefault.getUserid(), appDefault.getUserkey());
        networkModel.loadDataFromServer(new HttpRequest(getUserInfoParams,
                new NetworkListener<GetUserInfoResult>() {
                    @Override
                    public void onSuccess(GetUserInfoResult result) {
                        if (result.code == 0) {
                            // Covers a reply that arrives while appDefault has not been created.
                            if (appDefault == null) {
                                appDefault = new AppDefault();
                            }
                            UserDefault userDefault = new UserDefault(appDefault.getUserid());
                            userDefault.setInfo(result);
                            if (!appDefault.getLoginByWX()) {
                                if (result.pictureid != null) {
                                    Uri uri = ImageUriFactory.getUri(result.pictureid);
                                    user_header_iv.setImageURI(uri, this);
                                }
                                if (result.name != null) {
                                    user_nickname_tv.setText(result.name);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                    }
                }));
    }

    /**
     * Registers before leaving so the user-info screen's StringMessage events reach onEvent; the
     * isRegistered check keeps repeated clicks from registering twice. The terminal is passed only
     * when one is known.
     */
    @Click(R.id.userinfo_rl)
    void userInfo() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_jump2userInfo");
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        TerminallistResult.Terminal terminal = this.terminal;
        if (terminal != null) {
            startActivityWithTerminal(UserInfoActivity_.class, terminal);
        } else {
            startActivity(UserInfoActivity_.class);
        }
    }

    /**
     * EventBus delivers StringMessage events here by this method name. "10": WX logins rebuild the
     * whole screen, others only refetch user info. "1": forwards a plain "1" event, rebuilds and
     * closes. Any other value is ignored.
     */
    public void onEvent(StringMessage msg) {
        MyLogger.kLog().i("修改手机号码============================");
        switch (msg.msg) {
            case "10":
                if (appDefault.getLoginByWX()) {
                    MyLogger.kLog().i("修改手机号码============================2");
                    setupViews();
                } else {
                    getUserInfo();
                }

                break;
            case "1":
                MyLogger.kLog().i("绑定后有消息");
                // Posted as a String, not a StringMessage, so it reaches String subscribers and
                // does not come back into this onEvent.
                EventBus.getDefault().post("1");
                setupViews();
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        networkModel.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whether or not userInfo or showNoBindPhone registered this activity.
        EventBus.getDefault().unregister(this);
    }


    @Click(R.id.offline_map_rl)
    void offlineMap() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_jump2offlineMap");
        startActivity(OfflineMapActivity.class);
    }

    @Click(R.id.notification_rl)
    void notifycationSetting() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_jump2notifycationSetting");
        startActivity(NotifycationSettingActivity.class);
    }

    /**
     * Posts the plain String "1" on the default bus and closes; this activity's onEvent takes
     * StringMessage, so it is not the receiver.
     */
    @Click(R.id.unbind_phone_rl)
    void unBind() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_unbind_phone");
        EventBus.getDefault().post("1");
        finish();
    }

    @Click(R.id.graphics_lock_rl)
    void setGestureLock() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_jump2gestureLock");
        startActivity(GestureLockControlActivity_.class);
    }

    @Click(R.id.about_rl)
    void about() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_jump2about");
        startActivity(AboutActivity.class);
    }

    /**
     * Sends a push-notification update with type 2 over the socket with a null listener, so its
     * reply is not handled here; then closes and posts StringMessage "2", which this activity's
     * onEvent ignores because it matches neither case.
     */
    @Click(R.id.exit_account)
    void exit() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_exit_account");
        UpdatePushNotificationParams params = new UpdatePushNotificationParams(appDefault.getUserkey(),
                appDefault.getUserid(), appDefault.getPushClientId(), 2);
        networkModel.loadDataFromServer(new SocketRequest(
                params, null));
        finish();
        EventBus.getDefault().post(new StringMessage("2"));
    }

    /**
     * Offers an app update; on confirm it starts DownloadAppIntentService with the new app's url
     * as the "url" extra, and cancel does nothing.
     */
    private void showCommitDialog(final GetNewAppResult appInfo) {
        new MyUpdateCommitDialog(this, appInfo, new MyUpdateCommitDialog.UpdateCommitDialogCallBack() {
            @Override
            public void onCommit() {
                Intent intent = new Intent(getApplicationContext(), DownloadAppIntentService.class);
                intent.putExtra("url", appInfo.result.url);
                startService(intent);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Click(R.id.help_rl)
    void help() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_jump2help");
        startActivityWithTerminal(HelpActivity_.class, terminal);
    }

    /**
     * Opens a fixed web page with an ACTION_VIEW intent, so whichever installed app handles that
     * link shows it.
     */
    @Click(R.id.old_rl)
    void old_rl() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse("https://activity.aihuishou.com/activity-m/index.html?id=5b8de730df46c60011e95c85");
        intent.setData(url);
        startActivity(intent);
    }


    /**
     * Same rule setupViews uses for the visible text: WX login type 1 goes to the bound-account
     * screen, any other type to the not-bound flow.
     */
    @Click(R.id.bing_phone_rl)
    void bindPhoneAccount() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_bind_phone");
        if (appDefault.getWXLoginType() != 1) {
            showNoBindPhone();
        } else {
            showBindPhone();
        }

    }

    @Click(R.id.wx_gg_rl)
    void startWXGG() {
        MobclickAgent.onEvent(AppSettingActivity.this, "appSettingAct_jump2WXGG");
        startActivity(WXGGDisplayActivity_.class);
    }

    @Click(R.id.show_bind_phone_account_tv)
    void showBindPhone() {
        startActivityWithTerminal(ShowBindAccountActivity_.class, terminal);
    }

    /**
     * When the user already has stored terminals, only a prompt dialog is shown and both its
     * buttons do nothing; otherwise the activity registers for events and opens the bind screen,
     * whose result comes back through onEvent.
     */
    @Click(R.id.show_no_bind_phone_account_tv)
    void showNoBindPhone() {
        UserDefault userDefault = new UserDefault(appDefault.getUserid());
        if (userDefault.getTerminals() != null && userDefault.getTerminals().size() > 0) {
            new MyPromptDialog(AppSettingActivity.this, getString(R.string.choose_wx_bind_phone_title), getString(R.string.choose_wx_bind_phone_notice), new CommitDialogCallBack() {
                @Override
                public void onCommit() {

                }

                @Override
                public void onCancel() {

                }
            }).show();
        } else {
            EventBus eventBus = EventBus.getDefault();
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
            startActivityWithTerminal(BindPhoneAccountActivity_.class, terminal);

        }

    }

    /**
     * Set from getTerminal in setupViews; null when there is none.
     */
    private TerminallistResult.Terminal terminal;


}
