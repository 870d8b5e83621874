/*
 * Two static converters: one turns a short array into a String by casting each element to a char
 * and leaving out the last element, and the other parses a comma-separated list into an int array.
 */
package com.bridavan.diagnostic.japan.suzuki;

/**
 * 转换工具
 */
public class SuzuKiStringUtil {

    /**
     * short 数组转 String(不含最后一个元素)
     */
    public static String byt2String(short[] b) {
        StringBuffer buf = new StringBuffer();
        for (int i=0;i<b.length-1;i++){
            buf.append((char)b[i]);
        }
        return buf.toString();
    }

    /**
     * 1,2,3,4,5 转数组
     */
    public static int[] String2IntArr(String data){
        String datas[]= data.split(",");
        int out[]=new int[datas.length];
        for (int i=0;i<datas.length;i++){
            try {
                // An entry that is not a number or is outside the short range is logged and stays
                // 0 in the result.
                out[i]= Short.parseShort(datas[i]);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return out;
    }

}
