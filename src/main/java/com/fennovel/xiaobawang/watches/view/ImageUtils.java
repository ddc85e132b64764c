/*
 * Static helpers that load a contact's avatar and build image paths. Both avatar methods choose
 * one of two built-in icon sets from Controller's old-main mode. They then read the icon path
 * stored for the contact, and fall back to the boy, girl or default icon by sex when nothing
 * usable is stored. When the stored path is a built-in icon that does not match the given sex,
 * they rewrite the stored path to the matching icon. One variant decodes a Bitmap and the other
 * returns only the path.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;

import java.io.File;

public class ImageUtils {
    /**
     * Decodes the whole file at imagepath; BitmapFactory returns null when the file is missing or
     * cannot be decoded.
     */
    public static Bitmap getImageBitmap(int width, int height, String imagepath) {
        Bitmap bm = null;
        // 根据图片的filepath获取到一个bitmap
        bm = BitmapFactory.decodeFile(imagepath);
        return bm;
    }

    public static Bitmap getPetImageBitmap(Context ctx, int type) {
        BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pet_cat_icon_normal);
        return null;
    }

    /**
     * Avatar for a contact. With no stored icon path, sex 1 gives the boy icon, 2 the girl icon,
     * and anything else the default. Old main mode switches to the alternate icon set.
     */
    public static Bitmap getImageBitmap(Context ctx, String imei, String contact, int sex){
        Bitmap bm;
        TerminalDefault terminalDefault = new TerminalDefault(imei);
        String terminal = terminalDefault.getConfig().imei;
        String defaultPath;
        String boyPath;
        String girlPath;
        // Either branch yields three paths, for the default, boy and girl icons, from AppDefault.
        if(!Controller.getInstance().isOldMainMode()) {
            defaultPath= AppDefault.getDefaultIconPath(ctx);
            boyPath = AppDefault.getBoyIconPath(ctx);
            girlPath = AppDefault.getGirlIconPath(ctx);
        } else {
            defaultPath= AppDefault.getDefaultIconPathOldMan(ctx);
            boyPath = AppDefault.getBoyIconPathOldMan(ctx);
            girlPath = AppDefault.getGirlIconPathOldMan(ctx);
        }
        // The stored icon path is looked up by the contact string, not by the imei.
        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(contact);
        String path = userTerminalDefault.getIconPath();
        if(path == null){
            if (sex == 1){
                bm = BitmapFactory.decodeFile(boyPath);
            }else if(sex == 2){
                bm = BitmapFactory.decodeFile(girlPath);
            }else {
                bm = BitmapFactory.decodeFile(defaultPath);
            }
        }else {
            // b is true when the stored path is a built-in icon that disagrees with sex. For
            // example, a stored boy icon with sex 2 matches the sex != 1 term, so the girl icon
            // replaces it. A custom photo path matches no term and leaves b false.
            boolean b = (sex != 0 && defaultPath.equals(path))
                    || sex != 1 && boyPath.equals(path)
                    || sex != 2 && girlPath.equals(path);
            if (!b) {
                bm = BitmapFactory.decodeFile(path);
                // A custom path that fails to decode falls back to the sex-based icon, but the
                // stored path is left as it was.
                if(bm == null){
                    if (sex == 1){
                        bm = BitmapFactory.decodeFile(boyPath);
                    }else if(sex == 2){
                        bm = BitmapFactory.decodeFile(girlPath);
                    }else {
                        bm = BitmapFactory.decodeFile(defaultPath);
                    }
                }
            } else {
                // Stores the icon that matches sex, so the next call finds the stored path already
                // consistent.
                if (sex == 1) {
                    userTerminalDefault.setIconPath(boyPath);
                    bm = BitmapFactory.decodeFile(boyPath);
                } else if (sex == 2) {
                    userTerminalDefault.setIconPath(girlPath);
                    bm = BitmapFactory.decodeFile(girlPath);
                } else {
                    userTerminalDefault.setIconPath(defaultPath);
                    bm = BitmapFactory.decodeFile(defaultPath);
                }
            }
        }
        return bm;
    }

    /**
     * Makes the same choice as getImageBitmap but returns a path. A custom path is kept only while
     * File.exists reports the file present; it is not decoded.
     */
    public static String getHeader(Context ctx, String imei, String contact, int sex){
        TerminalDefault terminalDefault = new TerminalDefault(imei);
        String terminal = terminalDefault.getConfig().imei;
        String defaultPath;
        String boyPath;
        String girlPath;
        if(!Controller.getInstance().isOldMainMode()) {
            defaultPath= AppDefault.getDefaultIconPath(ctx);
            boyPath = AppDefault.getBoyIconPath(ctx);
            girlPath = AppDefault.getGirlIconPath(ctx);
        } else {
            defaultPath= AppDefault.getDefaultIconPathOldMan(ctx);
            boyPath = AppDefault.getBoyIconPathOldMan(ctx);
            girlPath = AppDefault.getGirlIconPathOldMan(ctx);
        }
        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(contact);
        String path = userTerminalDefault.getIconPath();
        String head;
        if(path == null){
            if (sex == 1){
                head = boyPath;
            }else if(sex == 2){
                head = girlPath;
            }else {
                head =  defaultPath;
            }
        }else {
            boolean b = (sex != 0 && defaultPath.equals(path))
                    || sex != 1 && boyPath.equals(path)
                    || sex != 2 && girlPath.equals(path);
            if (!b) {
                File file = new File(path);
                if(file.exists()){
                    head = path;
                }else {
                    if (sex == 1) {
                        head = boyPath;
                    } else if (sex == 2) {
                        head = girlPath;
                    } else {
                        head = defaultPath;
                    }
                }

            } else {
                // As in getImageBitmap, a built-in icon of the wrong sex is replaced in storage by
                // the matching one.
                if (sex == 1) {
                    userTerminalDefault.setIconPath(boyPath);
                    head = boyPath;
                } else if (sex == 2) {
                    userTerminalDefault.setIconPath(girlPath);
                    head = girlPath;
                } else {
                    userTerminalDefault.setIconPath(defaultPath);
                    head =  defaultPath;
                }
            }
        }
        return head;
    }

    /**
     * Builds a file-scheme URI string under the app's files directory. For example, id "12" gives
     * a path ending in "/weather/12.png". Whether that file exists is not checked.
     */
    public static String getweatherPicPath(Context ctx,String id){
        return "file:///" + ctx.getFilesDir() + "/weather/" + id + ".png";
    }
}
