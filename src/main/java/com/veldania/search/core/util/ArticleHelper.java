/*
 * Clamps a millisecond time into an int count of seconds, taking a Date, a long or a numeric
 * string.
 */
package com.veldania.search.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleHelper {
    
    /**
     * 毫秒时间转为秒，并限制在 int 范围内
     */
    public static int timeToInt32(Date date, boolean unsign) {
        long value = date.getTime();
        value = value / 1000;

        if (value > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;

        if (unsign) {
            if (value < 0)
                return 0;
        } 
        else {
            if (value < Integer.MIN_VALUE)
                return Integer.MIN_VALUE;
        }

        return (int) value;
    }

    /**
     * 毫秒时间转为秒，并限制在 int 范围内
     */
    public static int timeToInt32(long value, boolean unsign) {
        // Division truncates toward zero, and values above Integer.MAX_VALUE clamp to it. Unsigned
        // fields map negatives to 0, while signed ones clamp at Integer.MIN_VALUE. For example,
        // 3000000000000 ms gives 3000000000 s, which is returned as 2147483647.
        value = value / 1000;

        if (value > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;

        if (unsign) {
            if (value < 0)
                return 0;
        } 
        else {
            if (value < Integer.MIN_VALUE)
                return Integer.MIN_VALUE;
        }

        return (int) value;
    }

    public static int timeToInt32(String value, boolean unsign) {
        if (value == null)
            return 0;

        long l = 0;
        try {
            l = Long.parseLong(value);
        }
        catch (Exception e) {
            return 0;
        }
        
        // A ten-character string is taken as seconds, so "1700000000" and "1700000000000" both
        // yield 1700000000; unparsable input yields 0.
        if(value.length() == 10)// seconds
        {
            l = l*1000;
        }
        
        return timeToInt32(l, unsign);

    }

    public static void main(String argv[]) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This date lies past the int range, so the printed value is the clamped maximum and the
        // formatted date shows where that limit falls.
        int ti = timeToInt32(sdf.parse("2738-08-01"), true);
        System.out.println(ti);
        System.out.println(sdf.format(new Date(ti*1000L)));
        
    }

}
