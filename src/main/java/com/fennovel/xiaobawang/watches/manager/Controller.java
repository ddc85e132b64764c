/*
 * Holds the app's shared boolean feature flags and routes several handler interfaces to
 * implementations chosen from those flags. reset copies a global config into the unprefixed flags
 * and sets 是否开启. resetTerminalConfig, setCidMode, setGps and setRelatives fill the 手表_ flags for
 * the current watch. Most getters and all but one of the routing InvocationHandlers first read
 * 是否开启, then take their flag from the global set or the watch set. The proxies are built once, so
 * a caller can hold a handler and still reach the implementation that matches the flags at the
 * time of each call.
 */
package com.fennovel.xiaobawang.watches.manager;

import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.socket.response.AllTerminalConfig;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Controller {

    /**
     * Built during class initialisation and handed out by getInstance. Because the flags are
     * volatile, a flag written on one thread is seen by the next read on another.
     */
    private static final Controller INSTANCE = new Controller();

    public static Controller getInstance() {
        return INSTANCE;
    }

    /**
     * Wire value for enabled. Every flag test compares with it, so 0, 2 or any other number gives
     * false, except q_a in resetTerminalConfig.
     */
    private static final int ENABLE = 1;

    /**
     * The unprefixed flags from here on are written only by reset and read only while 是否开启 is
     * true.
     */
    private volatile boolean 是否老人手表;

    private volatile boolean 是否宠物定位器;

    private volatile boolean 是否支持电子围栏;

    private volatile boolean 是否支持亲友圈;

    private volatile boolean 是否支持查话费;

    private volatile boolean 是否支持监护;

    private volatile boolean 是否支持寻机;

    private volatile boolean 是否支持定位;

    private volatile boolean 是否支持定位模式;

    private volatile boolean 是否支持调节音量;

    private volatile boolean 是否支持闹钟;

    private volatile boolean 是否支持设置手表时间;

    private volatile boolean 是否支持微话;

    private volatile boolean 是否支持拍照;

    private volatile boolean 是否支持行为模式;

    private volatile boolean 是否支持语音提醒;

    private volatile boolean 是否支持艾知识;

    private volatile boolean 是否支持轨迹播放;

    private volatile boolean 是否支持一卡双号;

    private volatile boolean 是否支持远程关机;

    private volatile boolean 是否支持计步;

    private volatile boolean 是否支持打电话;

    private volatile boolean 是否支持天气;

    private volatile boolean 是否支持看世界;

    private volatile boolean 是否支持线路规划;

    /**
     * Instance field initialisers such as pedoHandler run before this body even though they appear
     * later in the class, so each InvocationHandler is already set when it is passed to
     * Proxy.newProxyInstance.
     */
    public Controller() {

        ClassLoader classLoader = getClass()
                .getClassLoader();

        计步控制器_实现1 = new PedometerHandlerImp1();
        计步控制器_实现2 = new PedometerHandlerImp2();
        // The proxy implements the interfaces PedometerHandlerImp1 declares directly, so the cast
        // needs PedometerHandler to be among them.
        计步控制器 = (PedometerHandler) Proxy.newProxyInstance(classLoader,
                PedometerHandlerImp1.class.getInterfaces(),
                pedoHandler);

        添加手表控制器_实现1 = new AddTerminalHandlerImp1();
        添加手表控制器_实现2 = new AddTerminalHandlerImp2();
        添加手表控制器_实现3 = new AddTerminalHandlerImp3();
        添加手表控制器_实现4 = new AddTerminalHandlerImp4();
        添加手表控制器 = (AddTerminalHandler) Proxy.newProxyInstance(classLoader,
                AddTerminalHandlerImp1.class.getInterfaces(),
                addTerminalHandler);

        volumeNoticeHandlerVisiable = new VolumeNoticeHandlerImplVisiable();
        volumeNoticeHandlerInvisiable = new VolumeNoticeHandlerImplInVisiable();

        volumeNoticeHandler = (VolumeNoticeHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), VolumeNoticeHandlerImplVisiable.class.getInterfaces(), vNoticeHandler);

        oldManModeHandlerImp1 = new OldManModeHandlerImp1();
        childModeHandlerImp = new ChildModeHandlerImp();
        petModeHanlderImp = new PetModeHanlderImp();

        modeHandler = (ModeHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                OldManModeHandlerImp1.class.getInterfaces(), iModeHandler);

        locationModeHandlerImp1 = new LocationModeHandlerImp1();
        locationModeHandler = (LocationModeHandler)Proxy.newProxyInstance(
                getClass().getClassLoader(),
                LocationModeHandlerImp1.class.getInterfaces(), locModeHandler);
        
    }

    private volatile boolean student_product_enable;

    private volatile boolean child_product_enable = true;

    /**
     * Chooses the flag source for most getters and handlers. It stays false until reset sees
     * is_open equal to 1, and while it is false the 手表_ flags decide.
     */
    private volatile boolean 是否开启 = false;

    /**
     * Overwrites every global flag and 是否开启 in one pass and leaves the 手表_ flags untouched. A
     * later config with is_open 0 therefore falls back to whatever the last watch update left.
     */
    public void reset(AllTerminalConfig.Config config) {
        是否支持计步 = config.pedometer == ENABLE;
        是否老人手表 = config.old_product == ENABLE;
        是否支持电子围栏 = config.fence == ENABLE;
        是否支持亲友圈 = config.relative == ENABLE;
        是否支持查话费 = config.check_bill == ENABLE;
        是否支持监护 = config.monitor == ENABLE;
        是否支持寻机 = config.search_terminal == ENABLE;
        是否支持定位模式 = config.work_mode == ENABLE;
        是否支持调节音量 = config.volume == ENABLE;
        是否支持闹钟 = config.alarm == ENABLE;
        是否支持设置手表时间 = config.time_set == ENABLE;
        是否宠物定位器 = config.pet_product == ENABLE;
        是否支持语音提醒 = config.voice_notice == ENABLE;
        是否支持艾知识 = config.q_a == ENABLE;
        是否支持看世界=config.find==ENABLE;
        是否支持拍照=config.camera==ENABLE;
        是否支持线路规划=config.routeplanning==ENABLE;
        是否支持行为模式=config.behavior_mode==ENABLE;
        是否支持一卡双号=config.simtype==ENABLE;
        是否支持远程关机=config.reset==ENABLE;
        是否支持天气=config.weather==ENABLE;
        是否支持微话=config.wechat==ENABLE;
        是否支持打电话=config.make_call==ENABLE;
        是否支持定位=config.localtion==ENABLE;
        是否支持轨迹播放=config.tracker==ENABLE;
        是否开启 = config.is_open == ENABLE;
    }

    /**
     * Per-watch flags. Those that start true are forced back to true by each non-null
     * resetTerminalConfig, so only the data-driven ones vary between watches.
     */
    private volatile boolean 手表_是否支持定位=true;

    private volatile boolean 手表_是否支持轨迹播放=true;

    private volatile boolean 手表_是否支持微话;

    private volatile boolean 手表_是否支持打电话;

    private volatile boolean 手表_student_product_enable;

    private volatile boolean 手表_child_product_enable = true;

    private volatile boolean 手表_是否支持天气=true;

    private volatile boolean 手表_是否支持看世界=true;

    private volatile boolean 手表_是否支持线路规划=true;

    private volatile boolean 手表_是否支持行为模式;

    private volatile boolean 手表_是否支持一卡双号 = true;

    private volatile boolean 手表_是否宠物定位器;

    private volatile boolean 手表_是否老人手表;

    private volatile boolean 手表_是否支持电子围栏;

    private volatile boolean 手表_是否支持亲友圈;

    private volatile boolean 手表_是否支持心率;

    private volatile boolean 手表_是否支持远程关机;

    private volatile boolean 手表_是否支持计步;

    private volatile boolean 手表_是否支持查话费;

    private volatile boolean 手表_是否支持监护;

    private volatile boolean 手表_是否支持寻机;

    private volatile boolean 手表_是否支持调节音量;

    private volatile boolean 手表_是否支持闹钟;

    private volatile boolean 手表_是否支持设置手表时间;

    private volatile boolean 手表_是否支持语音提醒;

    private volatile boolean 手表_是否支持拍照 = true;

    private volatile boolean 手表_是否支持艾知识;

    private volatile boolean 手表_是否支持脱落报警;

    private volatile boolean 手表_是否奥狮卡;

    private volatile boolean 手表_是否支持定位模式 = true;

    /**
     * Only a 16-character identifier ending in "1" marks an old-man watch, and only one ending in
     * "a" marks a pet locator, so the two are never both true. A 15-character value clears both,
     * and a null imei throws NullPointerException.
     */
    public void setCidMode(String imei) {
        手表_是否老人手表 = imei.length() == 16 && imei.endsWith("1");
        手表_是否宠物定位器 = imei.length() == 16 && imei.endsWith("a");
    }

    public void setGps(int v) {
        手表_是否支持电子围栏 = v == ENABLE;
    }

    /**
     * Same rule as setGps. This flag is what isfamily_enable returns, whatever 是否开启 holds.
     */
    public void setRelatives(int v) {
        手表_是否支持亲友圈 = v == ENABLE;
    }

    /**
     * Flags the reply does not carry, such as 手表_是否支持定位 and 手表_是否支持天气, are forced to true; the
     * rest come from data fields compared with 1. With null data only 手表_是否支持艾知识 and 手表_是否奥狮卡 are
     * cleared, and the others keep the previous watch's values.
     */
    public void resetTerminalConfig(TerminalConfigResult.Data data) {

        if (data != null) {

            // Same identifier rule as setCidMode; data.imei must not be null.
            手表_是否老人手表 = data.imei.length() == 16 && data.imei.endsWith("1");
            手表_是否宠物定位器 = data.imei.length() == 16 && data.imei.endsWith("a");

            手表_是否支持定位模式 = true;
            手表_是否支持看世界=true;
            手表_是否支持拍照=true;
            手表_是否支持线路规划=true;
            手表_是否支持一卡双号 = true;
            手表_是否支持天气=true;
            手表_是否支持定位=true;
            手表_是否支持轨迹播放=true;
            手表_是否支持电子围栏 = data.gps == ENABLE;
            手表_是否支持心率 = data.heart_rate == ENABLE;
            手表_是否支持亲友圈 = data.relatives == ENABLE;
            手表_是否支持远程关机 = data.reboot == ENABLE;
            手表_是否支持计步 = data.pedometer == ENABLE;
            手表_是否支持查话费 = data.check_bill == ENABLE;
            手表_是否支持监护 = data.monitor == ENABLE;
            手表_是否支持寻机 = data.search_terminal == ENABLE;
            手表_是否支持调节音量 = data.volume == ENABLE;
            手表_是否支持闹钟 = data.alarm == ENABLE;
            手表_是否支持设置手表时间 = data.time_set == ENABLE;
            手表_是否支持语音提醒 = data.voice_notice == ENABLE;
            // q_a counts for 1 or 2, so a value of 2 gives true where a comparison with ENABLE
            // alone would give false.
            手表_是否支持艾知识 = data.q_a == 1 || data.q_a == 2;
            手表_是否支持行为模式 = data.behavior_mode == ENABLE;
            手表_是否支持微话 = data.wechat == ENABLE;
            手表_是否支持打电话 = data.make_call == ENABLE;
            手表_是否奥狮卡 = data.url_download == ENABLE;
            手表_是否支持脱落报警 = data.antioff == ENABLE;
        } else {
            手表_是否支持艾知识 = false;
            手表_是否奥狮卡 = false;
        }
    }

    public boolean isOldMainMode() {
        return 是否开启 ? 是否老人手表 : 手表_是否老人手表;
    }

    public boolean isSupportPedometer() {
        return 是否开启 ? 是否支持计步 : 手表_是否支持计步;
    }

    private PedometerHandler 计步控制器_实现1;
    private PedometerHandler 计步控制器_实现2;
    private PedometerHandler 计步控制器;
    /**
     * The check runs on every call, so a change to 是否开启 or to a pedometer flag applies to the next
     * call without rebuilding the proxy. The proxy's equals, hashCode and toString also pass
     * through here.
     */
    private InvocationHandler pedoHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (是否开启 ?
                    是否支持计步
                    :
                    手表_是否支持计步
            ) {
                // An exception from the chosen implementation reaches the caller wrapped, because
                // Method.invoke wraps it in InvocationTargetException.
                return method.invoke(计步控制器_实现1, args);
            } else {
                return method.invoke(计步控制器_实现2, args);
            }
        }
    };

    public PedometerHandler getPedometerHandler() {
        return 计步控制器;
    }

    private ModeHandler modeHandler;

    public ModeHandler getModeHandler() {
        return modeHandler;
    }

    private LocationModeHandlerImp1 locationModeHandlerImp1;
    private LocationModeHandler locationModeHandler;
    public LocationModeHandler getLocationModeHandler(){
        return locationModeHandler;
    }
    private AddTerminalHandler 添加手表控制器_实现1;
    private AddTerminalHandler 添加手表控制器_实现2;
    private AddTerminalHandler 添加手表控制器_实现3;
    private AddTerminalHandler 添加手表控制器_实现4;
    private AddTerminalHandler 添加手表控制器;
    /**
     * The checks run in order. A domainIP equal to the fixed address string always gives 实现1.
     * Otherwise fence support splits by device kind, and without fence support 亲友圈 picks 实现3 or
     * 实现4. Example: with 是否开启 false, the fence flag false and 亲友圈 true, the call goes to 实现3.
     */
    private InvocationHandler addTerminalHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The literal is the receiver of equals, so a null domainIP simply fails this test.
            if ("203.0.113.79".equals(MyApplication.domainIP)) {
                return method.invoke(添加手表控制器_实现1, args);
            }
            if (是否开启 ?
                    是否支持电子围栏
                    :
                    手表_是否支持电子围栏
            ) {
                // Device kind is read from the 手表_ flags whatever 是否开启 holds, so an old-man or pet
                // watch with fence support goes to 实现2.
                if (手表_是否老人手表 || 手表_是否宠物定位器) {
                    return method.invoke(添加手表控制器_实现2, args);
                } else {
                    return method.invoke(添加手表控制器_实现1, args);
                }
            } else {
                if (是否开启 ?
                        是否支持亲友圈
                        :
                        手表_是否支持亲友圈
                ) {
                    return method.invoke(添加手表控制器_实现3, args);
                } else {
                    return method.invoke(添加手表控制器_实现4, args);
                }
            }
        }
    };

    public AddTerminalHandler getAddTerminalHandler() {
        return 添加手表控制器;
    }

    private VolumeNoticeHandler volumeNoticeHandlerVisiable;
    private VolumeNoticeHandler volumeNoticeHandlerInvisiable;
    private VolumeNoticeHandler volumeNoticeHandler;
    public VolumeNoticeHandler getVolumeNoticeHandler() {
        return volumeNoticeHandler;
    }
    private InvocationHandler vNoticeHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            if (是否开启 ?
                    是否支持语音提醒
                    :
                    手表_是否支持语音提醒
            ) {
                return method.invoke(volumeNoticeHandlerVisiable, args);
            } else {
                return method.invoke(volumeNoticeHandlerInvisiable, args);
            }
        }
    };

    private ChildModeHandlerImp childModeHandlerImp;

    private PetModeHanlderImp petModeHanlderImp;

    private OldManModeHandlerImp1 oldManModeHandlerImp1;

    /**
     * The order is old-man, then pet, then child. If the config sets both old_product and
     * pet_product to 1, the old-man implementation wins.
     */
    private InvocationHandler iModeHandler = new InvocationHandler() {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)

                throws Throwable {

            if (是否开启 ? 是否老人手表 : 手表_是否老人手表) {

                return method.invoke(oldManModeHandlerImp1, args);

            } else if (是否开启 ? 是否宠物定位器 : 手表_是否宠物定位器) {

                return method.invoke(petModeHanlderImp, args);

            } else {

                return method.invoke(childModeHandlerImp, args);

            }
        }
    };

    /**
     * No flag is read here; every call goes to locationModeHandlerImp1.
     */
    private InvocationHandler locModeHandler = new InvocationHandler() {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)

                throws Throwable {

            return method.invoke(locationModeHandlerImp1, args);

        }
    };

    /**
     * This getter and those down to ismake_call_enable return the global flag when 是否开启 is true
     * and the watch flag otherwise.
     */
    public boolean isPet_product_enable() {
        return 是否开启 ? 是否宠物定位器 : 手表_是否宠物定位器;
    }

    public boolean isBehavior_mode_enable() {
        return 是否开启 ?  是否支持行为模式: 手表_是否支持行为模式;
    }

    public boolean isCheck_bill_enable() {
        return 是否开启 ?  是否支持查话费: 手表_是否支持查话费;
    }

    public boolean isMonitor_enable() {
        return 是否开启 ?  是否支持监护: 手表_是否支持监护;
    }


    public boolean isCamera_enable() {
        return 是否开启 ?  是否支持拍照: 手表_是否支持拍照;
    }

    public boolean isWechat_enable() {
        return 是否开启 ?  是否支持微话: 手表_是否支持微话;
    }

    public boolean isVoice_notice_enable() {
        return 是否开启 ?  是否支持语音提醒: 手表_是否支持语音提醒;
    }

    public boolean isSearch_terminal_enable() {
        return 是否开启 ?  是否支持寻机: 手表_是否支持寻机;
    }

    public boolean isWork_mode_enable() {
        return 是否开启 ?  是否支持定位模式: 手表_是否支持定位模式;
    }

    public boolean isVolume_enable() {
        return 是否开启 ?  是否支持调节音量: 手表_是否支持调节音量;
    }

    public boolean isAlarm_enable() {
        return 是否开启 ?  是否支持闹钟: 手表_是否支持闹钟;
    }

    public boolean isTime_set_enable() {
        return 是否开启 ?  是否支持设置手表时间: 手表_是否支持设置手表时间;
    }

    public boolean isTracker_enable() {
        return 是否开启 ?  是否支持轨迹播放: 手表_是否支持轨迹播放;
    }

    public boolean isLocation_enable() {
        return 是否开启 ?  是否支持定位: 手表_是否支持定位;
    }

    public boolean isweather_enable(){
        return 是否开启 ?  是否支持天气: 手表_是否支持天气;
    }

    public boolean isfence_enable(){
        return 是否开启 ?  是否支持电子围栏: 手表_是否支持电子围栏;
    }

    public boolean isSIMtype(){
        return 是否开启 ?  是否支持一卡双号: 手表_是否支持一卡双号;
    }

    public boolean isrouteplanning(){
        return 是否开启 ?  是否支持线路规划: 手表_是否支持线路规划;
    }

    public boolean isfind(){
        return 是否开启 ?  是否支持看世界: 手表_是否支持看世界;
    }

    public boolean isshutdown_enable(){
        return 是否开启 ?  是否支持远程关机: 手表_是否支持远程关机;
    }

    public boolean ismake_call_enable(){
        return 是否开启 ?  是否支持打电话: 手表_是否支持打电话;
    }

    /**
     * These three read only watch flags and ignore 是否开启.
     */
    public boolean isfamily_enable(){
        return  手表_是否支持亲友圈;
    }

    public boolean isheart_rate(){
        return  手表_是否支持心率;
    }

    public boolean is是否支持脱落报警(){
        return  手表_是否支持脱落报警;
    }

    /**
     * Always false, whatever either 艾知识 flag holds.
     */
    public boolean isQ_a_enable(){
        return false;
    }

    /**
     * Always false, whatever 手表_是否奥狮卡 holds.
     */
    public boolean oscard_enable(){
        return false;
    }

}
