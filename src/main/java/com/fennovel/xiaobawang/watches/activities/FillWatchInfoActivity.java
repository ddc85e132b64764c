/*
 * Collects the details for a newly bound watch over two pages and hands them to a
 * FillWatchInfoPresenter, which decides the page order and submits the data. The presenter calls
 * back one of the init*Page1/Page2 methods to show the name-and-number page or the relation page,
 * styled for a child, an elderly person or a pet. The left button and the back key go to preStep,
 * while the right button validates the inputs and then calls nextStep. Validation copies the typed
 * name, numbers and country codes into fields that the presenter later reads through the getters.
 * After successAdmin a service is started, and its reply opens a dialog that applies the new
 * terminal config; after successOthers a success dialog closes the screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyResultReceiver;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.fillwatchinfo.FillWatchInfoPresenter;
import com.fennovel.xiaobawang.watches.mvp.fillwatchinfo.IFillWatchInfoView;
import com.fennovel.xiaobawang.watches.view.MyInputFilter;
import com.fennovel.xiaobawang.watches.view.SetRelationAdapter;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.ConfirmShortNumberDialog;
import com.fennovel.xiaobawang.watches.view.dialog.ConfirmShortNumberDialogCallback;
import com.fennovel.xiaobawang.watches.view.dialog.MyPromptDialog;
import com.fennovel.xiaobawang.watches.view.dialog.SelectPetTypeCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.SelectPetTypeDialog;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.PhoneNumberFilterUtil;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fill_watch_info)
public class FillWatchInfoActivity extends BaseActivity implements IFillWatchInfoView {

    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_name;
    //第一页
    @ViewById(R.id.set_name_ll)
    LinearLayout set_name_ll;
    @ViewById(R.id.pet_type_header_ll)
    LinearLayout pet_type_header_ll;
    @ViewById(R.id.dog_iv)
    ImageView dog_iv;
    @ViewById(R.id.cat_iv)
    ImageView cat_iv;
    //名字，性别和关系 - name, gender and relation
    @ViewById(R.id.watch_name_et)
    EditText watch_name_et;

    //性别
    @ViewById(R.id.gender_rg)
    RadioGroup gender_rg;
    @ViewById(R.id.setgender_girl_radio_btn)
    RadioButton setgender_girl_radio_btn;//女生

    @ViewById(R.id.setgender_boy_radio_btn)
    RadioButton setgender_boy_radio_btn;//男生


    /**
     * Whether the single-SIM layout is active. selectSingleSimNum and selectTwoSimNum flip it,
     * showPage1 resets it to true, and both validation and saveInformation branch on it.
     */
    private boolean isSingleSIM = true;


    private InputMethodManager inputMethodManager;
    //关系
    @ViewById(R.id.set_relation_ll)
    LinearLayout set_relation_ll;


    @ViewById(R.id.set_relation_desc_tv)
    TextView set_relation_desc_tv;

    @ViewById(R.id.set_relation_gv)
    GridView set_relation_gv;
    private SetRelationAdapter setRelationAdapter;

    //手机和SIM卡等


    @ViewById(R.id.select_sim_num_rl)
    RelativeLayout select_sim_num_rl;
    @ViewById(R.id.single_sim_num_tv)
    TextView single_sim_num_tv;
    @ViewById(R.id.two_sim_num_tv)
    TextView two_sim_num_tv;
    @ViewById(R.id.input_number_ll_2)
    LinearLayout input_number_ll_2;
    @ViewById(R.id.watch_phone_num_et)
    EditText watch_phone_num_et;
    @ViewById(R.id.phone_number_et_1)
    EditText phone_number_et_1;
    @ViewById(R.id.phone_number_et_2)
    EditText phone_number_et_2;
    @ViewById(R.id.country_regin_tv_1)
    TextView country_regin_tv_1;
    @ViewById(R.id.country_regin_tv_2)
    TextView country_regin_tv_2;


    /**
     * Watch IMEI from the launching intent; setupViews passes it to the presenter when creating
     * it.
     */
    @Extra("imei")
    String imei;
    private FillWatchInfoPresenter presenter;
    /**
     * Set by the first init*Page1 call, so the one-time styling (hints, gender icons, pet header)
     * runs once. Later calls only show page 1 again.
     */
    private boolean hasInit;


    private String watchName;
    private String phoneNumber;
    private String phoneNumber2;
    /**
     * Country codes as read from the two code views, for example "+86". saveInformation rewrites
     * each one to the form the presenter reads: without its leading character, or empty.
     */
    private String areacode, areacode2;

    /**
     * 0 for one number and 1 for two; set only in saveInformation and read through
     * getWatchPhoneNumberType.
     */
    private int mobiletype;

    /**
     * True once the inputs have passed validation and been saved, which makes the right button
     * skip validation. showPage1 clears it, so returning to page 1 forces a new check.
     */
    private boolean isSavedInformation = false;

    /**
     * Ids received in successAdmin, kept for the commit handler of the dialog in onReceiveResult.
     */
    String userterminalid;
    String terminalid;
    Controller mController;

    @AfterViews
    void setupViews() {
        hasInit = false;
        mController = Controller.getInstance();
        presenter = new FillWatchInfoPresenter(imei, this);
        presenter.attachView(this);
        // The next-button icon comes from the theme attribute bg_next_btn; the TypedArray is
        // recycled once the drawable has been read.
        TypedArray ta = obtainStyledAttributes(new int[]{R.attr.bg_next_btn});
        ImageView right_next_btn = (ImageView) findViewById(R.id.title_bar_right_iv);
        right_next_btn.setImageDrawable(ta.getDrawable(0));
        ta.recycle();
        watch_name_et.setFilters(new InputFilter[] { new MyInputFilter() });

        // Tapping a relation cell marks it as selected in the adapter, and getRelation later reads
        // that selection.
        setRelationAdapter = new SetRelationAdapter(this);
        set_relation_gv.setAdapter(setRelationAdapter);
        set_relation_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setRelationAdapter.setSelectedOne(position);
            }
        });

        // Green marks the chosen SIM option and gray marks the other; single SIM is the starting
        // choice.
        single_sim_num_tv.setTextColor(Color.rgb(37, 201, 68));
        two_sim_num_tv.setTextColor(Color.rgb(119, 119, 119));

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Click(R.id.left_back_btn)
    void clickLeftBtn() {
        presenter.preStep();

    }

    @Click(R.id.right_next_btn)
    void clickRightBtn() {
        // The first press on a page validates and saves, and saving itself advances the flow. Once
        // the inputs are saved, later presses go straight to the next step.
        if (!isSavedInformation) {
            checInputMsg();
        } else {
            presenter.nextStep();
        }

    }

