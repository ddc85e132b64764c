/*
 * Starts navigation from the phone to the watch in an installed third-party map app that the user
 * picks in a dialog. The constructor loads the phone's stored position once. start shows the
 * dialog, and its callback either opens the Baidu or AMap client or sends the user to the app
 * store. Baidu receives coordinates converted by MapUtil.gcj2bd and a travel mode chosen by
 * straight-line distance; AMap receives the watch coordinates unconverted.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.view.dialog.SelectMapNaviDialog;

import common.utils.PlatformUtil;
import common.utils.PromptUtil;

public class Navigate {
    Activity context;
    LatLng phoneLL;
    String cityName;

    public Navigate(Activity context) {
        this.context = context;
        AppDefault appDefault = new AppDefault();
        // The phone position is stored as "lat,lng" in plain degrees, with no 1E06 division. If
        // nothing is saved, phoneLL stays null and both open methods show the no-position toast.
        // The position is read only here, so a newer position needs a new instance.
        String position = appDefault.getPhoneLatLng();
        if (position != null) {
            String[] split = position.split(",");
            phoneLL = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
        }

        cityName = appDefault.getPhoneCityName();
    }

    public void start(final LatLng watchLocation, String address) {
        //选择哪个地图导航。
        final SelectMapNaviDialog dialog = new SelectMapNaviDialog(context, new SelectMapNaviDialog.MapSelectedCallBack() {
            @Override
            public void onMapSelected(String pkgName) {
                // Baidu chosen and installed opens Baidu. Baidu chosen with neither app installed
                // opens Baidu's store page. Baidu or AMap chosen with AMap installed opens AMap,
                // so Baidu falls back to AMap. Anything else, including an unknown package, opens
                // AMap's store page.
                if ("com.baidu.BaiduMap".equals(pkgName) && PlatformUtil.isAvilible(context, "com.baidu.BaiduMap")) {
                    openBaiduMapClient(watchLocation, phoneLL);
                } else if ("com.baidu.BaiduMap".equals(pkgName) && !PlatformUtil.isAvilible(context, "com.baidu.BaiduMap") && !PlatformUtil.isAvilible(context, "com.autonavi.minimap")) {
                    PromptUtil.toast(context, context.getString(R.string.navi_download_map_notice));
                    Uri uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // Checks that some app can handle the store link before starting it; otherwise
                    // it shows an error toast instead.
                    if (it.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(it);
                    } else {
                        PromptUtil.toast(context, context.getString(R.string.navi_download_map_error));
                    }
                } else if ((("com.autonavi.minimap".equals(pkgName)||"com.baidu.BaiduMap".equals(pkgName)) && PlatformUtil.isAvilible(context, "com.autonavi.minimap"))) {
                    openAmapClient(watchLocation, phoneLL);
                } else {

                    PromptUtil.toast(context, context.getString(R.string.navi_download_map_notice));
                    Uri uri = Uri.parse("market://details?id=" + "com.autonavi.minimap");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (it.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(it);
                    } else {
                        PromptUtil.toast(context, context.getString(R.string.navi_download_map_error));
                    }
                }
            }
        }, context.getString(R.string.map_navi_describtion), address);
        dialog.show();
    }

    private void openBaiduMapClient(LatLng watchLocation, LatLng phoneLL) {
        if (watchLocation == null || phoneLL == null) {
            PromptUtil.toast(context, context.getString(R.string.navi_no_position));
            return;
        }
        // Both ends are converted to BD-09 before going to Baidu. The distance is computed on the
        // unconverted points and is in metres.
        double[] location = MapUtil.gcj2bd(watchLocation.latitude, watchLocation.longitude);
        double[] userLocation = MapUtil.gcj2bd(phoneLL.latitude, phoneLL.longitude);
        float calculateLineDistance = AMapUtils.calculateLineDistance(new LatLng(watchLocation.latitude, watchLocation.longitude), new LatLng(phoneLL.latitude, phoneLL.longitude));
        try {
            Intent intent = new Intent();
            Uri data;
            // 3000 m or more uses navi with only a destination; 1000 to 3000 m uses bikenavi;
            // under 1000 m uses walknavi. For example, 2500 m leads to bikenavi from the phone to
            // the watch.
            if (calculateLineDistance >= 3000) {
                data = Uri.parse("baidumap://map/navi?location=" + location[0] + "," + location[1]);
            } else if (calculateLineDistance >= 1000 && calculateLineDistance < 3000) {
                // 骑行
                data = Uri.parse("baidumap://map/bikenavi?" + "origin=" + userLocation[0] + "," + userLocation[1] + "&destination=" + location[0] + "," + location[1]);

            } else {
                // 步行
                data = Uri.parse("baidumap://map/walknavi?" + "origin=" + userLocation[0] + "," + userLocation[1] + "&destination=" + location[0] + "," + location[1]);
            }
            intent.setData(data);
            intent.setPackage("com.baidu.BaiduMap");
            // If no activity resolves the intent, nothing happens and no message is shown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAmapClient(LatLng watchLocation, LatLng phoneLL) {
        if (watchLocation == null || phoneLL == null) {
            PromptUtil.toast(context, context.getString(R.string.navi_no_position));
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Only the watch position is sent, as raw GCJ-02 coordinates, so phoneLL here serves
            // only to pass the null check above.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=安全手表" +
                    "&lat=" + watchLocation.latitude + "&lon=" + watchLocation.longitude +
                    "&dev=0&style=0"));
            intent.setPackage("com.autonavi.minimap");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
