/*
 * Converts ISO 8601 timestamps to epoch milliseconds, and formats a count of seconds as a short
 * remaining-time label on a TextView.
 */
package com.galnevik.mall.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 解析时间字符串为毫秒时间戳
     * @param time ISO 8601 format date-time
     * @return long
     */
    public static long getTime(String time){
        long timeMillis = 0;
        // Null or empty input returns 0, and so does any string that fails to parse. Only the form
        // with milliseconds, such as ...T08:30:00.000Z, is accepted.
        if (!TextUtils.isEmpty(time)){
            //要转换字符串的时间格式
            time = time.replace("Z"," UTC");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.CHINA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("CST"));
            Date date = null;
            try {
                date = dateFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                timeMillis = date.getTime();
            }
        }
        return timeMillis;
    }

    /**
     * 设置剩余时间
     * @param textView
     * @param time
     */

    public static void setTimeStr(TextView textView, long time) {
        // time is in seconds, and only the two largest units are shown. For example, 90061 splits
        // into 1 day, 1 hour, 1 minute and 1 second and displays 1天1小时, while 125 displays 2分5秒.
        long days = time / (60 * 60 * 24);
        long hours = (time - days * (60 * 60 * 24)) / (60 * 60);
        long minutes = (time - days * (60 * 60 * 24) - hours * (60 * 60)) / (60);
        long seconds = time - days * (60 * 60 * 24) - hours * (60 * 60) - minutes * 60;
        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0) {
                    textView.setText(seconds + "秒");
                } else {
                    textView.setText(minutes + "分" + seconds + "秒");
                }
            } else {
                textView.setText(hours + "小时" + minutes + "分");
            }
        } else {
            textView.setText(days + "天" + hours + "小时");
        }

    }

}
