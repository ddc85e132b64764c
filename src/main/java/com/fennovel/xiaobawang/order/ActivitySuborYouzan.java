/*
 * Hosts a single YouzanFragment in the placeholder layout and passes on the intent's url extra as
 * its argument. Back presses go to the fragment first, and the activity closes only when the
 * fragment does not handle them.
 */
package com.fennovel.xiaobawang.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.youzan.YouzanActivity;
import com.fennovel.xiaobawang.watches.youzan.YouzanFragment;

/**
 * 商城入口：把 intent 的 "url" 交给 YouzanFragment 打开
 */
public class ActivitySuborYouzan extends AppCompatActivity {

    private YouzanFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_placeholder);
        mFragment = new YouzanFragment();

        Bundle bundle = new Bundle();
        // When the intent has no url extra, null is stored under the key.
        bundle.putString(YouzanActivity.KEY_URL, getIntent().getStringExtra(YouzanActivity.KEY_URL));
        mFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.placeholder, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The shop's page history is walked back first.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
