/*
 * Shows the alarms stored for one watch terminal in a pull-to-refresh list and lets the user add,
 * edit, delete and switch them on or off. Each load goes through initData, whose socket reply
 * replaces the alarms list, redraws the adapter and sets how many free slots are left. Adding or
 * editing opens AlarmSettingActivity with request code 1, and a result code of 99 triggers a
 * reload. Deleting goes through a confirmation dialog and reloads on success. Toggling a row's
 * checkbox updates the shared alarms entry and sends an update request without waiting for a
 * reply.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteAlarmParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryAlarmParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateAlarmParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryAlarmResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.NetUtil;
import common.utils.PromptUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import common.utils.PlatformUtil;

public class AlarmActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Button add_alarm_ibt;
	private PullRefreshListView listview;
	private NetworkModel networkModel;
	/**
	 * Session key and user id are read once in onCreate and reused by every query, update and
	 * delete request below.
	 */
	private String userkey;
	private String userid;
	/**
	 * Terminal whose alarms are shown; it is passed to every request and handed on to
	 * AlarmSettingActivity.
	 */
	private TerminallistResult.Terminal terminal;
	/**
	 * Stays null until the first successful query, so the adapter reports zero rows before then;
	 * each successful query replaces it with the server's list.
	 */
	private List<QueryAlarmResult.Data> alarms;
	Controller mController;
	private MyAdapter adapter;
	/* 老人模式或普通模式 */
	private boolean oldManMode;
	/**
	 * Fallback label for rows whose alarm has an empty name.
	 */
	private String alarmName;
	/**
	 * Set only by a pull gesture, so the reply can finish the pull animation rather than just
	 * updating the refresh-time label; each reply clears it.
	 */
	private boolean isUserRefresh;

	int noAlarmResId;
	int alarmOpenResId;
	int alarmCloseResId;

	private View no_alarms_pop;
	private TextView alarm_count_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		// getTerminal must return a terminal here, since its ids are used right away and by every
		// later request.
		terminal = getTerminal();
		AppDefault appDefault = new AppDefault();
		userid = appDefault.getUserid();
		userkey = appDefault.getUserkey();
		networkModel = new NetworkModel();
		mController = Controller.getInstance();
		TerminalDefault terminalDefault = new TerminalDefault(
				terminal.terminalid);
		// Loads this terminal's saved config into the shared Controller before the mode flag is
		// read from it.
		mController.resetTerminalConfig(terminalDefault.getConfig());
		oldManMode = mController.isOldMainMode();

		noAlarmResId = R.drawable.alarm_icon_big;
		alarmOpenResId = R.drawable.alerm_selcect;
		alarmCloseResId = R.drawable.alerm;
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		add_alarm_ibt = (Button) findViewById(R.id.add_alarm_ibt);
		add_alarm_ibt.setOnClickListener(this);
		UserTerminalDefault terminalDefault = new UserTerminalDefault(
				terminal.userterminalid);
		QueryUserTerminalInfoResult.Data data = terminalDefault.getInfo();

		String text = getString(R.string.alarm_settings);

		// Compares the upper-cased language code, so a Chinese locale gets the alarm-settings
		// title and every other locale gets "Back".
		if ("ZH".equals(Locale.getDefault().getLanguage()
				.toUpperCase(Locale.getDefault()))) {
			setupTitleIcon(data, terminal.terminalid, terminal.userterminalid,
					text);
		} else {
			setupTitleIcon(data, terminal.terminalid, terminal.userterminalid,
					"Back");
		}
		alarmName = getString(R.string.alarm_name_1);
		listview = (PullRefreshListView) findViewById(R.id.alarm_listview);
		listview.setCanRefresh(true);
		listview.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {

			@Override
			public void onRefresh() {
				// Marks the load as user-started so the reply ends the pull state.
				isUserRefresh = true;
				initData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);

		((TextView) findViewById(R.id.list_type_tv))
				.setText(R.string.last_alarm_count);
		alarm_count_tv = (TextView) findViewById(R.id.alarm_count_tv);
		no_alarms_pop = findViewById(R.id.no_alarms_pop);
		ImageView pop_iv = (ImageView) findViewById(R.id.pop_iv);
		pop_iv.setImageResource(noAlarmResId);
		((TextView) findViewById(R.id.pop_tv)).setText(R.string.no_alarms);
	}

	private void initData() {
		// The progress indicator shown here is hidden in both the error and success callbacks.
		showProgress();
		QueryAlarmParams queryAlarmParams = new QueryAlarmParams(userkey,
				terminal.terminalid);
		networkModel.loadDataFromServer(new SocketRequest(queryAlarmParams,
				new NetworkListener<QueryAlarmResult>() {

					@Override
					public void onError(VolleyError error) {
						hideProgress();
						// Only a pull-started load needs its refresh header closed; an automatic
						// load leaves the list alone on error.
						if (isUserRefresh) {
							isUserRefresh = false;
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
							listview.onRefreshComplete(getString(R.string.refresh_time) + sdf.format(new Date()));
						}
						PromptUtil.toast(getApplicationContext(),
								R.string.app_no_connection);
					}

					@Override
					public void onSuccess(QueryAlarmResult result) {
						hideProgress();
						String string = getString(R.string.refresh_time);
						SimpleDateFormat format = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						String format2 = format.format(new Date());
						string += format2;
						if (isUserRefresh) {
							isUserRefresh = false;
							listview.onRefreshComplete(string);
						} else {
							listview.setRefreshTime(string);
						}
						// A nonzero code is ignored, so the list, the empty notice and the slot
						// count keep their previous values.
						if (result.code == 0) {
							alarms = result.result;
							// The empty-list notice is shown only when the server returns zero
							// alarms.
							if (alarms.size() == 0) {
								no_alarms_pop.setVisibility(View.VISIBLE);
							} else {
								no_alarms_pop.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							// At most five alarms are allowed: with 3 alarms, i is 2, so the add
							// button stays visible and "2" is shown; with 5, i is 0 and the button
							// is hidden.
							int i = 5 - alarms.size();
							if (i > 0) {
								add_alarm_ibt.setVisibility(View.VISIBLE);
							} else {
								add_alarm_ibt.setVisibility(View.INVISIBLE);
							}
							alarm_count_tv.setText(String.valueOf(i));
						}
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			MobclickAgent.onEvent(this, "alarmAct_back");
			finish();
			break;
		// 添加闹钟
		case R.id.add_alarm_ibt:
			MobclickAgent.onEvent(this, "alarmAct_add_alarm");
			Intent intent = new Intent(this, AlarmSettingActivity.class);
			// Starts a new alarm preset to the current day and time, which AlarmSettingActivity
			// receives as the "alarm" extra.
			QueryAlarmResult.Data data = new QueryAlarmResult.Data();
			Calendar instance = Calendar.getInstance();
			int hour = instance.get(Calendar.HOUR_OF_DAY);
			int minute = instance.get(Calendar.MINUTE);
			// Each weekday sets one bit of the week mask: Saturday is 1, Sunday 2, Monday 4, and
			// so on up to Friday 64.
			switch (instance.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				data.week = 2;
				break;
			case Calendar.MONDAY:
				data.week = 4;
				break;
			case Calendar.TUESDAY:
				data.week = 8;
				break;
			case Calendar.WEDNESDAY:
				data.week = 16;
				break;
			case Calendar.THURSDAY:
				data.week = 32;
				break;
			case Calendar.FRIDAY:
				data.week = 64;
				break;
			case Calendar.SATURDAY:
				data.week = 1;
				break;

			default:
				break;
			}
			// Only the minute is zero-padded: 9:05 becomes "9:05" and 14:30 becomes "14:30", while
			// the hour is never padded.
			if (minute < 10) {
				data.time = hour + ":0" + minute;
			} else {
				data.time = hour + ":" + minute;
			}
			intent.putExtra("alarm", data);
			intent.putExtra("terminal", terminal);
			// Request code 1 is what onActivityResult checks before reloading.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		networkModel.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(this, "alarmAct_AlarmSetting");
		Intent intent = new Intent(this, AlarmSettingActivity.class);
		intent.putExtra("terminal", terminal);
		// Positions here are shifted by one from alarms indices, while the adapter's getView uses
		// the position directly.
		intent.putExtra("alarm", alarms.get(position - 1));
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		MobclickAgent.onEvent(this, "alarmAct_Cancel_Alarm");
		// Uses the same shift by one as onItemClick to find the alarm id to delete.
		new CancelTerminalDialog(this, alarms.get(position - 1).alarmid).show();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			switch (resultCode) {
			// 99 is the only result code that causes a reload; any other result leaves the list as
			// it is.
			case 99:
				initData();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Confirmation dialog for deleting one alarm by id; it reuses the activity's session fields,
	 * network model and initData.
	 */
	private class CancelTerminalDialog extends Dialog {
		String alarmid;

		public CancelTerminalDialog(Context context, String alarmid) {
			super(context);
			this.alarmid = alarmid;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_cancelterminal);
			setDialogAttributes();
			initDialogView();
		}

		/**
		 * Centers the dialog, makes it 30dp narrower than the screen and gives it a transparent
		 * background so only the layout's own shape shows.
		 */
		public void setDialogAttributes() {
			Window dialogWindow = getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = new DisplayMetrics();
			dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
			lp.width = d.widthPixels - DensityUtil.dip2px(getContext(), 30);
			dialogWindow.setAttributes(lp);
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		}

		public void initDialogView() {
			((TextView) findViewById(R.id.myTerminal))
					.setText(getString(R.string.delete));
			((TextView) findViewById(R.id.dialog_msg_tv))
					.setText(getString(R.string.confirm_delete));
			findViewById(R.id.sureBtn).setOnTouchListener(
					new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Acts only when the touch lifts inside the button; returning false
							// below lets the button keep its normal touch handling.
							if (PlatformUtil.isLiftedInside(v, event)) {
								// The dialog closes before the request, so the progress indicator
								// shows over the list.
								dismiss();
								showProgress();
								DeleteAlarmParams params = new DeleteAlarmParams(
										userkey, userid, terminal.terminalid,
										alarmid);
								networkModel.loadDataFromServer(
										new SocketRequest(params,
												new NetworkListener<BasicResult>() {

													@Override
													public void onError(
															VolleyError error) {
														hideProgress();
														PromptUtil
																.toast(getContext(),
																		R.string.app_no_connection);
													}

													@Override
													public void onSuccess(
															BasicResult result) {
														if (result.code == 0) {
															PromptUtil
																	.toast(getContext(),
																			R.string.delete_success);
															// On success the progress indicator stays up,
															// because initData shows it again and its own
															// callbacks hide it.
															initData();
														} else {
															hideProgress();
														}
													}
												}));
							}
							return false;
						}
					});
			findViewById(R.id.cancelBtn).setOnTouchListener(
					new View.OnTouchListener() {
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

	/**
	 * Builds one row per alarm straight from the activity's alarms list; getItem and getItemId
	 * carry no data, so clicks are resolved through that list.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return alarms == null ? 0 : alarms.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A new row is inflated on every call and the recycled view is not reused, so no
			// listener carries over from an earlier row.
			View convertView = layoutInflater.inflate(
					R.layout.alarmclock_list_item, null);
			ImageView alarm_checkbox_icon = (ImageView) convertView
					.findViewById(R.id.alarm_checkbox_icon);
			TextView alarm_textview_time = (TextView) convertView
					.findViewById(R.id.alarm_textview_time);
			TextView alarm_textview_type = (TextView) convertView
					.findViewById(R.id.alarm_textview_type);
			TextView alarm_textview_switchstate = (TextView) convertView
					.findViewById(R.id.alarm_textview_switchstate);
			CheckBox alarm_checkbox_switch = (CheckBox) convertView
					.findViewById(R.id.alarm_checkbox_switch);
			TextView alarm_name_tv = (TextView) convertView
					.findViewById(R.id.alarm_name_tv);
			RelativeLayout alarm_item_rl = (RelativeLayout) convertView
					.findViewById(R.id.alarm_item_rl);
			// 设置闹铃值&&名字&&时间&&类型&&开关状态
			QueryAlarmResult.Data data = alarms.get(position);
			// isopen 1 means on; any other value is drawn as off with the dimmer color and the
			// selected background and icon.
			if (data.isopen == 1) {
				/* 标志框选中 */
				alarm_checkbox_switch.setChecked(true);
				int color = getResources().getColor(R.color.text1);
				alarm_textview_time.setTextColor(color);
				alarm_textview_type.setTextColor(color);
				alarm_textview_switchstate.setTextColor(color);
				alarm_name_tv.setTextColor(color);
				/* 图标 */
				alarm_checkbox_icon.setSelected(false);
				alarm_textview_switchstate.setText(getString(R.string.alarm_switch_on));
				alarm_item_rl.setSelected(false);
			} else {
				alarm_checkbox_switch.setChecked(false);

				int color = getResources().getColor(R.color.text2);
				alarm_textview_time.setTextColor(color);
				alarm_textview_type.setTextColor(color);
				alarm_textview_switchstate.setTextColor(color);
				alarm_name_tv.setTextColor(color);

				alarm_item_rl.setSelected(true);

				alarm_checkbox_icon.setSelected(true);
				alarm_textview_switchstate.setText(getString(R.string.alarm_switch_off));
			}
			alarm_textview_time.setText(data.time);
			alarm_name_tv.setText(TextUtils.isEmpty(data.name) ? alarmName
					: data.name);
			// Three masks get a fixed label: 62 (bits 1 to 5) is workdays, 65 (bits 0 and 6) is
			// weekend and 127 is every day; 0 shows no label.
			switch (data.week) {
			case 0:
				alarm_textview_type.setText("");
				break;
			case 62:
				alarm_textview_type.setText(getString(R.string.alarm_workday));
				break;
			case 65:
				alarm_textview_type.setText(getString(R.string.alarm_weekend));
				break;
			case 127:
				alarm_textview_type.setText(getString(R.string.alarm_allweek));
				break;

			default:
				StringBuilder weekSB = new StringBuilder();
				StringBuilder stringBuilder = new StringBuilder(
						Integer.toBinaryString(data.week));
				char[] week = new char[7];
				for (int i = 0; i < stringBuilder.length(); i++) {
					week[i] = stringBuilder.charAt(stringBuilder.length() - 1
							- i);
				}
				// Bit 0 is shown with the Sunday label and bit 6 with Saturday, and labels are
				// joined with "、" in that order.
				if (week[0] == '1') {
					if (weekSB.length() == 0) {
						weekSB.append(getString(R.string.new_alarm_week_sunday));
					} else {
						weekSB.append("、");
						weekSB.append(getString(R.string.new_alarm_week_sunday));
					}
				}
				if (week[1] == '1') {
					if (weekSB.length() == 0) {
						weekSB.append(getString(R.string.new_alarm_week_monday));
					} else {
						weekSB.append("、");
						weekSB.append(getString(R.string.new_alarm_week_monday));
					}
				}
				if (week[2] == '1') {
					if (weekSB.length() == 0) {
						weekSB.append(getString(R.string.new_alarm_week_tuesday));
					} else {
						weekSB.append("、");
						weekSB.append(getString(R.string.new_alarm_week_tuesday));
					}
				}
				if (week[3] == '1') {
					if (weekSB.length() == 0) {
						weekSB.append(getString(R.string.new_alarm_week_wednesday));
					} else {
						weekSB.append("、");
						weekSB.append(getString(R.string.new_alarm_week_wednesday));
					}
				}
				if (week[4] == '1') {
					if (weekSB.length() == 0) {
						weekSB.append(getString(R.string.new_alarm_week_thursday));
					} else {
						weekSB.append("、");
						weekSB.append(getString(R.string.new_alarm_week_thursday));
					}
				}
				if (week[5] == '1') {
					if (weekSB.length() == 0) {
						weekSB.append(getString(R.string.new_alarm_week_firday));
					} else {

						weekSB.append("、");
						weekSB.append(getString(R.string.new_alarm_week_firday));
					}
				}
				if (week[6] == '1') {
					if (weekSB.length() == 0) {
						weekSB.append(getString(R.string.new_alarm_week_saturday));
					} else {
						weekSB.append("、");
						weekSB.append(getString(R.string.new_alarm_week_saturday));
					}
				}
				alarm_textview_type.setText(weekSB.toString());
				break;
			}

			/* 侦听 */
			alarm_checkbox_switch.setOnCheckedChangeListener(new onChangeListener(
					alarm_checkbox_icon, alarm_textview_time,
					alarm_textview_type, alarm_textview_switchstate, position,
					alarm_name_tv, alarm_item_rl));
			return convertView;
		}

	}

	/**
	 * Holds the views of one row and that row's position so a checkbox change can restyle the row
	 * and update the matching alarm.
	 */
	private class onChangeListener implements CompoundButton.OnCheckedChangeListener {
		ImageView alarm_checkbox_icon;
		TextView alarm_textview_time;
		TextView alarm_textview_type;
		TextView alarm_textview_switchstate;
		TextView alarm_name_tv;
		RelativeLayout alarm_item_rl;
		int position;

		public onChangeListener(ImageView icon, TextView time, TextView type,
				TextView state, int position, TextView alarm_name_tv,
				RelativeLayout alarm_item_rl) {
			this.alarm_checkbox_icon = icon;
			this.alarm_textview_time = time;
			this.alarm_textview_type = type;
			this.alarm_textview_switchstate = state;
			this.position = position;
			this.alarm_name_tv = alarm_name_tv;
			this.alarm_item_rl = alarm_item_rl;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A change is applied only when the network is available; otherwise the checkbox is
			// set back and a toast is shown.
			if (NetUtil.checkNet(getApplicationContext())) {
				/* 设置开关状态 */
				if (isChecked) {
					int color = getResources().getColor(R.color.text1);
					alarm_textview_time.setTextColor(color);
					alarm_textview_type.setTextColor(color);
					alarm_name_tv.setTextColor(color);
					alarm_textview_switchstate.setText(getString(R.string.alarm_switch_on));
					alarm_textview_switchstate.setTextColor(color);
					alarm_item_rl.setSelected(false);
					alarm_checkbox_icon.setSelected(false);
				} else {
					int color = getResources().getColor(R.color.text2);
					alarm_textview_time.setTextColor(color);
					alarm_textview_type.setTextColor(color);
					alarm_name_tv.setTextColor(color);
					alarm_textview_switchstate.setText(getString(R.string.alarm_switch_off));
					alarm_textview_switchstate.setTextColor(color);
					alarm_item_rl.setSelected(true);
					alarm_checkbox_icon.setSelected(true);
				}
				// Changes the shared alarms entry in place, so a redraw shows the new state before
				// the next query replaces the list.
				QueryAlarmResult.Data data = alarms.get(position);
				data.isopen = isChecked ? 1 : 0;
				UpdateAlarmParams updateAlarmParams = new UpdateAlarmParams(
						userkey, userid, terminal.terminalid, data.alarmid,
						data.time, data.isopen, data.ringid, data.week,
						data.name);
				// Sends the whole alarm with only isopen changed; with no listener, the reply is
				// not handled.
				networkModel.loadDataFromServer(new SocketRequest(
						updateAlarmParams, null));
			} else {
				PromptUtil.toast(getApplicationContext(),
						R.string.app_no_connection);
				// Setting the box back calls this listener again with the opposite value.
				buttonView.setChecked(!isChecked);
			}
		}
	}
}
