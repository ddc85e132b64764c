/*
 * Shows and edits a device's silence period: two hour/minute wheel pairs for the start and end
 * time, and seven weekday checkboxes plus an all-week box backed by a 7-bit mask in
 * silenceResult.week. The terminal and the current silence data arrive as intent extras, and the
 * views are filled from them on the first onResume. Checkbox changes update the mask as they
 * happen, while the wheels are read only when the user saves. Saving checks that the end time is
 * after the start time, writes "HH:mm" strings back into silenceResult and sends a save or update
 * socket request. On success it returns result code 99.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SaveSilenceParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateSilenceParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QuerySilenceResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.AlarmWheelView;
import com.fennovel.xiaobawang.watches.view.wheelview.NumericWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;
import common.utils.TimeUtil;

/**
 * 设备沉默设置页
 */
public class SilenceSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	// 设备信息
	private TerminallistResult.Terminal terminal;
	// 设备沉默信息
	private QuerySilenceResult.Data silenceResult;
	// 网络请求model
	private NetworkModel networkModel;

	private TextView title_bar_terminal_name_tv;

	/**
	 * The first pair is the start time and the second the end time; each wheel's item index is
	 * used directly as the hour or minute value.
	 */
	private AlarmWheelView wheelView_changeHour;
	private AlarmWheelView wheelView_changeMinute;
	private AlarmWheelView wheelView_changeHour2;
	private AlarmWheelView wheelView_changeMinute2;

	/**
	 * Each day box owns one bit of silenceResult.week, and the all-week box is kept checked
	 * exactly when the mask equals 127.
	 */
	private CheckBox checkbox_allweek;
	private CheckBox checkbox_monday;
	private CheckBox checkbox_tuesday;
	private CheckBox checkbox_wednesday;
	private CheckBox checkbox_thursday;
	private CheckBox checkbox_firday;
	private CheckBox checkbox_saturday;
	private CheckBox checkbox_sunday;

	/**
	 * Makes initView run only on the first onResume, so coming back to the activity does not
	 * rebuild the wheels and checkboxes and lose the user's edits.
	 */
	private boolean needInit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_silence_setting);
		// initView reads fields of both extras without null checks, so the caller must supply
		// both.
		terminal = getIntent().getParcelableExtra("terminal");
		silenceResult = getIntent().getParcelableExtra("silenceResult");
		networkModel = new NetworkModel();
		needInit = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needInit) {
			needInit = false;
			initView();
		}
	}

	private void initView() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		title_bar_terminal_name_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		// Stored info for this user terminal may be missing; the name is only written into the
		// title when data is non-null.
		UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
		QueryUserTerminalInfoResult.Data data = userTerminalDefault.getInfo();
		setupTitleIcon(data, terminal.terminalid, terminal.userterminalid, getString(R.string.set_silence));
		if (data != null)
			MyFrontUtil.initTextViewText(this, title_bar_terminal_name_tv, data.name, getString(R.string.s_add_title_add_begin), getString(R.string.s_add_title_add_end), 2, 2 + data.name.length());
		//初始化滚轮，开始时间
		int textSize = DensityUtil.adjustFontSize(PlatformUtil.windowWidth(this));
		// begintime must be "HH:mm" with numeric parts, e.g. "22:30" selects hour item 22 and
		// minute item 30; other formats throw on parse or index.
		String[] silenceBTimes = silenceResult.begintime.split(":");
		wheelView_changeHour = (AlarmWheelView) findViewById(R.id.wheelView_changeHour);
		wheelView_changeMinute = (AlarmWheelView) findViewById(R.id.wheelView_changeMinute);
		// Both ranges start at 0, so an item index equals the value shown.
		wheelView_changeHour.setAdapter(new NumericWheelAdapter(0, 23));
		wheelView_changeHour.setCyclic(true);
		wheelView_changeHour.setCurrentItem(Integer.parseInt(silenceBTimes[0]));
		wheelView_changeHour.setLabel(getString(R.string.hour));
		wheelView_changeHour.setTextSizeAndItemCount(textSize, 3);
		wheelView_changeMinute.setAdapter(new NumericWheelAdapter(0, 59));
		wheelView_changeMinute.setCyclic(true);
		wheelView_changeMinute.setLabel(getString(R.string.minute));
		wheelView_changeMinute.setCurrentItem(Integer.parseInt(silenceBTimes[1]));
		wheelView_changeMinute.setTextSizeAndItemCount(textSize, 3);
		//初始化滚轮，结束时间
		String[] silenceETimes = silenceResult.endtime.split(":");
		wheelView_changeHour2 = (AlarmWheelView) findViewById(R.id.wheelView_changeHour2);
		wheelView_changeMinute2 = (AlarmWheelView) findViewById(R.id.wheelView_changeMinute2);
		wheelView_changeHour2.setAdapter(new NumericWheelAdapter(0, 23));
		wheelView_changeHour2.setCyclic(true);
		wheelView_changeHour2.setCurrentItem(Integer.parseInt(silenceETimes[0]));
		wheelView_changeHour2.setLabel(getString(R.string.hour));
		wheelView_changeHour2.setTextSizeAndItemCount(textSize, 3);
		wheelView_changeMinute2.setAdapter(new NumericWheelAdapter(0, 59));
		wheelView_changeMinute2.setCyclic(true);
		wheelView_changeMinute2.setLabel(getString(R.string.minute));
		wheelView_changeMinute2.setCurrentItem(Integer.parseInt(silenceETimes[1]));
		wheelView_changeMinute2.setTextSizeAndItemCount(textSize, 3);
		//初始化重复星期
		checkbox_allweek = (CheckBox) findViewById(R.id.checkbox_allweek);
		checkbox_monday = (CheckBox) findViewById(R.id.checkbox_monday);
		checkbox_tuesday = (CheckBox) findViewById(R.id.checkbox_tuesday);
		checkbox_wednesday = (CheckBox) findViewById(R.id.checkbox_wednesday);
		checkbox_thursday = (CheckBox) findViewById(R.id.checkbox_thursday);
		checkbox_firday = (CheckBox) findViewById(R.id.checkbox_firday);
		checkbox_saturday = (CheckBox) findViewById(R.id.checkbox_saturday);
		checkbox_sunday = (CheckBox) findViewById(R.id.checkbox_sunday);
		// 0x7f is 127, all seven day bits set.
		if (silenceResult.week == 0x7f) {
			checkbox_allweek.setChecked(true);
		}
		char[] tempString = new char[7];
		String weekString = Integer.toBinaryString(silenceResult.week);
		for (int i = 0; i < weekString.length(); i++) {
			tempString[i] = weekString.charAt(weekString.length() - 1 - i);
		}
		// Bit 0 is Sunday, bit 1 Monday, up to bit 6 Saturday, the same values added and
		// subtracted in onCheckedChanged.
		if (tempString[0] == '1')
			checkbox_sunday.setChecked(true);
		if (tempString[1] == '1')
			checkbox_monday.setChecked(true);
		if (tempString[2] == '1')
			checkbox_tuesday.setChecked(true);
		if (tempString[3] == '1')
			checkbox_wednesday.setChecked(true);
		if (tempString[4] == '1')
			checkbox_thursday.setChecked(true);
		if (tempString[5] == '1')
			checkbox_firday.setChecked(true);
		if (tempString[6] == '1')
			checkbox_saturday.setChecked(true);

		// Listeners are attached only after the initial setChecked calls, so loading the saved
		// state does not add each day's bit to week a second time.
		checkbox_allweek.setOnCheckedChangeListener(this);
		checkbox_monday.setOnCheckedChangeListener(this);
		checkbox_tuesday.setOnCheckedChangeListener(this);
		checkbox_wednesday.setOnCheckedChangeListener(this);
		checkbox_thursday.setOnCheckedChangeListener(this);
		checkbox_firday.setOnCheckedChangeListener(this);
		checkbox_saturday.setOnCheckedChangeListener(this);
		checkbox_sunday.setOnCheckedChangeListener(this);
		//初始化保存按钮
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_btn://保存设置
				MobclickAgent.onEvent(this, "SilenceSettingAct_save");
				// Wheel indices are taken as the hour and minute values because the adapters start
				// at 0.
				int hour = wheelView_changeHour.getCurrentItem();
				int minute = wheelView_changeMinute.getCurrentItem();
				int hour2 = wheelView_changeHour2.getCurrentItem();
				int minute2 = wheelView_changeMinute2.getCurrentItem();
				// The period must end strictly later on the same day: 22:00 to 07:00 is rejected
				// by the hour check, and 08:30 to 08:30 by the minute check, so a span across
				// midnight cannot be saved.
				if (hour > hour2) {
					PromptUtil.toast(getApplicationContext(), R.string.endtime_later_than_starttime);
					return;
				} else if (hour == hour2) {
					if (minute >= minute2) {
						PromptUtil.toast(getApplicationContext(), R.string.endtime_later_than_starttime);
						return;
					}
				}
				// Pads each part to two digits, e.g. hour 7 and minute 5 become "07:05", and 18
				// and 30 become "18:30".
				if (hour < 10) {
					silenceResult.begintime = "0" + hour;
				} else {
					silenceResult.begintime = hour + "";
				}
				if (minute < 10) {
					silenceResult.begintime += ":0" + minute;
				} else {
					silenceResult.begintime += ":" + minute;
				}
				if (hour2 < 10) {
					silenceResult.endtime = "0" + hour2;
				} else {
					silenceResult.endtime = hour2 + "";
				}
				if (minute2 < 10) {
					silenceResult.endtime += ":0" + minute2;
				} else {
					silenceResult.endtime += ":" + minute2;
				}
				// An empty mask is replaced by TimeUtil.getNextDayOfWeek() only in the value sent;
				// silenceResult.week itself stays 0.
				int week = silenceResult.week;
				if (week == 0) {
					week = TimeUtil.getNextDayOfWeek();
				}
				AppDefault appDefault = new AppDefault();
				String userid = appDefault.getUserid();
				String key = appDefault.getUserkey();
				// With no silenceid the period is created as new; otherwise the existing one is
				// updated by its id.
				if (silenceResult.silenceid == null) {
					send(new SaveSilenceParams(key, userid, terminal.terminalid, silenceResult.begintime, silenceResult.endtime, silenceResult.isopen, week));
				} else {
					send(new UpdateSilenceParams(key, userid, terminal.terminalid, silenceResult.begintime, silenceResult.endtime, silenceResult.isopen, week, silenceResult.silenceid));
				}
				break;
			case R.id.title_bar_left_iv:
				MobclickAgent.onEvent(this, "SilenceSettingAct_back");
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows progress until the server answers; both callbacks hide it. A connection error shows a
	 * toast, and a reply with code 0 sets result 99 and closes the activity.
	 */
	public void send(BasicParams basicParams) {
		showProgress();
		SocketRequest<BasicResult> socketRequest = new SocketRequest<>(basicParams, new NetworkListener<BasicResult>() {
			@Override
			public void onError(VolleyError error) {
				hideProgress();
				PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
			}

			@Override
			public void onSuccess(BasicResult result) {
				hideProgress();
				// A non-zero code hides the progress but keeps the activity open, with no message
				// shown.
				if (result.code == 0) {
					setResult(99);
					finish();
				}
			}
		});
		networkModel.loadDataFromServer(socketRequest);
	}

	private void setAllWeekState() {
		// The listener is detached so that setting this box does not run its own onCheckedChanged
		// case. For example, unchecking Monday from 127 leaves 125 and clears this box; with the
		// listener attached, that would also uncheck every other day.
		checkbox_allweek.setOnCheckedChangeListener(null);
		if (silenceResult.week == 127) {
			checkbox_allweek.setChecked(true);
		} else {
			checkbox_allweek.setChecked(false);
		}
		checkbox_allweek.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.checkbox_allweek:
				MobclickAgent.onEvent(this, "SilenceSettingAct_allWeek");
				// CompoundButton only notifies when the state actually changes, so days already in
				// the target state are skipped, and each changed day adds or removes its own bit
				// through its case below. For example, checking all-week from mask 5 adds the five
				// missing bits to give 127.
				checkbox_monday.setChecked(isChecked);
				checkbox_tuesday.setChecked(isChecked);
				checkbox_wednesday.setChecked(isChecked);
				checkbox_thursday.setChecked(isChecked);
				checkbox_firday.setChecked(isChecked);
				checkbox_saturday.setChecked(isChecked);
				checkbox_sunday.setChecked(isChecked);
				break;
			// Friday is bit 5 (0x20); the cases follow the list of ids, not the order of the week.
			case R.id.checkbox_firday:
				MobclickAgent.onEvent(this, "SilenceSettingAct_firday");
				if (!isChecked) {
					silenceResult.week -= 0x20;
				} else {
					silenceResult.week += 0x20;
				}
				setAllWeekState();
				break;
			case R.id.checkbox_monday:
				MobclickAgent.onEvent(this, "SilenceSettingAct_monday");
				if (!isChecked) {
					silenceResult.week -= 0x02;
				} else {
					silenceResult.week += 0x02;
				}
				setAllWeekState();
				break;
			case R.id.checkbox_saturday:
				MobclickAgent.onEvent(this, "SilenceSettingAct_saturday");
				if (!isChecked) {
					silenceResult.week -= 0x40;
				} else {
					silenceResult.week += 0x40;
				}
				setAllWeekState();
				break;
			case R.id.checkbox_sunday:
				MobclickAgent.onEvent(this, "SilenceSettingAct_sunday");
				if (!isChecked) {
					silenceResult.week -= 0x01;
				} else {
					silenceResult.week += 0x01;
				}
				setAllWeekState();
				break;
			case R.id.checkbox_thursday:
				MobclickAgent.onEvent(this, "SilenceSettingAct_thursday");
				if (!isChecked) {
					silenceResult.week -= 0x10;
				} else {
					silenceResult.week += 0x10;
				}
				setAllWeekState();
				break;
			case R.id.checkbox_tuesday:
				MobclickAgent.onEvent(this, "SilenceSettingAct_tuesday");
				if (!isChecked) {
					silenceResult.week -= 0x04;
				} else {
					silenceResult.week += 0x04;
				}
				setAllWeekState();
				break;
			case R.id.checkbox_wednesday:
				MobclickAgent.onEvent(this, "SilenceSettingAct_wednesday");
				if (!isChecked) {
					silenceResult.week -= 0x08;
				} else {
					silenceResult.week += 0x08;
				}
				setAllWeekState();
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
}
