/*
 * Builds a Constellation from a month and a day. getInstance maps the date to a number from 1 to
 * 12, and createInstance fills a new object for that number. Names and texts come from the
 * activity's string resources, image and background ids are drawables, and the luck number is a
 * literal string. The private constructor leaves these two static methods as the only way to get
 * an instance.
 */
package com.fennovel.xiaobawang.watches.bean;

import android.app.Activity;

import com.fennovel.xiaobawang.watches.R;

/**
 * 星座信息类
 */
public class Constellation {

    /**
     * 名称
     */
    public String name;

    /**
     * 星座
     */
    public int imageId;

    /**
     * 星座小图
     */
    public int tokenImageId;

    /**
     * 星座大图
     */
    public int bigImageId;

    /**
     * 起始日期
     */
    public String duration;

    /**
     * 背景图
     */
    public int backgroundId;

    /**
     * 幸运数字
     */
    public String luckNum;

    /**
     * 幸运花卉
     */
    public String luckFlower;

    /**
     * 星座描述
     */
    public String desc;


    /**
     * Private, so instances come only from createInstance, which fills the public fields through
     * the setters below.
     */
    private Constellation() {
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setTokenImageId(int tokenImageId) {
        this.tokenImageId = tokenImageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setBigImageId(int bigImageId) {
        this.bigImageId = bigImageId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setLuckNum(String luckNum) {
        this.luckNum = luckNum;
    }

    public void setLuckFlower(String luckFlower) {
        this.luckFlower = luckFlower;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * 根据月日返回星座信息
     *
     * @param month 月
     * @param day   日
     * @return 星座信息，月份无效时为null
     */
    public static Constellation getInstance(Activity activity, int month, int day) {
        // No month case sets 0, so 0 marks an unknown month. day is not range-checked: any int
        // lands on one side of the month's cutoff, so month 2 with day 31 still gives 12.
        int number = 0;
        switch (month) {
            // Each month splits at one cutoff day. Days up to it keep the number carried over from
            // the previous month, and later days take the next number. January 1 to 19 gives 10
            // and January 20 onward gives 11.
            case 1:
                number = day > 19 ? 11 : 10;
                break;
            // February 1 to 18 gives 11 and February 19 onward gives 12.
            case 2:
                number = day > 18 ? 12 : 11;
                break;
            // The numbering wraps here: March 1 to 20 gives 12 and March 21 onward gives 1, so the
            // sequence restarts in March rather than January.
            case 3:
                number = day > 20 ? 1 : 12;
                break;
            // April 1 to 19 gives 1 and April 20 onward gives 2.
            case 4:
                number = day > 19 ? 2 : 1;
                break;
            // May 1 to 20 gives 2 and May 21 onward gives 3.
            case 5:
                number = day > 20 ? 3 : 2;
                break;
            // June 1 to 21 gives 3 and June 22 onward gives 4.
            case 6:
                number = day > 21 ? 4 : 3;
                break;
            // July, August and September all cut off after day 22. July moves from 4 to 5, August
            // from 5 to 6 and September from 6 to 7.
            case 7:
                number = day > 22 ? 5 : 4;
                break;
            case 8:
                number = day > 22 ? 6 : 5;
                break;
            case 9:
                number = day > 22 ? 7 : 6;
                break;
            // October has the latest cutoff: days 1 to 23 give 7 and the 24th onward gives 8.
            case 10:
                number = day > 23 ? 8 : 7;
                break;
            // November 1 to 22 gives 8 and November 23 onward gives 9.
            case 11:
                number = day > 22 ? 9 : 8;
                break;
            // December 1 to 21 gives 9 and December 22 onward gives 10, which January 1 to 19
            // continues.
            case 12:
                number = day > 21 ? 10 : 9;
                break;
            // Any month outside 1 to 12, such as 0, 13 or a negative value, leaves number at 0.
            // The caller must check for null before reading fields.
            default:
                break;
        }
        if(number == 0) {
            return null;
        }
        return createInstance(activity, number);
    }

    /**
     * 设置星座信息
     *
     * @param number 编码
     */
    private static Constellation createInstance(Activity activity, int number) {
        // Starts as null, so a number outside 1 to 12 falls through the default branch and returns
        // null.
        Constellation constellation = null;
        switch (number) {
            // Each case builds its own object, so repeated calls give separate instances. In every
            // case, _content_1 fills desc, _content_2 fills luckFlower and _content_3 fills
            // duration, and the strings follow the activity's current resources. Case 1 is reached
            // for March 21 to April 19.
            case 1:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_aries));
                constellation.setImageId(R.drawable.constellation_baiyang);
                constellation.setBigImageId(R.drawable.constellation_baiyang_big);
                constellation.setBackgroundId(R.drawable.constellation_baiyang_bg);
                constellation.setTokenImageId(R.drawable.constellation_baiyang_token);
                constellation.setDuration(activity.getString(R.string.baiyang_content_3));
                constellation.setLuckNum("9、18、27、36");
                constellation.setLuckFlower(activity.getString(R.string.baiyang_content_2));
                constellation.setDesc(activity.getString(R.string.baiyang_content_1));
                break;
            // Reached for April 20 to May 20, using the jinniu drawables and strings.
            case 2:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_taurus));
                constellation.setImageId(R.drawable.constellation_jinniu);
                constellation.setBigImageId(R.drawable.constellation_jinniu_big);
                constellation.setBackgroundId(R.drawable.constellation_jinniu_bg);
                constellation.setTokenImageId(R.drawable.constellation_jinniu_token);
                constellation.setDuration(activity.getString(R.string.jinniu_content_3));
                constellation.setLuckNum("6、15、24、33");
                constellation.setLuckFlower(activity.getString(R.string.jinniu_content_2));
                constellation.setDesc(activity.getString(R.string.jinniu_content_1));
                break;
            // Reached for May 21 to June 21, using the shuangzi drawables and strings.
            case 3:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_gemini));
                constellation.setImageId(R.drawable.constellation_shuangzi);
                constellation.setBigImageId(R.drawable.constellation_shuangzi_big);
                constellation.setBackgroundId(R.drawable.constellation_shuangzi_bg);
                constellation.setTokenImageId(R.drawable.constellation_shuangzi_token);
                constellation.setDuration(activity.getString(R.string.shuangzi_content_3));
                constellation.setLuckNum("5、14、23、32");
                constellation.setLuckFlower(activity.getString(R.string.shuangzi_content_2));
                constellation.setDesc(activity.getString(R.string.shuangzi_content_1));
                break;
            // Reached for June 22 to July 22, using the juxie drawables and strings.
            case 4:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_cancer));
                constellation.setImageId(R.drawable.constellation_juxie);
                constellation.setBigImageId(R.drawable.constellation_juxie_big);
                constellation.setBackgroundId(R.drawable.constellation_juxie_bg);
                constellation.setTokenImageId(R.drawable.constellation_juxie_token);
                constellation.setDuration(activity.getString(R.string.juxie_content_3));
                constellation.setLuckNum("2、11、20、29");
                constellation.setLuckFlower(activity.getString(R.string.juxie_content_2));
                constellation.setDesc(activity.getString(R.string.juxie_content_1));
                break;
            // Reached for July 23 to August 22, using the shizi drawables and strings.
            case 5:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_leo));
                constellation.setImageId(R.drawable.constellation_shizi);
                constellation.setBigImageId(R.drawable.constellation_shizi_big);
                constellation.setBackgroundId(R.drawable.constellation_shizi_bg);
                constellation.setTokenImageId(R.drawable.constellation_shizi_token);
                constellation.setDuration(activity.getString(R.string.shizi_content_3));
                constellation.setLuckNum("1、10、19、28");
                constellation.setLuckFlower(activity.getString(R.string.shizi_content_2));
                constellation.setDesc(activity.getString(R.string.shizi_content_1));
                break;
            // Reached for August 23 to September 22; the strings use the chunv prefix.
            case 6:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_virgo));
                constellation.setImageId(R.drawable.constellation_chunv);
                constellation.setBigImageId(R.drawable.constellation_hunv_big);
                constellation.setBackgroundId(R.drawable.constellation_hunv_bg);
                constellation.setTokenImageId(R.drawable.constellation_hunv_token);
                constellation.setDuration(activity.getString(R.string.chunv_content_3));
                constellation.setLuckNum("5、14、23、32");
                constellation.setLuckFlower(activity.getString(R.string.chunv_content_2));
                constellation.setDesc(activity.getString(R.string.chunv_content_1));
                break;
            // Reached for September 23 to October 23; the drawables use the tianchen prefix and
            // the strings use tianping.
            case 7:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_libra));
                constellation.setImageId(R.drawable.constellation_tianchen);
                constellation.setBigImageId(R.drawable.constellation_tianchen_big);
                constellation.setBackgroundId(R.drawable.constellation_tianchen_bg);
                constellation.setTokenImageId(R.drawable.constellation_tianchen_token);
                constellation.setDuration(activity.getString(R.string.tianping_content_3));
                constellation.setLuckNum("6、15、24、33");
                constellation.setLuckFlower(activity.getString(R.string.tianping_content_2));
                constellation.setDesc(activity.getString(R.string.tianping_content_1));
                break;
            // Reached for October 24 to November 22, using the tianxie drawables and strings.
            case 8:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_scorpio));
                constellation.setImageId(R.drawable.constellation_tianxie);
                constellation.setBigImageId(R.drawable.constellation_tianxie_big);
                constellation.setBackgroundId(R.drawable.constellation_tianxie_bg);
                constellation.setTokenImageId(R.drawable.constellation_tianxie_token);
                constellation.setDuration(activity.getString(R.string.tianxie_content_3));
                constellation.setLuckNum("9、18、27、36");
                constellation.setLuckFlower(activity.getString(R.string.tianxie_content_2));
                constellation.setDesc(activity.getString(R.string.tianxie_content_1));
                break;
            // Reached for November 23 to December 21, using the sheshou drawables and strings.
            case 9:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_Sagittarius));
                constellation.setImageId(R.drawable.constellation_sheshou);
                constellation.setBigImageId(R.drawable.constellation_sheshou_big);
                constellation.setBackgroundId(R.drawable.constellation_sheshou_bg);
                constellation.setTokenImageId(R.drawable.constellation_sheshou_token);
                constellation.setDuration(activity.getString(R.string.sheshou_content_3));
                constellation.setLuckNum("3、12、21、30");
                constellation.setLuckFlower(activity.getString(R.string.sheshou_content_2));
                constellation.setDesc(activity.getString(R.string.sheshou_content_1));
                break;
            // Reached for December 22 to January 19, the only number whose range spans the year
            // boundary.
            case 10:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_capricorn));
                constellation.setImageId(R.drawable.constellation_mojie);
                constellation.setBigImageId(R.drawable.constellation_mojie_big);
                constellation.setBackgroundId(R.drawable.constellation_mojie_bg);
                constellation.setTokenImageId(R.drawable.constellation_mojie_token);
                constellation.setDuration(activity.getString(R.string.mojie_content_3));
                constellation.setLuckNum("8、16、26、35");
                constellation.setLuckFlower(activity.getString(R.string.mojie_cotent_2));
                constellation.setDesc(activity.getString(R.string.mojie_content_1));
                break;
            // Reached for January 20 to February 18, using the shuiping drawables and strings.
            case 11:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_aquarius));
                constellation.setImageId(R.drawable.constellation_shuiping);
                constellation.setBigImageId(R.drawable.constellation_shuiping_big);
                constellation.setBackgroundId(R.drawable.constellation_shuiping_bg);
                constellation.setTokenImageId(R.drawable.constellation_shuiping_token);
                constellation.setDuration(activity.getString(R.string.shuiping_content_3));
                constellation.setLuckNum("4、13、22、31");
                constellation.setLuckFlower(activity.getString(R.string.shuiping_content_2));
                constellation.setDesc(activity.getString(R.string.shuiping_content_1));
                break;
            // Reached for February 19 to March 20, using the shuangyu drawables and strings.
            case 12:
                constellation = new Constellation();
                constellation.setName(activity.getString(R.string.star_pisces));
                constellation.setImageId(R.drawable.constellation_shuangyu);
                constellation.setBigImageId(R.drawable.constellation_shuangyu_big);
                constellation.setBackgroundId(R.drawable.constellation_shuangyu_bg);
                constellation.setTokenImageId(R.drawable.constellation_shuangyu_token);
                constellation.setDuration(activity.getString(R.string.shuangyu_content_3));
                constellation.setLuckNum("7、16、25、34");
                constellation.setLuckFlower(activity.getString(R.string.shuangyu_content_2));
                constellation.setDesc(activity.getString(R.string.shuangyu_content_1));
                break;
            default:
                break;
        }
        // Null only when number was outside 1 to 12.
        return constellation;
    }
}
