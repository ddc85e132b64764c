// Stand-in for the AMap SDK's offline-map download screen (com.amap.api.maps.offlinemap.OfflineMapActivity): a plain Activity with a single label, since there is no map SDK to download cities for.
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OfflineMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setGravity(Gravity.CENTER);
        label.setText("Offline map");
        setContentView(label);
    }
}
