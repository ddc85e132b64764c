/*
 * Signs a user in through one social platform as a two-step Rx chain. OauthObservable runs the
 * UMShareAPI authorization and emits a platform-suffixed id or null. Function turns null into
 * false or passes the id to a UserInfoObservable, which fetches the profile, stores it in
 * AppDefault and emits true, or emits false if it cannot. Every listener branch emits one value
 * and then completes, never calling onError, so a subscriber gets one Boolean. Nothing runs until
 * subscription, and the UserInfoObservable built for a returned Observable is reused on every
 * subscription.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx;

import android.app.Activity;

import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.utils.MyLogger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class OauthService {
    /**
     * The five public methods differ only in the platform constant passed to both steps.
     */
    public Observable<Boolean> doOauthVerifyWX(Activity activity) {
        SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
        return Observable.create(new OauthObservable(shareMedia, activity))
                .flatMap(new Function(new UserInfoObservable(shareMedia, activity)));

    }

    public Observable<Boolean> doOauthVerifyQQ(Activity activity) {
        SHARE_MEDIA shareMedia = SHARE_MEDIA.QQ;
        return Observable.create(new OauthObservable(shareMedia, activity))
                .flatMap(new Function(new UserInfoObservable(shareMedia, activity)));
    }

    public Observable<Boolean> doOauthVerifySina(Activity activity) {
        SHARE_MEDIA shareMedia = SHARE_MEDIA.SINA;
        return Observable.create(new OauthObservable(shareMedia, activity))
                .flatMap(new Function(new UserInfoObservable(shareMedia, activity)));
    }

    public Observable<Boolean> doOauthVerifyFacebook(Activity activity) {
        SHARE_MEDIA shareMedia = SHARE_MEDIA.FACEBOOK;
        return Observable.create(new OauthObservable(shareMedia, activity))
                .flatMap(new Function(new UserInfoObservable(shareMedia, activity)));
    }

    public Observable<Boolean> doOauthVerifyTwitter(Activity activity) {
        SHARE_MEDIA shareMedia = SHARE_MEDIA.TWITTER;
        return Observable.create(new OauthObservable(shareMedia, activity))
                .flatMap(new Function(new UserInfoObservable(shareMedia, activity)));
    }

    private static class Function implements Func1<String, Observable<Boolean>> {

        /**
         * Holds the one UserInfoObservable built per public call; every subscription writes its id
         * into this same instance.
         */
        UserInfoObservable observable;

        public Function(UserInfoObservable observable) {
            this.observable = observable;
        }

        /**
         * A null id means authorization failed or was cancelled, so the profile step is skipped.
         * Otherwise the id is written into the shared UserInfoObservable before it is subscribed.
         */
        @Override
        public Observable<Boolean> call(String userId) {
            if (userId == null) return Observable.just(false);
            observable.setUserid(userId);
            return Observable.create(observable);
        }
    }

    /**
     * 检查Access Token
     *
     * @param appDefault 用户配置
     * @return 是否已有用户id
     */
    public static boolean checkAccessToken(AppDefault appDefault) {

        return appDefault.getUserid() != null;
    }

    /**
     * 获取用户信息
     *
     */
    private static class UserInfoObservable implements Observable.OnSubscribe<Boolean> {
        /**
         * Set by Function before each subscription; it becomes the stored id unless the platform
         * is WEIXIN.
         */
        String userid;
        SHARE_MEDIA platform;
        Activity activity;

        public UserInfoObservable(SHARE_MEDIA platform, Activity activity) {
            this.platform = platform;
            this.activity = activity;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {

            // Runs only after authorization produced an id. Error and cancel emit false and store
            // nothing.
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // A null profile map stops here, and AppDefault is left unchanged.
                    if (map == null) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                        return;
                    }
                    String uniqueId = userid;
                    String nickName = null;
                    String headUrl = null;
                    String sex = null;
                    String province = null;
                    String city = null;
                    MyLogger.jLog().i("onComplete" + i);
                    Iterator iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // only keys are logged, values may hold tokens
                        MyLogger.jLog().i(String.valueOf(entry.getKey()));
                    }
                    // Key names differ per platform. WEIXIN replaces the OAuth id with its unionid
                    // and alone fills sex, province and city, so other platforms keep the OAuth id
                    // and pass null for those.
                    switch (share_media) {
                        case WEIXIN:
                            headUrl = map.get("headimgurl");
                            nickName = map.get("nickname");
                            sex = map.get("sex");
                            // If the map has no unionid, map.get returns null, and that null is
                            // what gets stored as the id.
                            uniqueId = map.get("unionid");
                            province = map.get("province");
                            city = map.get("city");
                            break;
                        case FACEBOOK:
                            headUrl = map.get("profilePictureUri");
                            nickName = map.get("name");
                            break;
                        case QQ:
                            headUrl = map.get("profile_image_url");
                            nickName = map.get("screen_name");
                            String sex2 = map.get("gender");
                            if ("男".equals(sex2)) {
                                //这里设置用户的性别
                            }
                            break;
                        // Sina profile data arrives as a JSON string under result, and optString
                        // gives an empty string for a missing key. Any parse exception is caught,
                        // leaving both fields null, and true is still emitted.
                        case SINA:
                            try {
                                JSONObject jsonObject = (JSONObject) new JSONTokener(map.get("result")).nextValue();
                                headUrl = jsonObject.optString("profile_image_url");
                                nickName = jsonObject.optString("screen_name");
                                if ("m".equals(jsonObject.optString("gender"))) {
                                    //这里设置用户的性别
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    // TWITTER matches no case, so for it only the OAuth id is stored, and the
                    // other five setters get null.
                    AppDefault appDefault = new AppDefault();
                    appDefault.setWXUserid(uniqueId);
                    appDefault.setWXUserNickName(nickName);
                    appDefault.setWXUserHeadUrl(headUrl);
                    appDefault.setWXUserPositionProvince(province);
                    appDefault.setWXUserPositionCity(city);
                    appDefault.setWXUserPositionGender(sex);
                    // True is emitted even when some profile fields are null.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            });
        }
    }

    /**
     * 获取OAuth认证
     */
    private static class OauthObservable implements Observable.OnSubscribe<String> {

        /**
         * Emits the platform-suffixed id on success, and null on a null map, an error or a cancel.
         */
        SHARE_MEDIA platform;
        Activity activity;

        public OauthObservable(SHARE_MEDIA platform, Activity activity) {
            this.platform = platform;
            this.activity = activity;
        }

        @Override
        public void call(Subscriber<? super String> subscriber) {
            UMShareAPI.get(activity).doOauthVerify(activity, platform, new UMAuthListener() {

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    if (map == null) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        return;
                    }
                    MyLogger.jLog().i("onComplete" + i);
                    Iterator iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // only keys are logged, values may hold tokens
                        MyLogger.jLog().i(String.valueOf(entry.getKey()));
                    }
                    // The first of uid, openid and usid that is present is used, tried in that
                    // order.
                    String uniqueId = map.get("uid");
                    if (uniqueId == null) {
                        uniqueId = map.get("openid");
                    }
                    if (uniqueId == null) {
                        uniqueId = map.get("usid");
                    }
                    // The enum name is appended, so uid 123 on QQ becomes 123_QQ, and equal raw
                    // ids from two platforms stay distinct.
                    uniqueId = uniqueId + "_" + platform.name();

                    subscriber.onNext(uniqueId);
                    subscriber.onCompleted();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    // Errors are turned into a null emission rather than onError, so Function maps
                    // them to false.
                    throwable.printStackTrace();
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            });
        }
    }

}
