/*
 * Holds one report entry as three public strings, each empty by default.
 */
package com.pelvonex.smatrack_v2;

class reportListItem {
public String val = "";
    public String ID = "";
public String choice = "";

    public String getID() {
    return this.ID;
}
    public String getVal(){
    return this.val;
}
    public String getChoice(){
    return this.choice;
}
}
