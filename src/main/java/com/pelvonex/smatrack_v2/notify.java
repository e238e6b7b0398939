/*
 * Holds one alert's display text and time, set directly through its public fields.
 */
package com.pelvonex.smatrack_v2;

class notify {
    public String msg;
    public String time;

    public String getMsg() {
        return msg;
    }
    public String getTime() {

        return time;
    }
}
