/*
 * Holds one machine's values as strings (serial, IMEI, type, run hours, coordinates, tot_odo,
 * ignition, fuel, image and track) with plain getters and setters and no parsing, plus an optional
 * in-memory Bitmap of its image.
 */
package com.pelvonex.smatrack_v2;

import android.graphics.Bitmap;

public class mac_details {
    public String id,mac_image;
    private String track;
    private String mac_ser,imei,mac_type,run_hrs,lat_val,lon_val,tot_odo,prod_code;
    private String ignition;
    /**
     * Marked transient, so Java serialization and reflection-based JSON mappers such as Gson skip
     * it; inside this class only setMacImageBitmap fills it.
     */
    private transient Bitmap macImageBitmap;
    public String mac_code;
    public String mac_reg_no;
    private String fuel;

    public Bitmap getMacImageBitmap() {
        return macImageBitmap;
    }

    /**
     * Returns the public id field; id, mac_image, mac_code and mac_reg_no are public and may also
     * be assigned directly by callers.
     */
    public String getI() {
        return id;
    }

    public void setMacImageBitmap(Bitmap macImageBitmap) {
        this.macImageBitmap = macImageBitmap;
    }

    public String getMac_code() {
        return mac_code;
    }

    public String getfuel() {
        return fuel;
    }

    public void setfuel(String fuel) {
        this.fuel = fuel;
    }

    public String getMac_reg_no() {
        return mac_reg_no;
    }

    public String getMac_run_hrs() {
        return run_hrs;
    }

    public void setMac_run_hrs(String run_hrs) {
        this.run_hrs = run_hrs;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getLat_val() {
        return lat_val;
    }

    public void setLat_val(String lat_val) {
        this.lat_val = lat_val;
    }

    public String getLon_val() {
        return lon_val;
    }

    public void setLon_val(String lon_val) {
        this.lon_val = lon_val;
    }

    /**
     * getkms and setkms read and write tot_odo; no other accessor touches that field, and the
     * value is kept as the string it was given.
     */
    public String getkms() {
        return tot_odo;
    }

    public void setkms(String tot_odo) {
        this.tot_odo = tot_odo;
    }

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    public String getMac_img() {
        return mac_image;
    }

    /**
     * setImage and getMac_img share mac_image, the same public field callers may assign directly.
     */
    public void setImage(String image) {
        this.mac_image = image;
    }

    public String getMac_type() {
        return mac_type;
    }

    public void setMac_type(String mac_type) {
        this.mac_type = mac_type;
    }

    /**
     * imei, mac_ser and prod_code have getters but no setter in this class.
     */
    public String getimei() {
        return imei;
    }

    public String getMac_ser() {
        return mac_ser;
    }

    public String getProd_code() {
        return prod_code;
    }
}
