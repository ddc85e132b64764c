/*
 * Describes which features a terminal offers: one Config holding a cid string and many int
 * switches, nested under the status fields from BasicResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 获取终端机可用功能列表
 */
public class AllTerminalConfig extends BasicResult {

    /**
     * Stays null until something assigns it, so callers must check it before reading any switch.
     */
    public Config result;

    public static class Config{
        public String cid;
        public int volume;
        public int simtype;
        public int localtion;
        public int reset;
        public int alarm;
        public int camera;

        public int time_set;
        public int weather;
        public int relative;
        public int make_call;
        public int q_a;
        public int behavior_mode;
        public int wechat;

        /**
         * Each of these int switches is 0 unless a value is assigned, so a missing entry reads the
         * same as an explicit 0.
         */
        public int  routeplanning;//路径规划
        public int monitor;//监听
        public int find;

        public int tracker;//是否显示用户调查
        public int voice_notice;
        public int check_bill;//是否显示所有账单



        /**
         * The product switches below each mark whether that product line is available, and they
         * share the same 0 default.
         */
        public int search_terminal;//是否显示我要找孩子
        public int old_product;//是否有老人产品
        public int child_product;//是否有儿童产品
        public int student_product;//是否有学生产品
        public int pet_product;//是否有宠物产品


        public int fence;//电子围栏

        public int pedometer;//是否有计步器功能
        public int work_mode;
        public int is_open;
    }

}
