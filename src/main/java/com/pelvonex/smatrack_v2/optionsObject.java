/*
 * Pairs an option's title text with an int image value, read back through getters.
 */
package com.pelvonex.smatrack_v2;

class optionsObject {
    public String optionsTitle;
    public int optionsImage;

    public String getOptionsTitle() {
        return optionsTitle;
    }
    public int getOptionsImage() {
        return optionsImage;
    }
}
