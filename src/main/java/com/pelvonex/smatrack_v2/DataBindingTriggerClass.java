/*
 * Declares an empty public class that has no fields or methods of its own.
 */
package com.pelvonex.smatrack_v2;

public class DataBindingTriggerClass {
}
