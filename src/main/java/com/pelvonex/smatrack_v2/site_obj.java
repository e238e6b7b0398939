/*
 * Holds one site's fields as strings, made Serializable for transfer.
 */
package com.pelvonex.smatrack_v2;

class site_obj implements java.io.Serializable {
    String strct_type, bend_45,bend_90,bend_s,ID,h_pipe_2m,h_pipe_3m,v_pipe_2m,v_pipe_3m,gang;
}
