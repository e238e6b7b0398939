/*
 * Holds one reading from the response as text fields, with getters; the chart's axis labels read
 * getDate.
 */
package com.pelvonex.smatrack_v2;

class temp_level_val {

    public String ID;
    public String date;
    public String time;
    public String val;

    public String getDate() {
        return date;
    }

    public String getID() {
        return ID;
    }


    public String getTime() {
        return time;
    }

    public String getVal() {
        return val;
    }

}
