/*
 * Logs in, opens the user info screen from the app settings and picks a head picture from the
 * album. The gallery's answer is delivered straight to the activity with Robolectric's
 * receiveResult, carrying a file Uri of a PNG. The crop screen's result returns to the same
 * UserInfoActivity, which holds it in newImage, and leaving that screen is followed by the update
 * success toast. The screen is then opened again and the picture URL it loads is downloaded to
 * check its size.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.dialog;
import static com.fennovel.xiaobawang.watches.activities.Session.loggedIn;
import static com.fennovel.xiaobawang.watches.activities.Session.string;
import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account settings: a head picture from the album, cropped and uploaded. The cropped
 * picture is written as PNG, which native graphics compresses (the legacy shadow writes raw
 * pixels, over the app's 64 KB limit).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadPictureTest {

    @Test
    public void pickCropAndUploadAHeadPicture() throws Exception {
        loggedIn();
        click("app_setting_btn");
        await(AppSettingActivity_.class, 10);
        click("userinfo_rl");
        UserInfoActivity info = await(UserInfoActivity_.class, 10);
        // The header row is tapped only once the screen's progress indicator is gone.
        until(() -> !info.isProgressShow(), 10);
        click("user_header_rl");
        click(dialog().findViewById(R.id.choose_head_album_tv));
        // the user picks a picture in the gallery
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // receiveResult answers the ACTION_PICK intent that the activity started for a result; the
        // intent built above must equal that one, or Robolectric finds no request to answer. -1 is
        // Activity.RESULT_OK.
        shadowOf(info).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(new File("stubs/server/files/photo1.png"))));
        await(CropImageActivity_.class, 10);
        until(() -> !((CropImageActivity) Start.top()).isProgressShow(), 10);
        click("buttonDone");
        await(UserInfoActivity_.class, 10);
        // The cropped picture has to be back on the info screen before it is left, or there is
        // nothing new to upload.
        until(() -> info.newImage != null, 10);
        click("title_bar_left_iv");
        untilToast(string(R.string.info_update_success));
        await(AppSettingActivity_.class, 10);

        click("userinfo_rl");
        UserInfoActivity again = await(UserInfoActivity_.class, 10);
        until(() -> again.info != null && again.info.pictureid != null, 10);
        // pictureid is read as a URL and the download decoded; 160 by 160 pixels is the size the
        // cropped picture must have after the upload. The stream is closed by try-with-resources.
        try (InputStream in = new URL(again.info.pictureid).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(160, uploaded.getWidth());
            assertEquals(160, uploaded.getHeight());
        }
    }
}
