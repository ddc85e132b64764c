/*
 * Offers a fixed set of regions and returns the chosen one's display name and dialing prefix to
 * the caller. Each row builds its own result intent with the extras "name" and "number", sets
 * result code 10001, logs an analytics event and finishes. The reset row is shown only when the
 * launching intent carried a non-empty "fromphonenumber" extra.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ChooseCountryActivity extends BaseActivity {
    /**
     * Stays null when the extra is absent.
     */
    String fromPhoneNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country2);
        fromPhoneNumber = getIntent().getStringExtra("fromphonenumber");
        initViews();
    }

    private void initViews() {
        // Hides the reset row when the extra is missing and also when it is empty.
        if (fromPhoneNumber == null || fromPhoneNumber.isEmpty()) {
            findViewById(R.id.reset_rl).setVisibility(View.GONE);
        }
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without calling setResult, so the caller gets RESULT_CANCELED.
                MobclickAgent.onEvent(ChooseCountryActivity.this, "ChooseCountryAct_back");
                finish();
            }
        });

        findViewById(R.id.china_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", getString(R.string.regist_main_land));
                intent.putExtra("number", "+86");
                // Uses 10001 rather than RESULT_OK, so the caller must compare against that value.
                setResult(10001, intent);
                // finish only schedules the close, so the analytics call after it still runs.
                finish();
                MobclickAgent.onEvent(ChooseCountryActivity.this, "ChooseCountryAct_main_land");
            }
        });
        findViewById(R.id.hk_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", getString(R.string.regist_Hongkong));
                intent.putExtra("number", "+852");
                setResult(10001, intent);
                MobclickAgent.onEvent(ChooseCountryActivity.this, "ChooseCountryAct_hongkong");
                finish();
            }
        });
        findViewById(R.id.am_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", getString(R.string.regist_Macao));
                intent.putExtra("number", "+853");
                setResult(10001, intent);
                MobclickAgent.onEvent(ChooseCountryActivity.this, "ChooseCountryAct_macao");
                finish();
            }
        });
        findViewById(R.id.tw_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", getString(R.string.regist_Taiwan));
                intent.putExtra("number", "+886");
                setResult(10001, intent);
                MobclickAgent.onEvent(ChooseCountryActivity.this, "ChooseCountryAct_Taiwan_886");
                finish();
            }
        });

        findViewById(R.id.reset_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reuses the Taiwan name string, while the number comes from a string resource
                // rather than a literal prefix.
                intent.putExtra("name", getString(R.string.regist_Taiwan));
                intent.putExtra("number", getString(R.string.watch_numer_country_regin));
                setResult(10001, intent);
                MobclickAgent.onEvent(ChooseCountryActivity.this, "ChooseCountryAct_Taiwan_regin");
                finish();
            }
        });
    }
}
