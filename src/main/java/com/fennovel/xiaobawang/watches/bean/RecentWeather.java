/*
 * Shape of a weather response: an error code and message, plus RetData holding the city, a Today
 * record and a forecast list. Every weather value is a string.
 */
package com.fennovel.xiaobawang.watches.bean;

import java.util.List;

public class RecentWeather {


	/**
	 * 错误码
	 */
	public int errNum;
	/**
	 * 错误描述
	 */
	public String errMsg;
	
	/**
	 * Holds the city, the current day and the forecast list.
	 */
	public RetData retData;
	
	public static class RetData {
		
		/**
		 * 城市名称
		 */
		public String city;
		/**
		 * Carries today's values, including the current temperature and the index list that
		 * Forecast entries lack.
		 */
		public Today today;
		//以后几天的预测天气
		public List<Forecast> forecast;
		
	}
	
	public static class Today {

		//当前温度
		
		public String curTemp;
		
		/**
		 * 高温
		 */
		public String hightemp;
		
		/**
		 * 低温
		 */
		public String lowtemp;
		
		/**
		 * 天气类型，如多云
		 */
		public String type;
		/**
		 * 风向
		 */
		public String fengxiang;
		
		/**
		 * Same field name as in Forecast, where it is documented.
		 */
		public String fengli;
		
		public String week;
		/**
		 * 生活指数信息
		 */
		public List<Index> index;
		
	}
	
	public static class Forecast {
		
		/**
		 * 周几，如周三
		 */
		public String week;
		/**
		 * 日期
		 */
		public String date;
		//天气类型，如多云
		public String type;
		/**
		 * 高温
		 */
		public String hightemp;
		
		/**
		 * 低温
		 */
		public String lowtemp;
		
		/**
		 * 风向
		 */
		public String fengxiang;
		/**
		 * 风力
		 */
		public String fengli;
	}
	
	/**
	 * One life-index entry: its code, name, status value, a descriptive code name and details.
	 */
	public static class Index {
		/**
		 * 指数字段编号
		 */
		public String code;
		/**
		 * 名称
		 */
		public String name;
		/**
		 * 状态数据
		 */
		public String index;
		/**
		 * 代码描述部分，用于确认该项生活指数
		 */
		public String otherName;
		/**
		 * 详细数据
		 */
		public String details;
		
	}
 }
