/*
 * Immutable pair of a state name and its machine count, shown as a single row by StateAdapter.
 */
package com.pelvonex.smatrack_v2;

public class StateData {
    private String state;
    private int noMachines;

    public StateData(String state, int noMachines) {
        this.state = state;
        this.noMachines = noMachines;
    }

    public String getState() {
        return state;
    }

    public int getNoMachines() {
        return noMachines;
    }
}
