/*
 * Reads and writes the app's persisted settings (account credentials, push ids, locations, channel
 * configuration, saved user list, window size and login details) in the "app_config" preferences
 * file. Most string settings go through CacheEntry as a memory layer. Setters put the value into
 * CacheEntry first, then save it, or remove the key when the value is null. Getters return the
 * cached value and, only on a miss, read the preference and cache what they read. Objects and
 * lists are stored as Gson JSON text. Key names come from Keys.App, plus one from Keys.User.
 */
package com.fennovel.xiaobawang.watches.config.userdefault;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.xiaobawang.watches.bean.User;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryChannelConfigResult;

import common.utils.BufferedSharedPreferences;
import common.utils.GsonFactory;

import java.lang.reflect.Type;
import java.util.List;

public class AppDefault {
    /**
     * Name of the preferences file; every instance opens the same one, so all instances share
     * stored values.
     */
    private static final String APP_CONFIG="app_config";

    /**
     * Wrapper returned by MyApplication.getSp; its save, remove and clear calls are the only
     * writes in this class.
     */
    private final BufferedSharedPreferences sp;

    /**
     * Needs MyApplication.getInstance() to return the application, so it cannot run before the
     * application exists.
     */
    public AppDefault() {
        sp = MyApplication.getInstance().getSp(APP_CONFIG);
    }

    /**
     * Takes the application explicitly instead of looking up the singleton.
     */
    public AppDefault( MyApplication app ) {
        sp = app.getSp( APP_CONFIG );
    }

    /**
     * Not cached in memory; returns 0 until a version has been saved.
     */
    public int getGuidePicVersion(){
        return sp.getInt( Keys.App.GUIDE_PIC_VERSION, 0 );
    }

    public void setGuidePicVersion( int guidePicVersion ){
        sp.saveInt( Keys.App.GUIDE_PIC_VERSION, guidePicVersion );
    }


    /**
     * Memory is updated before storage, so a later getter sees the new value without a preferences
     * read. Passing null removes the stored key.
     */
    public void setUserid( String userid ){
        CacheEntry.set( Keys.App.USER_ID, userid );
        if( userid != null )
            sp.saveString( Keys.App.USER_ID, userid );
        else
            sp.remove( Keys.App.USER_ID );
    }


    public void setPushadid( String pushadid ) {
        CacheEntry.set( Keys.App.AD_PUSH_ID, pushadid );
        if( pushadid != null )
            sp.saveString( Keys.App.AD_PUSH_ID, pushadid );
        else
            sp.remove( Keys.App.AD_PUSH_ID );
    }

    /**
     * A cached null counts as a miss, so while nothing is stored every call reads preferences
     * again.
     */
    public String getPushadid(){
        String pushadid=(String)CacheEntry.get( Keys.App.AD_PUSH_ID );
        if( pushadid == null ) {
            pushadid = sp.getString( Keys.App.AD_PUSH_ID, null );
            CacheEntry.set( Keys.App.AD_PUSH_ID, pushadid );
        }
        return pushadid;
    }

    /**
     * Same lookup order as getPushadid: CacheEntry first, then the preference, whose result is
     * cached.
     */
    public String getUserid(){
        String userid=(String)CacheEntry.get( Keys.App.USER_ID );
        if( userid == null ) {
            userid = sp.getString( Keys.App.USER_ID, null );
            CacheEntry.set( Keys.App.USER_ID, userid );
        }
        return userid;
    }

    public void setUserkey( String userkey ){
        CacheEntry.set( Keys.App.USER_KEY, userkey );
        if( userkey != null )
            sp.saveString( Keys.App.USER_KEY, userkey );
        else
            sp.remove( Keys.App.USER_KEY );
    }

    public String getUserkey(){
        String userKey=(String)CacheEntry.get( Keys.App.USER_KEY );
        if( userKey == null ){
            userKey = sp.getString( Keys.App.USER_KEY, null );
            CacheEntry.set( Keys.App.USER_KEY, userKey );
        }
        return userKey;
    }

    /**
     * Returns null when no username was ever saved or the last one set was null.
     */
    public String getUsername() {
        String username = (String) CacheEntry.get( Keys.App.USERNAME );
        if( username == null ) {
            username=sp.getString( Keys.App.USERNAME, null );
            CacheEntry.set( Keys.App.USERNAME, username );
        }
        return username;
    }