//选择国家编码

    @Click(R.id.country_regin_tv_1)
    void chooseCountryCodeOne() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_country_reginOne");
        Intent intent = new Intent(this, ChooseCountryActivity.class);
        intent.putExtra("fromphonenumber", "fromphonenumber");
        // Request code 10011 sends the picked code to the first number's view, and 10012 below
        // sends it to the second; onActivityResult does the routing.
        startActivityForResult(intent, 10011);
    }

    @Click(R.id.country_regin_tv_2)
    void chooseCountryCodeTwo() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_country_reginTwo");
        Intent intent = new Intent(this, ChooseCountryActivity.class);
        intent.putExtra("fromphonenumber", "fromphonenumber");
        startActivityForResult(intent, 10012);
    }


    //选择单卡
    @Click(R.id.select_sin_dll_num_ll)
    void selectSingleSimNum() {
        // Does nothing when already single. Switching back resets the second code to "+86", clears
        // the second number and hides its row, so that number is no longer validated.
        if (!isSingleSIM) {
            phone_number_et_1.setHint(R.string.fill_watch_input_sim_1);
            country_regin_tv_2.setText("+86");
            phone_number_et_2.setText("");
            input_number_ll_2.setVisibility(View.INVISIBLE);
            single_sim_num_tv.setTextColor(Color.rgb(37, 201, 68));
            two_sim_num_tv.setTextColor(Color.rgb(119, 119, 119));
            isSingleSIM = true;
            MobclickAgent.onEvent(this, "FillWatchInfoAct_singleSIM");
        }
    }

    //选择双卡
    @Click(R.id.select_two_dll_num_ll)
    void selectTwoSimNum() {
        // Shows the second number row and relabels both inputs; the second row keeps whatever code
        // it already has.
        if (isSingleSIM) {
            phone_number_et_1.setHint(R.string.fill_watch_input_sim_2);
            phone_number_et_2.setHint(R.string.fill_watch_input_sim_3);
            input_number_ll_2.setVisibility(View.VISIBLE);
            two_sim_num_tv.setTextColor(Color.rgb(37, 201, 68));
            single_sim_num_tv.setTextColor(Color.rgb(119, 119, 119));
            isSingleSIM = false;
            MobclickAgent.onEvent(this, "FillWatchInfoAct_doubleSIM");
        }
    }


    //从电话选择国家码回来
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 10001 carries a picked code in the "number" extra. Any other result
        // leaves both code views unchanged.
        if (10001 != resultCode) {
            return;
        }
        String mNumber = data.getStringExtra("number");


        switch (requestCode) {
            case 10011:
                country_regin_tv_1.setText(mNumber);
                break;
            case 10012:
                country_regin_tv_2.setText(mNumber);
                break;
        }

    }


    /**
     * Snapshots the inputs into fields before checking them, so the getters and initPage2 see the
     * values from the latest press of the next button. Both numbers pass through
     * PhoneNumberFilterUtil before their lengths are tested.
     */
    private void checInputMsg() {

        watchName = watch_name_et.getText().toString().trim();

        phoneNumber = PhoneNumberFilterUtil.getTheRightFormateNumber(phone_number_et_1.getText().toString().trim());
        phoneNumber2 = PhoneNumberFilterUtil.getTheRightFormateNumber(phone_number_et_2.getText().toString().trim());
        areacode = country_regin_tv_1.getText().toString().trim();
        areacode2 = country_regin_tv_2.getText().toString().trim();
        if (isSingleSIM) {
            saveSingleNumber();
        } else {
            saveTwoNumber();
        }

    }

    @Override
    public void onBackPressed() {
        presenter.preStep();
    }

    @Override
    public void initOldManPage1() {
        if (!hasInit) {
            hasInit = true;
            gender_rg.setVisibility(View.VISIBLE);
            pet_type_header_ll.setVisibility(View.GONE);

            setgender_girl_radio_btn.setText(getString(R.string.info_female_old));
            setgender_boy_radio_btn.setText(getString(R.string.info_male_old));
            watch_name_et.setHint(getString(R.string.info_input_old_name));
            set_relation_desc_tv.setText(getString(R.string.info_old_relationship));

            // setCompoundDrawables uses each drawable's own bounds, so both icons are sized to
            // 93dp, converted to pixels, before being placed above the button text.
            int bgSize = DensityUtil.dip2px(this, 93);
            Drawable girlBg = ContextCompat.getDrawable(this, R.drawable.selector_setgender_girl_bg5);
            girlBg.setBounds(0, 0, bgSize, bgSize);
            setgender_girl_radio_btn.setCompoundDrawables(null, girlBg, null, null);

            Drawable boyBG = ContextCompat.getDrawable(this, R.drawable.selector_setgender_boy_bg5);
            boyBG.setBounds(0, 0, bgSize, bgSize);
            setgender_boy_radio_btn.setCompoundDrawables(null, boyBG, null, null);
        }
        showPage1();
    }

    @Override
    public void initOldManPage2() {
        showPage2();
    }

    private void showPage2() {
        // Hides the keyboard opened for the name field, then fades page 2 in over 500 ms.
        inputMethodManager.hideSoftInputFromWindow(watch_name_et.getWindowToken(), 0);
        title_bar_name.setText(getString(R.string.info_relationship));
        set_name_ll.setVisibility(View.INVISIBLE);
        set_relation_ll.setVisibility(View.VISIBLE);
        select_sim_num_rl.setVisibility(View.INVISIBLE);
        ObjectAnimator.ofFloat(set_relation_ll, "alpha", 0.0f, 1).setDuration(500).start();
    }

    private void showPage1() {
        title_bar_name.setText(getString(R.string.info_name_number_title));
        set_relation_ll.setVisibility(View.INVISIBLE);
        set_name_ll.setVisibility(View.VISIBLE);
        select_sim_num_rl.setVisibility(View.VISIBLE);
        single_sim_num_tv.setTextColor(Color.rgb(37, 201, 68));
        two_sim_num_tv.setTextColor(Color.rgb(119, 119, 119));
        input_number_ll_2.setVisibility(View.INVISIBLE);


        // Page 1 always starts in single-SIM mode with the saved flag cleared, so re-entering the
        // page requires validating again.
        isSingleSIM = true;
        isSavedInformation = false;


        ObjectAnimator.ofFloat(set_name_ll, "alpha", 0.0f, 1).setDuration(500).start();
    }


    /**
     * Turns the validated codes into the values the presenter sends. A code loses its first
     * character when its number has more than six digits, or when a code other than the
     * watch_numer_country_regin string goes with a shorter number; for example "+852" with
     * "91234567" gives "852". A number of six digits or fewer paired with that string gets an
     * empty code. Single SIM also clears the second number and code and sets mobiletype to 0,
     * while two SIMs set it to 1. The presenter then advances.
     */
    private void saveInformation() {
        if (isSingleSIM) {
            if (phoneNumber.length() > 6 || !areacode.equals(getString(R.string.watch_numer_country_regin)) && phoneNumber.length() <= 6) {
                areacode = areacode.substring(1, areacode.length());
            } else {
                areacode = "";
            }
            areacode2 = "";
            phoneNumber2 = "";
            mobiletype = 0;
        } else {
            // With two SIMs each code is handled separately. For a short number with a picked
            // code, a code of one character or less becomes empty instead of being cut.
            if (phoneNumber2.length() > 6) {
                areacode2 = areacode2.substring(1, areacode2.length());
            } else if (phoneNumber2.length() > 6 || !areacode2.equals(getString(R.string.watch_numer_country_regin)) && phoneNumber2.length() <= 6) {
                if (areacode2.length() > 1) {
                    areacode2 = areacode2.substring(1, areacode2.length());
                } else {
                    areacode2 = "";
                }
            } else {
                areacode2 = "";
            }
            if (phoneNumber.length() > 6) {
                areacode = areacode.substring(1, areacode.length());
            } else if (phoneNumber.length() > 6 || !areacode.equals(getString(R.string.watch_numer_country_regin)) && phoneNumber.length() <= 6) {
                if (areacode.length() > 1) {
                    areacode = areacode.substring(1, areacode.length());
                } else {
                    areacode = "";
                }
            } else {
                areacode = "";
            }
            mobiletype = 1;
        }
        isSavedInformation = true;
        presenter.nextStep();
    }

    private void saveTwoNumber() {
        // Checks run in order. First, all three fields must be filled. Next, no number longer than
        // six digits may still show the watch_numer_country_regin string: if both do, one combined
        // toast appears, otherwise the toast names number 1 or 2. Numbers of six digits or fewer
        // with a picked code need confirmation, using dialog type 3 when both are short and type 1
        // or 2 when only that one is. Otherwise the data is saved directly.
        if ("".equals(watchName) || "".equals(phoneNumber) || "".equals(phoneNumber2)) {
            PromptUtil.toast(getApplicationContext(), R.string.input_empty);

        } else if (phoneNumber.length() > 6 && areacode.equals(getString(R.string.watch_numer_country_regin)) && phoneNumber2.length() > 6 && areacode2.equals(getString(R.string.watch_numer_country_regin))) {
            PromptUtil.toast(getApplicationContext(), R.string.country_code_empty);

        } else if (phoneNumber.length() > 6 && areacode.equals(getString(R.string.watch_numer_country_regin))) {
            PromptUtil.toast(getApplicationContext(), getString(R.string.pre_select_phone_number)+"1" + getString(R.string.country_code_empty));

        } else if (phoneNumber2.length() > 6 && areacode2.equals(getString(R.string.watch_numer_country_regin))) {
            PromptUtil.toast(getApplicationContext(), getString(R.string.pre_select_phone_number)+"2" + getString(R.string.country_code_empty));

        } else {
            if (phoneNumber.length() <= 6 && !areacode.equals(getString(R.string.watch_numer_country_regin)) && phoneNumber2.length() <= 6 && !areacode2.equals(getString(R.string.watch_numer_country_regin))) {
                showdialog(3);


            } else if (phoneNumber.length() <= 6 && !areacode.equals(getString(R.string.watch_numer_country_regin))) {
                showdialog(1);

            } else if (phoneNumber2.length() <= 6 && !areacode2.equals(getString(R.string.watch_numer_country_regin))) {
                showdialog(2);

            } else {
                saveInformation();

            }

        }
    }

    private void saveSingleNumber() {
        // The single-number path uses the same order. The name and number must be filled in, a
        // code must be picked if the number is over six digits, and a short number with a picked
        // code raises confirmation dialog type 3. Otherwise the data is saved.
        if ("".equals(watchName) || "".equals(phoneNumber)) {
            PromptUtil.toast(getApplicationContext(), R.string.input_empty);

        } else if (phoneNumber.length() > 6 && areacode.equals(getString(R.string.watch_numer_country_regin))) {
            PromptUtil.toast(getApplicationContext(), R.string.country_code_empty);

        } else if (phoneNumber.length() <= 6 && !areacode.equals(getString(R.string.watch_numer_country_regin))) {
            showdialog(3);


        } else {
            saveInformation();

        }
    }

    /**
     * Saving from the dialog keeps the short number with its code. Cancelling opens the country
     * picker for the number concerned: type 1, or type 3 in single-SIM mode, targets the first
     * view (10011), and type 2 targets the second (10012). Type 3 with two SIMs matches neither
     * branch, so cancelling only closes the dialog.
     */
    private void showdialog(int type) {
        ConfirmShortNumberDialog confirmShortNumberDialog = new ConfirmShortNumberDialog(this, type, new ConfirmShortNumberDialogCallback() {
            @Override
            public void save() {
                saveInformation();
            }

            @Override
            public void cancle(int type) {
                if (isSingleSIM && type == 3 || type == 1) {
                    Intent intent = new Intent(FillWatchInfoActivity.this, ChooseCountryActivity.class);
                    intent.putExtra("fromphonenumber", "fromphonenumber");
                    startActivityForResult(intent, 10011);
                } else if (type == 2) {
                    Intent intent = new Intent(FillWatchInfoActivity.this, ChooseCountryActivity.class);
                    intent.putExtra("fromphonenumber", "fromphonenumber");
                    startActivityForResult(intent, 10012);
                }
            }
        });

        confirmShortNumberDialog.show();
    }

    /**
     * 0 after selectDog, 1 after selectCat, or whatever value the pet dialog reports. It defaults
     * to 0, which matches the dog icon preselected in initPetPage1.
     */
    private int mPetType = 0;

    @Click(R.id.dog_iv)
    void selectDog() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_dog");
        dog_iv.setSelected(true);
        cat_iv.setSelected(false);
        mPetType = 0;
    }

    @Click(R.id.cat_iv)
    void selectCat() {
        MobclickAgent.onEvent(this, "FillWatchInfoAct_cat");
        dog_iv.setSelected(false);
        cat_iv.setSelected(true);
        mPetType = 1;
    }

    @Click(R.id.pet_more_iv)
    void showAndSelectPetDialog() {
        SelectPetTypeDialog selectPetTypeDialog = new SelectPetTypeDialog(this, new SelectPetTypeCallBack() {
            @Override
            public void selected(int petType) {
                mPetType = petType;
            }
        });
        selectPetTypeDialog.show();
        MobclickAgent.onEvent(this, "FillWatchInfoAct_pet_more");
    }

    @Override
    public void initPetPage1() {
        // Pet mode hides the gender choice and shows the pet header with the dog icon selected.
        if (!hasInit) {
            hasInit = true;
            gender_rg.setVisibility(View.GONE);
            pet_type_header_ll.setVisibility(View.VISIBLE);
            dog_iv.setSelected(true);
            cat_iv.setSelected(false);
            watch_name_et.setHint(getString(R.string.info_input_pet__name));
            set_relation_desc_tv.setText(getString(R.string.info_pet_relationship));
        }
        showPage1();
    }

    @Override
    public void initPetPage2() {
        showPage2();
    }

    @Override
    public void initPage1() {
        if (!hasInit) {
            hasInit = true;
            gender_rg.setVisibility(View.VISIBLE);
            pet_type_header_ll.setVisibility(View.GONE);
            setgender_girl_radio_btn.setText(getString(R.string.info_female_child));
            setgender_boy_radio_btn.setText(getString(R.string.info_male_child));

            watch_name_et.setHint(getString(R.string.info_input_child_name));

            int bgSize = DensityUtil.dip2px(this, 93);
            Drawable girlBg = ContextCompat.getDrawable(this, R.drawable.selector_setgender_girl_bg4);
            girlBg.setBounds(0, 0, bgSize, bgSize);
            setgender_girl_radio_btn.setCompoundDrawables(null, girlBg, null, null);

            Drawable boyBG = ContextCompat.getDrawable(this, R.drawable.selector_setgender_boy_bg4);
            boyBG.setBounds(0, 0, bgSize, bgSize);
            setgender_boy_radio_btn.setCompoundDrawables(null, boyBG, null, null);
        }
        showPage1();
    }

    @Override
    public void initPage2() {
        // When the locale equals Locale.SIMPLIFIED_CHINESE exactly, the relation heading is built
        // from the name saved by the last validation; a name of "Bo" gives "我是Bo的". Other locales
        // use the fixed relation string.
        Locale currentLocal = getResources().getConfiguration().locale;
        if (Locale.SIMPLIFIED_CHINESE.equals(currentLocal)) {
            set_relation_desc_tv.setText(String.format("我是%s的", watchName));
        } else {
            set_relation_desc_tv.setText(getString(R.string.relation));
        }

        showPage2();
    }

    @Override
    public void successAdmin(String terminalid, String userterminalid, int gps, int relatives) {
        // Keeps the ids for onReceiveResult and stores the gps and relatives values in the shared
        // Controller. It then starts InitContextIntentService with a MyResultReceiver bound to
        // this activity, so the service's reply can come back here.
        this.terminalid = terminalid;
        this.userterminalid = userterminalid;

        mController.setGps(gps);
        mController.setRelatives(relatives);
        Intent inResult = new Intent(this, InitContextIntentService.class);
        MyResultReceiver asyncReceiver = new MyResultReceiver(new Handler(), this);
        inResult.putExtra("RECEIVER", asyncReceiver);
        startService(inResult);

    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress();
        MyPromptDialog dialog = new MyPromptDialog(this, getString(R.string.cid_add_success), getString(R.string.add_terminal_success), new CommitDialogCallBack() {
            @Override
            public void onCommit() {
                mController.setCidMode(new TerminalDefault(terminalid).getConfig().imei);
                mController.resetTerminalConfig(new TerminalDefault(terminalid).getConfig());
                EventBus.getDefault().post(new StringMessage("21"));
                mController.getAddTerminalHandler().afterAddTerminal(FillWatchInfoActivity.this, terminalid, userterminalid);
            }

            @Override
            public void onCancel() {

            }
        });
        // The dialog cannot be cancelled and onCancel does nothing, so the commit handler is the
        // only way out. It applies the terminal config and hands over to the add-terminal handler.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void successOthers() {
        // the main screen reloads its watches, the joined one with them
        EventBus.getDefault().post(new StringMessage("1"));
        showPromtDialog(getString(R.string.add_success), getString(R.string.add_success));
    }

    @Override
    public void showPromtDialog(String title, String content) {
        // Commit closes the screen. Because cancelling is disabled and onCancel is empty, commit
        // is the only way this dialog ends.
        MyPromptDialog dialog = new MyPromptDialog(this, title, content, new CommitDialogCallBack() {
            @Override
            public void onCommit() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter's lifecycle follows the activity: onStop is forwarded here, and onDestroy
        // undoes the attachView made in setupViews.
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public String getWatchName() {
        return watchName;
    }

    @Override
    public String getWatchPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getWatchPhoneNumber2() {
        // phoneNumber2 is null until the first validation; both null and empty return "".
        if (phoneNumber2 == null || phoneNumber2.isEmpty()) {
            return "";
        }
        return phoneNumber2;
    }

    @Override
    public String getWatchPhoneAreaCode() {
        return areacode;
    }

    @Override
    public String getWatchPhoneAreaCode2() {
        if (areacode2 == null || areacode2.isEmpty()) {
            return "";
        }
        return areacode2;
    }

    @Override
    public int getWatchPhoneNumberType() {
        return mobiletype;
    }

    @Override
    public int getPetType() {
        return mPetType;
    }

    @Override
    public int getGender() {
        // Returns 2 when the girl button is checked and 1 otherwise, including when neither is
        // checked or the gender group is hidden for pets.
        return setgender_girl_radio_btn.isChecked() ? 2 : 1;
    }

    @Override
    public String getRelation() {
        // Returns the name of the relation cell chosen in the grid.
        return setRelationAdapter.getSelectedOne().name;
    }


    @Override
    public void finishActivity() {
        finish();
    }

    private void resetCountryCode(){

    }

    /**
     * Returns false whatever has been entered; the real checks run in checInputMsg.
     */
    @Override
    public boolean checkInput() {
        return false;
    }


}
