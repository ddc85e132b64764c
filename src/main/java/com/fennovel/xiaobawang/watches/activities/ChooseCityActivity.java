/*
 * Lets the user pick a province and then, where one is listed, a city, in one RecyclerView, and
 * returns both names as result extras. The list shows province names first. Tapping one looks it
 * up in a name-to-array map and either swaps in that province's cities or finishes at once. A null
 * choosedProvince marks the province stage, so onClick and the back handling both branch on it.
 * Back from the city stage returns to provinces; back from provinces closes the screen with no
 * result set.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.mvp.userinfo.MyAdapter;
import com.fennovel.xiaobawang.watches.mvp.userinfo.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Filled in by the annotation view binding before setupViews runs.
     */
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    private String[] province;
    private String[] city;
    private SimpleArrayMap<String, Integer> map;
    private MyAdapter mAdapter;
    private String choosedProvince;
    private String choosedCity;

    @AfterViews
    void setupViews() {
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.choose_city));
        // map must be built before any tap, because onClick reads it.
        initData();
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processBackMotion();
            }
        });

        // Tells the RecyclerView that content changes do not alter its own size, so it can skip a
        // full re-layout of itself.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // The activity is the item click listener, so taps arrive in onClick(View, int).
        mAdapter = new MyAdapter(LayoutInflater.from(this), this);
        recyclerView.setAdapter(mAdapter);

        filledProvince();
    }

    private void initData() {
        // Keys are localized province names from string resources. A lookup only hits when a key
        // matches an entry of R.array.province exactly; a province with no key ends the choice
        // with no city.
        map = new SimpleArrayMap<String, Integer>() {{
            put(getString(R.string.huian), R.array.anhui);
            put(getString(R.string.fujian), R.array.fujian);
            put(getString(R.string.gansu), R.array.gansu);
            put(getString(R.string.guangdong), R.array.guangdong);
            put(getString(R.string.guangxi), R.array.guangxi);
            put(getString(R.string.guizhou), R.array.guizhou);
            put(getString(R.string.hainan), R.array.hainan);
            put(getString(R.string.hebei), R.array.hebei);
            put(getString(R.string.henan), R.array.henan);
            put(getString(R.string.heilongjiang), R.array.heilongjiang);
            put(getString(R.string.hubei), R.array.hubei);
            put(getString(R.string.hunan), R.array.hunan);
            put(getString(R.string.jilin), R.array.jilin);
            put(getString(R.string.jiangsu), R.array.jiangsu);
            put(getString(R.string.jiangxi), R.array.jiangxi);
            put(getString(R.string.liaoning), R.array.liaoning);
            put(getString(R.string.neimeng), R.array.neimeng);
            put(getString(R.string.ningxia), R.array.ningxia);
            put(getString(R.string.qinghai), R.array.qinghai);
            put(getString(R.string.shandong), R.array.shandong);
            put(getString(R.string.sanxi), R.array.sanxi);
            put(getString(R.string.shanxi), R.array.shanxi);
            put(getString(R.string.sichuan), R.array.sichuan);
            put(getString(R.string.xizhang), R.array.xizhang);
            put(getString(R.string.xinjiang), R.array.xinjiang);
            put(getString(R.string.yunnan), R.array.yunnan);
            put(getString(R.string.zhejiang), R.array.zhejiang);
        }};
    }

    private void filledProvince() {
        province = getResources().getStringArray(R.array.province);
        mAdapter.changeData(province);
        // Resets the scroll so the new list starts at the top rather than at the old offset.
        recyclerView.scrollToPosition(0);
    }

    private void filledCity(int id) {
        city = getResources().getStringArray(id);
        mAdapter.changeData(city);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View view, int position) {
        // position indexes whichever array the adapter shows now, so province and city must stay
        // the same arrays that were passed to changeData.
        if (choosedProvince == null) {
            choosedProvince = province[position];
            Integer resId = map.get(choosedProvince);
            if (resId == null) {
                // The province has no city list, so the result carries the province with city
                // null.
                setResultAndFinish();
            } else {
                filledCity(resId);
            }
        } else {
            // Only reached after filledCity has run, so city is set.
            choosedCity = city[position];
            setResultAndFinish();
        }
    }

    private void setResultAndFinish() {
        Intent intent = new Intent();
        // The caller reads these keys; city can be null as noted above.
        intent.putExtra("province", choosedProvince);
        intent.putExtra("city", choosedCity);
        setResult(RESULT_OK, intent);
        // This local map shadows the province field map and only carries the analytics parameters.
        HashMap<String, String> map = new HashMap<>();
        map.put("Province_name", choosedProvince);
        map.put("City_name", choosedCity);
        MobclickAgent.onEvent(ChooseCityActivity.this, "chooseCityAct_city", map);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            processBackMotion();
            // Consuming back here stops the default finish, so the city stage can step back to
            // provinces.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void processBackMotion() {
        // city stays set after stepping back, so choosedProvince decides the stage. At the
        // province stage it is null and the screen closes.
        if (city != null && choosedProvince != null) {
            choosedProvince = null;
            mAdapter.changeData(province);
            recyclerView.scrollToPosition(0);
        } else {
            finish();
        }
    }

}
