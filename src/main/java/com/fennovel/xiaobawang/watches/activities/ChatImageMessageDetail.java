package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.view.ImageUtils;

/**
 * 聊天图片大图：全屏显示 "imagePath" 指向的图片，点击任意处关闭
 */
public class ChatImageMessageDetail extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat_image_detail);

        ImageView imageView = (ImageView) findViewById(R.id.chat_image_detail_iv);
        // The file is decoded at full size; a missing file leaves the screen black.
        imageView.setImageBitmap(ImageUtils.getImageBitmap(0, 0, getIntent().getStringExtra("imagePath")));
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Same fade the chat list used to open this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
