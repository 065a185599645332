/*
 * Formats numbers with comma thousands separators. The Double overload formats the number with
 * DecimalFormat and passes the text to the String overload, which groups the integer part in
 * threes by reversing it.
 */
package com.galrolin.huax.utils;

import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 对数字字符串处理
 *
 */
public class NumberUtil {

    /**
     * double 格式数字的加分隔符  如：200,000.00
     * @param num
     * @param pattern DecimalFormat 格式
     * @return
     */
    public static String displayWithComma(Double num, String pattern) {

        // A null number is formatted as zero.
        if (num == null) {
            num = 0d;
        }

        // The sign is stripped before grouping and added back afterwards, because the String
        // overload would treat "-" as a digit. For example, -1234.5 with pattern "0.00" becomes
        // "1234.50", then "1,234.50", then "-1,234.50".
        if(Double.compare(num,0d)<0){
            double d = Math.abs(num);
            return "-"+displayWithComma( new DecimalFormat(pattern).format(new BigDecimal(d)));
        }else{
            return displayWithComma( new DecimalFormat(pattern).format(new BigDecimal(num)));
        }

    }

    /**
     * 字符串 加上分隔符  如：200,000.00
     * @param number
     * @return
     */
    public static String displayWithComma(String number){
        Log.i("------------", number);
        String[] strArr = number.split("\\.");
        String part1;
        String numStr = strArr[0];

        String str= new StringBuffer(numStr).reverse().toString();
        int sImpFormatInt  = str.length();
        int fIntegerPart;

        // The group count rounds up. "1234567" reverses to "7654321", whose 7 characters give 3
        // groups; the loops build "765,432,1", and reversing yields "1,234,567". An empty integer
        // part, as in ".5", gives 0 groups, and the second loop then throws
        // StringIndexOutOfBoundsException.
        if(str.length()%3 == 0){
            fIntegerPart=  str.length()/3;
        }else{
            fIntegerPart=  str.length()/3+1;
        }
        int k=0;
        String sRet  = "";
        for (k=0;k<fIntegerPart-1;k++)
        {
            sRet+=str.substring(k* 3, k * 3 + 3)+",";
        }
        for (k=fIntegerPart-1;k<fIntegerPart;k++)
        {
            sRet+=str.substring(k * 3,sImpFormatInt);
        }

        part1= new StringBuffer(sRet).reverse().toString();

        // Only the first fraction part is kept, so "1.2.3" returns "1.2".
        if(strArr.length>=2){
            return   part1+"."+strArr[1];
        }
        return part1;
    }

}
