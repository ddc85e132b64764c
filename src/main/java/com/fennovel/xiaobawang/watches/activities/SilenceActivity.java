/*
 * Shows the silence periods for one terminal in a pull-to-refresh list and lets the user add,
 * edit, toggle and delete them. initData queries the server, stores the result in silenceResults,
 * and MyAdapter renders each entry from that shared list. Each entry's time range and a week
 * bitmask are turned into a readable day description. Adding and editing open
 * SilenceSettingActivity for result, and a matching result triggers a reload. Toggling a row's
 * switch sends an update at once, and a long press opens CancelTerminalDialog, which deletes the
 * entry and then reloads.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteSilenceParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QuerySilenceParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateSilenceParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QuerySilenceResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.NetUtil;
import common.utils.PromptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import common.utils.PlatformUtil;

/*
*  静默时间
* */
public class SilenceActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Null until the first successful query, which getCount treats as zero rows; each success
     * replaces the whole list, while switch toggles change entries in place.
     */
    private List<QuerySilenceResult.Data> silenceResults;

    private NetworkModel networkModel;

    /**
     * Pull-to-refresh list whose pull gesture re-runs initData; load-more does nothing, so all
     * entries arrive in one query.
     */
    private PullRefreshListView alarm_listview;

    //显示还可添加的静默时间数量
    private TextView alarm_count_tv;

    //没有静默时间时显示的界面
    private View no_alarms_pop;

    /**
     * Visible only while fewer than five entries exist, as set after each successful query.
     */
    Button add_silence_ibt;

    /**
     * Taken from getTerminal in onCreate; its terminalid goes into every request and the whole
     * object is passed to the settings screen.
     */
    private TerminallistResult.Terminal terminal;

    /**
     * Set only by a pull gesture so the query callbacks end the pull animation; both callbacks
     * reset it, so later reloads only update the refresh time label.
     */
    private boolean isUserRefresh;

    /**
     * Read once from AppDefault in onCreate and reused by the query, update and delete requests.
     */
    private String userid;
    private String userkey;

    private MyAdapter adapter;

    /**
     * The terminal and credentials must be loaded before initView, which reads
     * terminal.userterminalid, and before initData, which sends userkey and terminalid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silence);
        terminal = getTerminal();
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
        networkModel = new NetworkModel();
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        //添加静默时间的按钮
        add_silence_ibt = (Button) findViewById(R.id.add_silence_ibt);
        add_silence_ibt.setOnClickListener(this);
        // The title bar is built from the terminal's stored per-user info plus the silence time
        // title.
        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        setupTitleIcon(userTerminalDefault.getInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.s_silence_time));


        alarm_listview = (PullRefreshListView) findViewById(R.id.alarm_listview);
        alarm_listview.setCanRefresh(true);
        // onRefresh raises the flag before initData so the callback knows this load came from a
        // pull.
        alarm_listview.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onRefresh() {
                isUserRefresh = true;
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Attached before any data exists; the list stays empty until silenceResults is set and
        // notifyDataSetChanged runs.
        adapter = new MyAdapter();
        alarm_listview.setAdapter(adapter);
        alarm_listview.setOnItemClickListener(this);
        alarm_listview.setOnItemLongClickListener(this);
        TextView list_type_tv = (TextView) findViewById(R.id.list_type_tv);
        list_type_tv.setText(R.string.s_last_silence_count);
        alarm_count_tv = (TextView) findViewById(R.id.alarm_count_tv);
        no_alarms_pop = findViewById(R.id.no_alarms_pop);
        ImageView pop_iv = (ImageView) findViewById(R.id.pop_iv);
        pop_iv.setImageResource(R.drawable.silence_icon_big);
        TextView pop_tv = (TextView) findViewById(R.id.pop_tv);
        pop_tv.setText(R.string.s_no_silence);
        list_type_tv.setText(R.string.s_last_silence_count);
    }

    /**
     * Sends one query for this terminal's silence periods; the progress indicator shown here is
     * hidden in both callbacks. The delete dialog and onActivityResult also call this to refresh
     * the list.
     */
    private void initData() {
        showProgress();
        SocketRequest<QuerySilenceResult> request = new SocketRequest<>(
                new QuerySilenceParams(userkey, terminal.terminalid),
                new NetworkListener<QuerySilenceResult>() {

                    @Override
                    public void onError(VolleyError error) {
                        hideProgress();
                        // On error the list and counter are left unchanged; a pull still ends.
                        if (isUserRefresh) {
                            isUserRefresh = false;
                            alarm_listview.onRefreshComplete(getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
                        }
                        PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                    }

                    @Override
                    public void onSuccess(QuerySilenceResult result) {
                        hideProgress();
                        // The label is the refresh_time string followed by the current time
                        // formatted as month-day and hours:minutes:seconds.
                        String refreshTime = getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
                        // A pull gets completed with the label; any other load just updates the
                        // label in place.
                        if (isUserRefresh) {
                            isUserRefresh = false;
                            alarm_listview.onRefreshComplete(refreshTime);
                        } else {
                            alarm_listview.setRefreshTime(refreshTime);
                        }
                        // On a non-zero code the previous list, counter and add button are left as
                        // they were.
                        if (result.code == 0) {
                            silenceResults = result.result;
                            // The placeholder view covers the case of no entries and is hidden
                            // again once any entry exists.
                            if (silenceResults.size() == 0) {
                                no_alarms_pop.setVisibility(View.VISIBLE);
                            } else {
                                no_alarms_pop.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            // Stores the entry count per terminal in TerminalDefault as a string.
                            TerminalDefault terminalDefault = new TerminalDefault(terminal.terminalid);
                            terminalDefault.setSilenceCount(String.valueOf(silenceResults.size()));
                            // Remaining slots out of five, for example three entries give 2, the
                            // add button stays visible and the counter shows 2; five entries give
                            // 0 and hide the button.
                            int count = 5 - silenceResults.size();
                            if (count > 0) {
                                add_silence_ibt.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE rather than GONE keeps the button's space in the
                                // layout.
                                add_silence_ibt.setVisibility(View.INVISIBLE);
                            }
                            alarm_count_tv.setText(count + "");
                        }
                    }
                });
        networkModel.loadDataFromServer(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                MobclickAgent.onEvent(this, "SilenceAct_back");
                finish();
                break;
            case R.id.add_silence_ibt:
                // New entries start as 08:00 to 12:00, switched on, with week 62, which getView
                // shows as the workday text; only the settings screen's result decides whether
                // anything is saved.
                QuerySilenceResult.Data data = new QuerySilenceResult.Data();
                data.begintime = "08:00";
                data.endtime = "12:00";
                data.isopen = 1;
                data.week = 62;
                Intent intent = new Intent(this, SilenceSettingActivity.class);
                intent.putExtra("terminal", terminal);
                intent.putExtra("silenceResult", data);
                // Request code 1 is shared with editing, so onActivityResult handles both the same
                // way.
                startActivityForResult(intent, 1);
                MobclickAgent.onEvent(this, "SilenceAct_addSilence");
                break;
        }
    }

    /**
     * The clicked position minus one is used as the index into silenceResults, whereas getView
     * indexes the same list with its position as given.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SilenceSettingActivity.class);
        intent.putExtra("terminal", terminal);
        intent.putExtra("silenceResult", silenceResults.get(position - 1));
        startActivityForResult(intent, 1);
    }

    /**
     * Returning true consumes the long press so onItemClick is not also fired for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CancelTerminalDialog cancelTerminalDialog = new CancelTerminalDialog(this, silenceResults.get(position - 1).silenceid);
        cancelTerminalDialog.show();
        return true;
    }

    /**
     * Only request 1 finishing with result code 99 reloads the list; any other result, such as
     * leaving the settings screen with back, keeps the current rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 99) {
            initData();
        }
    }

    /**
     * getItem and getItemId return fixed values; clicks and switches read entries straight from
     * silenceResults by position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return silenceResults == null ? 0 : silenceResults.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no row carries
            // a listener or state from another position.
            View view = View.inflate(SilenceActivity.this, R.layout.silence_list_item, null);
            ImageView alarm_checkbox_icon; //大图标
            TextView alarm_textview_time;  //时间
            TextView alarm_textview_type;  //开启的周一至周日
            TextView alarm_textview_switchstate; //开关状态
            CheckBox alarm_checkbox_switch;   //开关
            RelativeLayout alarm_item_rl;

            alarm_checkbox_icon = (ImageView) view
                    .findViewById(R.id.alarm_checkbox_icon);
            alarm_textview_time = (TextView) view
                    .findViewById(R.id.alarm_textview_time);
            alarm_textview_type = (TextView) view
                    .findViewById(R.id.alarm_textview_type);
            alarm_textview_switchstate = (TextView) view
                    .findViewById(R.id.alarm_textview_switchstate);
            alarm_checkbox_switch = (CheckBox) view
                    .findViewById(R.id.alarm_checkbox_switch);
            alarm_item_rl = (RelativeLayout) view.findViewById(R.id.silence_rl);
            QuerySilenceResult.Data data = silenceResults.get(position);
            // isopen 1 draws the row as on; any other value draws it as off, with the row layout's
            // selected state set the other way round.
            if (data.isopen == 1) {//开启
                alarm_checkbox_switch.setChecked(true);
                //文字颜色
                int color1 = getResources().getColor(R.color.text1);
                alarm_textview_time.setTextColor(color1);
                alarm_textview_type.setTextColor(color1);
                alarm_textview_switchstate.setTextColor(color1);

                alarm_checkbox_icon.setBackgroundResource(R.drawable.silence_open);
                alarm_textview_switchstate.setText(getString(R.string.alarm_switch_on));
                alarm_item_rl.setSelected(false);
            } else {
                alarm_checkbox_switch.setChecked(false);
                int color2 = getResources().getColor(R.color.text2);
                alarm_textview_time.setTextColor(color2);
                alarm_textview_type.setTextColor(color2);
                alarm_textview_switchstate.setTextColor(color2);

                alarm_checkbox_icon.setBackgroundResource(R.drawable.silence_close);
                alarm_textview_switchstate.setText(getString(R.string.alarm_switch_off));
                alarm_item_rl.setSelected(true);
            }
            //设定时间
            alarm_textview_time.setText(data.begintime + " - " + data.endtime);

            // week is a seven-bit mask read from the lowest bit: bit 0 Sunday, bit 1 Monday
            // through bit 6 Saturday. So 62 (0111110) is Monday to Friday, 65 (1000001) is
            // Saturday plus Sunday, and 127 is every day.
            switch (data.week) {
                case 62:
                    //周一至周五
                    alarm_textview_type.setText(getString(R.string.alarm_workday));
                    break;
                case 65:
                    //周六至周日
                    alarm_textview_type.setText(getString(R.string.alarm_weekend));
                    break;
                case 127:
                    //每天
                    alarm_textview_type.setText(getString(R.string.alarm_allweek));
                    break;
                case 0:
                    //无重复
                    alarm_textview_type.setText("");
                    break;
                default:
                    StringBuilder sb = new StringBuilder();
                    String binaryString = Integer.toBinaryString(data.week);

                    char[] chars = new char[7];

                    for (int i = 0; i < binaryString.length(); i++) {
                        char c = binaryString.charAt(binaryString.length() - 1 - i);
                        chars[i] = c;
                    }
                    // Days are added from Sunday to Saturday, with 、 placed before every day
                    // except the first one added.
                    if (chars[0] == '1') {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.alarm_week_sunday));
                        } else {
                            sb.append("、").append(getString(R.string.alarm_week_sunday));
                        }
                    }
                    if (chars[1] == '1') {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.alarm_week_monday));
                        } else {
                            sb.append("、").append(getString(R.string.alarm_week_monday));
                        }
                    }
                    if (chars[2] == '1') {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.alarm_week_tuesday));
                        } else {
                            sb.append("、").append(getString(R.string.alarm_week_tuesday));
                        }
                    }
                    if (chars[3] == '1') {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.alarm_week_wednesday));
                        } else {
                            sb.append("、").append(getString(R.string.alarm_week_wednesday));
                        }
                    }
                    if (chars[4] == '1') {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.alarm_week_thursday));
                        } else {
                            sb.append("、").append(getString(R.string.alarm_week_thursday));
                        }
                    }
                    if (chars[5] == '1') {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.alarm_week_firday));
                        } else {
                            sb.append("、").append(getString(R.string.alarm_week_firday));
                        }
                    }
                    if (chars[6] == '1') {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.alarm_week_saturday));
                        } else {
                            sb.append("、").append(getString(R.string.alarm_week_saturday));
                        }
                    }
                    alarm_textview_type.setText(sb.toString());
                    break;
            }
            // The listener is attached after setChecked above, so setting the row's initial state
            // does not send an update request.
            alarm_checkbox_switch.setOnCheckedChangeListener(new onChangeListener(alarm_checkbox_icon, alarm_textview_time, alarm_textview_type, alarm_textview_switchstate, position, alarm_item_rl));
            return view;
        }
    }

    /**
     * Keeps references to one row's views and its list position so a switch change can restyle
     * that row and find its entry.
     */
    private class onChangeListener implements CompoundButton.OnCheckedChangeListener {
        ImageView alarm_checkbox_icon; //大图标
        TextView alarm_textview_time;  //时间
        TextView alarm_textview_type;  //开启的周一至周日
        TextView alarm_textview_switchstate; //开关状态

        int position;
        RelativeLayout alarm_item_rl;

        public onChangeListener(ImageView alarm_checkbox_icon, TextView alarm_textview_time, TextView alarm_textview_type, TextView alarm_textview_switchstate, int position, RelativeLayout alarm_item_rl) {
            super();
            this.alarm_checkbox_icon = alarm_checkbox_icon;
            this.alarm_textview_time = alarm_textview_time;
            this.alarm_textview_type = alarm_textview_type;
            this.alarm_textview_switchstate = alarm_textview_switchstate;
            this.alarm_item_rl = alarm_item_rl;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without a network nothing is sent and the switch is put back below.
            if (NetUtil.checkNet(getApplicationContext())) {
                // Applies the same on and off styling that getView uses, so the row looks right
                // without rebuilding the list.
                if (isChecked) {
                    alarm_textview_time
                            .setTextColor(getResources().getColor(
                                    R.color.text1));
                    alarm_textview_type
                            .setTextColor(getResources().getColor(
                                    R.color.text1));
                    alarm_checkbox_icon
                            .setBackgroundResource(R.drawable.silence_open);
                    alarm_textview_switchstate.setText(getString(R.string.alarm_switch_on));
                    alarm_textview_switchstate.setTextColor(getResources()
                            .getColor(R.color.text1));
                    alarm_item_rl.setSelected(false);
                } else {
                    alarm_textview_time
                            .setTextColor(getResources().getColor(
                                    R.color.text2));
                    alarm_textview_type
                            .setTextColor(getResources().getColor(
                                    R.color.text2));
                    alarm_checkbox_icon
                            .setBackgroundResource(R.drawable.silence_close);
                    alarm_textview_switchstate.setText(getString(R.string.alarm_switch_off));
                    alarm_textview_switchstate.setTextColor(getResources().getColor(R.color.text2));
                    alarm_item_rl.setSelected(true);
                }
                // The cached entry is changed in place so a redraw of the row keeps the new state,
                // and the full entry is resent with only isopen changed.
                QuerySilenceResult.Data data = silenceResults.get(position);
                data.isopen = isChecked ? 1 : 0;
                UpdateSilenceParams updateSilenceParams = new UpdateSilenceParams(userkey, userid, terminal.terminalid, data.begintime, data.endtime, data.isopen, data.week, data.silenceid);
                // A null listener means the update's result is neither shown nor checked, and no
                // progress indicator appears.
                networkModel.loadDataFromServer(new SocketRequest(updateSilenceParams, null));
            } else {
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                // Puts the switch back; CompoundButton does not notify listeners again while it is
                // already notifying them, so this revert does not run the handler a second time.
                buttonView.setChecked(!isChecked);
            }
        }
    }

    /**
     * Confirmation dialog that deletes the single silence period identified by silenceid.
     */
    private class CancelTerminalDialog extends Dialog {
        String silenceid;

        public CancelTerminalDialog(Context context, String silenceid) {
            super(context);
            this.silenceid = silenceid;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // requestWindowFeature has to run before setContentView, because Android rejects
            // window features requested after content is set.
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_cancelterminal);
            setDialogAttributes();
            initDialogView();
        }

        //设置Dialog的大小
        public void setDialogAttributes() {
            Window window = getWindow();
            // Dialog在屏幕居中
            window.setGravity(Gravity.CENTER);
            //宽度为屏幕宽度减去30dp
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics d = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(d);
            // For example, if dip2px turns 30 dp into 90 px on a 1080 px wide display, the dialog
            // is 990 px wide.
            params.width = d.widthPixels - DensityUtil.dip2px(getContext(), 30);

            window.setAttributes(params);
            // 设置无边框Dialog。
            ColorDrawable bg = new ColorDrawable(0);
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
            // drawn.
            window.setBackgroundDrawable(bg);
        }

        public void initDialogView() {
            ((TextView) findViewById(R.id.myTerminal)).setText(getString(R.string.delete));
            ((TextView) findViewById(R.id.dialog_msg_tv)).setText(getString(R.string.confirm_delete));

            // On confirm the dialog closes first, then the activity's progress indicator is shown
            // while the delete request runs.
            findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (PlatformUtil.isLiftedInside(v, event)) {
                        dismiss();
                        showProgress();
                        DeleteSilenceParams deleteTerminalParams = new DeleteSilenceParams(
                                userkey, userid, terminal.terminalid,silenceid);
                        SocketRequest<BasicResult> request = new SocketRequest<BasicResult>(deleteTerminalParams,
                                new NetworkListener<BasicResult>() {
                                    @Override
                                    public void onError(VolleyError e) {
                                        hideProgress();
                                        PromptUtil.toast(getContext(), R.string.app_no_connection);
                                    }

                                    @Override
                                    public void onSuccess(BasicResult response) {
                                        // On success the progress stays up because initData shows
                                        // it again and hides it when the reload returns; a
                                        // non-zero code only hides it, with no message.
                                        if (response.code == 0) {
                                            PromptUtil.toast(getContext(), R.string.delete_success);
                                            initData();
                                        } else {
                                            hideProgress();
                                        }
                                    }
                                });

                        networkModel.loadDataFromServer(request);
                    }
                    // Returning false leaves the touch unconsumed, so the button still gets its
                    // own press handling.
                    return false;
                }
            });

            // Cancel only closes the dialog; nothing is sent.
            findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (PlatformUtil.isLiftedInside(v, event)) {
                        dismiss();
                    }
                    return false;
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes the activity's stop on to the network model that sent this screen's requests.
        networkModel.onStop();
    }
}
