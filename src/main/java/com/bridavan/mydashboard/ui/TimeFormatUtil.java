package com.bridavan.mydashboard.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式转化的类
 */
public class TimeFormatUtil {
	/**把秒装成时分秒显示成字符串
	 *@param longTime 秒
	 *@return longTime秒换算成的字符串
	 */
	public static String tools(long longTime){
    // Integer division splits the seconds into parts, so 3725 gives 1, 2 and 5.
    long h = longTime/3600; 
    long m = (longTime-h*3600)/60; 
    long s = longTime-h*3600-m*60; 
    return h+"ʱ"+m+"\ufffd\ufffd"+s+"\ufffd\ufffd";	
	}

	/**获得两个时间之间的时间差
	 *@param date 一个日期的字符串
	 *@return 获取系统的当前时间与date参数时间之间的秒数
	 */
	public static long getTimeSub(String date){
		long secondDiff = 0;
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		// Formatting now and parsing it back drops the milliseconds, so both sides are whole
		// seconds. date must match this pattern; if parsing fails, the result is 0.
		String nowDate=df.format(new Date());
		 System.out.println("\ufffd\ufffd\u01f0\u02b1\ufffd\u48fa"+nowDate);
		 System.out.println("\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\u48fa"+date);
	      try{  
	       Date d1 = (Date)df.parse(nowDate);  
	       Date d2 = (Date)df.parse(date);  
	         
	       long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别  
	       secondDiff=diff/1000;
	      }catch(ParseException e){ 
	       e.printStackTrace();  
	      }  
		return secondDiff;
	}
	
	/**将时间字符串转为秒数
	 *@param date 日期
	 *@return 转换结果
	 */
	public static long getTimeFromString(String date){
			long secondDiff = 0;
			SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");//设置日期格式
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			 System.out.println("车辆行驶时间："+date);
		      try{  
		       // The parsed time falls on 1970-01-01 in UTC, so
		       // "01:02:05" gives 3725. If parsing fails, the result is 0.
		       Date d1 = (Date)df.parse(date);  
		       long diff = d1.getTime();//毫秒级别  
		       secondDiff=diff/1000;
		      }catch(ParseException e){ 
		       e.printStackTrace();  
		      }  
			return secondDiff;
		}
	
	public static void main(String[] args){
		 System.out.println(tools(TimeFormatUtil.getTimeSub("9:48:00")));
	}
}
