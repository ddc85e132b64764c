/*
 * Loads a day of sleep data for one watch and turns it into a SleepMonitorBean for the view.
 * attachView stores the view and at once queries today's date; the model answers back to this
 * presenter. A success is parsed on an RxJava io thread and delivered on the main thread. Parsing
 * reads the first result entry's sleepcheckinfo, builds segments and derives totals, the
 * fall-asleep time and the wake-up time. Network failure, empty data and parse exceptions all end
 * in view.error().
 */
package com.fennovel.xiaobawang.watches.mvp.sleepmonitor;

import android.content.Context;

import com.fennovel.xiaobawang.watches.bean.SleepMonitorBean;
import com.fennovel.xiaobawang.watches.bean.SleepTimeBean;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.SleepCheckInfoGetResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SleepMonitorPresenter implements onGetDataFromServerListener {


    String terminalid;

    Context context;

    sleepMonitorView view;

    getSleepMonitorModel model;

    public SleepMonitorPresenter(Context context, String terminalId) {
        this.context = context;
        this.terminalid = terminalId;
        model = new SleepMonitorModel();
    }

    /**
     * The view must be set before any answer arrives, because both callbacks call it without a
     * null check.
     */
    public void attachView(sleepMonitorView view) {
        this.view = view;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String queryDate = format.format(new Date());
        queryHistoryData(queryDate);
    }

    public void queryHistoryData(String queryDate) {
        AppDefault appDefault = new AppDefault();
        model.getSleepMonitorData(appDefault.getUserkey(), terminalid, queryDate, this);
    }

    @Override
    public void error() {
        view.error();
    }

    @Override
    public void success(SleepCheckInfoGetResult result) {
        processData(result);
    }


    /**
     * 处理返回的数据
     * @param result
     */
    void processData(SleepCheckInfoGetResult result){
        Observable.just(result).map(new Func1<SleepCheckInfoGetResult, SleepMonitorBean>(){

            @Override
            public SleepMonitorBean call(SleepCheckInfoGetResult result) {

                if (result.result == null){
                    return null;
                }

                SleepMonitorBean sleepMonitorBean = castResultToBean(result);

                return sleepMonitorBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SleepMonitorBean>() {
            @Override
            public void call(SleepMonitorBean sleepMonitorBean) {
                // A null bean (no result list) or a bean with no segments is reported as an error
                // rather than shown empty.
                if (sleepMonitorBean != null && sleepMonitorBean.timeBeanList.size() > 0) {
                    view.updateView(sleepMonitorBean);
                } else {
                    view.error();
                }
            }
        }, new Action1<Throwable>() {
            // Exceptions thrown while parsing, such as from a null or malformed sleepcheckinfo,
            // arrive here and are reported the same way.
            @Override
            public void call(Throwable throwable) {
                view.error();
            }
        });
    }

    /**
     * 将result 转换为 bean对象
     * @param result
     * @return
     */
    SleepMonitorBean castResultToBean(SleepCheckInfoGetResult result){

        // Only the first entry is read; any later entries are ignored.
        SleepCheckInfoGetResult.Result sleepCheckInfo = result.result.get(0);

        SleepMonitorBean bean = new SleepMonitorBean();

        String str = sleepCheckInfo.sleepcheckinfo;
        //用逗号分割 将数据填充到列表中
        String[] params = str.split(",");
        // Each comma-separated part is expected as type@start@end. For example "S@a@b,Q@b@c"
        // yields two segments. A part with fewer than three fields stops parsing, so it and
        // everything after it are dropped.
        for (int i = 0; i < params.length; i++) {
            //如果小于3的时候为最后一条数据
            String[] timeArr = params[i].split("@");
            if (timeArr.length < 3) {
                break;
            }
            SleepTimeBean sleepTimeBean = new SleepTimeBean();
            int begin = SleepTimeUtil.getMinuteFromDate(timeArr[1]);
            int end = SleepTimeUtil.getMinuteFromDate(timeArr[2]);
            sleepTimeBean.sleepType = timeArr[0];
            sleepTimeBean.startTime = timeArr[1];
            sleepTimeBean.endTime = timeArr[2];
            // The duration is the difference of the two values returned by
            // SleepTimeUtil.getMinuteFromDate.
            sleepTimeBean.sleepTimeMinute = end - begin;
            bean.timeBeanList.add(sleepTimeBean);
        }

        //分别计算出 深睡眠、浅睡眠和清醒的时间
        for (SleepTimeBean sleepTimeBean : bean.timeBeanList) {
            // Example: from zero, segments S 90, Q 60 and another type 15 give deepSleepMinute 90,
            // shallowSleep 60 and wideAwakeMinute 15.
            if ("S".equals(sleepTimeBean.sleepType)){
                bean.deepSleepMinute = bean.deepSleepMinute + sleepTimeBean.sleepTimeMinute;
            }else if ("Q".equals(sleepTimeBean.sleepType)){
                bean.shallowSleep = bean.shallowSleep + sleepTimeBean.sleepTimeMinute;
            }else {
                bean.wideAwakeMinute = bean.wideAwakeMinute + sleepTimeBean.sleepTimeMinute;
            }
        }

        //第一段深睡眠或浅睡眠的开始时间作为入睡时间
        for (SleepTimeBean sleepTimeBean : bean.timeBeanList) {
            // If no segment is S or Q, fallAsleepTime keeps the bean's initial value.
            if ("S".equals(sleepTimeBean.sleepType) || "Q".equals(sleepTimeBean.sleepType)) {
                bean.fallAsleepTime = sleepTimeBean.startTime;
                break;
            }
        }
        //设置总共睡眠的时间
        bean.allDayMinute = bean.deepSleepMinute + bean.shallowSleep;

        //设置最后一个时间。
        if (bean.timeBeanList.size() > 0) {
            // The wake-up time is the last segment's end, whatever its type. allDayMinute above
            // leaves out awake minutes, so for the example totals it is 150.
            bean.wakeUpTime = bean.timeBeanList.get(bean.timeBeanList.size() - 1).endTime;
        }
        //设置时间
        bean.dateTime = sleepCheckInfo.datetime;

        return bean;
    }
}
