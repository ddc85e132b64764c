/*
 * Lets the user crop the image whose URI arrives as the intent data into a 160 by 160 PNG and
 * returns the cropped bitmap to the caller. setupView configures the crop view, shows progress and
 * loads the image asynchronously. Tapping done starts the crop: the cropped bitmap goes back under
 * "data", while the save writes to a file in the cache directory. Cancel returns RESULT_CANCELED
 * instead.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_crop_image)
public class CropImageActivity extends BaseActivity {

    @ViewById(R.id.cropImageView)
    CropImageView cropImageView;

    @AfterViews
    void setupView() {
        // The data URI is passed to startLoad unchecked; a load failure surfaces only through the
        // error callback's toast.
        final Uri inputUri = getIntent().getData();
        initView();
        // Progress stays up until the load callback reports success or error.
        showProgress();
        cropImageView.startLoad(inputUri, new LoadCallback() {
            @Override public void onSuccess() {
                hideProgress();
            }

            @Override public void onError() {
                hideProgress();
                PromptUtil.longToast(CropImageActivity.this,"剪切图片加载失败");
            }
        });

    }

    private void initView() {
        // The cropped output is fixed at 160 by 160 pixels whatever the frame size chosen.
        cropImageView.setOutputWidth(160);
        cropImageView.setOutputHeight(160);
        //裁剪文的初始尺寸比例
        cropImageView.setInitialFrameScale(0.5f);
        //裁剪图片的压缩格式
        cropImageView.setCompressFormat(Bitmap.CompressFormat.PNG);
    }



    @Click(R.id.done)
    void startCropImage() {
        MobclickAgent.onEvent(this,"CropImageAct_done");
        // The crop callback returns the bitmap and finishes; the save callback only reports
        // errors, so the file at createSaveUri is never handed back.
        cropImageView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
    }

    private final CropCallback mCropCallback = new CropCallback() {
        @Override public void onSuccess(Bitmap cropped) {
            Intent intent = new Intent();
            intent.putExtra("data",cropped);
            // -1 equals Activity.RESULT_OK; the bitmap travels back as a Parcelable extra under
            // "data".
            setResult(-1, intent);
            finish();
        }

        @Override public void onError() {
        }
    };

    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override public void onSuccess(Uri outputUri) {
        }

        @Override public void onError() {
            PromptUtil.longToast(CropImageActivity.this,"剪切图片失败");
        }
    };

    public Uri createSaveUri() {
        // Every crop targets the same file name, cropped, in the app's cache directory.
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }

    @Click(R.id.cancel)
    void finishActivity() {
        MobclickAgent.onEvent(this,"CropImageAct_cancel");
        // An empty intent is returned with RESULT_CANCELED, so the caller receives no data.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
