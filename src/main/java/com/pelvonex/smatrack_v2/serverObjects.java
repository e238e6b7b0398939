/*
 * Plain holder pairing a name string with a code string, with no behaviour.
 */
package com.pelvonex.smatrack_v2;

class serverObjects {
    String name, code;
}
