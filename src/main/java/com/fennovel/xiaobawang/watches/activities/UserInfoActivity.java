/*
 * Shows and edits the signed-in user's profile: avatar, nickname, age, gender and area. When the
 * views are ready, setupViews requests the profile over HTTP and falls back to the copy cached in
 * UserDefault if the request fails. bindData then fills the rows and locks or unlocks them based
 * on getLoginByWX and getWXLoginType. Edits from MyEditDialog, the gender dialog, the city picker
 * and the camera/album crop flow only change the in-memory info object and newImage and set
 * isEdited. Nothing is uploaded until the user leaves through the back key or the title-bar back
 * icon, which calls updateInfo once. A phone-number change instead goes through its own socket
 * request, updates the cached LoginOtherResult straight away, and sets infoEdited so that leaving
 * still posts the refresh event.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.Constants;
import com.fennovel.xiaobawang.watches.config.ImageUriFactory;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.HttpRequest;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.http.request.GetUserInfoParams;
import com.fennovel.xiaobawang.watches.network.http.request.UpdateUserInfoParams;
import com.fennovel.xiaobawang.watches.network.http.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.http.response.GetUserInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateUserInfoOtherParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.MyInputFilter;
import com.fennovel.xiaobawang.watches.view.dialog.ChooseHeadImageDialog;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.EditAccountInfoDialog;
import com.fennovel.xiaobawang.watches.view.dialog.EditAccountInforCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.SetGenderDialog2;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 账户设置
 *
 */