    public void setUsername( String username ) {
        CacheEntry.set( Keys.App.USERNAME, username );
        if( username != null )
            sp.saveString( Keys.App.USERNAME, username );
        else
            sp.remove( Keys.App.USERNAME );
    }

    /**
     * Returns the text exactly as it was passed to setPassword; no transformation happens in
     * either direction.
     */
    public String getPassword() {
        String password = (String) CacheEntry.get( Keys.App.PASSWORD );
        if( password == null ) {
            password=sp.getString( Keys.App.PASSWORD, null );
            CacheEntry.set( Keys.App.PASSWORD, password );
        }
        return password;
    }

    public void setPassword( String password ) {
        CacheEntry.set( Keys.App.PASSWORD, password );
        if( password != null )
            sp.saveString( Keys.App.PASSWORD, password );
        else
            sp.remove( Keys.App.PASSWORD );
    }



    /**
     * Same cached lookup as the other string settings, under the COUNTRY key; getApiUsername reads
     * it through here.
     */
    public String getCountry() {
        String country=(String)CacheEntry.get( Keys.App.COUNTRY );
        if( country == null ) {
            country=sp.getString( Keys.App.COUNTRY, null);
            CacheEntry.set( Keys.App.COUNTRY, country );
        }
        return country;
    }

    public void setCountry( String country ) {
        CacheEntry.set( Keys.App.COUNTRY, country );
        if( country != null )
            sp.saveString( Keys.App.COUNTRY, country );
        else
            sp.remove( Keys.App.COUNTRY );
    }

    public String getProducts() {
        String products=(String)CacheEntry.get( Keys.App.PRODUCTS );
        if( products == null ) {
            products=sp.getString( Keys.App.PRODUCTS, null);
            CacheEntry.set( Keys.App.PRODUCTS, products );
        }
        return products;
    }

    public void setProducts( String products ) {
        CacheEntry.set( Keys.App.PRODUCTS, products );
        if( products != null )
            sp.saveString( Keys.App.PRODUCTS, products );
        else
            sp.remove( Keys.App.PRODUCTS );
    }

    public String getPushClientId() {
        String element=(String)CacheEntry.get( Keys.App.PUSH_CLIENT_ID );
        if( element == null ) {
            element=sp.getString( Keys.App.PUSH_CLIENT_ID, null);
            CacheEntry.set( Keys.App.PUSH_CLIENT_ID, element );
        }
        return element;
    }

    public void setPushClientId( String element ) {
        CacheEntry.set( Keys.App.PUSH_CLIENT_ID, element );
        if( element != null )
            sp.saveString( Keys.App.PUSH_CLIENT_ID, element );
        else
            sp.remove( Keys.App.PUSH_CLIENT_ID );
    }

    /**
     * 获取通知设置，未设置时为 "1"
     */
    public String getNotifycationPref() {
        // The default "1" is cached after the first read, so later calls skip preferences until
        // the key is set again.
        String element=(String)CacheEntry.get( Keys.App.NOTIFYCATION_SETTING );
        if( element == null ) {
            element=sp.getString( Keys.App.NOTIFYCATION_SETTING,"1");
            CacheEntry.set( Keys.App.NOTIFYCATION_SETTING, element );
        }
        return element;
    }

    /**
     * 设置通知设置
     */
    public void setNotifycationPref( String element ) {
        // Passing null removes the key, so the next read finds a cache miss and falls back to "1".
        CacheEntry.set( Keys.App.NOTIFYCATION_SETTING, element );
        if( element != null )
            sp.saveString( Keys.App.NOTIFYCATION_SETTING, element );
        else
            sp.remove( Keys.App.NOTIFYCATION_SETTING );
    }

    public String getLatLng() {
        String element=(String)CacheEntry.get( Keys.App.LATLNG );
        if( element == null ) {
            element=sp.getString( Keys.App.LATLNG, null);
            CacheEntry.set( Keys.App.LATLNG, element );
        }
        return element;
    }

    /**
     * Latitude and longitude are kept together as one string; this class never parses it.
     */
    public void setLatLng(String element) {
        CacheEntry.set( Keys.App.LATLNG, element );
        if( element != null )
            sp.saveString(Keys.App.LATLNG, element);
        else
            sp.remove( Keys.App.LATLNG );
    }

    public String getPhoneCityName() {
        String element=(String)CacheEntry.get( Keys.App.PHONE_CITY_NAME );
        if( element == null ) {
            element=sp.getString( Keys.App.PHONE_CITY_NAME, null);
            CacheEntry.set( Keys.App.PHONE_CITY_NAME, element );
        }
        return element;
    }

