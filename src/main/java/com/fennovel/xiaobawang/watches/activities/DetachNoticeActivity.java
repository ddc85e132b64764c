/*
 * Shows a watch terminal's list of detach notices (time windows with a weekday mask and an on/off
 * flag) and lets the user add, edit, switch and delete them through socket requests. onCreate
 * reads the terminal and stored user credentials, builds the views, then initData queries the
 * server. A successful query replaces notices, redraws rows through MyAdapter, and updates the
 * empty-state placeholder, the remaining-slot label and the add button. Adding or tapping a row
 * opens DetachNoticeSettingActivity with request code 1, and a result code of 99 triggers a
 * reload. A row's switch sends an update, showing the change at once and rolling it back on
 * failure. A long press opens a confirmation dialog whose delete request reloads the list on
 * success.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteDetachNoticeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryDetachNoticeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateDetachNoticeParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryDetachNoticeResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;

import common.utils.DensityUtil;
import common.utils.NetUtil;
import common.utils.PromptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import common.utils.PlatformUtil;

/**
 * 
 * @ClassName: DetachNoticeActivity
 * @Description: 脱离小孩信息管理功能
 */
public class DetachNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private PullRefreshListView alarm_listview;
    private MyAdapter adapter;
    /**
     * Null until the first successful query; getCount treats null as an empty list. Each
     * successful query replaces the whole list, and the adapter, click handlers and switch
     * listeners all index into it.
     */
    private List<QueryDetachNoticeResult.Data> notices;
    private TextView alarm_count_tv;
    /**
     * True only from a pull-to-refresh until the next query response. It decides whether that
     * response ends the pull animation or only updates the shown time.
     */
    private boolean isUserRefresh;
    Button add_alarm_ibt;
    private NetworkModel networkModel;
    private String userid;
    private String userkey;
    private TerminallistResult.Terminal terminal;
    private View no_alarms_pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detach_notice);
        // Must be non-null: initView and every request read its ids.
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

        add_alarm_ibt = (Button) findViewById(R.id.add_alarm_ibt);
        add_alarm_ibt.setOnClickListener(this);

        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        String title = getString(R.string.detach_notice_title);

        setupTitleIcon(userTerminalDefault.getInfo(), terminal.terminalid, terminal.userterminalid, title);
        alarm_listview = (PullRefreshListView) findViewById(R.id.alarm_listview);
        alarm_listview.setCanRefresh(true);
        // Pulling down reloads through initData. The flag is set first so the response completes
        // the pull gesture.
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
        adapter = new MyAdapter();
        alarm_listview.setAdapter(adapter);
        alarm_listview.setOnItemClickListener(this);
        alarm_listview.setOnItemLongClickListener(this);

        ((TextView) findViewById(R.id.list_type_tv)).setText(R.string.notice_time_count);
        alarm_count_tv = (TextView) findViewById(R.id.alarm_count_tv);
        no_alarms_pop = findViewById(R.id.no_alarms_pop);
        ((ImageView) findViewById(R.id.pop_iv)).setImageResource(R.drawable.detach_notice_big);
        ((TextView) findViewById(R.id.pop_tv)).setText(R.string.no_detachnotice);
    }

    private void initData() {
        // Both response paths hide this progress indicator again.
        showProgress();

        QueryDetachNoticeParams params = new QueryDetachNoticeParams(userid, userkey, terminal.terminalid);
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<QueryDetachNoticeResult>() {
            @Override
            public void onSuccess(QueryDetachNoticeResult result) {
                hideProgress();
                // The refresh time is set whether or not the server reports success.
                String refreshtime = getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
                if (isUserRefresh) {
                    isUserRefresh = false;
                    alarm_listview.onRefreshComplete(refreshtime);
                } else {
                    alarm_listview.setRefreshTime(refreshtime);
                }
                // Any other code leaves notices, the placeholder and the counters as they were.
                if (result.code == 0) {
                    notices = result.result;
                    if (notices.size() == 0) {
                        no_alarms_pop.setVisibility(View.VISIBLE);
                    } else {
                        no_alarms_pop.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // At most five notices are offered. For example, 3 notices give count 2, so
                    // the add button is visible and the label shows "2"; 5 notices give 0, and the
                    // button is hidden but still takes up its space.
                    int count = 5 - notices.size();
                    if (count > 0) {
                        add_alarm_ibt.setVisibility(View.VISIBLE);
                    } else {
                        add_alarm_ibt.setVisibility(View.INVISIBLE);
                    }
                    alarm_count_tv.setText(count + "");
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                if (isUserRefresh) {
                    isUserRefresh = false;
                    alarm_listview.onRefreshComplete(getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
                }
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_alarm_ibt:
            // New notices start with these defaults: 08:00 to 12:00, switched on, and week 62,
            // whose set bits 1 to 5 mean Monday to Friday under the row bit layout.
            QueryDetachNoticeResult.Data notice = new QueryDetachNoticeResult.Data();
            notice.beginTime = "08:00";
            notice.endTime = "12:00";
            notice.isOpen = 1;
            notice.week = 62;

            Intent intent = new Intent(this, DetachNoticeSettingActivity.class);
            intent.putExtra("terminal", terminal);
            intent.putExtra("notice", notice);
            // Request code 1 pairs with the check in onActivityResult.
            startActivityForResult(intent, 1);
            break;

        case R.id.title_bar_left_iv:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetachNoticeSettingActivity.class);
        intent.putExtra("terminal", terminal);
        // Item positions run one ahead of indices into notices, so position 1 maps to
        // notices.get(0). The adapter's getView, by contrast, uses its position directly.
        intent.putExtra("notice", notices.get(position - 1));
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the normal item click does not also open the
        // editor.
        new CancelTerminalDialog(this, notices.get(position - 1).detachId).show();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's result code 99 reloads the list; any other outcome leaves it as is.
        if (requestCode == 1 && resultCode == 99) {
            initData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        networkModel.onStop();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only getCount and getView are used for display; the click handlers read notices
            // directly.
            return notices == null ? 0 : notices.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each row's
            // checkbox starts without a listener.
            View v = View.inflate(DetachNoticeActivity.this, R.layout.silence_list_item, null);
            ImageView alarm_checkbox_icon = (ImageView) v.findViewById(R.id.alarm_checkbox_icon);
            TextView alarm_textview_time = (TextView) v.findViewById(R.id.alarm_textview_time);
            TextView alarm_textview_type = (TextView) v.findViewById(R.id.alarm_textview_type);
            TextView alarm_textview_switchstate = (TextView) v.findViewById(R.id.alarm_textview_switchstate);
            CheckBox alarm_checkbox_switch = (CheckBox) v.findViewById(R.id.alarm_checkbox_switch);

            QueryDetachNoticeResult.Data notice = notices.get(position);
            // Only 1 counts as on; any other value draws the row as off.
            if (notice.isOpen == 1) {
                alarm_checkbox_switch.setChecked(true);
                int color = getResources().getColor(R.color.text1);
                alarm_textview_time.setTextColor(color);
                alarm_textview_type.setTextColor(color);
                alarm_textview_switchstate.setTextColor(color);
                alarm_checkbox_icon.setBackgroundResource(R.drawable.detach_open);
                alarm_textview_switchstate.setText(getString(R.string.alarm_switch_on));
            } else {
                alarm_checkbox_switch.setChecked(false);
                int color = getResources().getColor(R.color.text2);
                alarm_textview_time.setTextColor(color);
                alarm_textview_type.setTextColor(color);
                alarm_textview_switchstate.setTextColor(color);
                alarm_checkbox_icon.setBackgroundResource(R.drawable.detach_close);
                alarm_textview_switchstate.setText(getString(R.string.alarm_switch_off));
            }
            alarm_textview_time.setText(notice.beginTime + " - " + notice.endTime);

            // week is a bit mask, bit 0 = Sunday ... bit 6 = Saturday
            switch (notice.week) {
            // Known masks get a single label: 62 is Monday to Friday, 65 is bits 0 and 6 (Sunday
            // and Saturday), 127 is all seven days, and 0 leaves the label empty.
            case 62:
                alarm_textview_type.setText(getString(R.string.alarm_workday));
                break;
            case 65:
                alarm_textview_type.setText(getString(R.string.alarm_weekend));
                break;
            case 127:
                alarm_textview_type.setText(getString(R.string.alarm_allweek));
                break;
            case 0:
                alarm_textview_type.setText("");
                break;
            default:
                // Other masks list each set day in Sunday-to-Saturday order, separated by "、". For
                // example, week 10 is "1010" in binary, so Monday and Wednesday are listed.
                StringBuilder sb = new StringBuilder();
                String week = Integer.toBinaryString(notice.week);
                // Seven slots, one per weekday bit, so week is expected to stay within 0 to 127.
                // Slots beyond the binary string's length stay '\0' and count as unset.
                char[] chars = new char[7];
                for (int i = 0; i < week.length(); i++) {
                    // Reverses the binary string so chars[i] holds bit i. For week 10, "1010"
                    // becomes '0','1','0','1', so only chars[1] and chars[3] are '1'.
                    chars[i] = week.charAt(week.length() - 1 - i);
                }
                if (chars[0] == '1') {
                    if (sb.length() == 0) {
                        sb.append(getString(R.string.alarm_week_sunday));
                    } else {
                        sb.append("、");
                        sb.append(getString(R.string.alarm_week_sunday));
                    }
                }
                if (chars[1] == '1') {
                    if (sb.length() == 0) {
                        sb.append(getString(R.string.alarm_week_monday));
                    } else {
                        sb.append("、");
                        sb.append(getString(R.string.alarm_week_monday));
                    }
                }
                if (chars[2] == '1') {
                    if (sb.length() == 0) {
                        sb.append(getString(R.string.alarm_week_tuesday));
                    } else {
                        sb.append("、");
                        sb.append(getString(R.string.alarm_week_tuesday));
                    }
                }
                if (chars[3] == '1') {
                    if (sb.length() == 0) {
                        sb.append(getString(R.string.alarm_week_wednesday));
                    } else {
                        sb.append("、");
                        sb.append(getString(R.string.alarm_week_wednesday));
                    }
                }
                if (chars[4] == '1') {
                    if (sb.length() == 0) {
                        sb.append(getString(R.string.alarm_week_thursday));
                    } else {
                        sb.append("、");
                        sb.append(getString(R.string.alarm_week_thursday));
                    }
                }
                if (chars[5] == '1') {
                    if (sb.length() == 0) {
                        sb.append(getString(R.string.alarm_week_firday));
                    } else {
                        sb.append("、");
                        sb.append(getString(R.string.alarm_week_firday));
                    }
                }
                if (chars[6] == '1') {
                    if (sb.length() == 0) {
                        sb.append(getString(R.string.alarm_week_saturday));
                    } else {
                        sb.append("、");
                        sb.append(getString(R.string.alarm_week_saturday));
                    }
                }
                alarm_textview_type.setText(sb.toString());
                break;
            }

            // The listener is attached after setChecked above, so binding a row does not itself
            // send an update request.
            alarm_checkbox_switch.setOnCheckedChangeListener( //
                new onChangeListener(alarm_checkbox_icon, alarm_textview_type, alarm_textview_time, alarm_textview_switchstate, position));
            return v;
        }

        /**
         * Captures one row's views and its index into notices, so a switch change can restyle that
         * row and find the notice to update.
         */
        private class onChangeListener implements CompoundButton.OnCheckedChangeListener {

            ImageView alarm_checkbox_icon;
            TextView alarm_textview_time;
            TextView alarm_textview_type;
            TextView alarm_textview_switchstate;
            int position;

            /**
             * Parameters arrive as type and then time, but each is stored under its own name, so
             * the order here does not matter.
             */
            public onChangeListener(ImageView alarm_checkbox_icon, TextView alarm_textview_type, TextView alarm_textview_time,
                    TextView alarm_textview_switchstate, int position) {
                this.alarm_checkbox_icon = alarm_checkbox_icon;
                this.alarm_textview_time = alarm_textview_time;
                this.alarm_textview_type = alarm_textview_type;
                this.alarm_textview_switchstate = alarm_textview_switchstate;
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When offline, nothing is sent and the switch is flipped back.
                if (NetUtil.checkNet(getApplicationContext())) {
                    // The row is restyled at once, before the server answers.
                    if (isChecked) {
                        alarm_textview_time.setTextColor(getResources().getColor(R.color.text1));
                        alarm_textview_type.setTextColor(getResources().getColor(R.color.text1));

                        alarm_checkbox_icon.setBackgroundResource(R.drawable.detach_open);
                        alarm_textview_switchstate.setText(getString(R.string.alarm_switch_on));
                        alarm_textview_switchstate.setTextColor(getResources().getColor(R.color.text1));
                    } else {
                        alarm_textview_time.setTextColor(getResources().getColor(R.color.text2));
                        alarm_textview_type.setTextColor(getResources().getColor(R.color.text2));

                        alarm_checkbox_icon.setBackgroundResource(R.drawable.detach_close);
                        alarm_textview_switchstate.setText(getString(R.string.alarm_switch_off));
                        alarm_textview_switchstate.setTextColor(getResources().getColor(R.color.text2));
                    }

                    final QueryDetachNoticeResult.Data notice = notices.get(position);
                    // Keeps the old flag so a failed update can restore it. The cached notice is
                    // changed before sending, so the request carries the new value.
                    final int previous = notice.isOpen;
                    notice.isOpen = isChecked ? 1 : 0;
                    UpdateDetachNoticeParams params = new UpdateDetachNoticeParams(userkey, userid, terminal.terminalid, notice.beginTime,
                            notice.endTime, notice.isOpen, notice.week, notice.detachId);
                    // On failure the cached notice is restored and the rows are redrawn from it.
                    networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
                        @Override
                        public void onSuccess(BasicResult result) {
                            // A reply with a non-zero code counts as failure, just like a
                            // transport error.
                            if (result.code != 0) {
                                notice.isOpen = previous;
                                adapter.notifyDataSetChanged();
                                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            notice.isOpen = previous;
                            adapter.notifyDataSetChanged();
                            PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                        }
                    }));
                } else {
                    PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                    // Undoes the user's flip so the switch again matches the cached flag.
                    buttonView.setChecked(!isChecked);
                }
            }
        }

    }

    /**
     * Asks the user to confirm deleting the notice with the given id. It runs the delete request
     * using the activity's credentials and terminal.
     */
    private class CancelTerminalDialog extends Dialog {

        String noticeid;

        public CancelTerminalDialog(Context context, String noticeid) {
            super(context);
            this.noticeid = noticeid;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature has to be requested before setContentView, which Android
            // requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_cancelterminal);
            setDialogAttributes();
            initDialogView();
        }

        public void setDialogAttributes() {
            Window dialogWindow = this.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is the screen width minus DensityUtil.dip2px(getContext(), 30) pixels. For
            // example, on a 1080-pixel-wide screen where that call returns 90, the dialog is 990
            // pixels wide.
            lp.width = dm.widthPixels - DensityUtil.dip2px(getContext(), 30);
            dialogWindow.setAttributes(lp);
            // Color 0 is fully transparent, so only the layout's own background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        public void initDialogView() {
            ((TextView) findViewById(R.id.myTerminal)).setText(getString(R.string.delete));
            ((TextView) findViewById(R.id.dialog_msg_tv)).setText(getString(R.string.confirm_delete));

            findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only when PlatformUtil.isLiftedInside accepts the touch event.
                    if (PlatformUtil.isLiftedInside(v, event)) {
                        dismiss();
                        // The progress indicator stays up until the delete response arrives. On
                        // success it stays up further, until initData's own response hides it.
                        showProgress();
                        DeleteDetachNoticeParams params = new DeleteDetachNoticeParams(userkey, userid, terminal.terminalid, noticeid);
                        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
                            @Override
                            public void onSuccess(BasicResult result) {
                                if (result.code == 0) {
                                    PromptUtil.toast(getContext(), R.string.delete_success);
                                    // initData shows progress again and reloads, so the deleted
                                    // row disappears only once the new list arrives.
                                    initData();
                                } else {
                                    // A rejected delete only hides progress: there is no message
                                    // and the list is unchanged.
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                hideProgress();
                                PromptUtil.toast(getContext(), R.string.app_no_connection);
                            }
                        }));
                    }
                    // Returning false leaves the event unconsumed, so the button's own touch
                    // handling still runs.
                    return false;
                }
            });

            findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (PlatformUtil.isLiftedInside(v, event)) {
                        dismiss();
                    }
                    return false;
                }
            });
        }
    }

}
