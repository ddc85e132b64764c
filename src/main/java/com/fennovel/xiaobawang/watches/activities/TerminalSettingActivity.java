/*
 * Builds the management screen for one watch terminal. It shows the terminal's name and icon,
 * shows or hides each feature row from the flags in the Controller's terminal config, and turns
 * taps into other screens, confirm dialogs or socket requests. setupViews loads the terminal, its
 * stored config and the user-terminal info, registers for EventBus messages and calls init, which
 * sets every visibility. onResume and event "3" run init again. Owner-only commands check
 * terminal.isowner before any dialog appears. Listening runs SetMonitorRunnable off the main
 * thread, which reports back through mHandler to handleMessage, and that ends in opening the
 * dialer.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SetMonitorRunnable;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.ResetParams;
import com.fennovel.xiaobawang.watches.network.socket.request.ResetWatchParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SearchParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SetMonitorParams;
import com.fennovel.xiaobawang.watches.network.socket.request.ShutDownParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.ImageUtils;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MonitorDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyCommitDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyPromptDialog;
import com.fennovel.xiaobawang.watches.view.dialog.ShutDownDialog;
import com.umeng.analytics.MobclickAgent;

import common.utils.MyFrontUtil;
import common.utils.NetUtil;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_terminal_setting)
public class TerminalSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Prefilled text of the SMS that endCall opens to the watch's number; the user still has to
	 * send it.
	 */
	private static final String SMS_BODY = "挂断电话";
	/**
	 * Read from TerminalDefault once, in setupViews. init reads workmode from it, the popup reads
	 * monitor and shutdown reads schpower.
	 */
	private TerminalConfigResult.Data config;
	/**
	 * The ids of this terminal key all stored data and every request. isowner gates the owner-only
	 * commands, and event "9" updates it.
	 */
	private TerminallistResult.Terminal terminal;
	@ViewById(R.id.detach_rl)
	View detach_rl;
	@ViewById(R.id.detach_alarm_view)
	View detach_alarm_view;
	@ViewById(R.id.title_bar_title_tv)
	TextView title_bar_title_tv;
	@ViewById(R.id.set_title_bar_right_iv)
	ImageView title_bar_right_iv;
	@ViewById(R.id.number_tv)
	TextView number_tv;
	@ViewById(R.id.number_tv2)
	TextView number_tv2;
	@ViewById(R.id.name_tv)
	TextView name_tv;
	@ViewById(R.id.icon_iv)
	ImageView icon_iv;
	@ViewById(R.id.m_manage_track_tv)
	TextView m_manage_track_tv;
	@ViewById(R.id.m_manage_bill_tv)
	TextView m_manage_bill_tv;
	@ViewById(R.id.m_manage_volume_tv)
	TextView m_manage_volume_tv;
	@ViewById(R.id.m_manage_location_mode_tv)
	TextView m_manage_location_mode_tv;
	@ViewById(R.id.m_manage_remote_reboot_tv)
	TextView m_manage_remote_reboot_tv;
	@ViewById(R.id.m_manage_remote_off_tv)
	TextView m_manage_remote_off_tv;
	@ViewById(R.id.alarm_name_tv)
	TextView alarm_name_tv;
	@ViewById(R.id.detach_name_tv)
	TextView detach_name_tv;
	@ViewById(R.id.title_bar_terminal_icon_iv)
	ImageView title_terminal_icon_iv;
	@ViewById(R.id.title_bar_terminal_name_tv)
	TextView title_terminal_name_tv;
	@ViewById(R.id.fencing_btn)
	Button fencing_btn;
	@ViewById(R.id.alarm_btn)
	View alarm_btn;
	@ViewById(R.id.alarm_volume_view)
	View alarm_volume_view;

	@ViewById(R.id.poweroff_track_devide_view)
	View poweroff_track_devide_view;

	@ViewById(R.id.search_loc_line)
	View search_loc_line;
	@ViewById(R.id.remind_btn)
	Button remind_btn;
	@ViewById(R.id.checkbill_btn)
	Button checkbill_btn;
	@ViewById(R.id.loc_watch_line)
	View loc_watch_line;
	@ViewById(R.id.silence_btn)
	Button silence_btn;
	@ViewById(R.id.power_reset_track_divide)
	View power_reset_track_divide;
	@ViewById(R.id.check_bill_rl)
	RelativeLayout check_bill_rl;
	@ViewById(R.id.search_rl)
	RelativeLayout search_rl;
	@ViewById(R.id.power_reset_rl)
	View power_reset_rl;
	@ViewById(R.id.volume_rl)
	RelativeLayout volume_rl;
	@ViewById(R.id.alarm_rl)
	RelativeLayout alarm_rl;
	@ViewById(R.id.location_mode_rl)
	RelativeLayout location_mode_rl;
	@ViewById(R.id.set_time_rl)
	View set_time_rl;
	/**
	 * Supplies the user key, id and name for every socket request built here.
	 */
	private AppDefault appDefault;
	UserTerminalDefault userTerminalDefault;
	private Controller mController;
	/**
	 * contentView is inflated once and reused. Each menu tap builds a new PopupWindow around it,
	 * and onDestroy dismisses the last one.
	 */
	private PopupWindow mPopupWindow;
	private View contentView;
	/**
	 * Given to SetMonitorRunnable; handleMessage handles its messages and also uses it to post the
	 * delayed close code 100.
	 */
	MyHandler mHandler = new MyHandler(this);
	private MonitorDialog monitorDialog;
	NetworkModel networkModel;
	/**
	 * Selectors for getButtonNums: CHECKBILL_BTN counts three flags, and WATCHALARM_BTN adds
	 * check-bill as a fourth.
	 */
	private static int CHECKBILL_BTN = 1;
	private static int WATCHALARM_BTN = 2;
	private QueryUserTerminalInfoResult.Data info;

	/**
	 * Runs once the layout is bound, before the first onResume. The order matters: terminal must
	 * be set before the TerminalDefault and UserTerminalDefault lookups, and the Controller must
	 * hold this terminal's config before init reads its flags.
	 */
	@AfterViews
	void setupViews() {
		terminal = this.getTerminal();
		appDefault = new AppDefault();
		config = (new TerminalDefault(terminal.terminalid)).getConfig();
		mController = Controller.getInstance();
		mController.resetTerminalConfig(
				(new TerminalDefault(terminal.terminalid)).getConfig());
		userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
		info = userTerminalDefault.getInfo();
		networkModel = new NetworkModel();
		setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, getString(R.string.t_m_manage_title));
		EventBus eventBus = EventBus.getDefault();
		// Guarded because EventBus throws when the same subscriber is registered twice.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
		init();
	}

	/**
	 * userTerminalDefault is only set in setupViews, so the check skips init until that has run.
	 * On first start init runs both from setupViews and here, and each return to this screen
	 * redraws it from the current info and Controller flags.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (userTerminalDefault != null) {
			init();
		}
	}

	/**
	 * Reloads the stored config into the Controller so that init's visibility choices follow any
	 * config change, then redraws.
	 */
	private void refreshFunctions() {
		mController = Controller.getInstance();
		mController.resetTerminalConfig((new TerminalDefault(terminal.terminalid)).getConfig());
		init();
	}

	/**
	 * Event codes: "4" refreshes the title, "3" reloads the user-terminal info and rebuilds the
	 * layout, "1" closes this screen (resetTerminal posts it after a successful clear), "9" takes
	 * the owner flag that the platform reports, so owner-only actions refuse or allow.
	 */
	public void onEventMainThread(StringMessage message) {
		switch (message.msg) {
			case "4":
				updateTitle();
				return;
			case "3":
				info = userTerminalDefault.getInfo();
				title_terminal_name_tv.setText(info.name);
				name_tv.setText(info.name);
				setWatchPhoneNumber(info);
				refreshFunctions();
				updateTitle();
				return;
			case "1":
				finish();
				return;
			case "9":
				terminal.isowner = message.isowner;
				return;
			default:
				return;
		}
	}

	@UiThread
	void updateTitle() {
		Bitmap bm = ImageUtils.getImageBitmap(TerminalSettingActivity.this, terminal.terminalid, terminal.userterminalid, info.gender);
		icon_iv.setImageBitmap(bm);
		title_bar_title_tv.setText(getString(R.string.manage_title));
		setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, getString(R.string.t_m_manage_title));
	}


	/**
	 * Dismissing the popup before the window goes avoids Android's leaked-window error.
	 * Unregistering stops EventBus from calling a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Redraws the whole screen from info and the Controller flags, so terminal, info, config and
	 * mController must already be set as setupViews does. Several features have two forms, a
	 * button and a list row, and getButtonNums picks one: with three or more other buttons shown,
	 * the row replaces the button.
	 */
	private void init() {
		Bitmap bm = ImageUtils.getImageBitmap(TerminalSettingActivity.this, terminal.terminalid,
				terminal.userterminalid, info.gender);

		((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.manage_title));
		icon_iv.setImageBitmap(bm);
		name_tv.setText(info.name);
		setWatchPhoneNumber(info);
		// When the app's domain IP equals this one fixed value, the fence button always shows;
		// otherwise it follows isfence_enable.
		boolean isDefYxDomian = "203.0.113.79".equals(MyApplication.domainIP);
		if (!isDefYxDomian) {
			if (mController.isfence_enable()) {
				this.fencing_btn.setVisibility(View.VISIBLE);
			} else {
				this.fencing_btn.setVisibility(View.GONE);
			}
		} else {
			this.fencing_btn.setVisibility(View.VISIBLE);
		}
		if (mController.isVoice_notice_enable()) {
			this.remind_btn.setVisibility(View.VISIBLE);
		} else {
			this.remind_btn.setVisibility(View.GONE);
		}
		if (mController.isOldMainMode()) {
			this.silence_btn.setVisibility(View.GONE);
		} else {
			this.silence_btn.setVisibility(View.VISIBLE);
		}
		if (!mController.isCheck_bill_enable()) {
			this.checkbill_btn.setVisibility(View.GONE);
			this.check_bill_rl.setVisibility(View.GONE);
			this.search_loc_line.setVisibility(View.GONE);
		} else {
			// Example: fence on, voice notice off and new main mode give
			// getButtonNums(CHECKBILL_BTN) == 2, so the check-bill button stays and the row and
			// its divider hide. With voice notice also on the count is 3, and the row shows
			// instead.
			if (getButtonNums(CHECKBILL_BTN) >= 3) {
				this.checkbill_btn.setVisibility(View.GONE);
				this.check_bill_rl.setVisibility(View.VISIBLE);
				this.search_loc_line.setVisibility(View.VISIBLE);
			} else {
				this.checkbill_btn.setVisibility(View.VISIBLE);
				this.check_bill_rl.setVisibility(View.GONE);
				this.search_loc_line.setVisibility(View.GONE);
			}
		}

		if (!mController.isAlarm_enable()) {
			this.alarm_rl.setVisibility(View.GONE);
			this.alarm_btn.setVisibility(View.GONE);
		} else {
			// This count also includes check-bill. Fence, voice notice, new mode and check-bill
			// all on gives 4, so the alarm row shows and the button hides.
			if (getButtonNums(WATCHALARM_BTN) >= 3) {
				this.alarm_rl.setVisibility(View.VISIBLE);
				this.alarm_btn.setVisibility(View.GONE);
			} else {
				this.alarm_rl.setVisibility(View.GONE);
				this.alarm_btn.setVisibility(View.VISIBLE);
			}
		}
		if (mController.isVolume_enable() && mController.isPet_product_enable()) {
			this.volume_rl.setVisibility(View.VISIBLE);
		} else if (mController.isVolume_enable() && !mController.isPet_product_enable()) {
			this.volume_rl.setVisibility(View.VISIBLE);
		} else {
			this.volume_rl.setVisibility(View.GONE);
		}
		if (mController.isWork_mode_enable()) {
			// An empty workmode or the value "0@0" hides the location-mode row even when the
			// feature flag is on.
			if (TextUtils.isEmpty(config.workmode) || "0@0".equals(config.workmode)) {
				this.location_mode_rl.setVisibility(View.GONE);
			} else {
				this.location_mode_rl.setVisibility(View.VISIBLE);
			}
		} else {
			this.location_mode_rl.setVisibility(View.GONE);
		}
		// Pet products never show the search row, whatever the search flag says.
		if (mController.isPet_product_enable()) {
			this.search_rl.setVisibility(View.GONE);
		} else if (!mController.isPet_product_enable() && mController.isSearch_terminal_enable()) {
			this.search_rl.setVisibility(View.VISIBLE);
		} else {
			this.search_rl.setVisibility(View.GONE);
		}
		if (mController.isshutdown_enable()) {
			this.power_reset_rl.setVisibility(View.VISIBLE);
		} else {
			this.power_reset_rl.setVisibility(View.GONE);
		}
		// Shown only when both the alarm row and the volume row can show.
		if (mController.isAlarm_enable() && mController.isVolume_enable() && getButtonNums(WATCHALARM_BTN) >= 3) {
			this.alarm_volume_view.setVisibility(View.VISIBLE);
		} else {
			this.alarm_volume_view.setVisibility(View.GONE);
		}
		// poweroff_track_devide_view follows the shutdown flag and power_reset_track_divide
		// follows the search flag. The four branches therefore equal two independent checks.
		if (mController.isshutdown_enable() && mController.isSearch_terminal_enable()) {
			this.poweroff_track_devide_view.setVisibility(View.VISIBLE);
			this.power_reset_track_divide.setVisibility(View.VISIBLE);
		} else if (mController.isshutdown_enable() && !mController.isSearch_terminal_enable()) {
			this.power_reset_track_divide.setVisibility(View.GONE);
			this.poweroff_track_devide_view.setVisibility(View.VISIBLE);
		} else if (!mController.isshutdown_enable() && mController.isSearch_terminal_enable()) {
			this.power_reset_track_divide.setVisibility(View.VISIBLE);
			this.poweroff_track_devide_view.setVisibility(View.GONE);
		} else {
			this.poweroff_track_devide_view.setVisibility(View.GONE);
			this.power_reset_track_divide.setVisibility(View.GONE);
		}
		if (mController.isAlarm_enable() || mController.isVolume_enable()) {
			this.loc_watch_line.setVisibility(View.VISIBLE);
		} else {
			this.loc_watch_line.setVisibility(View.GONE);
		}
		// The detach row and its divider share one flag.
		this.detach_rl.setVisibility(mController.is是否支持脱落报警() ? View.VISIBLE : View.GONE);
		this.set_time_rl.setVisibility(mController.isTime_set_enable() ? View.VISIBLE : View.GONE);
		this.detach_alarm_view.setVisibility(mController.is是否支持脱落报警() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes the whole info but reads only info.name, which it hands to processString.
	 */
	private void setWatchPhoneNumber(QueryUserTerminalInfoResult.Data info) {
		processString(info.name);
	}

	/**
	 * Builds the dropdown menu under the title bar icon. The listen row shows only when
	 * config.monitor is 1 and the user is the owner. The end-call row is always hidden and the
	 * clear row always shown. The rows report to onClick. The ColorDrawable background lets a tap
	 * outside the popup close it.
	 */
	@Click(R.id.set_title_bar_right_iv)
	void showSetPopWindow() {
		if (contentView == null) {
			contentView = this.getLayoutInflater().inflate(R.layout.t_setting_pop1, null);
		}
		if (config.monitor == 1 && terminal.isowner == 1) {
			contentView.findViewById(R.id.pop_monitor_rl).setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.pop_monitor_rl).setVisibility(View.GONE);
		}
		contentView.findViewById(R.id.pop_endcall_rl).setVisibility(View.GONE);
		contentView.findViewById(R.id.pop_reset_rl).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.pop_monitor_rl).setOnClickListener(this);
		contentView.findViewById(R.id.pop_endcall_rl).setOnClickListener(this);
		contentView.findViewById(R.id.pop_reset_rl).setOnClickListener(this);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.showAsDropDown(title_bar_right_iv);
	}

	/**
	 * Dismisses the popup first so it does not stay open over the confirm dialog that follows.
	 */
	@Click(R.id.pop_endcall_rl)
	void dismissWindowAndEndCall() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		endCall();
	}

	@Click(R.id.pop_reset_rl)
	void dismissWindowAndReset() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		resetTerminal();
	}

	/**
	 * Handles the popup rows, which get this listener in showSetPopWindow. The title_bar_right_iv
	 * case repeats showSetPopWindow but anchors the popup at the tapped view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_monitor_rl:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			startMonitor();
			break;
		case R.id.title_bar_right_iv:
			if (contentView == null) {
				contentView = this.getLayoutInflater().inflate(R.layout.t_setting_pop1, null);
			}
			if (config.monitor == 1 && terminal.isowner == 1) {
				contentView.findViewById(R.id.pop_monitor_rl).setVisibility(View.VISIBLE);
			} else {
				contentView.findViewById(R.id.pop_monitor_rl).setVisibility(View.GONE);
			}
			contentView.findViewById(R.id.pop_endcall_rl).setVisibility(View.GONE);
			contentView.findViewById(R.id.pop_reset_rl).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.pop_monitor_rl).setOnClickListener(this);
			contentView.findViewById(R.id.pop_endcall_rl).setOnClickListener(this);
			contentView.findViewById(R.id.pop_reset_rl).setOnClickListener(this);
			mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mPopupWindow.showAsDropDown(v);
			break;
		case R.id.pop_reset_rl:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			resetTerminal();
			break;
		case R.id.pop_endcall_rl:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			endCall();
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards the stop to networkModel, which sends every socket request made on this screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		networkModel.onStop();
	}

	@Click(R.id.title_bar_back_iv)
	void finishActivity() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_back");
		finish();
	}

	@Click(R.id.info_rl)
	void setTerminalInfo() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_setTerminalInfo");
		startActivityWithTerminal(TerminalInfoActivity_.class, terminal);
	}

	@Click(R.id.detach_rl)
	void setDetachFunction(){
		startActivityWithTerminal(DetachNoticeActivity.class,terminal);
	}
	/**
	 * isKeleSimpleChinese always returns false, so this always opens VoiceScheduleActivity_ and
	 * the not-supported prompt is never shown.
	 */
	@Click(R.id.remind_btn)
	void family() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_remind");
		if (isKeleSimpleChinese()) {
			new MyPromptDialog(TerminalSettingActivity.this,
					getString(R.string.clear_notice),
					getString(R.string.function_not_support), new CommitDialogCallBack() {

				@Override
				public void onCommit() {
				}

				@Override
				public void onCancel() {
				}
			}).show();
		} else {
			startActivityWithTerminal(VoiceScheduleActivity_.class, terminal);
		}
	}

	@Click(R.id.fencing_btn)
	void fencing() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_fencing");
		startActivityWithTerminal(FencingActivity.class, terminal);
	}

	/**
	 * Owner-only. If config.schpower is 2, ShutDownDialog offers either a scheduled time or an
	 * immediate power-off, sent as ShutDownParams with or without schtime. Any other value gets a
	 * plain confirm for immediate power-off. Every request passes a null listener, so no result
	 * comes back to this screen.
	 */
	@Click(R.id.reboot_rl)
	void shutdown() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_shutdown");
		if (terminal.isowner != 1) {
			PromptUtil.toast(getApplicationContext(), R.string.only_admin_can_shutdown);
			return;
		}
		if (config.schpower == 2) {
			new ShutDownDialog(TerminalSettingActivity.this, info.name, new ShutDownDialog.Listener() {

				@Override
				public void schedulePower(String schtime) {
					networkModel.loadDataFromServer(
							new SocketRequest(new ShutDownParams(appDefault.getUserkey(), appDefault.getUserid(),
									terminal.terminalid, schtime), null));

				}

				@Override
				public void justShutDown() {
					networkModel.loadDataFromServer(
							new SocketRequest(new ShutDownParams(appDefault.getUserkey(), appDefault.getUserid(),
									terminal.terminalid), null));
				}
			}).show();
		} else {
			new MyCommitDialog(TerminalSettingActivity.this,
					getString(R.string.power_off),
					getString(R.string.send_power_off_command),
					info.name,
					getString(R.string.power_off), getString(R.string.cancel), new CommitDialogCallBack() {

				@Override
				public void onCommit() {
					networkModel.loadDataFromServer(new SocketRequest(new ShutDownParams(appDefault.getUserkey(),
							appDefault.getUserid(), terminal.terminalid), null));
				}

				@Override
				public void onCancel() {
				}
			}).show();
		}
	}

	/**
	 * Owner-only. After confirmation it sends ResetWatchParams with no listener, so the screen
	 * shows no result.
	 */
	@Click(R.id.power_reset_rl)
	void resetWatch() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_power_reset");
		if (terminal.isowner != 1) {
			PromptUtil.toast(getApplicationContext(), R.string.only_admin_can_reset);
		} else {
			new MyCommitDialog(TerminalSettingActivity.this, getString(R.string.manager_power_reset),
					getString(R.string.reset_watch_help), info.name, getString(R.string.reset_watch),
					getString(R.string.cancel),
					new CommitDialogCallBack() {

						@Override
						public void onCommit() {
							networkModel.loadDataFromServer(new SocketRequest(new ResetWatchParams(appDefault.getUserkey(),
									appDefault.getUserid(), terminal.terminalid), null));
						}

						@Override
						public void onCancel() {

						}
					}).show();
		}
	}

	/**
	 * Open to any user, unlike power-off and reset. After confirmation it sends SearchParams with
	 * no listener.
	 */
	@Click(R.id.search_rl)
	void search() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_search");
		new MyCommitDialog(TerminalSettingActivity.this, getString(R.string.search_terminal),
				getString(R.string.search_watch_help), info.name, getString(R.string.search_watch), getString(R.string.cancel), new CommitDialogCallBack() {

			@Override
			public void onCommit() {
				networkModel.loadDataFromServer(new SocketRequest(new SearchParams(appDefault.getUserkey(),
						appDefault.getUserid(), terminal.terminalid), null));
			}

			@Override
			public void onCancel() {

			}
		}).show();
	}

	/**
	 * The button and the row open the same screen; init shows only one of them.
	 */
	@Click({R.id.checkbill_btn, R.id.check_bill_rl})
	void checkbill() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_checkbill");
		startActivityWithTerminal(CheckBillActivity.class, terminal);
	}

	/**
	 * Checks the network before showing MonitorDialog, so with no connection only a toast appears.
	 * NetUtil.execute runs SetMonitorRunnable off the main thread, and the dialog stays open until
	 * handleMessage closes it. The analytics event is logged in both branches.
	 */
	void startMonitor() {
		SetMonitorParams params = new SetMonitorParams(
				appDefault.getUserkey(),
				appDefault.getUserid(),
				terminal.terminalid,
				appDefault.getUsername());
		if (NetUtil.checkNet(this)) {
			monitorDialog = new MonitorDialog(this);
			monitorDialog.show();
			NetUtil.execute(new SetMonitorRunnable(mHandler, params, info));
		} else {
			PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
		}
		MobclickAgent.onEvent(this, "TerminalSettingAct_startMonitor");
	}

	@Click(R.id.silence_btn)
	void silence() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_silence");
		startActivityWithTerminal(SilenceActivity.class, terminal);
	}

	/**
	 * Code 1 carries the number to call in msg.obj and closes the dialog at once. Codes 2 and 3
	 * show an error in the open dialog and post 100 after 2 * 1000 = 2000 ms, and 100 closes the
	 * dialog. Every branch checks monitorDialog for null, so a message that arrives after the
	 * close does nothing.
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (monitorDialog != null) {
				monitorDialog.dismiss();
				monitorDialog = null;
			}
			// msg.obj must be a non-null String, because dial calls startsWith on it.
			String num = (String) msg.obj;
			dial(num);
			break;
		case 2:
			if (monitorDialog != null) {
				monitorDialog.setErrorMsg(R.string.monitor_failure);
				mHandler.sendEmptyMessageDelayed(100, 2 * 1000);
			}
			break;
		case 3:
			if (monitorDialog != null) {
				monitorDialog.setErrorMsg(R.string.cannot_monitor_by_power_off);
				mHandler.sendEmptyMessageDelayed(100, 2 * 1000);
			}
			break;
		case 100:
			if (monitorDialog != null) {
				monitorDialog.dismiss();
				monitorDialog = null;
			}
			break;
		}
	}

	/**
	 * A leading "00" becomes "+": "00123456" gives tel:+123456, while "123456" gives tel:123456.
	 * ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
	 */
	private void dial(String num) {
		Uri uri;
		if (num.startsWith("00")) {
			uri = Uri.parse("tel:+" + num.substring(2, num.length()));
		} else {
			uri = Uri.parse("tel:" + num);
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// Caught so that a device without a dialer app does not crash the screen; the failure is
		// only printed.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Confirms, then opens the SMS composer addressed to info.mobile with SMS_BODY prefilled, and
	 * any failure to start it is dropped silently. The analytics event is logged when the dialog
	 * is shown, not on commit.
	 */
	void endCall() {
		new MyCommitDialog(TerminalSettingActivity.this,
				getString(R.string.end_call),
				getString(R.string.end_call_jjww),
				"停止",
				new CommitDialogCallBack() {

					@Override
					public void onCommit() {
						try {
							Uri uri = Uri.parse("smsto:" + info.mobile);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.putExtra("sms_body", SMS_BODY);
							startActivity(intent);
						} catch (Exception e) {

						}
					}

					@Override
					public void onCancel() {

					}
				}).show();
		MobclickAgent.onEvent(this, "TerminalSettingAct_endCall");
	}

	/**
	 * Owner-only clear of the terminal, with two confirm dialogs in a row before ResetParams is
	 * sent. Only code 0 counts as success: it posts StringMessage "1", which makes every
	 * registered screen handling that code close, then finishes this one. A network error shows a
	 * toast, and a nonzero code does nothing. The analytics event is logged for owners and
	 * non-owners alike.
	 */
	void resetTerminal() {
		if (terminal.isowner != 1) {
			PromptUtil.toast(getApplicationContext(), R.string.only_admin_can_clearup);
		} else {
			new MyCommitDialog(this, getString(R.string.one_key_clean),
					getString(R.string.clean_dialog_desc),
					getString(R.string.clean), new CommitDialogCallBack() {

				@Override
				public void onCommit() {
					new MyCommitDialog(TerminalSettingActivity.this, getString(R.string.one_key_clean),
							getString(R.string.clean_resure), new CommitDialogCallBack() {

						@Override
						public void onCommit() {
							networkModel.loadDataFromServer(new SocketRequest(
									new ResetParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid),
									new NetworkListener<BasicResult>() {

										@Override
										public void onError(VolleyError error) {
											PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
										}

										@Override
										public void onSuccess(BasicResult result) {
											if (result.code == 0) {
												EventBus.getDefault().post(new StringMessage("1"));
												finish();
											}
										}
									}));
						}

						@Override
						public void onCancel() {
						}
					}).show();
				}

				@Override
				public void onCancel() {
				}
			}).show();
		}
		MobclickAgent.onEvent(this, "TerminalSettingAct_resetTerminal");
	}

	@Click(R.id.location_mode_rl)
	void locationMode() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_location_mode");
		startActivityWithTerminal(LocationModeActivity.class, terminal);
	}

	@Click({R.id.alarm_rl, R.id.alarm_btn})
	void watchAlarm() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_alarm");
		startActivityWithTerminal(AlarmActivity.class, terminal);
	}

	/**
	 * Logs under the same event name as watchAlarm.
	 */
	@Click(R.id.volume_rl)
	void watchVolume() {
		MobclickAgent.onEvent(this, "TerminalSettingAct_alarm");
		startActivityWithTerminal(WatchVolumeActivity.class, terminal);
	}

	@Click(R.id.set_time_rl)
	void watchTime() {
		startActivityWithTerminal(SetWatchTimeActivity.class, terminal);
	}

	// The locale is still checked, but the prompt is disabled for every locale.
	private boolean isKeleSimpleChinese() {
		"CN".equals(Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()));
		return false;
	}

	/**
	 * Counts the quick buttons shown besides the one being placed: fence, voice notice, and
	 * silence when not in old main mode. For CHECKBILL_BTN the count stops there, from 0 to 3. For
	 * WATCHALARM_BTN check-bill is added as a fourth, from 0 to 4.
	 */
	private int getButtonNums(int type) {
		int i = 0;
		if (mController.isfence_enable()) {
			i++;
		}
		if (mController.isVoice_notice_enable()) {
			i++;
		}
		if (!mController.isOldMainMode()) {
			i++;
		}
		if (type == CHECKBILL_BTN) {
			return i;
		}
		if (mController.isCheck_bill_enable()) {
			i++;
		}
		return i;
	}


	/**
	 * name must not be null, since name.length() is called. The three calls with begin and end
	 * strings pass the span 2 to name.length() + 2, so a name of 4 characters gives 2..6. The
	 * other calls take only the name and one string.
	 */
	private void processString(String name) {
		MyFrontUtil.initTextViewText(this, name_tv, name, getString(R.string.t_m_watch_info));
		MyFrontUtil.initTextViewText(this, m_manage_remote_off_tv, name, getString(R.string.t_m_off_begin),
				getString(R.string.t_m_off_end), 2, name.length() + 2);
		MyFrontUtil.initTextViewText(this, m_manage_remote_reboot_tv, name, getString(R.string.t_m_reboot_begin),
				getString(R.string.t_m_reboot_end), 2, name.length() + 2);
		MyFrontUtil.initTextViewText(this, m_manage_track_tv, name, getString(R.string.t_m_track_begin),
				getString(R.string.t_m_track_end), 2, name.length() + 2);
		MyFrontUtil.initTextViewText(this, m_manage_location_mode_tv, name, getString(R.string.t_m_location_mode));
		MyFrontUtil.initTextViewText(this, m_manage_bill_tv, name, getString(R.string.t_m_bill));
		MyFrontUtil.initTextViewText(this, m_manage_volume_tv, name, getString(R.string.t_m_volume));

		MyFrontUtil.initTextViewText(this, alarm_name_tv, name, getString(R.string.t_m_alarm));
		MyFrontUtil.initTextViewText(this, detach_name_tv, name, getString(R.string.manage_detachnotice));
	}
}
