/*
 * Lets the user edit a watch terminal's detach-notice period: a start and end time picked on four
 * cyclic hour and minute wheels, and a set of weekdays kept as a bitmask in
 * detachNoticeResult.week. The terminal and the notice being edited arrive as Parcelable intent
 * extras. On the first onResume, initView fills the wheels and checkboxes from them, and after
 * that each checkbox change adds or subtracts its day's bit. Saving checks the times, writes them
 * back as HH:mm strings and sends a create or update request through send, which sets result code
 * 99 and closes the screen when the server answers with code 0.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SaveDetachNoticeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateDetachNoticeParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryDetachNoticeResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.AlarmWheelView;
import com.fennovel.xiaobawang.watches.view.wheelview.NumericWheelAdapter;

import common.utils.DensityUtil;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;
import common.utils.TimeUtil;

/**
 * 用途：脱管时段设置
 */
public class DetachNoticeSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * The wheels without a suffix hold the begin time and those with suffix 2 hold the end time.
	 * Each adapter starts at 0, so a wheel's current item index equals the hour or minute itself.
	 */
	private AlarmWheelView wheelView_changeHour, wheelView_changeMinute, wheelView_changeHour2, wheelView_changeMinute2;
	private CheckBox checkbox_allweek, checkbox_monday, checkbox_tuesday, checkbox_wednesday, checkbox_thursday;
	private CheckBox checkbox_firday, checkbox_saturday, checkbox_sunday;
	private TerminallistResult.Terminal terminal;
	/**
	 * The notice being edited. Its week field is the live bitmask that the checkbox listeners
	 * update, and its begin and end times are overwritten only on save.
	 */
	private QueryDetachNoticeResult.Data detachNoticeResult;
	/**
	 * Set in onCreate and cleared on the first onResume, so views are built and listeners attached
	 * once per activity instance rather than on every return to the screen.
	 */
	private boolean needInit;
	private NetworkModel networkModel;

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detach_notice_setting);
		terminal = getIntent().getParcelableExtra("terminal");
		detachNoticeResult = getIntent().getParcelableExtra("notice");
		if (savedInstanceState != null) {
			// Only the weekday bitmask is carried across recreation; the times are read again from
			// the intent extra. If the key is absent, the default keeps the extra's week value.
			detachNoticeResult.week = savedInstanceState.getInt("week", detachNoticeResult.week);
		}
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("week", detachNoticeResult.week);
	}

	@SuppressWarnings({"ConstantConditions", "SimplifiableIfStatement"})
	private void initView() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		setupTitleIcon(new UserTerminalDefault(terminal.userterminalid).getInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.notice_time));

		int textSize = DensityUtil.adjustFontSize(PlatformUtil.windowWidth(this));
		// Times are expected as "HH:mm". For example, "08:30" splits into "08" and "30", which
		// puts the hour wheel on item 8 and the minute wheel on item 30.
		String[] times = detachNoticeResult.beginTime.split(":");
		wheelView_changeHour = (AlarmWheelView) findViewById(R.id.wheelView_changeHour);
		wheelView_changeMinute = (AlarmWheelView) findViewById(R.id.wheelView_changeMinute);
		wheelView_changeHour.setAdapter(new NumericWheelAdapter(0, 23));
		wheelView_changeHour.setCyclic(true);
		wheelView_changeHour.setCurrentItem(Integer.parseInt(times[0]));
		wheelView_changeHour.setLabel(getString(R.string.hour));
		wheelView_changeHour.setTextSizeAndItemCount(textSize, 3);

		wheelView_changeMinute.setAdapter(new NumericWheelAdapter(0, 59));
		wheelView_changeMinute.setCyclic(true);
		wheelView_changeMinute.setLabel(getString(R.string.minute));
		wheelView_changeMinute.setCurrentItem(Integer.parseInt(times[1]));
		wheelView_changeMinute.setTextSizeAndItemCount(textSize, 3);

		String[] times2 = detachNoticeResult.endTime.split(":");
		wheelView_changeHour2 = (AlarmWheelView) findViewById(R.id.wheelView_changeHour2);
		wheelView_changeMinute2 = (AlarmWheelView) findViewById(R.id.wheelView_changeMinute2);
		wheelView_changeHour2.setAdapter(new NumericWheelAdapter(0, 23));
		wheelView_changeHour2.setCyclic(true);
		wheelView_changeHour2.setCurrentItem(Integer.parseInt(times2[0]));
		wheelView_changeHour2.setLabel(getString(R.string.hour));
		wheelView_changeHour2.setTextSizeAndItemCount(textSize, 3);

		wheelView_changeMinute2.setAdapter(new NumericWheelAdapter(0, 59));
		wheelView_changeMinute2.setCyclic(true);
		wheelView_changeMinute2.setLabel(getString(R.string.minute));
		wheelView_changeMinute2.setCurrentItem(Integer.parseInt(times2[1]));
		wheelView_changeMinute2.setTextSizeAndItemCount(textSize, 3);

		checkbox_allweek = (CheckBox) findViewById(R.id.checkbox_allweek);
		checkbox_monday = (CheckBox) findViewById(R.id.checkbox_monday);
		checkbox_tuesday = (CheckBox) findViewById(R.id.checkbox_tuesday);
		checkbox_wednesday = (CheckBox) findViewById(R.id.checkbox_wednesday);
		checkbox_thursday = (CheckBox) findViewById(R.id.checkbox_thursday);
		checkbox_firday = (CheckBox) findViewById(R.id.checkbox_firday);
		checkbox_saturday = (CheckBox) findViewById(R.id.checkbox_saturday);
		checkbox_sunday = (CheckBox) findViewById(R.id.checkbox_sunday);

		// 127 means all seven day bits are set (1+2+4+8+16+32+64).
		if (detachNoticeResult.week == 127) {
			checkbox_allweek.setChecked(true);
		}

		// Bits are read from the binary string right to left, so index i holds bit i. Week 6 gives
		// "110", which makes weeks[1] and weeks[2] '1', so Monday and Tuesday get checked.
		// Positions past the string's length stay '\0' and count as unchecked.
		char[] weeks = new char[7];
		String binaryString = Integer.toBinaryString(detachNoticeResult.week);
		for (int i = 0; i < binaryString.length(); i++) {
			weeks[i] = binaryString.charAt(binaryString.length() - 1 - i);
		}

		// Bit order: Sunday 1, Monday 2, Tuesday 4, Wednesday 8, Thursday 16, Friday 32, Saturday
		// 64.
		if (weeks[0] == '1') {
			checkbox_sunday.setChecked(true);
		}
		if (weeks[1] == '1') {
			checkbox_monday.setChecked(true);
		}
		if (weeks[2] == '1') {
			checkbox_tuesday.setChecked(true);
		}
		if (weeks[3] == '1') {
			checkbox_wednesday.setChecked(true);
		}
		if (weeks[4] == '1') {
			checkbox_thursday.setChecked(true);
		}
		if (weeks[5] == '1') {
			checkbox_firday.setChecked(true);
		}
		if (weeks[6] == '1') {
			checkbox_saturday.setChecked(true);
		}

		// Listeners are attached only after the initial checks, so restoring the boxes does not
		// add their bits to week a second time.
		checkbox_allweek.setOnCheckedChangeListener(this);
		checkbox_monday.setOnCheckedChangeListener(this);
		checkbox_tuesday.setOnCheckedChangeListener(this);
		checkbox_wednesday.setOnCheckedChangeListener(this);
		checkbox_thursday.setOnCheckedChangeListener(this);
		checkbox_firday.setOnCheckedChangeListener(this);
		checkbox_saturday.setOnCheckedChangeListener(this);
		checkbox_sunday.setOnCheckedChangeListener(this);

		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			finish();
			break;

		case R.id.save_btn:

			int changeHour = wheelView_changeHour.getCurrentItem();
			int changeMinute = wheelView_changeMinute.getCurrentItem();

			int changeHour2 = wheelView_changeHour2.getCurrentItem();
			int changeMinute2 = wheelView_changeMinute2.getCurrentItem();
			// The end must be strictly later than the start on the same day. Both 09:00 to 08:59
			// and 08:30 to 08:30 are rejected with a toast, and nothing is sent.
			if (changeHour > changeHour2) {
				PromptUtil.toast(getApplicationContext(), R.string.endtime_later_than_starttime);
				return;
			} else if (changeHour == changeHour2) {
				if (changeMinute >= changeMinute2) {
					PromptUtil.toast(getApplicationContext(), R.string.endtime_later_than_starttime);
					return;
				}
			}

			// Each part is zero-padded to two digits: hour 7 and minute 5 become "07:05", while
			// hour 14 and minute 30 become "14:30".
			if (changeHour < 10) {
				detachNoticeResult.beginTime = "0" + changeHour;
			} else {
				detachNoticeResult.beginTime = changeHour + "";
			}

			if (changeMinute < 10) {
				detachNoticeResult.beginTime = detachNoticeResult.beginTime + ":0" + changeMinute;
			} else {
				detachNoticeResult.beginTime = detachNoticeResult.beginTime + ":" + changeMinute;
			}

			if (changeHour2 < 10) {
				detachNoticeResult.endTime = "0" + changeHour2;
			} else {
				detachNoticeResult.endTime = changeHour2 + "";
			}

			if (changeMinute2 < 10) {
				detachNoticeResult.endTime = detachNoticeResult.endTime + ":0" + changeMinute2;
			} else {
				detachNoticeResult.endTime = detachNoticeResult.endTime + ":" + changeMinute2;
			}

			// When no day is chosen, the request carries whatever TimeUtil.getNextDayOfWeek
			// returns instead of 0, and the stored week stays 0.
			int week = detachNoticeResult.week;
			if (week == 0) {
				week = TimeUtil.getNextDayOfWeek();
			}

			AppDefault appDefault = new AppDefault();
			String userid = appDefault.getUserid();
			String userKey = appDefault.getUserkey();
			// A notice without a detachId is created with SaveDetachNoticeParams. One that already
			// has an id is updated with UpdateDetachNoticeParams, which also passes that id.
			if (detachNoticeResult.detachId == null) {
				send(new SaveDetachNoticeParams(userKey, userid, terminal.terminalid, detachNoticeResult.beginTime, detachNoticeResult.endTime, detachNoticeResult.isOpen, week));
			} else {
				send(new UpdateDetachNoticeParams(userKey, userid, terminal.terminalid, detachNoticeResult.beginTime, detachNoticeResult.endTime, detachNoticeResult.isOpen, week, detachNoticeResult.detachId));
			}

			break;
		}

	}

	/**
	 * Shows the progress indicator and loads the request through networkModel; both callbacks hide
	 * it again. A network error shows a no-connection toast and keeps the screen open. A result
	 * with code 0 sets result 99 for the caller and finishes, while any other code leaves the
	 * screen as it is with no message.
	 */
	public void send(BasicParams basicParams) {
		showProgress();
		networkModel.loadDataFromServer(new SocketRequest(basicParams, new NetworkListener<BasicResult>() {
			@Override
			public void onError(VolleyError error) {
				hideProgress();
				PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
			}

			@Override
			public void onSuccess(BasicResult basicResult) {
				hideProgress();
				if (basicResult.code == 0) {
					setResult(99);
					finish();
				}
			}
		}));
	}

	/**
	 * Brings the all-week box in line with the bitmask after a single day changes. Its listener is
	 * removed first because otherwise unchecking it would run the all-week case and uncheck every
	 * day. For example, clearing Monday from 127 leaves 125, which must only untick all-week.
	 */
	private void setAllWeekState() {
		checkbox_allweek.setOnCheckedChangeListener(null);
		if (detachNoticeResult.week == 127) {
			checkbox_allweek.setChecked(true);
		} else {
			checkbox_allweek.setChecked(false);
		}
		checkbox_allweek.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Each day case adds its bit when checked and subtracts it when unchecked. This relies on
		// the listener firing only on a real state change, so a bit is never added or removed
		// twice.
		case R.id.checkbox_firday:
			if (!isChecked) {
				detachNoticeResult.week -= 32;
			} else {
				detachNoticeResult.week += 32;
			}
			setAllWeekState();
			break;

		// Only the day boxes are changed here. Each box whose state actually flips fires its own
		// case, which adjusts week and calls setAllWeekState. Boxes already in the target state
		// fire nothing, so their bits are not counted again.
		case R.id.checkbox_allweek:
			checkbox_monday.setChecked(isChecked);
			checkbox_tuesday.setChecked(isChecked);
			checkbox_wednesday.setChecked(isChecked);
			checkbox_thursday.setChecked(isChecked);
			checkbox_firday.setChecked(isChecked);
			checkbox_saturday.setChecked(isChecked);
			checkbox_sunday.setChecked(isChecked);

			break;

		case R.id.checkbox_monday:
			if (!isChecked) {
				detachNoticeResult.week -= 2;
			} else {
				detachNoticeResult.week += 2;
			}
			setAllWeekState();
			break;

		case R.id.checkbox_tuesday:
			if (!isChecked) {
				detachNoticeResult.week -= 4;
			} else {
				detachNoticeResult.week += 4;
			}
			setAllWeekState();
			break;

		case R.id.checkbox_wednesday:
			if (!isChecked) {
				detachNoticeResult.week -= 8;
			} else {
				detachNoticeResult.week += 8;
			}
			setAllWeekState();
			break;

		case R.id.checkbox_thursday:
			if (!isChecked) {
				detachNoticeResult.week -= 16;
			} else {
				detachNoticeResult.week += 16;
			}
			setAllWeekState();
			break;

		case R.id.checkbox_sunday:
			if (!isChecked) {
				detachNoticeResult.week -= 1;
			} else {
				detachNoticeResult.week += 1;
			}
			setAllWeekState();
			break;

		case R.id.checkbox_saturday:
			if (!isChecked) {
				detachNoticeResult.week -= 64;
			} else {
				detachNoticeResult.week += 64;
			}
			setAllWeekState();
			break;

		default:
			break;
		}

	}
}