    public void setPhoneCityName( String element ) {
        CacheEntry.set( Keys.App.PHONE_CITY_NAME, element );
        if( element != null )
            sp.saveString( Keys.App.PHONE_CITY_NAME, element );
        else
            sp.remove( Keys.App.PHONE_CITY_NAME );
    }

    public String getPhoneLatLng() {
        String element=(String)CacheEntry.get( Keys.App.PHONE_LATLNG );
        if( element == null ) {
            element=sp.getString( Keys.App.PHONE_LATLNG, null);
            CacheEntry.set( Keys.App.PHONE_LATLNG, element );
        }
        return element;
    }

    public void setPhoneLatLng( String element ) {
        CacheEntry.set( Keys.App.PHONE_LATLNG, element );
        if( element != null )
            sp.saveString( Keys.App.PHONE_LATLNG, element );
        else
            sp.remove( Keys.App.PHONE_LATLNG );
    }


    /**
     * CacheEntry keeps the whole result object while preferences keep its Gson JSON;
     * getChannelConfig returns only the inner result field.
     */
    public void setChannelConfig( QueryChannelConfigResult channelConfig ) {
        CacheEntry.set( Keys.App.CHANNEL_CONFIG, channelConfig );
        if( channelConfig != null ) {
            Gson gson = GsonFactory.newInstance();
            String json = gson.toJson( channelConfig );
            sp.saveString( Keys.App.CHANNEL_CONFIG, json );
        }
        else
            sp.remove( Keys.App.CHANNEL_CONFIG );
    }

    /**
     * Lookup order: the cached object first, then the JSON, which is parsed and cached; null when
     * neither exists. After a restart, the first call parses the JSON and later calls reuse the
     * parsed object.
     */
    public QueryChannelConfigResult.Result getChannelConfig() {
        QueryChannelConfigResult channelConfig = (QueryChannelConfigResult) CacheEntry.get( Keys.App.CHANNEL_CONFIG );
        if( channelConfig != null )
            return channelConfig.result;
        String json = sp.getString( Keys.App.CHANNEL_CONFIG, null );
        if( json != null ) {
            Gson gson = GsonFactory.newInstance();
            channelConfig = gson.fromJson( json, QueryChannelConfigResult.class );
            CacheEntry.set( Keys.App.CHANNEL_CONFIG, channelConfig );
            return channelConfig.result;
        }
        return null;
    }

