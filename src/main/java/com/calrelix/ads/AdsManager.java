package com.calrelix.ads;

import android.content.Context;
import android.util.Log;

import com.calrelix.SharedPreferences.UtilSharedPreferences;
import com.calrelix.ads.http.HttpAds;
import com.calrelix.base.HttpInterfaceResponseHandler;
import com.calrelix.base.HttpModelBase;
import com.calrelix.base.HttpModelNoPageBase;
import com.calrelix.database.entity.ModelAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

/**
 * Keeps the advert list on the device. syncAds fetches the current list in the background;
 * getSplashAdvert reads what the last finished sync stored, so a fetched advert shows from the
 * next launch on.
 */
public class AdsManager {
    private static final String TAG = "AdsManager";

    private static final String KEY_ADS = "ads_list";

    private static AdsManager mInstance;

    private Context mContext;

    private AdsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AdsManager getInstance(Context context) {
        synchronized (AdsManager.class) {
            if (mInstance == null) {
                mInstance = new AdsManager(context);
            }
            return mInstance;
        }
    }

    /**
     * A failed request keeps the list already stored.
     */
    public void syncAds() {
        new HttpAds().getAdsList(new HttpInterfaceResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, HttpModelBase httpModelBase, Throwable error) {
                Log.d(TAG, "syncAds fail " + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                Log.d(TAG, "syncAds succ");
                UtilSharedPreferences.setPrefString(mContext, KEY_ADS, json);
            }

            @Override
            public Class<String> getClassObj() {
                return String.class;
            }
        });
    }

    /**
     * The first stored advert, or null when none is stored or the stored text does not parse.
     */
    public ModelAd getSplashAdvert() {
        String json = UtilSharedPreferences.getPrefString(mContext, KEY_ADS, null);
        if (json == null) {
            return null;
        }
        try {
            HttpModelNoPageBase<ModelAd> ads = new Gson().fromJson(json, new TypeToken<HttpModelNoPageBase<ModelAd>>() {}.getType());
            if (ads == null || ads.isEmpty() || ads.result.isEmpty()) {
                return null;
            }
            return ads.result.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
