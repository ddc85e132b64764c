/*
 * Shows and edits one wearer's terminal profile: phone numbers, family relation, gender, birthday,
 * height, weight, nickname and head image. setupViews builds a Presenter for the terminal's
 * userterminalid, shows progress and attaches itself as the view; the presenter later calls
 * showTerminalInfo, which stores the data in info and fills every label. Each edit handler opens a
 * dialog or child screen, writes the chosen value into the shared info object, sends the whole
 * object through presenter.updateTerminalInfo and shows progress until a refresh or toast hides
 * it. Head images go from camera or album to the crop screen, then to a PNG file, then to
 * RoundImageRunnable on a network thread, whose outcome comes back through mHandler to
 * handleMessage.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.socket.SocketAddressSwitcher;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.config.Constants;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.terminalinfo.ITerminalInfoView;
import com.fennovel.xiaobawang.watches.mvp.terminalinfo.MyEditDialog;
import com.fennovel.xiaobawang.watches.mvp.terminalinfo.Presenter;
import com.fennovel.xiaobawang.watches.mvp.terminalinfo.TerminalInfoCallBack;
import com.fennovel.xiaobawang.watches.network.RoundImageRunnable;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.ImageUtils;
import com.fennovel.xiaobawang.watches.view.dialog.ChooseHeadImageDialog;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyDateTimePickerDialog;
import com.fennovel.xiaobawang.watches.view.dialog.SetGenderDialog;
import com.fennovel.xiaobawang.watches.view.dialog.SetHeightDialog;
import com.fennovel.xiaobawang.watches.view.dialog.SetWeightDialog;
import com.umeng.analytics.MobclickAgent;

import common.utils.MyFrontUtil;
import common.utils.NetUtil;
import common.utils.PromptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_terminal_info)
public class TerminalInfoActivity extends BaseActivity implements ITerminalInfoView {

    /**
     * Request codes that onActivityResult switches on; the phone-number screen uses the literal 4,
     * so a new code must not reuse any value from 1 to 4.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
    private static final int PHOTO_REQUEST_CUT = 3;

    @ViewById(R.id.birthday_tv)
    TextView birthday_tv;
    @ViewById(R.id.gender_tv)
    TextView gender_tv;
    @ViewById(R.id.height_tv)
    TextView height_tv;
    @ViewById(R.id.weight_tv)
    TextView weight_tv;
    @ViewById(R.id.setting_center_name_tv)
    TextView setting_center_name_tv;
    @ViewById(R.id.setting_center_head_iv)
    ImageView setting_center_head_iv;    //头像显示
    @ViewById(R.id.relation_tv)
    TextView relation_tv;
    @ViewById(R.id.phone_number_tv)
    TextView phone_number_tv;
    @ViewById(R.id.phone_number_tv_2)
    TextView phone_number_tv_2;

    @ViewById(R.id.title_bar_title_tv)   //顶部标题
    TextView title_bar_title_tv;

    /*提示文本变量申明*/
    //base info
    @ViewById(R.id.number_describe_tv)
    TextView number_describe_tv;
    @ViewById(R.id.terminal_qrcode_tv)
    TextView terminal_qrcode_tv;
    @ViewById(R.id.terminal_relation_tv)
    TextView terminal_relation_tv;
    @ViewById(R.id.terminal_gender_tv)
    TextView terminal_gender_tv;
    @ViewById(R.id.terminal_birthday_tv)
    TextView terminal_birthday_tv;
    @ViewById(R.id.terminal_hight_tv)
    TextView terminal_hight_tv;
    @ViewById(R.id.terminal_weight_tv)
    TextView terminal_weight_tv;

    Controller mController;
    TerminallistResult.Terminal mTerminal;
    AppDefault appDefault;
    File tempFileSmall;

    private Presenter presenter;

    /**
     * Holds the latest data from the presenter and stays null until showTerminalInfo runs; every
     * edit handler mutates this same object and sends it back whole, so the handlers depend on it
     * being loaded.
     */
    private QueryUserTerminalInfoResult.Data info; //用户终端信息

    String tempFile = null;

    /**
     * Message codes read in handleMessage: ROUND_IMAGE_COMPLETE is treated as a successful upload,
     * UPLOAD_PIC_FAILED as a failure, and any other code only hides progress.
     */
    public static final int UPLOAD_PIC_FAILED = 999;
    public static final int ROUND_IMAGE_COMPLETE = 1000;
    /**
     * The handler is given this activity, and its messages arrive in the handleMessage override
     * below.
     */
    private MyHandler mHandler = new MyHandler(this);//消息处理类
    //处理处理工作后返回 的消息
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case ROUND_IMAGE_COMPLETE:
                // Reloads the head image through ImageUtils using the current info.gender, so the
                // new upload shows without waiting for a profile refresh.
                displayImage();
                PromptUtil.toast(getApplicationContext(), R.string.upload_pic_success);
                break;
            case UPLOAD_PIC_FAILED:
                PromptUtil.toast(getApplicationContext(), R.string.upload_pic_failure);
                break;
        }
        // Runs for every message code, so the progress shown before the upload started is always
        // cleared.
        hideProgress();
    }

    @AfterViews
    void setupViews(){
        // Relies on getTerminal returning a non-null terminal, because its ids key the presenter,
        // the config files and the title bar.
        mTerminal = getTerminal();
        presenter = new Presenter(mTerminal.userterminalid, this);
        // Progress is shown before the presenter is attached and stays up until showTerminalInfo
        // or showToast hides it.
        showProgress();
        presenter.attachView(this);
        initTitleBar();
        appDefault = new AppDefault();
        mController = Controller.getInstance();
        TerminalDefault terminalDefault = new TerminalDefault(mTerminal.terminalid);//终端配置文件
        // Loads the saved terminal config from TerminalDefault and hands it to the shared
        // Controller, which setPhoneNumber later asks for the SIM type.
        mController.resetTerminalConfig(terminalDefault.getConfig());//把读取的终端配置文件中的UI设置给终端配置信息对象
        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(mTerminal.userterminalid);//用户终端信息配置文件
        // Fills the title bar from cached user-terminal info so it shows at once; showTerminalInfo
        // repeats this call with fresh server data.
        setupTitleIcon(userTerminalDefault.getInfo(), mTerminal.terminalid, mTerminal.userterminalid, getString(R.string.t_title_info));//设置顶部标题栏
    }

    //初始化顶部标题栏
    private void initTitleBar(){
        title_bar_title_tv.setText(getString(R.string.user_info_title));

    }

    /**
     * 设置終端頭像
     */
    @Click({2131297029, 2131296661})
    void setTerminalHead(){
        MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setTerminalHead");
        ChooseHeadImageDialog headDialog = new ChooseHeadImageDialog(this, new ChooseHeadImageDialog.Listener() {

            @Override
            public void getImgaeFromCamera() {
                // Without camera permission it only requests it, with request code 1, and returns
                // without opening the camera; the user has to choose the camera again after
                // granting.
                if(ContextCompat.checkSelfPermission(TerminalInfoActivity.this,Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(TerminalInfoActivity.this,new String[]{Manifest.permission.CAMERA},1);
                }else {
                    // If external storage is not mounted, nothing happens and the user gets no
                    // message.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {

                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Only starts the capture when some app can handle ACTION_IMAGE_CAPTURE;
                    // otherwise the choice does nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // The photo is written to a fixed file name in the external cache, and the
                        // camera branch of onActivityResult rebuilds the same path, so the two
                        // names must stay identical.
                        File f = new File(getExternalCacheDir(),
                                "tempImage.jpg");
                        if (Build.VERSION.SDK_INT >= 24){
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.fennovel.xiaobawang.watches.fileProvider", f));
                        }else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
                        }
                        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                    }
                }
            }

            @Override
            public void getImageFormAlbum() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Points the picker at images in external-storage media.
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picked image's URI comes back in the result Intent's data and goes straight
                // to the crop screen.
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });

        headDialog.show();
    }

    /**
     * 设置小名
     */
    @Click(2131297030)
    void setTerminalName(){
        MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setTerminalName");
        // An empty result is ignored, so the nickname cannot be cleared; a non-empty one replaces
        // info.name before the whole info object is sent.
        MyEditDialog dialog = new MyEditDialog(TerminalInfoActivity.this, 3, info.name, new TerminalInfoCallBack() {
            @Override
            public void inputOver(String str) {
                if (!str.isEmpty()){
                    info.name = str;
                    presenter.updateTerminalInfo(info);
                    showProgress();
                }
            }
        });
        dialog.show();
    }

    // 返回上一界面
    @Click(2131297137)
    void back(){
    	MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_back");
        finish();
    }

    // 设置终端号码
    @Click(2131296880)
    void setPhoneNumber(){
        MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setPhoneNumber");
        // SIM-type terminals get a full screen carrying both numbers, both area codes and the
        // number type, answered under request code 4; other terminals get a single-number dialog
        // that edits only info.mobile.
        if (mController.isSIMtype()){
            Intent intent = new Intent(TerminalInfoActivity.this, FillWatchPhoneNumberActivity_.class);
            intent.putExtra("number1", info.mobile);
            intent.putExtra("number2", info.mobile2);
            intent.putExtra("countryCode1", info.areacode);
            intent.putExtra("countryCode2", info.areacode2);
            intent.putExtra("type", info.mobiletype);
            intent.putExtra("terminal",mTerminal);
            startActivityForResult(intent, 4);
        }else{
            // As with the name, empty input is dropped and the old number is kept.
            MyEditDialog dialog = new MyEditDialog(TerminalInfoActivity.this, 4, info.mobile, info.name, new TerminalInfoCallBack() {
                @Override
                public void inputOver(String str) {
                    if (!str.isEmpty()){
                        info.mobile = str;
                        presenter.updateTerminalInfo(info);
                        showProgress();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 进入二维码界面
     */
    @Click(2131296925)
    void showQRCode(){
        MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_showQRCode");
        startActivityWithTerminal(QRCodeActivity_.class,mTerminal);
    }
    /**
     * 设置家庭角色（爸爸、妈妈等）
     */
    @Click(2131296959)
    void setRelation(){
        MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setRelation");
            // Empty input keeps the old relation; otherwise the new text replaces info.relation
            // and the full record is sent.
            MyEditDialog dialog = new MyEditDialog(TerminalInfoActivity.this, 1, info.relation, info.name, new TerminalInfoCallBack() {
                @Override
                public void inputOver(String str) {
                    if (!str.isEmpty()){
                        info.relation = str;
                        presenter.updateTerminalInfo(info);
                        showProgress();
                    }
                }
            });
            dialog.show();
    }
    /**
     * 设置穿戴者生日
     */
    @Click(2131296362)
    void setBirthday(){
    	MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setBirthday");
        // A stored birthday must look like year-month-day; for "2015-03-07" the split gives year
        // 2015, month 3-1=2 because Calendar months start at 0, and day 7. An empty birthday opens
        // the picker on today's date.
        String oldTime = info.birthday;
        int year, month, day;
        if(TextUtils.isEmpty(oldTime)){
            Calendar cale = Calendar.getInstance();
            year = cale.get(Calendar.YEAR);
            month = cale.get(Calendar.MONTH);
            day = cale.get(Calendar.DAY_OF_MONTH);
        }else{
            String[] tempTime = oldTime.split("\\-");
            year = Integer.parseInt(tempTime[0]);
            month = Integer.parseInt(tempTime[1])-1;
            day = Integer.parseInt(tempTime[2]);
        }
        MyDateTimePickerDialog.OnDateTimeSetListener callback = new MyDateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int a, int b, int c, int h, int m) {
                // Pads the month and day the dialog returns to two digits, so a=2015, b=3, c=7
                // gives "2015-03-07", the same form the parser above splits.
                String monthStr = b < 10 ? 0+ "" + b : b+ "";
                String dayStr = c < 10 ? 0+ "" + c : c+ "";
                info.birthday = a +"-"+ monthStr +"-" + dayStr;
                presenter.updateTerminalInfo(info);
                showProgress();
            }
        };

        MyDateTimePickerDialog myDateTimePickerDialog = new MyDateTimePickerDialog(TerminalInfoActivity.this, callback, year, month, day, info.name);
        myDateTimePickerDialog.show();
    }

    /**
     * 设置穿戴者性别
     */
    @Click(2131296618)
    void setGender(){
    	MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setGender");
        com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack setGenderDialog1 = new com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onCommit() {
                // The gender is read back from gender_tv, the label handed to the dialog: the male
                // string gives 1, and any other text gives 2.
                int gender = 0;
                if (getString(R.string.male).equals(gender_tv.getText().toString())){
                    gender = 1;
                }else{
                    gender = 2;
                }
                // The head image is redrawn for the new gender at once, before the server answers.
                Bitmap bitmap = ImageUtils.getImageBitmap(getApplicationContext(), mTerminal.terminalid, mTerminal.userterminalid, gender);
                setting_center_head_iv.setImageBitmap(bitmap);
                info.gender = gender;
                presenter.updateTerminalInfo(info);
                showProgress();

            }
        };
        com.fennovel.xiaobawang.watches.view.dialog.SetGenderDialog setGenderDialog = new com.fennovel.xiaobawang.watches.view.dialog.SetGenderDialog(
                TerminalInfoActivity.this, info.gender, gender_tv, info.name, setGenderDialog1);
        setGenderDialog.show();
    }

    /**
     * 设置穿戴者身高
     */
    @Click(2131296647)
    void setHeight(){
    	MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setHeight");
        CommitDialogCallBack setHeightCallBack = new CommitDialogCallBack() {

            @Override
            public void onCommit() {
                // The dialog leaves text like "152cm" in height_tv; the last two characters are
                // cut off to give 152. Text without the "cm" suffix, such as the not-set string,
                // sends nothing.
                String heightStr = height_tv.getText().toString().trim();
                if(heightStr.endsWith("cm")){
                    int height = Integer.parseInt(heightStr.substring(0, heightStr.length() - 2));
                    // Keeps the stored height within 140 to 200, so "130cm" is saved as 140.
                    if(height < 140){
                        height = 140;
                    }else if(height > 200){
                        height = 200;
                    }
                    info.height = height;
                    presenter.updateTerminalInfo(info);
                    showProgress();
                }
            }

            @Override
            public void onCancel() {

            }
        };

        // The dialog's starting value is clamped the same way, so an unset height of 0 opens at
        // 140.
        int height = info.height;
        if(info.height < 140){
            height = 140;
        }else if(info.height > 200){
            height = 200;
        }

        SetHeightDialog setHeightDialog = new SetHeightDialog(
                TerminalInfoActivity.this, height, height_tv, info.name, setHeightCallBack);

        setHeightDialog.show();
    }

    /**
     * 设置穿戴者体重
     */
    @Click(2131297304)
    void setWeight(){
    	MobclickAgent.onEvent(TerminalInfoActivity.this,"TerminalInfoAct_setWeight");
        CommitDialogCallBack setHeightCallBack = new CommitDialogCallBack() {

            @Override
            public void onCommit() {
                // Parses weight the same way: "42kg" loses its "kg" suffix and gives 42. Text
                // without the suffix sends nothing.
                String weightStr = weight_tv.getText().toString().trim();
                if(weightStr.endsWith("kg")){
                    int weight = Integer.parseInt(weightStr.substring(0, weightStr.length() - 2));
                    // Keeps the stored weight within 35 to 185, so "30kg" is saved as 35.
                    if(weight < 35){
                        weight = 35;
                    }else if(weight > 185){
                        weight = 185;
                    }
                    info.weight = weight;
                    presenter.updateTerminalInfo(info);
                    showProgress();
                }
            }

            @Override
            public void onCancel() {

            }
        };
        // Clamps the starting value too, so an unset weight of 0 opens the dialog at 35.
        int weight = info.weight;
        if(info.weight < 35){
            weight = 35;
        }else if(info.weight > 185){
            weight = 185;
        }
        SetWeightDialog setHeightDialog = new SetWeightDialog(
                TerminalInfoActivity.this, weight, weight_tv, info.name, setHeightCallBack);

        setHeightDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any branch reads data, which may be null
        // in that case.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case REQUEST_CODE_PICK_IMAGE: {
                //相册选择图片需要直接获取Data
                Uri uri = data.getData();
                startCropImage(uri);
                break;
            }
            case REQUEST_CODE_CAPTURE_CAMEIA: {
                //相机呼出后使用相机从传入EXTRA_OUTPUT中的路径直接获取图片
                File f = new File(getExternalCacheDir(),
                        "tempImage.jpg");
                if (Build.VERSION.SDK_INT >= 24){
                    startCropImage(FileProvider.getUriForFile(getApplicationContext(),"com.fennovel.xiaobawang.watches.fileProvider",f));
                }else{
                    startCropImage(Uri.fromFile(f));
                }
                break;
            }
            case PHOTO_REQUEST_CUT: {
                // The crop screen returns the cropped image as a Bitmap parcelable under the key
                // "data"; a missing bundle or bitmap ends this branch silently.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap =  bundle.getParcelable("data");
                    if (bitmap != null){
                        // A random UUID name gives each crop a new PNG file in
                        // Constants.ICON_PATH, so earlier uploads are not overwritten.
                        String str = Constants.ICON_PATH + "/" + UUID.randomUUID().toString() + ".png";
                        try {
                            FileOutputStream out = new FileOutputStream(str);
                            try {
                                // Above 200*1024 = 204800 bytes of pixel memory, a 130 by 130
                                // thumbnail is saved instead; a 300 by 300 ARGB_8888 bitmap is
                                // 360000 bytes and is shrunk, while a 200 by 200 one is 160000
                                // bytes and is saved as it is.
                                if (bitmap.getByteCount() > 200*1024){
                                    ThumbnailUtils.extractThumbnail(bitmap, 130, 130)
                                            .compress(Bitmap.CompressFormat.PNG, 100, out);
                                }else{
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                            } finally {
                                // The finally block closes the stream even when compress throws,
                                // before the file length is read.
                                out.close();
                            }
                            File file = new File(str);
                            // The written PNG must be at most 64*1024 = 65536 bytes; a larger file
                            // only triggers a toast and is not uploaded.
                            if (file.length() > 64*1024){
                                PromptUtil.toast(getApplicationContext(), R.string.picture_too_big);
                            }else{
                                showProgress();
                                // The upload target is read from the server_config file in the
                                // app's files directory. The runnable gets the bitmap, the file
                                // path, the userterminalid and mHandler, and its result returns
                                // through handleMessage.
                                String ip = new SocketAddressSwitcher(getFilesDir() + "/server_config").getServerAddress().ip;
                                //走网络
                                NetUtil.execute(new RoundImageRunnable(bitmap, str, mTerminal.userterminalid, mHandler, ip));
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Result of the phone-number screen: all four strings replace the stored ones, even
            // when null. A missing type becomes 0, and any other type text is parsed as an int.
            case 4:
                String phoneNumber1 = data.getStringExtra("number1");
                String phoneNumber2 = data.getStringExtra("number2");
                String countryCode1 = data.getStringExtra("countryCode1");
                String countryCode2 = data.getStringExtra("countryCode2");
                String type = data.getStringExtra("type");
                info.mobile = phoneNumber1;
                info.mobile2 = phoneNumber2;
                info.areacode = countryCode1;
                info.areacode2 = countryCode2;
                if (type != null){
                    info.mobiletype = Integer.parseInt(type);
                }else{
                    info.mobiletype = 0;
                }
                presenter.updateTerminalInfo(info);
                showProgress();
                break;
        }
    }

    /**
     * 开始裁剪图片
     * @param uri
     */
    private void startCropImage(Uri uri){
        // Opens the app's own crop screen with the image URI, and its result comes back under
        // PHOTO_REQUEST_CUT.
        Intent intent = new Intent(TerminalInfoActivity.this, CropImageActivity_.class);
        intent.setData(uri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    // 裁剪图片方法实现
    private void startPhotoZoom(Uri uri) {
        // Asks the system crop action for a square 160 by 160 crop, writes to tempFileSmall in
        // Constants.TEMP_PATH and reports under PHOTO_REQUEST_CUT, the same request code the
        // in-app cropper uses.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("scale", true);
        tempFileSmall = new File(Constants.TEMP_PATH+"/tempImageSmall.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFileSmall));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    //进入时显示图片
    private void displayImage(){
        // Builds the head image from both terminal ids and info.gender, so info must already be
        // loaded.
        Bitmap bitmap = ImageUtils.getImageBitmap(TerminalInfoActivity.this,
                mTerminal.terminalid, mTerminal.userterminalid, info.gender);
        setting_center_head_iv.setImageBitmap(bitmap);
    }

    @Override
    public void showTerminalInfo(QueryUserTerminalInfoResult.Data data) {
        // Null data leaves both info and the labels as they were.
        if(data == null){
            return;
        }
        this.info = data;
        //终端信息
        int textEnabledColor = Color.rgb(117,117,117);
        int textfalseColor = Color.rgb(195,195,195);
        String phoneNumber;
        //当主手机号码不为空且国际区号验证不为空的时候，显示电话号码
        if(!(data.mobile).isEmpty() && !(data.areacode).isEmpty()){
            phoneNumber = "+" + data.areacode + data.mobile;
            phone_number_tv.setTextColor(textEnabledColor);

            phone_number_tv.setText(phoneNumber);
            //当主手机号码不为空且国际区号为空的时候  直接显示号码
        }else if(!(data.mobile).isEmpty() && data.areacode.isEmpty()){
            phoneNumber = data.mobile;
            phone_number_tv.setTextColor(textEnabledColor);
            phone_number_tv.setText(phoneNumber);
            //当主手机号码为空的时候  显示未设置
        }else{
            phoneNumber = getString(R.string.terminal_info_not_set);
            phone_number_tv.setTextColor(textfalseColor);
            phone_number_tv.setText(phoneNumber);
        }

        //当应急号码不为空且国际区号不为空的时候，显示应急电话号码
        if(!(data.mobile2).isEmpty() && !(data.areacode2).isEmpty()){
            phoneNumber = "+" + data.areacode2 + data.mobile2;
            phone_number_tv_2.setTextColor(textEnabledColor);
            phone_number_tv_2.setText(phoneNumber);
            phone_number_tv_2.setVisibility(View.VISIBLE);
            //当应急号码不为空且国际区号为空的时候  直接显示号码
        }else if(!(data.mobile2).isEmpty() && data.areacode2.isEmpty()){
            phoneNumber = data.mobile2;
            phone_number_tv_2.setTextColor(textEnabledColor);
            phone_number_tv_2.setText(phoneNumber);
            phone_number_tv_2.setVisibility(View.VISIBLE);
            //当应急号码为空的时候  隐藏
        }else{
            phone_number_tv_2.setVisibility(View.GONE);
        }

        if (!data.relation.isEmpty()) {
            relation_tv.setTextColor(textEnabledColor);
            relation_tv.setText(data.relation);
        } else {
            relation_tv.setTextColor(textfalseColor);
            relation_tv.setText(getString(R.string.terminal_info_not_set));
        }

        // Gender 0 means not set, 1 is male and 2 is female; any other value leaves the label as
        // it was.
        if (data.gender == 0) {
            gender_tv.setTextColor(textfalseColor);
            gender_tv.setText(getString(R.string.terminal_info_not_set));
        } else if (data.gender == 1) {
            gender_tv.setTextColor(textEnabledColor);
            gender_tv.setText(getString(R.string.male));
        } else if (data.gender == 2) {
            gender_tv.setTextColor(textEnabledColor);
            gender_tv.setText(getString(R.string.female));
        }

        if (!data.birthday.isEmpty()) {
            birthday_tv.setTextColor(textEnabledColor);
            birthday_tv.setText(data.birthday);
        } else {
            birthday_tv.setTextColor(textfalseColor);
            birthday_tv.setText(getString(R.string.terminal_info_not_set));
        }

        // A height of 0 means not set; other values show as "152cm", the form setHeight later
        // parses back by removing "cm".
        if ((data.height) != 0) {
            height_tv.setTextColor(textEnabledColor);
            String height = data.height + "cm";
            height_tv.setText(height);
        } else {
            height_tv.setTextColor(textfalseColor);
            height_tv.setText(getString(R.string.terminal_info_not_set));
        }

        // Weight uses the same pattern: 0 means not set, and other values show with the "kg"
        // suffix that setWeight strips.
        if (data.weight != 0) {
            weight_tv.setTextColor(textEnabledColor);
            String weight = data.weight + "kg";
            weight_tv.setText(weight);
        } else {
            weight_tv.setTextColor(textfalseColor);
            weight_tv.setText(getString(R.string.terminal_info_not_set));
        }
        // The nickname fills both the relation caption and the header name.
        terminal_relation_tv.setText(data.name);
        setting_center_name_tv.setText(data.name);
        setupTitleIcon(data, mTerminal.terminalid, mTerminal.userterminalid, getString(R.string.t_title_info));//设置顶部标题栏
        // Rebuilds the hint captions around the fresh name, then redraws the head image for the
        // loaded gender.
        processString(data.name);
        displayImage();
        hideProgress();
    }

    @Override
    public void showToast(String msg) {
        // The presenter reports messages and errors here, and this clears the progress left by any
        // pending request.
        PromptUtil.toast(TerminalInfoActivity.this, msg);
        hideProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards the stop to the presenter while the view stays attached; detaching happens only
        // in onDestroy.
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    private void processString(String name){
        // Each hint caption is built by MyFrontUtil from the wearer's name and its own template
        // string, so all six captions change when the name changes.
        MyFrontUtil.initTextViewText(this, number_describe_tv, name, getString(R.string.t_info_watch_phone_number));
        MyFrontUtil.initTextViewText(this, terminal_qrcode_tv, name, getString(R.string.t_info_qrcode));
        MyFrontUtil.initTextViewText(this, terminal_gender_tv, name, getString(R.string.t_info_gender));
        MyFrontUtil.initTextViewText(this, terminal_birthday_tv, name, getString(R.string.t_info_birthday));
        MyFrontUtil.initTextViewText(this, terminal_hight_tv, name, getString(R.string.t_info_height));
        MyFrontUtil.initTextViewText(this, terminal_weight_tv, name, getString(R.string.t_info_weight));
    }
}
