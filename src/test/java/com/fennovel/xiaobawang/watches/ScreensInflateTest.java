/*
 * Inflates every layout of the app inside a themed AppCompatActivity and collects each failure
 * with its cause chain. It prints the failures, then fails if any layout failed or none was found.
 */
package com.fennovel.xiaobawang.watches;

import android.content.res.XmlResourceParser;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Every layout of the app (src/main/res/layout) inflates in an activity with the app's theme:
 * its view classes exist with the inflating constructor and its attributes, styles and drawables
 * resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // AppTheme is applied before inflating, so the layouts' theme attributes and styles
        // resolve as they do in the app.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A parent gives the inflater a root, so each layout's layout_* attributes produce
        // LayoutParams.
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        int count = 0;
        // R.layout also holds layouts from libraries; only names with a file in the app's own
        // layout folder are counted. The path is relative, so the test must run from the module
        // directory.
        for (Field field : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) {
                continue;
            }
            count++;
            try {
                // A <merge> layout inflates only into the parent it joins.
                XmlResourceParser xml = activity.getResources().getLayout(field.getInt(null));
                // Moves the parser to the root element, whose name tells whether the layout is a
                // <merge>.
                while (xml.next() != XmlPullParser.START_TAG) {
                }
                // Only a <merge> is attached to the parent; the others are inflated with the
                // parent's LayoutParams but left detached.
                inflater.inflate(field.getInt(null), parent, "merge".equals(xml.getName()));
            } catch (Throwable e) {
                StringBuilder causes = new StringBuilder(field.getName());
                // Walks the whole cause chain, since the real error is often wrapped in an
                // InflateException.
                for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                    causes.append("\n    ").append(cause);
                }
                failures.add(causes.toString());
            }
        }
        for (String failure : failures) {
            System.out.println("Layout fails to inflate: " + failure);
        }
        // Keeps the test from passing with nothing checked when the layout folder is not found,
        // for example from another working directory.
        assertTrue("no layouts found", count > 0);
        assertTrue(failures.size() + " of " + count + " layouts fail to inflate", failures.isEmpty());
    }
}
