package com.pelvonex.smatrack_v2;

/**
 * Entry type of OEM_Screen's master_List, which the screen declares and never fills or reads; the
 * drawer's state and dealer lists are plain names (StateMasterAdapter, DealerMasterAdapter), so
 * this holds nothing.
 */
public class StateMasterData {
}
