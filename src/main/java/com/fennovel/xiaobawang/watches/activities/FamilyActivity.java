/*
 * Shows and manages the phone numbers tied to one watch: the accounts that watch it (the admin and
 * ordinary users), whitelist numbers and, when the cached config has shake set to 1, a friend
 * list. initData sends the queries, and subThreadCount waits for the watcher and whitelist replies
 * before processData turns them into grouped FamilyMember lists in listItems, which MyAdapter
 * draws with one row per group. Click, long-press and dialog callbacks send add, edit, delete,
 * kick, admin-transfer and watch-delete requests, and each success reloads through initData. The
 * callbacks share watcherList, whiteList, friends, threadCount, ownerIndex, deleteTerminal and the
 * terminal's isowner flag, which gates most actions.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.FamilyMember;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.ChangeTerminalOwnerParams;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteFriendParams;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteWhiteListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.KickTermimalUserParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryFriendParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryWatcherListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryWhiteListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SaveWhiteListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateConfirmStateParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateFriendParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateUserTerminalInfo2Params;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateWhiteListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryFriendResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWhiteListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.FamilyListItem;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.DeleteFamilyDialog;
import com.fennovel.xiaobawang.watches.view.dialog.EditDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyCommitDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyEditDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyEditDialog2;
import com.fennovel.xiaobawang.watches.view.dialog.MyMultiDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import common.utils.ContactUtil;
import common.utils.DensityUtil;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/** 亲情号码 */
public class FamilyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each inner list is one group, drawn as one row by MyAdapter, in the order admin, normal
     * users, whitelist, friends. Empty groups are left out, so a row's position does not tell its
     * category; each member's category field does.
     */
    private ArrayList<ArrayList<FamilyMember>> listItems = new ArrayList<>();
    private String terminalName;
    private TextView family_count_tv;
    private String userid, userkey;
    private AppDefault appDefault;
    private PullRefreshListView family_listview;
    private InputMethodManager inputMethodManager;
    private TerminalDefault terminalDefault;
    private TerminalConfigResult.Data config;
    private TerminallistResult.Terminal terminal;
    /**
     * default_relation and de_3 are the pieces getFamilyMemberName joins to the watch name.
     * username holds the logged-in user id, and the code compares it as a suffix of careuserid to
     * find the logged-in account's own entry.
     */
    private String default_relation, de_3, username, finishIntent;
    private MyAdapter myAdapter;
    /**
     * isUserRefresh is true for pull-to-refresh and for the reload after the contacts permission
     * is granted; it suppresses the progress dialog and makes processData finish the pull header.
     * chatEnable comes from config.wechat and is passed to every row.
     */
    private boolean isUserRefresh, chatEnable;
    private NetworkModel networkModel;
    private View add_btn, delete_btn;
    /**
     * Both lists stay null until their first successful query and are only replaced on a reply
     * with code 0, so after a failed reload they still hold the previous data, which
     * checkDuplicate and the delete and transfer dialogs keep using.
     */
    private List<QueryWatcherListResult.Data> watcherList;
    private List<QueryWhiteListResult.Data> whiteList;
    /**
     * threadCount is the number of watcher and whitelist queries still outstanding. ownerIndex is
     * the position of the owner in watcherList, set by getContactName and read by the transfer
     * list's click handler.
     */
    private int threadCount, ownerIndex;
    /**
     * first skips the config reload on the first onResume. deleteTerminal makes the next transfer,
     * if it succeeds, also remove the watch.
     */
    private boolean first = true, deleteTerminal;
    private QueryUserTerminalInfoResult.Data info;
    private UserTerminalDefault userTerminalDefault;
    /**
     * Holds the latest add or edit whitelist dialog, so onActivityResult can put a number picked
     * from contacts into it.
     */
    private MyEditDialog2 editDialog;
    CheckBox sms_setting_cb;
    View family_bottom_ll;
    TextView bottom_tv;
    /**
     * Built by processFriends and kept until processData adds it to listItems. It is then set to
     * null so the same friend group is never added twice.
     */
    private ArrayList<FamilyMember> friends;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        checkPermission();
        appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
        // The terminal, its cached config and the user-terminal info are read before anything
        // else, because the title, initView (which reads config.confirmstate) and initData all
        // depend on them.
        terminal = getTerminal();
        terminalDefault = new TerminalDefault(terminal.terminalid);
        config = terminalDefault.getConfig();
        userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        info = userTerminalDefault.getInfo();
        terminalName = info.name;
        default_relation = getString(R.string.default_relation);// 的默认关系
        de_3 = getString(R.string.de);
        username = appDefault.getUserid();// 用于区分“我”和“关爱账号”
        appDefault.getCountry();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Read once here; the onResume reload of config does not update it.
        chatEnable = config.wechat == 1;// 微聊
        networkModel = new NetworkModel();
        setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, getString(R.string.main_phone_book));
        finishIntent = this.getIntent().getStringExtra("finishIntent");
        if (finishIntent != null) {// 有finishIntent时隐藏返回键，显示保存按钮
            ImageView title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
            title_back_iv.setImageResource(R.color.transparent);
            ImageView title_bar_right_iv = (ImageView) findViewById(R.id.title_bar_right_iv);
            // The save icon comes from the theme attribute bg_save_btn; the TypedArray is recycled
            // right after the drawable is read from it.
            TypedArray saveBtnAttrs = this.obtainStyledAttributes(new int[]{R.attr.bg_save_btn});
            title_bar_right_iv.setImageDrawable(saveBtnAttrs.getDrawable(0));
            saveBtnAttrs.recycle();
            title_bar_right_iv.setOnClickListener(this);
        }
        initView();
        initData();
        // Runs after the first load so the locally cached isowner flag is corrected from the
        // server's terminal list.
        syncIsowner();
    }

    private void checkPermission() {
        // Below API 23 the permission is granted at install. The request's result is ignored here
        // because getContectName checks the permission again each time it looks up a name.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        RxPermissions.getInstance(FamilyActivity.this).request(Manifest.permission.READ_CONTACTS).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The event is posted only when the screen was opened with finishIntent, so the screen
        // that opened it can react to the close.
        if (finishIntent != null) {
            EventBus.getDefault().post(new StringMessage("21"));
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!first) {
            config = terminalDefault.getConfig();
        }
        first = false;
    }

    // 同步isOwner，把从另一个账号移交过来的操作刷新UI
    private void syncIsowner() {
        networkModel.loadDataFromServer(new SocketRequest(new TerminalListParams(userkey, userid), new NetworkListener<TerminallistResult>() {

            @Override
            public void onSuccess(TerminallistResult response) {
                // Only a reply with code 0 is used. The loop stops at the first terminal with the
                // same id, and saveIsowner runs only when the server flag differs, which avoids an
                // event when nothing changed. On error the local flag is kept.
                if (response.code == 0) {
                    for (TerminallistResult.Terminal t : response.result) {
                        if (t.terminalid.equals(terminal.terminalid)) {
                            if (t.isowner != terminal.isowner) {
                                saveIsowner(t.isowner);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }

        }));
    }

    private void saveIsowner(int isowner) {
        // This updates the terminal object held by this screen and broadcasts its id with the
        // flag, so other screens can refresh their owner state.
        terminal.isowner = isowner;
        StringMessage message = new StringMessage("9", terminal.terminalid);
        message.isowner = isowner;
        EventBus.getDefault().post(message);
    }

    @Override
    protected void onStop() {
        super.onStop();
        networkModel.onStop();
    }

    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        add_btn = findViewById(R.id.add_family_btn);
        add_btn.setOnClickListener(this);
        delete_btn = findViewById(R.id.delete_family_btn);
        delete_btn.setOnClickListener(this);
        family_listview = (PullRefreshListView) findViewById(R.id.family_listview);
        // A pull reloads the lists and the owner flag. isUserRefresh is set before initData so no
        // progress dialog appears and processData later calls onRefreshComplete.
        family_listview.setCanRefresh(true);
        family_listview.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {

            @Override
            public void onRefresh() {
                isUserRefresh = true;
                initData();
                syncIsowner();
            }

            @Override
            public void onLoadMore() {

            }
        });
        myAdapter = new MyAdapter();
        family_listview.setAdapter(myAdapter);
        family_count_tv = (TextView) findViewById(R.id.family_count_tv);
        sms_setting_cb = (CheckBox) findViewById(R.id.sms_setting_cb);
        family_bottom_ll = findViewById(R.id.family_bottom_ll);
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);
        // The starting state comes from the cached config. The listener is attached only after
        // setChecked, so setting this initial state sends no request.
        if (config.confirmstate == 1) {// 如果当前亲情好开启需要确认
            sms_setting_cb.setChecked(true);
            family_bottom_ll.setVisibility(View.VISIBLE);
            bottom_tv.setText(getString(R.string.family_allow_guard));
        } else {
            sms_setting_cb.setChecked(false);
            family_bottom_ll.setVisibility(View.INVISIBLE);
            bottom_tv.setText(getString(R.string.family_deny_guard));
        }
        sms_setting_cb.setOnCheckedChangeListener(listener);// 亲情号码设置

    }

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            // The box is set back to the opposite of the requested state; the displayed state is
            // set again only in onSuccess, after the server accepts the change. Non-owners are
            // stopped here with a toast and no request.
            sms_setting_cb.setChecked(!isChecked);
            if (terminal.isowner != 1) {
                PromptUtil.toast(getApplicationContext(), getString(R.string.only_admin_can_opreate));
                return;
            }
            showProgress();
            AppDefault appDefault = new AppDefault();
            // The requested state goes as 1 for checked and 0 for unchecked.
            networkModel.loadDataFromServer(new SocketRequest(new UpdateConfirmStateParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid, isChecked ? 1 : 0), new NetworkListener<BasicResult>() {

                @Override
                public void onError(VolleyError error) {
                    hideProgress();
                    PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                }

                @Override
                public void onSuccess(BasicResult response) {
                    hideProgress();
                    if (response.code == 0) {
                        // The new state is found by flipping the cached confirmstate, not from
                        // isChecked. The listener is detached while setChecked runs so that
                        // setting the box does not send another request. Example: confirmstate 0
                        // and the user checks the box; the request sends 1, and on code 0 the box
                        // is checked, the bottom bar is shown and saveConfig(1) runs.
                        sms_setting_cb.setOnCheckedChangeListener(null);
                        if (config.confirmstate == 0) {
                            sms_setting_cb.setChecked(true);
                            family_bottom_ll.setVisibility(View.VISIBLE);
                            saveConfig(1);
                            bottom_tv.setText(getString(R.string.family_allow_guard));
                        } else {
                            sms_setting_cb.setChecked(false);
                            family_bottom_ll.setVisibility(View.INVISIBLE);
                            saveConfig(0);
                            bottom_tv.setText(getString(R.string.family_deny_guard));
                        }
                        sms_setting_cb.setOnCheckedChangeListener(listener);
                    }
                }

            }));
        }
    };

    /**
     * Writes the change to the cached config through TerminalDefault, so onResume's reload and
     * other readers see the new state.
     */
    private void saveConfig(int i) {
        config.confirmstate = i;
        terminalDefault.setConfig(config);
    }

    private void initData() {
        if (!isUserRefresh) {
            showProgress();
        }
        // The friend query below is not counted, so processData may run before or after
        // processFriends; processFriends checks threadCount to handle both orders. The count is
        // reset to 2 each time, one for the watcher query and one for the whitelist query.
        threadCount = 2; // 2个子线程
        // Friends are queried only when the cached config has shake set to 1. Errors and non-zero
        // codes are ignored, so the friend group is simply absent.
        if (config.shake == 1) {
            networkModel.loadDataFromServer(new SocketRequest(new QueryFriendParams(userid, userkey, terminal.terminalid, config.imei), new NetworkListener<QueryFriendResult>() {
                @Override
                public void onSuccess(QueryFriendResult response) {
                    if (response.code == 0) {
                        processFriends(response.result);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            }));
        }
        networkModel.loadDataFromServer(new SocketRequest(new QueryWatcherListParams(userkey, terminal.terminalid), new NetworkListener<QueryWatcherListResult>() {
            @Override
            public void onError(VolleyError error) {
                // Errors count down too, so the progress dialog is still hidden; processData then
                // shows the no-connection toast if a list has never loaded.
                subThreadCount();
            }

            @Override
            public void onSuccess(QueryWatcherListResult response) {
                if (response.code == 0) {
                    watcherList = response.result;
                }
                subThreadCount();
            }

        }));

        networkModel.loadDataFromServer(new SocketRequest(new QueryWhiteListParams(userkey, terminal.terminalid), new NetworkListener<QueryWhiteListResult>() {

            @Override
            public void onError(VolleyError error) {
                subThreadCount();
            }

            @Override
            public void onSuccess(QueryWhiteListResult response) {
                if (response.code == 0) {
                    whiteList = response.result;
                }
                subThreadCount();
            }

        }));

    }

    // 一个子线程完成一次计数
    private void subThreadCount() {
        // Each watcher or whitelist callback calls this once. Example: the watcher reply brings
        // the count from 2 to 1, the whitelist reply brings it to 0, and only then are processData
        // and hideProgress run.
        threadCount -= 1;
        if (threadCount == 0) {
            processData();
            hideProgress();
        }
    }

    // 数据组装增加两个列表，在这里按照应用场景处理数据再添加到列表中
    private void processData() {
        // The label is the refresh_time string followed by the current time as month-day and
        // hour:minute:second. The pull header is finished only for a user refresh; otherwise only
        // its time is set.
        String lastUpdateTime = getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
        if (isUserRefresh) {
            isUserRefresh = false;
            family_listview.onRefreshComplete(lastUpdateTime);
        } else {
            family_listview.setRefreshTime(lastUpdateTime);
        }

        // Returns before listItems is cleared, so the rows from the last good load stay on screen.
        if (whiteList == null || watcherList == null) {
            PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            return;
        }
        listItems.clear();
        ArrayList<FamilyMember> adminList = new ArrayList<FamilyMember>();
        ArrayList<FamilyMember> normalUserList = new ArrayList<FamilyMember>();

        // 管理员/普通用户拼装
        for (int i = 0; i < watcherList.size(); i++) {
            FamilyMember member = new FamilyMember();
            QueryWatcherListResult.Data data = watcherList.get(i);
            member.relation = data.phone.phonename;
            // phonename holds the watch name joined with the relation, while relation keeps the
            // server's raw relation text for the edit dialogs.
            member.phonename = getFamilyMemberName(member.relation);
            member.phonenumber = data.phone.phonenumber;
            member.username = data.username;
            member.careuserid = data.careuserid;
            member.careuserkey = data.careuserkey;
            // The logged-in account's own entry is found because its careuserid ends with the user
            // id, and it is shown with the "me" string. Every other entry gets its name from the
            // device contacts, which can be an empty string.
            if (member.phonenumber != null && member.careuserid != null && username != null && member.careuserid.endsWith(username)) {// 如果是关爱号
                member.displayName = getString(R.string.me);
            } else {
                member.displayName = getContectName(member.phonenumber);
            }
            // Categories are 1 for admin, 2 for normal watcher, 3 for whitelist and 4 for friend.
            // The delete dialog in onClick and the menus in onLongClick switch on this value.
            if (data.isowner == 1) {
                member.category = 1;
                adminList.add(member);
            } else {
                member.category = 2;
                normalUserList.add(member);
            }
        }

        // 白名单拼装
        ArrayList<FamilyMember> whiteListMember = null;
        if (whiteList.size() > 0) {
            whiteListMember = new ArrayList<FamilyMember>();
            for (int i = 0; i < whiteList.size(); i++) {
                FamilyMember member = new FamilyMember();
                QueryWhiteListResult.Data data = whiteList.get(i);
                member.relation = data.phone.phonename;
                member.phonename = getFamilyMemberName(member.relation);
                member.phonenumber = data.phone.phonenumber;
                member.phoneid = data.phoneid;
                member.displayName = getContectName(member.phonenumber);
                member.category = 3;
                whiteListMember.add(member);
            }
        }

        // Free slots are 30 minus the watchers and whitelist entries; friends are not counted.
        // Example: 3 watchers and 5 whitelist numbers show 22. At zero or below, the add button is
        // hidden.
        int count = 10 * 3 - watcherList.size() - whiteList.size();
        family_count_tv.setText(count + "");
        if (count <= 0) {
            add_btn.setVisibility(View.INVISIBLE);
        } else {
            add_btn.setVisibility(View.VISIBLE);
        }
        // The delete button is shown only after a load in which both lists are present.
        delete_btn.setVisibility(View.VISIBLE);
        if (adminList.size() > 0) {
            listItems.add(adminList);
        }
        if (normalUserList.size() > 0) {
            listItems.add(normalUserList);
        }
        if (whiteListMember != null && whiteListMember.size() > 0) {
            listItems.add(whiteListMember);
        }
        // Friends are added here only if processFriends finished first; otherwise processFriends
        // appends them itself.
        if (this.friends != null && this.friends.size() > 0) {
            listItems.add(this.friends);
            this.friends = null;
        }
        myAdapter.notifyDataSetChanged();
    }

    private void processFriends(QueryFriendResult.Result result) {
        // An empty or missing friend list returns early, leaving the friend counters and the
        // friends field as they are.
        if (result.friends == null || result.friends.isEmpty()) {
            return;
        }
        friends = new ArrayList<>();
        for (QueryFriendResult.Friend friend : result.friends) {
            FamilyMember member = new FamilyMember();
            member.category = 4;
            member.phoneid = friend.friendid;
            member.relation = friend.relation;
            member.phonename = getFamilyMemberName(member.relation);
            member.phonenumber = friend.phonenumber;
            member.displayName = getContectName(member.phonenumber);
            friends.add(member);
        }
        TextView prefix = (TextView) findViewById(R.id.friend_count_prefix);
        TextView count = (TextView) findViewById(R.id.friend_count_tv);
        TextView suffix = (TextView) findViewById(R.id.friend_count_suffix);
        prefix.setText(",");
        // Free friend slots are 10 minus the count. Example: 3 friends show 7.
        count.setText(String.valueOf(10 - friends.size()));
        suffix.setText(getString(R.string.family_friends));
        // A threadCount of 0 means processData has already run without friends, so the group is
        // appended here and the list redrawn. listItems is not cleared here, so the group lands
        // after the others.
        if (threadCount == 0) {
            listItems.add(friends);
            this.friends = null;
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with finishIntent, the back key does nothing, and only the save button in
        // the title bar closes the screen.
        if (finishIntent == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:// 返回键
                if (finishIntent == null) {// 如果finishIntent为空代表不是在流程上处理查看
                    finish();
                    MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_back_left");
                }
                break;
            case R.id.title_bar_right_iv:// 继续
                MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_back_right");
                finish();
                break;
            case R.id.add_family_btn:// 添加亲友呼号
                // Numbers can be added only while the confirm switch is on. The toast asks owners
                // to turn it on and tells other users that the admin has turned it off.
                if (config.confirmstate == 0) {// 开关关闭，不展示弹窗
                    if (terminal.isowner == 1) {
                        PromptUtil.toast(getApplicationContext(), R.string.open_switch);
                    } else {
                        PromptUtil.toast(getApplicationContext(), R.string.admin_turn_off_switch);
                    }
                    return;
                }
                editDialog = new MyEditDialog2(FamilyActivity.this, new MyEditDialog2.EditDialogCallBack2() {

                    @Override
                    public void inputOver(String phonename, String relation, String phonenumber) {
                        // The check uses exact string equality against the cached whitelist and
                        // watcher numbers, so it depends on those lists having loaded.
                        if (checkDuplicate(phonenumber) == -1) {// 如果查重通过，则提交
                            showProgress();
                            SaveWhiteListParams params = new SaveWhiteListParams(userkey, userid, terminal.terminalid, phonenumber, phonename);
                            networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {

                                @Override
                                public void onError(VolleyError error) {
                                    hideProgress();
                                    PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                                }

                                @Override
                                public void onSuccess(BasicResult response) {
                                    hideProgress();
                                    if (response.code == 0) {
                                        // After a save is accepted, an event is posted and both
                                        // lists are reloaded so the new number and the free-slot
                                        // count appear.
                                        EventBus.getDefault().post(new StringMessage("11"));
                                        initData();
                                        MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_add");
                                    } else {
                                        PromptUtil.toast(getApplicationContext(), R.string.add_failed);
                                    }
                                }

                            }));

                        } else {
                            PromptUtil.toast(getApplicationContext(), R.string.phonenumber_exists);
                        }
                    }
                }, inputMethodManager, terminalName, getString(R.string.add_member));
                editDialog.show();
                break;
            case R.id.delete_family_btn:// 删除亲友呼号
                // Non-owners skip the member choice and go straight to confirming removal of the
                // watch from their account. Owners pick an entry from listItems in
                // DeleteFamilyDialog.
                if (terminal.isowner == 1) {
                    MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_delete");
                    DeleteFamilyDialog dialog = new DeleteFamilyDialog(this, listItems, new DeleteFamilyDialog.OnSingleChooseListener() {

                        @Override
                        public void onChoosed(FamilyMember member) {
                            switch (member.category) {
                                case 3:     //白名单
                                    BasicParams deleteWhiteParams = new DeleteWhiteListParams(userkey, userid, terminal.terminalid, member.phoneid);
                                    deleteWhite(deleteWhiteParams);
                                    break;
                                case 4:     //摇一摇
                                    // Friends are deleted through deleteWhite too, since both
                                    // requests only need a BasicResult and a reload. The literal
                                    // "imei" is sent only when config is null.
                                    deleteWhiteParams = new DeleteFriendParams(userid, userkey, terminal.terminalid,
                                            config == null ? "imei" : config.imei, member.phoneid);
                                    deleteWhite(deleteWhiteParams);
                                    break;
                                case 2:
                                    kickUser(member.phonenumber, member.careuserid, member.careuserkey);
                                    break;
                                case 1:
                                    // Removing the admin entry while other watchers exist first
                                    // opens the transfer list, so another member becomes admin
                                    // before the watch is deleted. With only the admin, the watch
                                    // is deleted directly.
                                    if (watcherList.size() > 1) {// 有管理员以及其他用户
                                        showListDialog();
                                    } else {// 只有管理员自己
                                        showDeleteTerminalDialog();
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                    dialog.show();
                } else {
                    showDeleteTerminalDialog();
                }
                break;
            default:
                break;
        }
    }


    // 点击item的业务逻辑控制，三种场景，普通管理员，普通主人，关爱账号母号
    public void onLongClick(final FamilyMember member) {
        // The dialog title is the contact name when one was found, and the raw number otherwise.
        String phonenumber;
        if (TextUtils.isEmpty(member.displayName)) {
            phonenumber = member.phonenumber;
        } else {
            phonenumber = member.displayName;
        }
        final String title = phonenumber;
        // Owners get a menu that depends on the member's category, with 2 or 3 buttons labelled by
        // setBtnName. Non-owners get edit and delete, which work only on their own entry.
        if (terminal.isowner == 1) {// 当前登录账号为管理员
            MyMultiDialog multiDialog;
            switch (member.category) {
                case 1:
                    // On the admin entry, the first button edits relation and name, and the second
                    // button deletes the same way as the delete dialog.
                    multiDialog = new MyMultiDialog(this, title, new MyMultiDialog.MultiDialogCallBack() {

                        @Override
                        public void onClick1() {
                            EditDialogCallBack callBack = new EditDialogCallBack() {

                                @Override
                                public void inputOver(String relation, String username) {
                                    UpdateUserTerminalInfo2Params params = new UpdateUserTerminalInfo2Params(userkey, terminal.terminalid, member.phonenumber, relation,
                                            username, member.careuserid, member.careuserkey);
                                    updateInfo(params);
                                }
                            };
                            new MyEditDialog(FamilyActivity.this, title, terminalName, callBack, member.relation, member.phonenumber).show();
                            MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_update");
                        }

                        @Override
                        public void onClick2() {
                            if (watcherList.size() > 1) {// 有管理员以及其他用户
                                showListDialog();
                            } else {// 只有管理员自己
                                showDeleteTerminalDialog();
                            }
                        }

                        @Override
                        public void onClick3() {
                        }
                    }, 2);
                    multiDialog.setBtnName(getResources().getString(R.string.edit), getResources().getString(R.string.delete), null);
                    multiDialog.show();
                    break;
                case 2:
                    // On a normal watcher, the three buttons transfer admin, edit, and remove that
                    // user from the watch.
                    multiDialog = new MyMultiDialog(this, title, new MyMultiDialog.MultiDialogCallBack() {

                        @Override
                        public void onClick1() {
                            // deleteTerminal stays false here, so a successful transfer only
                            // clears the local owner flag and reloads; the watch is kept.
                            changeOwner(member.username, member.phonenumber, member.careuserid, member.careuserkey);
                        }

                        @Override
                        public void onClick2() {
                            EditDialogCallBack callBack = new EditDialogCallBack() {

                                @Override
                                public void inputOver(String relation, String username) {
                                    UpdateUserTerminalInfo2Params params = new UpdateUserTerminalInfo2Params(userkey, terminal.terminalid, member.phonenumber, relation,
                                            username, member.careuserid, member.careuserkey);
                                    updateInfo(params);
                                }
                            };
                            new MyEditDialog(FamilyActivity.this, title, terminalName, callBack, member.relation, member.phonenumber).show();
                        }

                        @Override
                        public void onClick3() {
                            kickUser(member.phonenumber, member.careuserid, member.careuserkey);
                        }
                    }, 3);
                    multiDialog.setBtnName(getResources().getString(R.string.transfer_admin), getResources().getString(R.string.edit), getResources().getString(R.string.delete));
                    multiDialog.show();
                    break;
                case 3:
                    multiDialog = new MyMultiDialog(this, title, new MyMultiDialog.MultiDialogCallBack() {

                        @Override
                        public void onClick1() {
                            // The whitelist edit reuses MyEditDialog2 with its edit flag set and
                            // prefills it with the member's relation and number; the phoneid tells
                            // the server which entry to change.
                            editDialog = new MyEditDialog2(FamilyActivity.this, new MyEditDialog2.EditDialogCallBack2() {

                                @Override
                                public void inputOver(String phonename, String relation, String phonenumber) {
                                    UpdateWhiteListParams params = new UpdateWhiteListParams(userkey, userid, terminal.terminalid, phonenumber, phonename, member.phoneid);
                                    updateWhite(params);
                                }
                            }, inputMethodManager, terminalName,title, true);
                            editDialog.show();
                            editDialog.setContent(member.relation, member.phonenumber);// 注意先显示，再调用此方法，否则不生效
                        }

                        @Override
                        public void onClick2() {
                            BasicParams params = new DeleteWhiteListParams(userkey, userid, terminal.terminalid, member.phoneid);
                            deleteWhite(params);
                        }

                        @Override
                        public void onClick3() {
                        }
                    }, 2);
                    multiDialog.setBtnName(getResources().getString(R.string.edit), getResources().getString(R.string.delete), null);
                    multiDialog.show();
                    break;
                case 4:
                    multiDialog = new MyMultiDialog(this, title, new MyMultiDialog.MultiDialogCallBack() {

                        @Override
                        public void onClick1() {
                            EditDialogCallBack callBack = new EditDialogCallBack() {

                                @Override
                                public void inputOver(String relation, String username) {
                                    // The friend edit sends only the new relation; the name typed
                                    // in the dialog is not used.
                                    BasicParams params = new UpdateFriendParams(userid, userkey, terminal.terminalid,
                                            config == null ? "imei" : config.imei, member.phoneid, relation);
                                    updateWhite(params);
                                }
                            };
                            new MyEditDialog(FamilyActivity.this, title, terminalName, callBack, member.relation, member.phonenumber).show();
                        }

                        @Override
                        public void onClick2() {
                            BasicParams params = new DeleteFriendParams(userid, userkey, terminal.terminalid,
                                    config == null ? "imei" : config.imei, member.phoneid);
                            deleteWhite(params);
                        }

                        @Override
                        public void onClick3() {
                        }
                    }, 2);
                    multiDialog.setBtnName(getResources().getString(R.string.edit), getResources().getString(R.string.delete), null);
                    multiDialog.show();
                    break;
            }

        } else {// 当前登录账号为普通账号
            MyMultiDialog multiDialog = new MyMultiDialog(this, title, new MyMultiDialog.MultiDialogCallBack() {

                @Override
                public void onClick1() {
                    // A non-owner may edit only the entry whose careuserid ends with their own
                    // user id; an entry without a username is refused.
                    if (member.username == null || !member.careuserid.endsWith(username)) {// 如果不是关爱账号，属于普通用户的纪录，不能修改
                        PromptUtil.toast(getApplicationContext(), R.string.only_admin_can_edit);
                    } else {
                        EditDialogCallBack callBack = new EditDialogCallBack() {

                            @Override
                            public void inputOver(String relation, String username) {
                                UpdateUserTerminalInfo2Params params = new UpdateUserTerminalInfo2Params(userkey, terminal.terminalid, member.phonenumber, relation,
                                        username, member.careuserid, member.careuserkey);
                                updateInfo(params);
                            }
                        };
                        new MyEditDialog(FamilyActivity.this, title, terminalName, callBack, member.relation, member.phonenumber).show();
                    }
                }

                @Override
                public void onClick2() {
                    // For a non-owner, deleting their own entry means removing the watch from
                    // their account, hence the delete-watch confirm.
                    if (member.phonenumber == null || member.careuserid == null || !member.careuserid.endsWith(username)) {
                        PromptUtil.toast(getApplicationContext(), R.string.only_admin_can_delete);
                    } else {
                        showDeleteTerminalDialog();
                    }

                }

                @Override
                public void onClick3() {

                }
            }, 2);
            multiDialog.setBtnName(getResources().getString(R.string.edit), getResources().getString(R.string.delete), null);
            multiDialog.show();
        }
    }

    // 删除白名单用户
    private void deleteWhite(BasicParams params) {
        // Shared by whitelist and friend deletion. The progress dialog is hidden on every outcome,
        // and only a reply with code 0 reloads the lists.
        showProgress();
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult response) {
                hideProgress();
                if (response.code == 0) {
                    initData();
                } else {
                    PromptUtil.toast(getApplicationContext(), R.string.delete_failed);
                }
            }

        }));
    }

    // 更新白名单
    private void updateWhite(BasicParams params) {
        // Shared by whitelist and friend updates, with the same hide-progress, toast and reload
        // handling as deleteWhite.
        showProgress();
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult response) {
                hideProgress();
                if (response.code == 0) {
                    initData();
                } else {
                    PromptUtil.toast(getApplicationContext(), R.string.modify_failed);
                }
            }

        }));

    }

    private void updateInfo(UpdateUserTerminalInfo2Params params) {
        showProgress();
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult response) {
                hideProgress();
                if (response.code == 0) {
                    // When the edited record is the logged-in account's own entry, the cached
                    // user-terminal info gets the new relation so other screens read it from
                    // storage.
                    if (params.username != null && params.careuserid.endsWith(username)) {// 如果是关爱号，更新本地保存的关系
                        info.relation = params.relation;
                        userTerminalDefault.setInfo(info);
                    }
                    initData();
                } else {

                    PromptUtil.toast(getApplicationContext(), R.string.modify_failed);
                }
            }

        }));

    }

    // 删除当前设备
    private void showDeleteTerminalDialog() {
        // The confirm text ends with the watch name. onCommit shows progress before delete runs,
        // and delete hides it.
        new MyCommitDialog(this, getString(R.string.delete_watch), getString(R.string.confirm_delete_watch) + terminalName + "?", new CommitDialogCallBack() {

            @Override
            public void onCommit() {
                showProgress();
                delete();
                MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_cacel_watch");

            }

            @Override
            public void onCancel() {
            }

        }).show();
    }

    // 执行删除
    private void delete() {
        // Callers show the progress dialog before calling this. On code 0 it posts an event and
        // closes the screen; any other code only hides the progress with no message.
        networkModel.loadDataFromServer(new SocketRequest(new DeleteTerminalParams(userkey, userid, terminal.terminalid), new NetworkListener<BasicResult>() {

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult response) {
                hideProgress();
                if (response.code == 0) {
                    EventBus.getDefault().post(new StringMessage("1"));
                    finish();
                }
            }

        }));
    }

    private void kickUser(String phonenumber, String careuserid, String careuserkey) {
        showProgress();
        // On success an event is posted and the lists reload, so the removed user disappears and
        // the free-slot count goes up.
        BasicParams params = new KickTermimalUserParams(phonenumber, userkey, userid, terminal.terminalid, careuserid, careuserkey);
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult response) {
                hideProgress();
                if (response.code == 0) {
                    EventBus.getDefault().post(new StringMessage("11"));
                    initData();
                } else {
                    PromptUtil.toast(getApplicationContext(), R.string.delete_failed);
                }
            }

        }));
    }

    private void showListDialog() {
        // Must run before the list is shown, because it sets ownerIndex, which the click handler
        // uses to map positions back to watcherList.
        final List<String> contantNames = getContactName();
        final Dialog dialog = new Dialog(this, R.style.list_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams mwlp = dialog.getWindow().getAttributes();
        // The dialog is the window width minus 30 dp wide, on a transparent background.
        mwlp.width = PlatformUtil.windowWidth(this) - DensityUtil.dip2px(this, 30);
        dialog.getWindow().setAttributes(mwlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ListView dialog_listview = (ListView) view.findViewById(R.id.dialog_listview);
        dialog_listview.setAdapter(new MyUserListAdapter(contantNames, this));
        dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The list leaves out the owner, so positions at or after the owner's index move
                // one place forward. Example: watchers [A, Owner, B, C] with ownerIndex 1 give the
                // list [A, B, C]; tapping position 1 (B) becomes 2, which is B in watcherList.
                if (position >= ownerIndex) {// 列表中不含管理员，需跳过其下标
                    position++;
                }
                // This flag makes changeOwner delete the watch from this account once the transfer
                // succeeds. Here the owner is removing itself, so ownership is handed to
                // the chosen member first.
                deleteTerminal = true;
                changeOwner(watcherList.get(position).username, watcherList.get(position).phone.phonenumber, watcherList.get(position).careuserid, watcherList.get(position).careuserkey);
            }
        });

        view.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setText(getString(R.string.transfer_admin));
        dialog.show();
    }

    /**
     * Shows one string per row, keeping the TextView in the row's tag so reused rows skip
     * findViewById.
     */
    static class MyUserListAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;

        public MyUserListAdapter(List<String> list, Context context) {
            super();
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.change_owner_list_item, null);
                tv = (TextView) convertView.findViewById(R.id.dialog_listview_textview);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            tv.setText(list.get(position));
            return convertView;
        }
    }

    /**
     * Collects a name for each non-owner watcher in watcherList order, using the phone number when
     * the contact lookup returns "". If more than one entry has isowner 1, the last one's index is
     * kept.
     */
    private List<String> getContactName() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < watcherList.size(); i++) {
            QueryWatcherListResult.Data d = watcherList.get(i);
            if (d.isowner != 1) {
                String name = getContectName(d.phone.phonenumber);
                if ("".equals(name)) {
                    name = d.phone.phonenumber;
                }
                list.add(name);
            } else {
                ownerIndex = i;
            }
        }
        return list;
    }

    /**
     * Each row is a new FamilyListItem built from one group, with chatEnable and the watch's name
     * from info; convertView is not reused.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return new FamilyListItem(FamilyActivity.this, listItems.get(position), chatEnable, info.name);
        }

    }

    /**
     * Asks for confirmation with the target's number. On commit it sends the transfer with the
     * current account's key and id, the watch id and imei, and the target's username and care ids.
     */
    private void changeOwner(final String username, final String phoneNumber, final String careuserid, final String careuserkey) {
        new MyCommitDialog(FamilyActivity.this, getString(R.string.transfer_admin), getString(R.string.confirm_transfer_admin) + phoneNumber + " ?", new CommitDialogCallBack() {

            @Override
            public void onCommit() {
                showProgress();
                AppDefault appDefault = new AppDefault();
                ChangeTerminalOwnerParams params = new ChangeTerminalOwnerParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid, config.imei, username, careuserid,
                        careuserkey);
                networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {

                    @Override
                    public void onError(VolleyError error) {
                        hideProgress();
                        PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                        deleteTerminal = false;
                    }

                    @Override
                    public void onSuccess(BasicResult response) {

                        // When deleteTerminal is set and the transfer succeeded, the progress
                        // dialog stays up for delete, which hides it. A plain transfer clears the
                        // local owner flag through saveIsowner(0) and reloads. The flag is reset
                        // after every reply.
                        if (deleteTerminal && response.code == 0) {// 如果是选择了某人后确定删除，则进行删除
                            delete();
                        } else {// 普通正常的转移亲友呼号
                            hideProgress();
                            if (response.code == 0) {
                                saveIsowner(0);
                                initData();
                            }
                        }
                        deleteTerminal = false;
                    }

                }));
            }

            @Override
            public void onCancel() {
            }

        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK)
            return;
        // Request 100 returns a contact URI. Its numeric id selects the phone rows, the first
        // number is taken, and its spaces are removed.
        if (requestCode == 100) {// 选择通讯录
            Uri uri = data.getData();
            String phoneNum = null;
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContentUris.parseId(uri), null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    phoneNum = cursor.getString(0);
                    phoneNum = phoneNum.replaceAll(" ", "");
                }
                cursor.close();
                if (phoneNum != null) {
                    // The number goes into the add or edit dialog only if that dialog is still
                    // showing. The relation passed is null.
                    if (editDialog.isShowing()) {
                        editDialog.setContent(null, phoneNum);// 注意先显示，再调用此方法，否则不生效
                    }
                } else {
                    // 如果读不到联系人数据，则认为没有读取联系人权限
                    String appName = getResources().getString(R.string.app_name);
                    PromptUtil.toast(getApplicationContext(), appName + getString(R.string.permission_error));
                }
            }
        } else if (requestCode == 99) {// 管理转移结束
            String operation = data.getStringExtra("operation");
            if ("refresh".equals(operation)) {
                saveIsowner(0);
                initData();
            } else if ("finish".equals(operation)) {
                EventBus.getDefault().post(new StringMessage("1"));
                finish();
            }

        }
    }

    // 0重复，-1不重复
    private int checkDuplicate(final String number) {
        // Returns 0 at the first number equal to the input, whitelist first and then watchers, and
        // -1 if none match. Null or empty lists are skipped.
        if (whiteList != null && whiteList.size() > 0) {
            for (int i = 0; i < whiteList.size(); i++) {
                if (number.equals(whiteList.get(i).phone.phonenumber)) {
                    return 0;
                }
            }
        }
        if (watcherList != null && watcherList.size() > 0) {
            for (int i = 0; i < watcherList.size(); i++) {
                if (number.equals(watcherList.get(i).phone.phonenumber)) {
                    return 0;
                }
            }
        }
        return -1;

    }

    /**
     * The watch name followed by default_relation when the relation is empty, otherwise followed
     * by de_3 and the relation. Example: watch "Tom" with relation "Dad" gives "Tom" + de_3 +
     * "Dad".
     */
    private String getFamilyMemberName(String phonename) {
        StringBuilder str = new StringBuilder(terminalName);
        if ("".equals(phonename)) {
            str.append(default_relation);
        } else {
            str.append(de_3);
            str.append(phonename);
        }
        return str.toString();

    }

    /**
     * On API 23 and above without the permission, it asks for it with request code 1 and returns
     * "", so callers fall back to the number. onRequestPermissionsResult reloads once the
     * permission is granted, so the names can be filled in.
     */
    private String getContectName(String phonenumber) {
        String displayerName;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {     //有权限
                displayerName = ContactUtil.getContactName(FamilyActivity.this, phonenumber);
            } else {    //无权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                displayerName = "";
            }
        } else {
            displayerName = ContactUtil.getContactName(FamilyActivity.this, phonenumber);
        }
        return displayerName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request made in getContectName. On a grant, the lists and owner flag
        // reload as a user refresh, with no progress dialog, so contact names now resolve.
        if (requestCode == 1 && grantResults.length > 0) {      //申请读取联系人权限的返回
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //同意
                isUserRefresh = true;
                initData();
                syncIsowner();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