@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements ChooseHeadImageDialog.Listener{

    /**
     * Posted 50 ms after an edit dialog is shown, because myEdit is only assigned when the
     * dialog's onCreate runs; handleMessage then forces the soft keyboard onto that field.
     */
    private static final int SHOW_SOFT_INPUT = 10;          // 弹出软键盘
    /**
     * Request codes that onActivityResult uses to route results; PHOTO_REQUEST_CUT marks the crop
     * screen's result, which carries the cropped bitmap.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;   // 相册选图标记
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;// 照相标记
    private static final int PHOTO_REQUEST_CUT = 3;         // 结果
    private static final int REQUEST_CHOOSE_CITY = 4;       // 选择城市
    @ViewById(R.id.user_header_iv)      SimpleDraweeView user_header_iv;          // 用户头像iv
    @ViewById(R.id.user_header_rl)      RelativeLayout user_header_rl;            // 头像rl
    @ViewById(R.id.head_arrow)          ImageView head_arrow;                     // 头像箭头
    @ViewById(R.id.user_account_tv)     TextView user_account_tv;                 // 用户账号tv
    @ViewById(R.id.user_name_rl)        View user_name_rl;                        // 用户昵称rl
    @ViewById(R.id.user_name_tv)        TextView user_name_tv;                    // 用户昵称tv
    @ViewById(R.id.user_age_tv)         TextView user_age_tv;                     // 年龄
    @ViewById(R.id.nick_arrow)          ImageView nick_arrow;                     // 昵称箭头
    @ViewById(R.id.user_gender_tv)      TextView user_gender_tv;                  // 性别
    @ViewById(R.id.user_city_tv)        TextView user_city_tv;                    // 地区
    @ViewById(R.id.phone_arrow)         ImageView phone_arrow;                    // 手机箭头
    @ViewById(R.id.phone_number_rl)     RelativeLayout phone_number_rl;           // 手机rl
    /**
     * True once any field or the avatar has been changed locally; while true, leaving the screen
     * calls updateInfo instead of finishing. A failed upload resets it, so the next back press
     * simply finishes.
     */
    private boolean isEdited;
    InputMethodManager inputMethodManager;
    /**
     * Working copy of the profile. It starts as an empty GetUserInfoResult, so edits made before
     * loading completes still have a target, and it is replaced by the server or cached result.
     * updateInfo reads name, area, sex and age from it.
     */
    GetUserInfoResult info;
    private AppDefault appDefault;
    UserDefault userDefault;
    /**
     * Obtained from getTerminal in setupViews; bindData uses it to choose a fallback avatar when
     * the profile has no pictureid.
     */
    TerminallistResult.Terminal terminal;
    NetworkModel networkModel;
    /**
     * Path of the saved cropped avatar PNG under Constants.ICON_PATH, passed as the last argument
     * of UpdateUserInfoParams; stays null when no avatar was chosen, when saving threw, or when
     * the file was over 64 KB.
     */
    String newImage;
    File tempFileSmall;
    File tempFile = null;
    /**
     * EditText of the most recently created MyEditDialog, assigned in initDialogView and read by
     * handleMessage and the dialog's touch listeners; null until the first edit dialog is created.
     */
    private EditText myEdit;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_SOFT_INPUT:
                // The null check covers a SHOW_SOFT_INPUT message that arrives before any dialog
                // has reached onCreate.
                if (null != myEdit) inputMethodManager.showSoftInput(myEdit, InputMethodManager.SHOW_FORCED);
                break;
        }
    }

    /**
     * Used only to post the delayed SHOW_SOFT_INPUT message.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * 更改头像
     */
    @Click(R.id.user_header_rl)
    void changeUserHeader() {
        // 微信用户不能更改头像
        if (appDefault.getLoginByWX()){
            // When getLoginByWX is true no dialog opens; bindData also makes this row unclickable
            // in that mode.
            return;
        }
        MobclickAgent.onEvent(this,"UserInfoAct_changeUserHeader");
        // The activity passes itself as the Listener, so the dialog's choices reach
        // getImgaeFromCamera or getImageFormAlbum below.
        new ChooseHeadImageDialog(this, this).show();

    }

    /**
     * 更改用户昵称
     */
    @Click(R.id.user_name_rl)
    void changeUserName() {
        MobclickAgent.onEvent(this,"UserInfoAct_changeUserName");
        // Type 1 sets the dialog up for the nickname; on confirm it writes the trimmed text to
        // user_name_tv and to info.name.
        new MyEditDialog(this, 1, user_name_tv).show();
        mHandler.sendEmptyMessageDelayed(SHOW_SOFT_INPUT, 50);
    }



    /**
     * 更改用户年龄
     */
    @Click(R.id.user_age_rl)
    void changeUserAge() {
        MobclickAgent.onEvent(this,"UserInfoAct_changeUserAge");
        // Type 2 sets the dialog up for age, with numeric input capped at 3 characters; on confirm
        // the text is parsed into info.age.
        new MyEditDialog(this, 2, user_age_tv).show();
        mHandler.sendEmptyMessageDelayed(SHOW_SOFT_INPUT, 50);
    }

    /**
     * 更改用户性别
     */
    @Click(R.id.user_gender_rl)
    void changerUserGender() {
        MobclickAgent.onEvent(this,"UserInfoAct_changerUserGender");


        // The dialog gets the current info.sex and the gender TextView; on commit the callback
        // reads the label back from that TextView.
        new SetGenderDialog2(this, info.sex, user_gender_tv, new CommitDialogCallBack() {
            @Override
            public void onCommit() {

                isEdited = true;
                // Text equal to R.string.male maps to 1; any other label maps to 2, matching the
                // 1/2 values that bindData displays.
                info.sex = getString(R.string.male).equals(user_gender_tv.getText().toString()) ? 1 : 2;
            }

            @Override
            public void onCancel() {

            }
        }).show();



    }

    /**
     * 切换地区
     */
    @Click(R.id.user_city_rl)
    void changerUserCity() {
        MobclickAgent.onEvent(this,"UserInfoAct_changerUserCity");
        // The chosen province and city come back in the REQUEST_CHOOSE_CITY branch of
        // onActivityResult.
        startActivityForResult(new Intent(this, ChooseCityActivity_.class), REQUEST_CHOOSE_CITY);
    }

    @AfterViews
    void setupViews() {

        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decision as onKeyDown. While a progress indicator is showing, a press skips
                // the upload and goes to the finish branch, so at most one upload starts per
                // press.
                if (isEdited && !isProgressShow()) {
                    updateInfo();
                } else {
                    if (infoEdited){
                        // 通知 更新列表中用户
                        EventBus.getDefault().post(new StringMessage("10"));

                    }

                    finish();
                }
            }
        });
        TextView title_bar_title_tv = (TextView) findViewById(R.id.title_bar_title_tv);
        title_bar_title_tv.setText(getString(R.string.app_user_title));

        View terminal_icon = findViewById(R.id.title_bar_terminal_icon_iv);
        TextView terminal_name_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);

        terminal_icon.setVisibility(View.GONE);
        terminal_name_tv.setVisibility(View.VISIBLE);
        terminal_name_tv.setText(getString(R.string.app_user_title));

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // appDefault and userDefault must exist before the request below, because both of its
        // callbacks reach bindData, which reads appDefault.
        terminal = getTerminal();

        appDefault = new AppDefault();
        userDefault = new UserDefault(appDefault.getUserid());
        info = new GetUserInfoResult();

        networkModel = new NetworkModel();

        showProgress();
        // The request is keyed by the stored user id and user key; progress stays visible until
        // one of the two callbacks runs.
        networkModel.loadDataFromServer(new HttpRequest(new GetUserInfoParams(appDefault.getUserid(), appDefault.getUserkey()), new NetworkListener<GetUserInfoResult>() {
            @Override
            public void onError(VolleyError error) {
                hideProgress();
                // On network failure the last profile cached by onSuccess is shown; if nothing was
                // ever cached, info stays empty and the rows keep their layout text.
                GetUserInfoResult userInfo = userDefault.getInfo();

                if (userInfo != null) {
                    info = userInfo;
                    bindData(info);
                }
            }

            @Override
            public void onSuccess(GetUserInfoResult getInfo) {
                hideProgress();
                // Only code 0 replaces info and refreshes the cache; any other code leaves the
                // empty info and unbound views in place.
                if (getInfo.code == 0) {
                    info = getInfo;
                    userDefault.setInfo(getInfo);
                    bindData(getInfo);
                }
            }
        }));
    }

    /**
     * Set only after a phone-number change succeeds, so leaving with no pending profile edits
     * still posts the refresh event.
     */
    boolean infoEdited = false;

    /**
     * 绑定数据
     *
     * @param getInfo
     */
    private void bindData(GetUserInfoResult getInfo) {
        Uri iconUri = null;
        // Avatar source, in order: the server pictureid when not in getLoginByWX mode; the stored
        // head URL in that mode; otherwise the terminal's header path, loaded as a local file if
        // it exists on disk or else as an asset name; and with no terminal, a fixed asset image.
        if (getInfo.pictureid != null && !appDefault.getLoginByWX()) {
            iconUri = ImageUriFactory.getUri(getInfo.pictureid);
        } else {

            if (appDefault.getLoginByWX()){
                iconUri = Uri.parse(appDefault.getWXUserHeadUrl());
            }else {
                if (null != terminal) {
                    UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
                    String headerUrl = userTerminalDefault.getHeader();
                    if (new File(headerUrl).exists()) {
                        iconUri = ImageUriFactory.getFileUri(headerUrl);
                    } else {
                        iconUri = ImageUriFactory.getAssetsUri(headerUrl);
                    }
                } else {
                    iconUri = ImageUriFactory.getAssetsUri("relationship_9.png");
                }
            }

        }
        user_header_iv.setImageURI(iconUri);


        if (appDefault.getLoginByWX()){

            // getWXLoginType 1 shows the username and locks every row. Other types show the cached
            // phone and leave the phone row clickable, while nickname and avatar stay locked.
            if (appDefault.getWXLoginType() == 1){

                user_account_tv.setText(appDefault.getUsername());
                phone_number_rl.setClickable(false);
                user_name_tv.setText(appDefault.getWXUserNickName());
                user_name_rl.setClickable(false);
                head_arrow.setVisibility(View.INVISIBLE);
                nick_arrow.setVisibility(View.INVISIBLE);
                phone_arrow.setVisibility(View.INVISIBLE);
                user_header_rl.setClickable(false);
            }else {
                UserDefault userD = new UserDefault(appDefault.getUserid());
                // phone is preferred over phonea: with phone "8612345" and phonea "12345" the
                // account shows "8612345"; if phone is empty it shows "12345"; if both are empty
                // it shows the stored nickname.
                if (null != userD.getLoginOtherResult() &&  null != userD.getLoginOtherResult().result && !TextUtils.isEmpty(userD.getLoginOtherResult().result.phone)){
                    user_account_tv.setText(userD.getLoginOtherResult().result.phone);
                }else if (null != userD.getLoginOtherResult() &&  null != userD.getLoginOtherResult().result &&  !TextUtils.isEmpty(userD.getLoginOtherResult().result.phonea) ) {
                    user_account_tv.setText(userD.getLoginOtherResult().result.phonea);
                }else {
                    user_account_tv.setText(appDefault.getWXUserNickName());
                }

                phone_number_rl.setClickable(true);
                user_name_tv.setText(appDefault.getWXUserNickName());
                user_name_rl.setClickable(false);
                head_arrow.setVisibility(View.INVISIBLE);
                nick_arrow.setVisibility(View.INVISIBLE);
                phone_arrow.setVisibility(View.VISIBLE);
                user_header_rl.setClickable(false);
            }

        }else {

            // Without getLoginByWX, the nickname and avatar rows are editable and show arrows, and
            // the phone row is locked.
            user_account_tv.setText(appDefault.getDisplayUsername());

            user_name_rl.setClickable(true);
            phone_number_rl.setClickable(false);


            // A null name shows the R.string.me placeholder, but info.name stays null unless the
            // user edits it.
            if (getInfo.name != null) {
                user_name_tv.setText(getInfo.name);
            } else {

                user_name_tv.setText(getString(R.string.me));
            }

            head_arrow.setVisibility(View.VISIBLE);
            nick_arrow.setVisibility(View.VISIBLE);
            phone_arrow.setVisibility(View.INVISIBLE);
            user_header_rl.setClickable(true);

        }



        // Only 1 and 2 are displayed; any other sex value leaves the layout's default text.
        if (1 == getInfo.sex) {
            user_gender_tv.setText(getString(R.string.male));
        } else if (2 == getInfo.sex) {
            user_gender_tv.setText(getString(R.string.female));
        }
        // An age of -1 is skipped, leaving the age text as laid out.
        if (getInfo.age != -1) {
            user_age_tv.setText(String.valueOf(getInfo.age));
        }

        if (getInfo.area != null) {
            // Area is stored as "province@city", as REQUEST_CHOOSE_CITY writes it, and shown with
            // a full-width comma, e.g. "A@B" becomes "A，B".
            String s = getInfo.area.replace("@", "，");
            user_city_tv.setText(s);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        networkModel.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches, so the default back handling never runs; only
        // the finish calls close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdited && !isProgressShow()) {
                updateInfo();
            } else {
                if (infoEdited){
                    // 通知 更新列表中用户
                    EventBus.getDefault().post(new StringMessage("10"));

                }
                finish();
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void updateInfo() {

        showProgress();

        // All editable fields are sent together from info, plus newImage for the avatar, so a
        // single call uploads every change made on this screen.
        UpdateUserInfoParams params = new UpdateUserInfoParams(appDefault.getUserid(), appDefault.getUserkey(), info.name, "", info.area, "", info.sex, info.age, newImage);
        networkModel.loadDataFromServer(new HttpRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError error) {
                hideProgress();
                // On failure the screen stays open and isEdited is cleared, so the next back press
                // finishes without retrying and the local edits are dropped.
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
                isEdited =false;
            }

            @Override
            public void onSuccess(BasicResult basicResult) {
                hideProgress();
                // Any response closes the screen; only code 0 posts the refresh event and shows
                // the success toast.
                if (basicResult.code == 0) {


                    // 通知 更新列表中用户
                    EventBus.getDefault().post(new StringMessage("10"));
                    PromptUtil.toast(getApplicationContext(), R.string.info_update_success);
                    finish();
                } else {
                    PromptUtil.toast(getApplicationContext(), R.string.modify_failed);
                    finish();
                }

            }
        }));
    }

    @Override
    public void getImgaeFromCamera() {

        // Without CAMERA permission this call only raises the permission request with code 1 and
        // starts no capture.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请CAMERA权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            // The capture goes to the external cache directory, so nothing happens unless external
            // storage is mounted and some app can handle ACTION_IMAGE_CAPTURE.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    // Fixed file name in the external cache; each capture overwrites the previous
                    // one, and onActivityResult rebuilds the same path to find it.
                    File tempFile = new File(getExternalCacheDir(), "tempImage.jpg");
                    if (Build.VERSION.SDK_INT >= 24) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.fennovel.xiaobawang.watches.fileProvider", tempFile));
                    } else {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    }
                    startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMEIA);
                }
            }
        }


    }

    @Override
    public void getImageFormAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picking uses the external-storage image collection with any image MIME type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so every field and the avatar keep their
        // earlier values.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                // 相册选图跳转至裁剪页面
                startCropImage(data.getData());
                break;
            case REQUEST_CODE_CAPTURE_CAMEIA:
                // The camera writes to the EXTRA_OUTPUT file set in getImgaeFromCamera, so the
                // same path and URI scheme are rebuilt here instead of reading data.
                File tempFile = new File(getExternalCacheDir(), "tempImage.jpg");
                if (Build.VERSION.SDK_INT >= 24) {
                    startCropImage(FileProvider.getUriForFile(getApplicationContext(), "com.fennovel.xiaobawang.watches.fileProvider", tempFile));
                } else {
                    // 拍照跳转至裁剪页面
                    startCropImage(Uri.fromFile(tempFile));
                }
                break;
            case PHOTO_REQUEST_CUT:
                // The crop screen returns the cropped image as a Bitmap under the "data" extra; a
                // missing extra or bitmap leaves newImage unchanged.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        // A random UUID file name keeps each saved avatar distinct within
                        // Constants.ICON_PATH.
                        newImage = Constants.ICON_PATH + "/" + UUID.randomUUID().toString() + ".png";
                        try {
                            FileOutputStream out = new FileOutputStream(newImage);
                            try {
                                // Bitmaps over 204800 bytes are shrunk to a 130x130 thumbnail
                                // first. For example, a 300x300 ARGB_8888 bitmap takes 360000
                                // bytes and is shrunk, while a 200x200 one takes 160000 bytes and
                                // is saved as is.
                                if (photo.getByteCount() > 200 * 1024) {
                                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(photo, 130, 130);
                                    // PNG is lossless, so the quality value of 100 has no effect.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } else {
                                    photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                            } finally {
                                // The stream is closed in finally so the file is released even if
                                // compress throws.
                                out.close();
                            }
                            File file = new File(newImage);
                            // The saved file must be at most 65536 bytes; a larger one is rejected
                            // with a toast, and newImage is cleared so updateInfo sends no avatar.
                            // isEdited is left as it was.
                            if (file.length() > 64 * 1024) {
                                PromptUtil.toast(getApplicationContext(), R.string.picture_too_big);
                                newImage = null;
                            } else {
                                isEdited = true;

                                // The preview comes from the saved local file, so it shows exactly
                                // the image that will be uploaded.
                                Uri iconUri = ImageUriFactory.getFileUri(newImage);
                                user_header_iv.setImageURI(iconUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while writing also clears newImage, so a path that may
                            // point to a partial file is never sent.
                            newImage = null;
                        }
                    }
                }
                break;
            case REQUEST_CHOOSE_CITY:

                // Area is built as "province@city" for the server and shown with a full-width
                // comma; with an empty city only the province is kept, e.g. province "A" and city
                // "B" give "A@B" and "A，B".
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                if (TextUtils.isEmpty(city)){
                    info.area = province;
                    user_city_tv.setText(province);
                }else {
                    info.area = province + "@" + city;
                    user_city_tv.setText(province + "，" + city);
                }



                isEdited = true;

                break;
        }

    }

    private void startCropImage(Uri uri) {
        // CropImageActivity_ returns its bitmap under the PHOTO_REQUEST_CUT request code handled
        // above.
        Intent intent = new Intent(this, CropImageActivity_.class);
        intent.setData(uri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    private void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);

        tempFileSmall = new File(Constants.TEMP_PATH + "/tempImageSmall.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFileSmall));

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Click(R.id.reset_number_btn)
    void resetNumber() {
        MobclickAgent.onEvent(this,"UserInfoAct_resetNumber");

        // The dialog is prefilled from the cached LoginOtherResult, which must be present with a
        // non-null result, and hands the new country code and number to the socket overload of
        // updateInfo.
        LoginOtherResult loginOtherResult = userDefault.getLoginOtherResult();
        new EditAccountInfoDialog(this, 1, loginOtherResult.result.areacode, loginOtherResult.result.phonea,
                new EditAccountInforCallBack() {
                    @Override
                    public void phoneCallBack(String code , String phone) {
                        updateInfo(code,phone);
                    }

                }).show();
    }

    private void updateInfo(final String countryCode , final String phoneNum) {

        showProgress();
        // Creates the shared helpers if they do not exist yet, so this path does not depend on
        // setupViews having filled them.
        if (null == networkModel) {
            networkModel = new NetworkModel();
        }
        if (null ==appDefault) {
            appDefault = new AppDefault();
        }

        if (null ==userDefault) {
            userDefault = new UserDefault(terminal.terminalid);
        }
        UpdateUserInfoOtherParams params = new UpdateUserInfoOtherParams(appDefault.getUserid(), appDefault.getUserkey(), countryCode,phoneNum);

        // The socket response type is written out in full to tell it apart from the HTTP
        // BasicResult imported at the top.
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<com.fennovel.xiaobawang.watches.network.socket.response.BasicResult>() {

            @Override
            public void onError(VolleyError error) {
                hideProgress();

            }

            @Override
            public void onSuccess(com.fennovel.xiaobawang.watches.network.socket.response.BasicResult basicResult) {

                // On code 0 the number is shown and stored as code plus number. For example, code
                // "86" and number "12345" give phone "8612345", phonea "12345" and areacode "86",
                // and the result is written back to UserDefault so bindData shows it next time.
                if (basicResult.code == 0) {
                    // 修改成功  更新同步内存及本地数据
                    user_account_tv.setText(countryCode +phoneNum);
                    LoginOtherResult loginOtherResult = userDefault.getLoginOtherResult();
                    loginOtherResult.result.phone = countryCode+ phoneNum;
                    loginOtherResult.result.phonea = phoneNum;
                    loginOtherResult.result.areacode = countryCode;

                    userDefault.setLoginOtherResult(loginOtherResult);


                    // Marks that the cached account changed, so leaving without profile edits
                    // still posts the refresh event.
                    infoEdited = true;
                }

                // Progress is hidden on every response; a non-zero code changes nothing and shows
                // no message.
                hideProgress();

            }
        }));



    }

    /**
     * A non-static inner dialog that writes directly into the activity's myEdit, isEdited and
     * info. Type 1 edits the nickname and type 2 the age; any other type leaves the title and
     * filters at their defaults and, on confirm, takes the age branch.
     */
    private class MyEditDialog extends Dialog {
        private int type = -1;
        private TextView tv;

        public MyEditDialog(Context context, int type, TextView tv) {
            super(context);
            this.type = type;
            this.tv = tv;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_myedit);
            setDialogAttributes();
            initDialogView();
        }

        // 初始化dialog属性
        public void setDialogAttributes() {
            // Centred dialog as wide as the screen minus 30 dp, e.g. 1080 px at density 3 gives
            // 990 px; the transparent background lets the layout draw its own.
            Window window = this.getWindow();
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            lp.width = dm.widthPixels - DensityUtil.dip2px(getContext(),30); // 屏宽减去30dp

            window.setAttributes(lp);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        public void initDialogView() {
            TextView titleText = (TextView) findViewById(R.id.titleText);
            // Repoints the activity's myEdit at this dialog's field, so the delayed
            // SHOW_SOFT_INPUT and the listeners below act on the current dialog.
            myEdit = (EditText) findViewById(R.id.myEdit);
            String text = tv.getText().toString();
            switch (type) {
                case 1:
                    titleText.setText(getString(R.string.app_user_name));
                    myEdit.setText(text);
                    myEdit.setSelection(text.length());
                    myEdit.setFilters(new InputFilter[]{new MyInputFilter()});
                    break;

                case 2:
                    titleText.setText(getString(R.string.app_user_age));
                    myEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    myEdit.setText(text);
                    myEdit.setSelection(text.length());
                    // Three characters of numeric input allow 0 to 999, which Integer.parseInt can
                    // always hold.
                    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(3);
                    myEdit.setFilters(new InputFilter[]{lengthFilter});

                    break;
            }

            findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Both buttons act only on ACTION_UP and return false, so normal touch
                    // handling still runs.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(), 0);
                            MyEditDialog.this.dismiss();
                            break;
                    }
                    return false;
                }
            });

            findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Input is trimmed; blank text shows a toast and keeps the dialog open
                            // with nothing changed.
                            String newAttr = myEdit.getText().toString().trim();
                            if (!"".equals(newAttr)) {
                                inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(), 0);
                                isEdited = true;
                                // The row text is updated directly, so the screen shows the edit
                                // before any upload; the value reaches the server only when
                                // updateInfo runs on leaving.
                                tv.setText(newAttr);
                                if (type == 1) {
                                    info.name = newAttr;
                                } else {
                                    try {
                                        int i = Integer.parseInt(newAttr);
                                        info.age = i;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                MyEditDialog.this.dismiss();
                            } else {
                                PromptUtil.toast(getContext(), R.string.input_empty);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

}
