/*
 * Lets the user enter the watch's phone number for one or two SIMs, each with a country code.
 * setupViews fills the inputs from the "terminal", "number1/2", "countryCode1/2" and int "type"
 * extras; the SIM-mode clicks toggle the second row and isSingleSIM. Country labels open
 * ChooseCountryActivity, and onActivityResult writes the chosen code into the matching label.
 * saveNumber copies the inputs into fields and checks them through saveSingleNumber or
 * saveTwoNumber, possibly confirming short numbers in a dialog. saveInformation then strips each
 * code's leading character and returns numbers, codes and a String type with RESULT_OK.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.ConfirmShortNumberDialog;
import com.fennovel.xiaobawang.watches.view.dialog.ConfirmShortNumberDialogCallback;
import com.umeng.analytics.MobclickAgent;

import common.utils.PhoneNumberFilterUtil;
import common.utils.PromptUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fill_watch_number)
public class FillWatchPhoneNumberActivity extends BaseActivity{

	@ViewById(R.id.title_bar_terminal_name_tv)
	TextView title_bar_terminal_name_tv;

	@ViewById(R.id.country_regin_tv_1)
	TextView country_regin_tv_1;
	@ViewById(R.id.country_regin_tv_2)
	TextView country_regin_tv_2;
	@ViewById(R.id.single_iv)
	ImageView single_iv;
	@ViewById(R.id.two_iv)
	ImageView two_iv;
	@ViewById(R.id.input_number_ll_2)
	LinearLayout input_number_ll_2;
	@ViewById(R.id.phone_number_et_1)
	EditText phone_number_et_1;
	
	@ViewById(R.id.phone_number_et_2)
	EditText phone_number_et_2;
	
	
	
	@ViewById(R.id.two_sim_rl)
	RelativeLayout two_sim_rl;
	@ViewById(R.id.single_sim_rl)
	RelativeLayout single_sim_rl;
	@ViewById(R.id.input_number_ll_1)
	LinearLayout input_number_ll_1;
	
	/**
	 * Read from the "terminal" extra; setupViews dereferences it for the title, so a missing extra
	 * throws NullPointerException there.
	 */
	TerminallistResult.Terminal terminal;
	
	

	
	/**
	 * Current SIM mode; picks the validator in saveNumber, the branch in saveInformation and the
	 * picker in the dialog's cancel path.
	 */
	private boolean isSingleSIM = true;
	/**
	 * Snapshot taken by saveNumber; saveInformation rewrites these before returning them.
	 */
	String number1 ;
	String number2 ;
	String countryCode1;
	String countryCode2 ;
	/**
	 * Mode sent back as a String, "0" for single and "1" for dual.
	 */
	String type = "0";
	
	@AfterViews
	void setupViews() {
		Intent intent = getIntent();
		
		terminal = intent.getParcelableExtra("terminal");
		
		String phoneNum1 = PhoneNumberFilterUtil.getTheRightFormateNumber(intent.getStringExtra("number1"));
		String phoneNum2 = PhoneNumberFilterUtil.getTheRightFormateNumber(intent.getStringExtra("number2"));
		// These locals shadow the countryCode1, countryCode2 and type fields; setupViews only
		// updates views and never sets those fields.
		String countryCode1 = intent.getStringExtra("countryCode1");
		String countryCode2 = intent.getStringExtra("countryCode2");
		int type = intent.getIntExtra("type", 0);//0:单卡，1:双卡
		// A null or empty code leaves the label at its layout default. Any "+" is removed and one
		// added back, so "852" and "+852" both show "+852".
		if(!"".equals(countryCode1)&&countryCode1!=null){
			if(countryCode1.contains("+")){
				countryCode1 = countryCode1.replace("+", "");
			}
			country_regin_tv_1.setText("+"+countryCode1);
		}
		if(!"".equals(countryCode2)&&countryCode2!=null){
			if(countryCode2.contains("+")){
				countryCode2 = countryCode2.replace("+", "");
			}
			country_regin_tv_2.setText("+"+countryCode2);
		}
		if(!"".equals(phoneNum2)&&phoneNum2!=null){
			phone_number_et_2.setText(phoneNum2);
			phone_number_et_2.setSelection(phoneNum2.length());
		}
		if(!"".equals(phoneNum1)&&phoneNum1!=null){
			phone_number_et_1.setText(phoneNum1);
			phone_number_et_1.setSelection(phoneNum1.length());
		}
		// Any type other than 0 selects dual-SIM mode.
		if(type==0){
			two_iv.setImageResource(R.drawable.mode_no_select);
			single_iv.setImageResource(R.drawable.mode_select);
			input_number_ll_2.setVisibility(View.INVISIBLE);
			phone_number_et_1.setHint(R.string.fill_watch_input_sim_1);
			isSingleSIM = true;
		}else{
			phone_number_et_1.setHint(R.string.fill_watch_input_sim_2);
			phone_number_et_2.setHint(R.string.fill_watch_input_sim_3);
			input_number_ll_2.setVisibility(View.VISIBLE);
			two_iv.setImageResource(R.drawable.mode_select);
			single_iv.setImageResource(R.drawable.mode_no_select);
			isSingleSIM = false;
		}
		
		setupTitleIcon(new UserTerminalDefault(
				terminal.userterminalid).getInfo(),
				terminal.terminalid,
				terminal.userterminalid,
				getString(R.string.f_p_watch_phone_number)
		);
	}

	@Click({R.id.title_bar_left_iv,R.id.title_bar_left_tv})
	void goback() {
		finish();
	}

	@Click(R.id.country_regin_tv_1)
	void selectCountryone() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_countryOne");
		Intent intent = new Intent(this, ChooseCountryActivity.class);
		intent.putExtra("fromphonenumber", "fromphonenumber");
		// Request codes 10011 and 10012 tell onActivityResult which label receives the chosen
		// code.
		startActivityForResult(intent, 10011);
	}
	
	@Click(R.id.country_regin_tv_2)
	void selectCountrytwo() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_countryTwo");
		Intent intent = new Intent(this, ChooseCountryActivity.class);
		intent.putExtra("fromphonenumber", "fromphonenumber");
		startActivityForResult(intent, 10012);
	}
	
	@Click(R.id.single_sim_rl)
	void inputSingleNumber() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_single_sim");
		// INVISIBLE hides the second row but keeps its space; its code is reset to "+86" and its
		// number cleared so stale second-SIM input is not kept.
		input_number_ll_2.setVisibility(View.INVISIBLE);
		two_iv.setImageResource(R.drawable.mode_no_select);
		single_iv.setImageResource(R.drawable.mode_select);
		phone_number_et_1.setHint(R.string.fill_watch_input_sim_1);
		country_regin_tv_2.setText("+86");
		phone_number_et_2.setText("");
		isSingleSIM = true;
	}
	
	@Click(R.id.two_sim_rl)
	void inputTwoNumber() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_double_sim");
		input_number_ll_2.setVisibility(View.VISIBLE);
		two_iv.setImageResource(R.drawable.mode_select);
		single_iv.setImageResource(R.drawable.mode_no_select);
		phone_number_et_1.setHint(R.string.fill_watch_input_sim_2);
		phone_number_et_2.setHint(R.string.fill_watch_input_sim_3);
		isSingleSIM = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10001 from the picker is used; any other code returns before data is
		// read.
		if (10001 != resultCode) {
			return;
		}
		
		// The "number" extra holds the chosen code text, shown as is; saveInformation later drops
		// its first character.
		String selectContent = data.getStringExtra("number");
		
		switch(requestCode){
		case 10011:
			country_regin_tv_1.setText(selectContent);
			break;
		case 10012:
			country_regin_tv_2.setText(selectContent);
			break;
		}
	}
	
	@Click(R.id.title_bar_save_tv)
	void saveNumber(){
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_saveNumber");
		type = "0";
		number1 = PhoneNumberFilterUtil.getTheRightFormateNumber(phone_number_et_1.getText().toString().trim());
		number2 = PhoneNumberFilterUtil.getTheRightFormateNumber(phone_number_et_2.getText().toString().trim());
		// Codes are read from the labels with their leading character, e.g. "+86".
		countryCode1 = country_regin_tv_1.getText().toString().trim() ;
		countryCode2 = country_regin_tv_2.getText().toString().trim() ;
		if(isSingleSIM){
			saveSingleNumber();
		}else{
			saveTwoNumber();
		}
	}
	
	private void saveInformation(){
		if (isSingleSIM) {
			// Rule: a number longer than 6 characters keeps its code; one of 6 or fewer keeps it
			// only if the label is not the watch_numer_country_regin placeholder, else the code is
			// sent empty. substring(1) turns "+86" into "86".
			if((number1.length()<=6&&!countryCode1.equals(getString(R.string.watch_numer_country_regin)))||number1.length()>6){
				countryCode1 = countryCode1.substring(1,countryCode1.length());
			}else{
				countryCode1 = "";
			}
			// Single mode clears all second-SIM outputs.
			countryCode2= "";
			number2 = "";
			type = "0";
		}else{
			// Same rule as single mode, applied to each SIM separately.
			if(number1.length()>6){
				countryCode1 = countryCode1.substring(1,countryCode1.length());
			}else if(number1.length()<=6&&!countryCode1.equals(getString(R.string.watch_numer_country_regin))){
				countryCode1 = countryCode1.substring(1,countryCode1.length());
			}else{
				countryCode1 = "";
			}
			if(number2.length()>6){
				countryCode2 = countryCode2.substring(1,countryCode2.length());
			}else if(number2.length()<=6&&!countryCode2.equals(getString(R.string.watch_numer_country_regin))){
				countryCode2 = countryCode2.substring(1,countryCode2.length());
			}else{
				countryCode2 = "";
			}
			type="1";
		}
		Intent intents = new Intent();
		intents.putExtra("number1", number1);
		intents.putExtra("number2", number2);
		intents.putExtra("countryCode1", countryCode1);
		intents.putExtra("type", type);
		intents.putExtra("countryCode2", countryCode2);
		// Returns five extras; type is a String here although setupViews reads an int "type".
		setResult(RESULT_OK, intents);
		finish();
	}
	
	private void saveTwoNumber(){
		// Both numbers are required in dual mode.
		if("".equals(number1)||"".equals(number2)){
			PromptUtil.toast(getApplicationContext(),
					R.string.input_empty);
		}else {
			// A number longer than 6 characters with the placeholder code is rejected; the message
			// names both SIMs, SIM 1 or SIM 2.
			if ((countryCode1.equals(getString(R.string.watch_numer_country_regin))&&number1.length()>6)
					&&
					(countryCode2.equals(getString(R.string.watch_numer_country_regin))&&number2.length()>6)) {
				PromptUtil.toast(getApplicationContext(),
						R.string.country_code_empty);
			}else if(countryCode1.equals(getString(R.string.watch_numer_country_regin))&&number1.length()>6){
				PromptUtil.toast(getApplicationContext(),
						getString(R.string.pre_select_phone_number)+"1"+getString(R.string.country_code_empty));
			}else if(countryCode2.equals(getString(R.string.watch_numer_country_regin))&&number2.length()>6){
				PromptUtil.toast(getApplicationContext(),
						getString(R.string.pre_select_phone_number)+"2"+getString(R.string.country_code_empty));
			}else{
				// A number of 6 or fewer characters with a real code needs confirmation: dialog
				// type 3 for both, 1 for the first, 2 for the second. E.g. a 5-digit first number
				// with "+86" and an 11-digit second with "+86" gives showdialog(1). Short numbers
				// with the placeholder code skip the dialog and save with an empty code.
				if (number1.length() <= 6&&!countryCode1.equals(getString(R.string.watch_numer_country_regin))
						&&
						number2.length() <= 6&&!countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
					showdialog(3);
				} else {
					if (number1.length() <= 6&&!countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
						showdialog(1);
					} else if (number2.length() <= 6&&!countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
						showdialog(2);
					} else {
						saveInformation();
					}
				}
			}
		}
	}
	
	private void saveSingleNumber(){
		if("".equals(number1)){
			PromptUtil.toast(getApplicationContext(),
					R.string.input_empty);
		} else if(countryCode1.equals(getString(R.string.watch_numer_country_regin))&&number1.length()>6){
			PromptUtil.toast(getApplicationContext(),
					R.string.country_code_empty);
		} else {
			if(number1.length() <= 6&&!countryCode1.equals(getString(R.string.watch_numer_country_regin))){
				// Single mode always uses dialog type 3 for its one short number.
				showdialog(3);
			}else{
				saveInformation();
			}
		}
	}
	
	/**
	 * Parameter type shadows the field; save proceeds with the current fields, cancel reopens the
	 * country picker.
	 */
	private void showdialog(int type) {
		new ConfirmShortNumberDialog(this, type, new ConfirmShortNumberDialogCallback() {

			@Override
			public void save() {
				saveInformation();

			}

			@Override
			public void cancle(int type) {
					// && binds before ||, so this is (isSingleSIM && type == 3) || type == 1; in
					// dual mode type 3 opens no picker.
					if (isSingleSIM && type == 3 || type == 1) {
						Intent intent = new Intent(FillWatchPhoneNumberActivity.this,
								ChooseCountryActivity.class);
						intent.putExtra("fromphonenumber", "fromphonenumber");
						startActivityForResult(intent,
								10011);
					} else if (type == 2) {
						Intent intent = new Intent(FillWatchPhoneNumberActivity.this,
								ChooseCountryActivity.class);
						intent.putExtra("fromphonenumber", "fromphonenumber");
						startActivityForResult(intent,
								10012);
					}

			}
		}).show();
	}
}
