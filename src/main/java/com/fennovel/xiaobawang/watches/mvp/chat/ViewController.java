/*
 * Wraps an Activity so that controller subclasses can load a layout and reach the activity's
 * views, intent, resources, strings and its service and activity starters through protected
 * methods of the same names. Each of these methods passes the call straight to the held activity.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

public abstract class ViewController {
    protected Activity context;

    /**
     * Constructing a controller replaces the activity's content view with layoutResId, so view
     * lookups afterwards only find views from that layout.
     */
    public ViewController(Activity context, int layoutResId) {
        this.context = context;
        context.setContentView(layoutResId);
    }

    protected View findViewById(int id) {
        return context.findViewById(id);
    }

    protected Intent getIntent() {
        return context.getIntent();
    }

    protected void finish() {
        context.finish();
    }

    protected Resources getResources() {
        return context.getResources();
    }

    protected String getString(int id) {
        return context.getString(id);
    }

    protected void startService(Intent intent) {
        context.startService(intent);
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    protected void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
