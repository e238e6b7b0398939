/*
 * Serves as one catch-all record for many kinds of server rows, holding package-private String
 * fields and their getters. Callers in the same package fill fields directly, as machineGrid does
 * with image, prod_code, product and sts after the no-arg constructor, or use the few setters,
 * then read values back through getters. Two other constructors serve simpler rows: a title/value
 * pair, and a course_name with an image id. Fields a given row doesn't carry stay null, so any
 * getter may return null.
 */
package com.pelvonex.smatrack_v2;

public class machineData {

    /**
     * Each getter returns its field unchanged with no parsing or defaulting, so a value never set
     * by constructor, setter or direct assignment comes back null.
     */
    public String getUtill() {

        return utill;
    }

    public String getMc_sl() {
        return mc_sl;
    }

    public String getFuel_code() {
        return fuel_code;
    }

    public String getPump_hrs() {
        return pump_hrs;
    }

    public String getOn_hrs() {
        return on_hrs;
    }

    /**
     * These fields have getters but no setters, so same-package code has to assign them directly.
     */
    String a_id,a_c,a_des,month,days,hole_depth,curr_drill_depth,single_depth,date_time,upd_time;

    /**
     * Builds a name-and-image row; only course_name and imgid are set, so getCourse_name and
     * getImgid are the getters that return anything for it.
     */
    public machineData(String course_name, int imgid) {
        this.course_name = course_name;
        this.imgid = imgid;
    }

    /**
     * An int, so it is 0 in rows built by either of the other constructors.
     */
    int imgid;

    public String getImei() {
        return imei;
    }

    public String getMac_slno() {
        return mac_slno;
    }

    public String getMc_mac_sl() {
        return mc_mac_sl;
    }

    public String getYom() {
        return yom;
    }

    public String getMac() {
        return mac;
    }

