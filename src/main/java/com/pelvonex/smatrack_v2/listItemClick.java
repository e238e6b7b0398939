/*
 * Callbacks for a tapped list row, passing its position and data.
 */
package com.pelvonex.smatrack_v2;

public  interface listItemClick {
    void clickElement(int position,Monthly_fuel f);
    void clickElement(int position,machineData f);
    void string_object_list(int position,String Object);
}
