/*
 * A plain holder for one displayed entry, with public string fields and read-only getters.
 */
package com.pelvonex.smatrack_v2;

class display_items
{
    /**
     * Every field starts as an empty string rather than null. The field time has no getter.
     */
    public String title = "";
    public String display_value ="";
    public String ID = "";
    public String allow_click = "";
    public String desc = "";
    public String time = "";
    public String trk = "";

    public String getDisplay_value()
    {
        return display_value;
    }
    public String getTitle()
    {
        return title;
    }
    public String getDesc()
    {
        return desc;
    }
    public String getID()
    {
        return ID;
    }
    public String getAllow_click()
    {
        return allow_click;
    }

    public String getTrk() {
        return trk;
    }
}
