package com.fennovel.xiaobawang.watches.activities;

/**
 * 离线地图：由地图 SDK 自带的离线地图下载页面提供
 */
public class OfflineMapActivity extends com.amap.api.maps.offlinemap.OfflineMapActivity {
}
