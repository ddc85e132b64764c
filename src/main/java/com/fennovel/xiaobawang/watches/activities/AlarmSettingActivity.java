/*
 * Edits one watch alarm: it reads the terminal and alarm from the launching intent and shows the
 * alarm's name, time and weekdays on a text field, two numeric wheels and eight checkboxes. On
 * save it sends either a new-alarm or an update request over the socket layer. The alarm object is
 * the shared state: the weekday checkboxes edit its week bitmask as they change, and the save
 * handler writes the name and time back into it before building the request. Views are set up
 * once, on the first onResume after onCreate, and a successful reply closes the screen with result
 * code 99.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SaveAlarmParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateAlarmParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryAlarmResult;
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

import java.util.Locale;

public class AlarmSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	AlarmWheelView wheelView_changeMinute, wheelView_changeSecond;
	CheckBox checkbox_allweek, checkbox_monday, checkbox_tuesday,
			checkbox_wednesday, checkbox_thursday, checkbox_firday,
			checkbox_saturday, checkbox_sunday;
	EditText alarm_name_et;
	private NetworkModel networkModel;
	private QueryAlarmResult.Data alarm;
	private TerminallistResult.Terminal terminal;
	private boolean oldManMode;
	private String alarmName;
	Controller mController;
	/**
	 * Set in onCreate and cleared on the first onResume, so initView runs once per instance rather
	 * than on every return to the foreground.
	 */
	private boolean needInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_setting);

		// Both extras are read without a null check, and initView and every handler dereference
		// terminal and alarm.
		terminal = getIntent().getParcelableExtra("terminal");
		alarm = getIntent().getParcelableExtra("alarm");
		networkModel = new NetworkModel();
		mController = Controller.getInstance();
		mController.resetTerminalConfig(new TerminalDefault(terminal.terminalid)
				.getConfig());
		oldManMode = mController.isOldMainMode();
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

	@Override
	protected void onStop() {
		super.onStop();
		// Forwarded on every stop, not only when the activity finishes.
		networkModel.onStop();
	}

	private void initView() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		QueryUserTerminalInfoResult.Data info = new UserTerminalDefault(
				terminal.userterminalid).getInfo();
		String desc = getString(R.string.alarm_settings);
		String language = Locale.getDefault().getLanguage()
				.toUpperCase(Locale.getDefault());

		// Chinese locales get the localized title, with the terminal name passed as the range from
		// index 2 to 2 plus its length. Other languages show a plain "Back" title.
		if ("ZH".equals(language)) {
			setupTitleIcon(info, terminal.terminalid, terminal.userterminalid,
					desc);

			MyFrontUtil.initTextViewText(this,
					(TextView) findViewById(R.id.title_bar_terminal_name_tv),
					info.name, getString(R.string.t_alarm_begin),
					getString(R.string.t_alarm_end), 2, 2 + info.name.length());

		} else {
			setupTitleIcon(info, terminal.terminalid, terminal.userterminalid,
					"Back");
		}

		// Fallback name used on save when the field is left blank.
		alarmName = getString(R.string.alarm_name_1);
		alarm_name_et = (EditText) findViewById(R.id.alarm_name_et);
		if (!TextUtils.isEmpty(alarm.name)) {
			alarm_name_et.setText(alarm.name);
			alarm_name_et.setSelection(alarm.name.length());
		}
		alarm_name_et.setHint(R.string.input_alarm_name);

		findViewById(R.id.save_btn).setOnClickListener(this);

		int textSize = DensityUtil
				.adjustFontSize(PlatformUtil.windowWidth(this));
		// Expects time as "HH:MM", e.g. "07:30" gives 7 on the hour wheel and 30 on the minute
		// wheel. A value without a colon would fail on time[1].
		String time[] = alarm.time.split(":");

		wheelView_changeMinute = (AlarmWheelView) findViewById(R.id.wheelView_changeMinute);
		// Despite its name this wheel holds hours 0-23, and wheelView_changeSecond holds minutes
		// 0-59. The current item index equals the number because both ranges start at 0.
		wheelView_changeMinute
				.setAdapter(new NumericWheelAdapter(0, 23));
		wheelView_changeMinute.setCyclic(true);
		wheelView_changeMinute.setCurrentItem(Integer.parseInt(time[0]));
		wheelView_changeMinute.setLabel(getString(R.string.hour));
		wheelView_changeMinute.setTextSizeAndItemCount(textSize, 5);

		wheelView_changeSecond = (AlarmWheelView) findViewById(R.id.wheelView_changeSecond);
		wheelView_changeSecond.setAdapter(new NumericWheelAdapter(0, 59));
		wheelView_changeSecond.setCyclic(true);
		wheelView_changeSecond.setLabel(getString(R.string.minute));
		wheelView_changeSecond.setCurrentItem(Integer.parseInt(time[1]));
		wheelView_changeSecond.setTextSizeAndItemCount(textSize, 5);

		checkbox_allweek = (CheckBox) findViewById(R.id.checkbox_allweek);
		checkbox_monday = (CheckBox) findViewById(R.id.checkbox_monday);
		checkbox_tuesday = (CheckBox) findViewById(R.id.checkbox_tuesday);
		checkbox_wednesday = (CheckBox) findViewById(R.id.checkbox_wednesday);
		checkbox_thursday = (CheckBox) findViewById(R.id.checkbox_thursday);
		checkbox_firday = (CheckBox) findViewById(R.id.checkbox_firday);
		checkbox_saturday = (CheckBox) findViewById(R.id.checkbox_saturday);
		checkbox_sunday = (CheckBox) findViewById(R.id.checkbox_sunday);

		// week is a 7-bit mask, with bit 0 for Sunday through bit 6 for Saturday, so 127 means
		// every day.
		if (alarm.week == 0b1111111) {
			checkbox_allweek.setChecked(true);
		}

		// Reversing the binary string puts bit i at week[i]. For example, week 5 gives "101", so
		// week[0] and week[2] are '1' and Sunday and Tuesday are checked. Unfilled slots stay '\0'
		// and count as unchecked.
		char week[] = new char[7]; // 表示星期字每一位的值
		String str = Integer.toBinaryString(alarm.week); // 返回十进制变为二进制的字符串
		for (int i = 0; i < str.length(); i++) {
			week[i] = str.charAt(str.length() - 1 - i);
		}

		if (week[0] == '1') {
			checkbox_sunday.setChecked(true);
		}
		if (week[1] == '1') {
			checkbox_monday.setChecked(true);
		}
		if (week[2] == '1') {
			checkbox_tuesday.setChecked(true);
		}
		if (week[3] == '1') {
			checkbox_wednesday.setChecked(true);
		}
		if (week[4] == '1') {
			checkbox_thursday.setChecked(true);
		}
		if (week[5] == '1') {
			checkbox_firday.setChecked(true);
		}
		if (week[6] == '1') {
			checkbox_saturday.setChecked(true);
		}

		// Listeners are attached only after the initial checks, so restoring the saved state does
		// not add bits to alarm.week a second time.
		checkbox_allweek.setOnCheckedChangeListener(this);
		checkbox_monday.setOnCheckedChangeListener(this);
		checkbox_tuesday.setOnCheckedChangeListener(this);
		checkbox_wednesday.setOnCheckedChangeListener(this);
		checkbox_thursday.setOnCheckedChangeListener(this);
		checkbox_firday.setOnCheckedChangeListener(this);
		checkbox_saturday.setOnCheckedChangeListener(this);
		checkbox_sunday.setOnCheckedChangeListener(this);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_btn:
			MobclickAgent.onEvent(AlarmSettingActivity.this,
					"alarmSettingAct_save");
			// The name is trimmed, so a name of only spaces also falls back to the default.
			alarm.name = alarm_name_et.getText().toString().trim();
			if ("".equals(alarm.name)) {
				alarm.name = alarmName;
			}
			int testH = wheelView_changeMinute.getCurrentItem();
			int testM = wheelView_changeSecond.getCurrentItem();
			// Zero-pads both values to two digits, e.g. hour 7 and minute 5 become "07:05".
			String h = testH < 10 ? "0" + testH : "" + testH;
			String m = testM < 10 ? "0" + testM : "" + testM;
			alarm.time = h + ":" + m;
			// An empty mask is replaced by the value from TimeUtil.getNextDayOfWeek only in the
			// request; alarm.week itself stays 0.
			int week = alarm.week;
			if (week == 0) {
				week = TimeUtil.getNextDayOfWeek();
			}
			AppDefault ad = new AppDefault();
			String userid = ad.getUserid();
			String userkey = ad.getUserkey();
			// A null alarmid marks a new alarm, which is saved switched on (1). An existing alarm
			// is updated and keeps its own isopen flag.
			if (null == alarm.alarmid) {
				send(new SaveAlarmParams(userkey, userid, terminal.terminalid,
						alarm.time, 1, alarm.ringid, week, alarm.name));
			} else {
				send(new UpdateAlarmParams(userkey, userid, terminal.terminalid,
						alarm.alarmid, alarm.time, alarm.isopen, alarm.ringid,
						week, alarm.name));
			}
			break;
		case R.id.title_bar_left_iv:
			MobclickAgent.onEvent(AlarmSettingActivity.this,
					"alarmSettingAct_title_bar_left");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows progress before the request, and both callbacks hide it. A reply with a non-zero code
	 * only hides the progress and keeps the screen open without a message.
	 */
	public void send(BasicParams params) {
		showProgress();
		networkModel.loadDataFromServer(new SocketRequest(params,
				new NetworkListener<BasicResult>() {

					@Override
					public void onError(VolleyError error) {
						hideProgress();
						PromptUtil.toast(getApplicationContext(),
								R.string.app_no_connection);
					}

					@Override
					public void onSuccess(BasicResult response) {
						hideProgress();
						if (response.code == 0) {
							setResult(99);
							finish();
						}
					}
				}));
	}

	/**
	 * The all-week listener is detached while its state is synced from the mask. Otherwise,
	 * setting it would re-run the all-week case and push that state onto every day.
	 */
	private void setAllWeekState() {
		checkbox_allweek.setOnCheckedChangeListener(null);
		if (alarm.week == 0b1111111) {
			checkbox_allweek.setChecked(true);
		} else {
			checkbox_allweek.setChecked(false);
		}
		checkbox_allweek.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_allweek:
			// setChecked notifies only when a box actually changes, so only days whose state
			// differs fire their own case, and those cases update the mask. For example, starting
			// from mask 2 (Monday only), checking all adds the other six bits to reach 127.
			checkbox_monday.setChecked(isChecked);
			checkbox_tuesday.setChecked(isChecked);
			checkbox_wednesday.setChecked(isChecked);
			checkbox_thursday.setChecked(isChecked);
			checkbox_firday.setChecked(isChecked);
			checkbox_saturday.setChecked(isChecked);
			checkbox_sunday.setChecked(isChecked);
			break;
		// Each day adds or subtracts its own bit value: Monday is 2, doubling for each later day
		// up to Saturday at 64.
		case R.id.checkbox_monday:
			if (!isChecked) {
				alarm.week -= 2;
			} else {
				alarm.week += 2;
			}
			setAllWeekState();
			break;
		case R.id.checkbox_tuesday:
			if (!isChecked) {
				alarm.week -= 4;
			} else {
				alarm.week += 4;
			}
			setAllWeekState();
			break;
		case R.id.checkbox_wednesday:
			if (!isChecked) {
				alarm.week -= 8;
			} else {
				alarm.week += 8;
			}
			setAllWeekState();
			break;
		case R.id.checkbox_thursday:
			if (!isChecked) {
				alarm.week -= 16;
			} else {
				alarm.week += 16;
			}
			setAllWeekState();
			break;
		case R.id.checkbox_firday:
			if (!isChecked) {
				alarm.week -= 32;
			} else {
				alarm.week += 32;
			}
			setAllWeekState();
			break;
		case R.id.checkbox_saturday:
			if (!isChecked) {
				alarm.week -= 64;
			} else {
				alarm.week += 64;
			}
			setAllWeekState();
			break;
		// Sunday is bit 0, so it changes the mask by 1.
		case R.id.checkbox_sunday:
			if (!isChecked) {
				alarm.week--;
			} else {
				alarm.week++;
			}
			setAllWeekState();
			break;
		}
	}
}
