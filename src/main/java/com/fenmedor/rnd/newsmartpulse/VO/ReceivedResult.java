/*
 * Pairs a raw data array with a timestamp and formats that timestamp as a zero-padded
 * yy-MM-dd/HH:mm string in the default time zone.
 */
package com.fenmedor.rnd.newsmartpulse.VO;

import java.util.Calendar;

public class ReceivedResult {
    public long timestamp;
    public double[] data;

    public String getDateString(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        int m = c.get(Calendar.MONTH)+1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int y = c.get(Calendar.YEAR)%100;

        return (y>9?y:"0"+y)+"-"+(m>9?m:"0"+m)+"-"+(d>9?d:"0"+d)+"/"+(h>9?h:"0"+h)+":"+(min>9?min:"0"+min);
    }
}
