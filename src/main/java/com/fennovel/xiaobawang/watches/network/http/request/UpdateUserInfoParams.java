/*
 * Parameters for the HTTP updateuserinfo command, which updates a user's profile and can attach an
 * image file by path. The constructor stores every field. getFile turns the stored path into a
 * File only when a path was given.
 */
package com.fennovel.xiaobawang.watches.network.http.request;

import java.io.File;

public class UpdateUserInfoParams extends BasicParams {
    private static final String VERSION = "1.0";
    private static final String CMD = "updateuserinfo";
    public String syschannel = "小霸王-西瓜皮";

    public String userid;
    public String userkey;
    public String name;
    public String address;
    public String area;
    public String description;
    public int age;
    public int sex;
    public String filename;
    public String fileextraname;

    /**
     * Takes sex before age, the reverse of the field order. Both are ints, so swapped arguments
     * still compile.
     */
    public UpdateUserInfoParams(String userid,String userkey,String name,String address,String area,String description,int sex,int age,String filename){
        this.userid = userid;
        this.userkey = userkey;
        this.name = name;
        this.address = address;
        this.area = area;
        this.description = description;
        this.sex = sex;
        this.age = age;
        this.filename = filename;
        // The extension is set only when a file is given. With a null filename, fileextraname
        // stays null.
        if(filename!=null) {
            this.fileextraname = "png";
        }
    }
    public File getFile(){
        if (filename != null) {
            return new File(filename);
        }else{
            return null;
        }
    }
    public String getCmd() {
        return CMD;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
