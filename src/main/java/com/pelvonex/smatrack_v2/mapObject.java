/*
 * Pairs a title with a drawable resource id, read back through two getters.
 */
package com.pelvonex.smatrack_v2;

class mapObject {

    public int imgLogo;
    public String title;

    mapObject(String title, int imgLogo) {

        this.title = title;
        this.imgLogo = imgLogo;

    }

    public int getImgLogo() {
        return imgLogo;
    }

    public String getTitle() {
        return title;
    }


}