    /**
     * Not cached: each call parses the JSON anew, so the returned list is a fresh object and edits
     * to it stay unsaved until setUsers is called.
     */
    public List<User> getUsers() {
        String json = sp.getString( Keys.App.USERS, null );
        if( json != null ) {
            Gson gson = GsonFactory.newInstance();
            // TypeToken keeps the element type User, which a plain List.class would lose to
            // erasure.
            Type type = new TypeToken<List<User>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    public void setUsers( List<User> userList ) {
        // An empty list removes the key, so getUsers then returns null rather than an empty list.
        if( userList != null && userList.size() != 0 ) {
            Gson gson = GsonFactory.newInstance();
            String json = gson.toJson( userList );
            sp.saveString( Keys.App.USERS, json );
        } else {
            sp.remove( Keys.App.USERS );
        }
    }

    /**
     * Only the preferences file is emptied. Values already held in CacheEntry remain and are still
     * returned by the cached getters until CacheEntry.clear() runs.
     */
    public void clear() {
        sp.clear();
    }

    /**
     * Default icon files live in the app's private files dir; each of these getters joins a fixed
     * file name, for example <filesDir>/default_icon.png.
     */
    public static String getDefaultIconPath( Context context ){
        return context.getFilesDir() + "/default_icon.png";
    }
   public static String getGirlIconPath( Context context ){
        return context.getFilesDir() + "/default_icon_girl.png";
    }

    public static String getBoyIconPath( Context context ){
        return context.getFilesDir() + "/default_icon_boy.png";
    }

    public static String getDefaultIconPathOldMan( Context context ){
        return context.getFilesDir() + "/default_icon_old.png";
    }

    public static String getGirlIconPathOldMan( Context context ){
        return context.getFilesDir() + "/default_icon_girl_old.png";
    }

    public static String getBoyIconPathOldMan( Context context ){
        return context.getFilesDir() + "/default_icon_boy_old.png";
    }

    /**
     * True for an id of exactly 16 characters whose last character is "1"; any other length gives
     * false.
     */
    public static  boolean isOldManCid( String cid ){
        return cid.length() == 16 && cid.endsWith( "1" );
    }

    public int getWindowWidth(){
        // Defaults to 720 by 1280 until sizes are saved; neither size is cached in memory.
        return sp.getInt( Keys.App.WINDOW_WIDTH, 720 );
    }

    public void setWindowWidth( int width ) {
        sp.saveInt( Keys.App.WINDOW_WIDTH, width );
    }

    public int getWindowHeight() {
        return sp.getInt( Keys.App.WINDOW_HEIGHT, 1280 );
    }

    public void setWindowHeight( int width ) {
        sp.saveInt( Keys.App.WINDOW_HEIGHT, width );
    }

    public void setWXUserid( String userid ){
        CacheEntry.set( Keys.App.WX_USER_ID, userid );
        if( userid != null )
            sp.saveString( Keys.App.WX_USER_ID, userid );
        else
            sp.remove( Keys.App.WX_USER_ID );
    }

    /**
     * Same cached lookup as getUserid but under WX_USER_ID, so the two ids are stored
     * independently.
     */
    public String getWXUserid(){
        String userid=(String)CacheEntry.get( Keys.App.WX_USER_ID );
        if( userid == null ) {
            userid = sp.getString( Keys.App.WX_USER_ID, null );
            CacheEntry.set( Keys.App.WX_USER_ID, userid );
        }
        return userid;
    }

    public void setWXUserNickName( String userkey ){
        CacheEntry.set( Keys.App.WX_USER_NICK_NAME, userkey );
        if( userkey != null )
            sp.saveString( Keys.App.WX_USER_NICK_NAME, userkey );
        else
            sp.remove( Keys.App.WX_USER_NICK_NAME );
    }

    public String getWXUserNickName(){
        String userKey=(String)CacheEntry.get( Keys.App.WX_USER_NICK_NAME );
        if( userKey == null ){
            userKey = sp.getString( Keys.App.WX_USER_NICK_NAME, null );
            CacheEntry.set( Keys.App.WX_USER_NICK_NAME, userKey );
        }
        return userKey;
    }

    /**
     * Stores the flag in both layers, although getLoginByWX does not consult the cached copy.
     */
    public void setLoginByWX(boolean login) {
        CacheEntry.set( Keys.App.WX_LOGIN, login );
        sp.saveBoolean( Keys.App.WX_LOGIN, login );
    }

    /**
     * Always reads preferences (default false) and refreshes the cached copy with what it read.
     */
    public boolean getLoginByWX() {
        boolean b = sp.getBoolean(Keys.App.WX_LOGIN, false);
        CacheEntry.set( Keys.App.WX_LOGIN, b );
        return b;
    }

    public void setWXUserHeadUrl( String userkey ){
        CacheEntry.set( Keys.App.WX_USER_HEAD_URL, userkey );
        if( userkey != null )
            sp.saveString( Keys.App.WX_USER_HEAD_URL, userkey );
        else
            sp.remove( Keys.App.WX_USER_HEAD_URL );
    }

    public void setWXUserPositionProvince( String userkey ) {
        CacheEntry.set( Keys.App.WX_USER_POSITION_PROVINCE, userkey );
        if( userkey != null )
            sp.saveString( Keys.App.WX_USER_POSITION_PROVINCE, userkey );
        else
            sp.remove( Keys.App.WX_USER_POSITION_PROVINCE );
    }

    public String getWXUserPositionProvince() {
        String userKey=(String)CacheEntry.get( Keys.App.WX_USER_POSITION_PROVINCE );
        if( userKey == null ){
            userKey = sp.getString( Keys.App.WX_USER_POSITION_PROVINCE, null );
            CacheEntry.set( Keys.App.WX_USER_POSITION_PROVINCE, userKey );
        }
        return userKey;
    }

    public void setWXUserPositionCity(String userkey) {
        CacheEntry.set( Keys.App.WX_LOGIN_USER_POSITION_CITY, userkey );
        if( userkey != null )
            sp.saveString( Keys.App.WX_LOGIN_USER_POSITION_CITY, userkey );
        else
            sp.remove( Keys.App.WX_LOGIN_USER_POSITION_CITY );
    }


    /**
     * Cached and stored under WX_LOGIN_USER_POSITION_CITY, the same key its setter writes.
     */
    public String getWXUserPositionCity() {
        String userKey=(String)CacheEntry.get( Keys.App.WX_LOGIN_USER_POSITION_CITY );
        if( userKey == null ){
            userKey = sp.getString( Keys.App.WX_LOGIN_USER_POSITION_CITY, null );
            CacheEntry.set( Keys.App.WX_LOGIN_USER_POSITION_CITY, userKey );
        }
        return userKey;
    }

    public void setWXUserPositionGender( String userkey ){
        CacheEntry.set(Keys.App.WX_LOGIN_USER_POSITION_GENDER, userkey);
        if( userkey != null )
            sp.saveString( Keys.App.WX_LOGIN_USER_POSITION_GENDER, userkey );
        else
            sp.remove( Keys.App.WX_LOGIN_USER_POSITION_GENDER );
    }

    public String getWXUserPositionGender() {
        String userKey=(String)CacheEntry.get( Keys.App.WX_LOGIN_USER_POSITION_GENDER );
        if( userKey == null ){
            userKey = sp.getString( Keys.App.WX_LOGIN_USER_POSITION_GENDER, null );
            CacheEntry.set( Keys.App.WX_LOGIN_USER_POSITION_GENDER, userKey );
        }
        return userKey;
    }

    public void setWXUserPositionAge(String userkey) {
        CacheEntry.set( Keys.App.WX_LOGIN_USER_POSITION_AGE, userkey );
        if( userkey != null )
            sp.saveString( Keys.App.WX_LOGIN_USER_POSITION_AGE, userkey );
        else
            sp.remove( Keys.App.WX_LOGIN_USER_POSITION_AGE );
    }

    public String getWXUserPositionAge(){
        String userKey=(String)CacheEntry.get( Keys.App.WX_LOGIN_USER_POSITION_AGE );
        if( userKey == null ){
            userKey = sp.getString( Keys.App.WX_LOGIN_USER_POSITION_AGE, null );
            CacheEntry.set( Keys.App.WX_LOGIN_USER_POSITION_AGE, userKey );
        }
        return userKey;
    }

    public String getWXUserHeadUrl(){
        String userKey=(String)CacheEntry.get( Keys.App.WX_USER_HEAD_URL );
        if( userKey == null ){
            userKey = sp.getString( Keys.App.WX_USER_HEAD_URL, null );
            CacheEntry.set( Keys.App.WX_USER_HEAD_URL, userKey );
        }
        return userKey;
    }

    /**
     * Stored only in preferences; getWXLoginType returns 500 when no type has been saved.
     */
    public void setWXLoginType(int type){
        sp.saveInt( Keys.App.WX_LOGIN_TYPE, type );
    }

    public int getWXLoginType(){
        return sp.getInt( Keys.App.WX_LOGIN_TYPE, 500 );
    }

    /**
     * Preferences only, with no memory copy; getDisplayUsername reads it back unchanged.
     */
    public void setDisplayUsername( String display ){
        sp.saveString( Keys.App.DISPLAY_USERNAME, display );
    }

    public String getDisplayUsername(){
        return sp.getString( Keys.App.DISPLAY_USERNAME, null );
    }

    /**
     * server登陆的账户名，未存储时由 "00" + 国家 + 用户名 组成
     */
    public String getApiUsername() {
        // A saved API name wins. Otherwise the name is rebuilt on each call: for example, country
        // "86" and username "abc" give "0086abc".
        String name = sp.getString( Keys.App.API_USERNAME, null );
        if( name != null )
            return name;
        String username = getUsername();
        return "00"+getCountry()+username;
    }

    public void setApiUsername(String apiUnsername){
        sp.saveString( Keys.App.API_USERNAME, apiUnsername );
    }

    public void setOperationGuide(Boolean bol){
        // Removes the key before saving the new value; it is stored in app_config even though the
        // key comes from Keys.User.
        sp.remove( Keys.User.OPERATION_GUIDE );
        sp.saveBoolean( Keys.User.OPERATION_GUIDE, bol);
    }

    /**
     * False until a value has been saved.
     */
    public Boolean isShowOperationGuide(){
        return sp.getBoolean( Keys.User.OPERATION_GUIDE, false );
    }


    /**
     * Fixed label string, independent of any stored nickname.
     */
    public String getConstWXUserNickName() {
        return "微信昵称";
    }
}
