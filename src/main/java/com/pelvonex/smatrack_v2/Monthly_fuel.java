/*
 * Holds one list row's values as plain strings. The first constructor fills a date with two
 * consumption and two refill values. The second fills the date, running hours, maintenance title,
 * one consumption value, alert level and id. Fields a constructor does not set stay null until a
 * setter fills them.
 */
package com.pelvonex.smatrack_v2;

public class Monthly_fuel {
    private String date,p_cons,p_refill,l_cons,l_refill,run_hrs,maintTitle,alert_level,id;

    /**
     * Leaves run_hrs, maintTitle, alert_level and id null.
     */
    public Monthly_fuel(String date, String p_cons, String p_refill, String l_cons, String l_refill) {
        this.date = date;
        this.p_cons = p_cons;
        this.p_refill = p_refill;
        this.l_cons = l_cons;
        this.l_refill = l_refill;
    }

    /**
     * Leaves p_refill, l_cons and l_refill null, so their getters return null for rows built this
     * way.
     */
    public Monthly_fuel(String date, String run_hrs, String maintTitle, String p_cons, String alert_level,String id) {
        this.date = date;
        this.run_hrs = run_hrs;
        this.maintTitle = maintTitle;
        this.p_cons = p_cons;
        this.alert_level = alert_level;
        this.id = id;

    }

    public String getDate() {
        return date;
    }

    public String getP_cons() {
        return p_cons;
    }

    public String getP_refill() {
        return p_refill;
    }

    public String getL_cons() {
        return l_cons;
    }

    public String getL_refill() {
        return l_refill;
    }
    public String getMaintTitle() {
        return maintTitle;
    }
    public String getRun_hrs(){
        return run_hrs;
    }

    public void setMaintTitle(String maintTitle) {
        this.maintTitle = maintTitle;
    }
    public void setRun_hrs(String run_hrs){
        this.run_hrs=run_hrs;

    }

    public String getAlert_level() {
        return alert_level;
    }

    public String getId() {
        return id;
    }

    public void setAlert_level(String alert_level) {
        this.alert_level = alert_level;
    }

    public void setId(String id){
        this.id = id;
    }
}
