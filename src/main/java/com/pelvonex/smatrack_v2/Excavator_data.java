/*
 * Holds one on/off record parsed from a JSON string with the keys on, off, diff and c_fuel, each
 * read as a string.
 */
package com.pelvonex.smatrack_v2;

import org.json.JSONException;
import org.json.JSONObject;

public class Excavator_data {

    String on,off,diff,c_fuel;

    /**
     * getString throws on the first missing key, and the exception is only printed. Fields read
     * before the missing key keep their values and the later ones stay null; for example, a
     * missing "diff" leaves both diff and c_fuel null.
     */
    public Excavator_data(String s) {
        try{
            JSONObject obj = new JSONObject(s);
            this.on = obj.getString("on");
            this.off = obj.getString("off");
            this.diff = obj.getString("diff");
            this.c_fuel = obj.getString("c_fuel");

        } catch (JSONException e){
            e.printStackTrace();
        }
    }



    public String getOn() {
        return on;
    }

    public String getOff() {
        return off;
    }

    public String getDiff() {
        return diff;
    }

    public String getC_fuel() {
        return c_fuel;
    }
}
