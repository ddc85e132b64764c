/*
 * Add-or-edit dialog for a member's name and phone number, with a country-code picker, a
 * mobile/landline radio pair and a contacts-picker button. initDialogView binds everything. The
 * confirm button routes to saveEditMessage when isEdit is set, otherwise to saveAddNumberMessage.
 * That method branches on isMobilePhone into processData (country code required, then saveMessage)
 * or saveHomePhoneNumber. Every successful path calls inputOver with a null middle argument, hides
 * the keyboard and dismisses. The Activity passed in receives the contact-pick result and can fill
 * the fields through setContent.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.MyInputFilter;

import common.utils.DensityUtil;
import common.utils.PhoneNumberFilterUtil;
import common.utils.PromptUtil;
import common.utils.PlatformUtil;

public class MyEditDialog2 extends Dialog {
    private String title;
    private String terminalName;
    /**
     * Stays false with the five-argument constructor. When true, the number-type layout and
     * country code are hidden and confirm uses the 2–24 character check in saveEditMessage.
     */
    private boolean isEdit = false;
    private EditDialogCallBack2 callBack;
    private InputMethodManager inputMethodManager;
    private EditText mEdit1;
    private EditText mEdit2;
    private TextView country_code_tv;
    private LinearLayout phone_type_ll;//手机号码和座机号码的选择布局
    /**
     * Kept as an Activity rather than a plain Context because startActivityForResult and
     * ChooseCountryCodeDialog are given it.
     */
    private Activity mContext;
    private View getContactInfo_btn;
    /**
     * True means mobile, whose save path prefixes the country code. Only the two radio rows set up
     * in initTypeView change it.
     */
    private boolean isMobilePhone = true;
    private Button sureBtn;
    private ImageView mobile_phone_iv;//手机号码布局的单选按钮
    private ImageView home_phone_iv;//座机号码布局的单选按钮

    public MyEditDialog2(Activity context, EditDialogCallBack2 callBack, InputMethodManager inputMethodManager, String terminalName, String title) {
        super(context);
        this.callBack = callBack;
        this.inputMethodManager = inputMethodManager;
        this.mContext = context;
        this.terminalName = terminalName;
        this.title = title;
    }

    public MyEditDialog2(Activity context, EditDialogCallBack2 callBack, InputMethodManager inputMethodManager, String terminalName, String title, boolean isEdit) {
        super(context);
        this.callBack = callBack;
        this.inputMethodManager = inputMethodManager;
        this.mContext = context;
        this.terminalName = terminalName;
        this.title = title;
        this.isEdit = isEdit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which is required for a window feature to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit2);
        setDialogAttributes();
        initDialogView();
    }

    public void setDialogAttributes() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        int marginLength = DensityUtil.dip2px(getContext(), 30);
        // Same sizing as the other dialogs: screen width minus a 30 dp margin.
        layoutParams.width = d.widthPixels - marginLength;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initDialogView() {
        TextView titleTextView = (TextView) this.findViewById(R.id.dialog_title_tv);
        titleTextView.setText(title);
        phone_type_ll = (LinearLayout) this.findViewById(R.id.number_type_ll);

        mEdit1 = (EditText) this.findViewById(R.id.myEdit1);
        mEdit1.setHint(getContext().getString(R.string.relation_with1) + terminalName + getContext().getString(R.string.relation_with2));
        mEdit1.setFilters(new InputFilter[]{new MyInputFilter()});

        mEdit2 = (EditText) this.findViewById(R.id.myEdit2);
        country_code_tv = (TextView) this.findViewById(R.id.country_code_tv);
        country_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked code replaces the label text. processData later compares that text
                // with watch_numer_country_regin to decide whether a code was chosen.
                ChooseCountryCodeDialog chooseCountryCodeDialog = new ChooseCountryCodeDialog(mContext, new onCountryCodeChoosedListener() {
                    @Override
                    public void choosed(String code) {
                        country_code_tv.setText(code);
                    }
                });
                chooseCountryCodeDialog.show();
            }
        });

        if (isEdit) {
            phone_type_ll.setVisibility(View.GONE);
            country_code_tv.setVisibility(View.GONE);
        } else {
            phone_type_ll.setVisibility(View.VISIBLE);
            country_code_tv.setVisibility(View.VISIBLE);
        }

        this.findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    inputMethodManager.hideSoftInputFromWindow(mEdit1.getWindowToken(), 0);
                    MyEditDialog2.this.dismiss();
                }
                return false;
            }
        });

        sureBtn = (Button) this.findViewById(R.id.sureBtn);
        sureBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // These values are used only by the edit path; the add path rereads the fields
                    // itself.
                    String myPhone = mEdit2.getText().toString().trim();
                    String myName = mEdit1.getText().toString().trim();
                    if (!isEdit) {
                        saveAddNumberMessage();
                    } else {
                        saveEditMessage(myPhone, myName);
                    }
                }
                return false;
            }
        });

        getContactInfo_btn = this.findViewById(R.id.getContactInfo_btn);
        // Any title other than the add_member string hides the contacts button and returns early.
        // That also skips initTypeView, so the radio rows get no listeners and isMobilePhone stays
        // true.
        if (!getContext().getString(R.string.add_member).equals(title)) {
            //如果是编辑成员则隐藏获取电话簿的功能
            getContactInfo_btn.setVisibility(View.INVISIBLE);
            return;
        }
        getContactInfo_btn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setData(ContactsContract.Contacts.CONTENT_URI);
                    // The chosen contact is delivered to mContext's onActivityResult with request
                    // code 100, not to this dialog.
                    mContext.startActivityForResult(i, 100);
                }
                return false;
            }
        });

        initTypeView();
    }

    /**
     * name and phone come from the two fields; every call in this class passes null as
     * location_relation.
     */
    public interface EditDialogCallBack2 {
        public void inputOver(String name, String location_relation, String phone);
    }

    /**
     * Must be called after the dialog is created, because mEdit1 and mEdit2 are bound in
     * initDialogView. The phone is always written, the name only when non-empty, and focus then
     * moves to the name field.
     */
    public void setContent(String name, String phone) {
        //设置联系人的信息，直接填入输入框中
        mEdit2.setText(phone);
        if (!TextUtils.isEmpty(name)) {
            mEdit1.setText(name);
        }
        mEdit1.requestFocus();
    }

    //保存添加的号码信息
    private void saveAddNumberMessage() {
        if (isMobilePhone) {
            processData();
        } else {
            saveHomePhoneNumber();
        }
    }

    //保存手机号码
    private void processData() {
        String home_code = country_code_tv.getText().toString();
        String myPhone = mEdit2.getText().toString();
        // Emptiness is tested on the formatted number, so text the formatter reduces to empty gets
        // the input_empty toast.
        myPhone = PhoneNumberFilterUtil.getTheRightFormateNumber(myPhone);
        String myName = mEdit1.getText().toString().trim();

        if (!"".equals(myPhone) && !"".equals(myName)) {
            // If the label still shows the watch_numer_country_regin text, no code was picked, so
            // the country_code_empty toast appears and nothing is saved.
            if (home_code.equals(mContext.getString(R.string.watch_numer_country_regin))) {
                PromptUtil.toast(mContext, R.string.country_code_empty);
            } else {
                saveMessage();
            }
        } else {
            PromptUtil.toast(mContext, R.string.input_empty);
        }
    }

    //编辑电话/监护人信息
    private void saveEditMessage(String myPhone, String myName) {
        if (myPhone.length() == 0 || myName.length() == 0) {
            PromptUtil.toast(getContext(), R.string.input_empty);
        } else {
            // Any 2 to 24 characters pass, not only digits: "12" and "ab-cd" are accepted, while
            // "1" or a 25-character string gets error_phonenumber_input.
            if (myPhone.matches(".{2,24}")) {
                callBack.inputOver(myName, null, myPhone);
                inputMethodManager.hideSoftInputFromWindow(mEdit1.getWindowToken(), 0);
                MyEditDialog2.this.dismiss();
            } else {
                PromptUtil.toast(getContext(), R.string.error_phonenumber_input);
            }
        }
    }

    //保存座机号码
    private void saveHomePhoneNumber() {
        String myPhone = mEdit2.getText().toString().trim();
        String myName = mEdit1.getText().toString().trim();
        // Landline numbers are trimmed but are not passed through the number formatter or given a
        // country code.
        if ("".equals(myPhone) || "".equals(myName)) {
            PromptUtil.toast(mContext, R.string.input_empty);
        } else {
            callBack.inputOver(myName, null, myPhone);
            inputMethodManager.hideSoftInputFromWindow(mEdit1.getWindowToken(), 0);
            MyEditDialog2.this.dismiss();
        }
    }


    /**
     * 拼接区号和号码后回调给调用方
     */
    private void saveMessage() {
        String myPhone;
        if (isMobilePhone) {
            String country_code = country_code_tv.getText().toString().trim();
            // Every "+" becomes "00", so label "+86" and field "12345" give "008612345".
            country_code = country_code.replace("+", "00");
            myPhone = country_code;
        } else {
            myPhone = "";
        }
        // The field is reread and formatted again here rather than reusing the value checked in
        // processData.
        myPhone += PhoneNumberFilterUtil.getTheRightFormateNumber(mEdit2.getText().toString().trim());
        String myName = mEdit1.getText().toString().trim();
        callBack.inputOver(myName, null, myPhone);
        inputMethodManager.hideSoftInputFromWindow(mEdit1.getWindowToken(), 0);
        MyEditDialog2.this.dismiss();
    }

    /**
     * 初始化手机号码和座机号码的选择布局
     */
    private void initTypeView() {
        mobile_phone_iv = (ImageView) this.findViewById(R.id.mobile_phone_iv);
        home_phone_iv = (ImageView) this.findViewById(R.id.home_phone_iv);
        // Mobile is shown as selected at first, matching the default of isMobilePhone.
        mobile_phone_iv.setImageResource(R.drawable.mode_select);
        this.findViewById(R.id.mobile_phone_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机号码布局的单选按钮
                if (!isMobilePhone) {
                    home_phone_iv.setImageResource(R.drawable.mode_no_select);
                    mobile_phone_iv.setImageResource(R.drawable.mode_select);
                    country_code_tv.setVisibility(View.VISIBLE);
                    // Switching back to mobile resets the code to "+86" and clears the number,
                    // discarding any code picked earlier.
                    country_code_tv.setText("+86");
                    mEdit2.setText("");
                    isMobilePhone = true;
                }
            }
        });
        this.findViewById(R.id.home_phone_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //座机号码布局的单选按钮
                if (isMobilePhone) {
                    home_phone_iv.setImageResource(R.drawable.mode_select);
                    mobile_phone_iv.setImageResource(R.drawable.mode_no_select);
                    // Choosing landline hides the code label and clears the number, so a mobile
                    // number is not carried over.
                    country_code_tv.setVisibility(View.GONE);
                    mEdit2.setText("");
                    isMobilePhone = false;
                }
            }
        });
    }
}
