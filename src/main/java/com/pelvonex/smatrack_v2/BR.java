package com.pelvonex.smatrack_v2;

/**
 * Data binding resource ids.
 */
public class BR {
    /**
     * Id 0 stands for all bound properties.
     */
    public static final int _all = 0;
}
