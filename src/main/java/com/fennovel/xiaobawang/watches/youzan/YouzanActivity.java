/*
 * Full-screen activity that hosts a single YouzanFragment, given a fixed store page address under
 * KEY_URL, and lets that fragment handle the back key first. Each time it is created, it also
 * stores a true shortcut_exit flag in the short_cut preferences before showing the fragment.
 */
package com.fennovel.xiaobawang.watches.youzan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.fennovel.xiaobawang.watches.R;

public class YouzanActivity extends AppCompatActivity {

    private YouzanFragment mFragment;
    public static final String KEY_URL = "url";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the framework only accepts window features
        // requested before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_placeholder);
        mFragment = new YouzanFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, "https://h5.youzan.com/v2/showcase/homepage?alias=a13g7e0u");
        mFragment.setArguments(bundle);
        // 商城打开点退出时的判断
        SharedPreferences sp = getSharedPreferences("short_cut", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("shortcut_exit", true);
        // commit() writes synchronously, so the flag is stored before the fragment transaction
        // starts.
        editor.commit();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.placeholder, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the fragment is missing or returns false.
        if(mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