    public String getInst_date() {
        return inst_date;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public String getProds() {
        return prods;
    }

    public String getInst() {
        return inst;
    }

    public String getSl() {
        return sl;
    }

    public String getImg(){
        return img;
    }

    public String getModel(){
        return model;
    }

    public String getH(){
        return h;
    }

    public String getV(){
        return v;
    }

    /**
     * Builds a label/value pair row; only title and val are set here, and neither has a setter.
     */
    public machineData(String title, String val) {
        this.title = title;
        this.val = val;
    }

    public String getDealer() {
        return dealer;
    }

    public String getCode() {
        return code;
    }

    public String getMac_name() {
        return mac_name;
    }

    public String getMac_code() {
        return mac_code;
    }

    public String getBtr_sts() {
        return btr_sts;
    }

    public String getIng() {
        return ing;
    }

    public String getRpm() {
        return rpm;
    }

    public String getType() {
        return type;
    }

    public String getUpd_by() {
        return upd_by;
    }

    public String getActivate() {
        return activate;
    }

    public String getB_price() {
        return b_price;
    }

    public String getVali() {
        return vali;
    }

    public String getGst() {
        return gst;
    }

    public String getGst_amt() {
        return gst_amt;
    }

    public String getTot_price() {
        return tot_price;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getInv_no() {
        return inv_no;
    }

    public String getAct_date() {
        return act_date;
    }

    public String getDealer_code() {
        return dealer_code;
    }

    public String getTag() {
        return tag;
    }

    public String getCust_code() {
        return cust_code;
    }

    public String getDiff_kg() {
        return diff_kg;
    }

    public String getDiff_per() {
        return diff_per;
    }

    public String getUpd_on() {
        return upd_on;
    }

    public String getCity_name() {
        return city_name;
    }

    /**
     * The field is spelled Mirun_hrs with a capital M, unlike on_hrs and pump_hrs next to it.
     */
    public String getMirun_hrs() {
        return Mirun_hrs;
    }

    public String getAssert_name() {
        return assert_name;
    }

    public String getTot_prod_1() {
        return tot_prod_1;
    }

    public String getBp_id() {
        return bp_id;
    }

    public String getBp_key() {
        return bp_key;
    }

    public String getBp_value() {
        return bp_value;
    }

    public String getBp_allow() {
        return bp_allow;
    }

    public String getMat_name() {
        return mat_name;
    }

    public String getTarget() {
        return target;
    }

    public String getActual() {
        return actual;
    }

    public String getTot_tar() {
        return Tot_tar;
    }

    public String getTot_act() {
        return Tot_act;
    }

    public String getImage() {
        return image;
    }

    public String getProd_code() {
        return prod_code;
    }

    public String getProduct() {
        return product;
    }

    public String getSts() {
        return sts;
    }

    public String getMac_type() {
        return mac_type;
    }

    public String getCust_name() {
        return cust_name;
    }

    /**
     * getMac_sl, getMc_sl, getMc_mac_sl and getMac_slno read four separate fields; a value
     * assigned to one is not visible through the others.
     */
    public String getMac_sl() {
        return mac_sl;
    }

    public String getM_code() {
        return m_code;
    }

    public String getT_code() {
        return t_code;
    }

    public String getG_code() {
        return g_code;
    }

    public String getC_code() {
        return c_code;
    }

    public String getPl_type() {
        return Pl_type;
    }

    public String getPl_sl() {
        return Pl_sl;
    }

    public String getQty_prod() {
        return Qty_prod;
    }

    public String getTot_prod() {
        return Tot_prod;
    }

    /**
     * Returns the String field named Date, not a java.util.Date, so callers get the text as it was
     * stored.
     */
    public String getDate() {
        return Date;
    }

    public String getProd() {
        return Prod;
    }

    // Pumps data
    String Pl_type,Pl_sl,Qty_prod,Tot_prod,Date,Prod;
    // product data
    String prod_code,product,sts,m_code,t_code,g_code,c_code;
    // product data
    String target,actual,Tot_tar,Tot_act,image;
    //comman data
    String img,model,h,v,rpm,eng_rpm,yom,dealer,tag,imei,inst_date,mac,mc_sl,type;
    //group load
    String utill,prods,inst,sl,bp_key,bp_value,bp_allow;
    // material data
    String mat_name,fuel_code,fuel_l,diff_kg,diff_per;
    // BP data
    String mac_sl,bp_id;
    // dealer / Cust data
    String activate,upd_by,upd_on,code,name,cust_code,cust_name,dealer_code,dealer_name,inv_no,b_price,gst,gst_amt,mac_code,
            mac_type,mac_name,on_hrs,pump_hrs,mac_slno,ing,btr_sts,Mirun_hrs,mc_mac_sl,tot_prod_1,assert_name;
    //Ctc data
    String vali,tot_price,expiry_date,act_date,city_name;
    /**
     * Set only by the (title, val) constructor.
     */
    String title, val;
    /**
     * Set only by the (course_name, imgid) constructor.
     */
    String course_name;

    /**
     * Used when rows are built field by field; every field starts null and imgid starts at 0.
     */
    public machineData() {
    }

    /**
     * Returns name, so any code that renders this object as text gets whatever setName stored, or
     * null when it was never called.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getTitle() {
        return title;
    }

    public String getVal() {
        return val;
    }

    public int getImgid() {
        return imgid;
    }


    public String getA_id() {
        return a_id;
    }

    public String getA_c() {
        return a_c;
    }

    public String getA_des() {
        return a_des;
    }

    public String getMonth() {
        return month;
    }

    public String getDays() {
        return days;
    }

    public String getHole_depth() {
        return hole_depth;
    }

    public String getCurr_drill_depth() {
        return curr_drill_depth;
    }

    public machineData get(int position) {
    return null;
    }

    public String getSingle_depth() {
        return single_depth;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getUpd_time() {
        return upd_time;
    }

    public String getName() {
        return name;
    }

    /**
     * setName feeds both getName and toString.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The setters cover only code, name, mac_type, mac_slno, imei, tag, the dealer and customer
     * fields, inst_date, mc_mac_sl and fuel_code; every other field has to be assigned directly.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setMac_type(String mac_type) {
        this.mac_type = mac_type;
    }

    public void setMac_slno(String mac_slno) {
        this.mac_slno = mac_slno;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public void setDealer_code(String dealer_code) {
        this.dealer_code = dealer_code;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public void setCust_code(String cust_code) {
        this.cust_code = cust_code;
    }

    public void setInst_date(String inst_date) {
        this.inst_date = inst_date;
    }

    /**
     * Writes mc_mac_sl, which getMc_mac_sl reads; it does not touch mac_sl or mc_sl.
     */
    public void setMc_mac_sl(String mc_mac_sl) {
        this.mc_mac_sl = mc_mac_sl;
    }

    public void setFuel_code(String fuel_code) {
        this.fuel_code = fuel_code;
    }
}
