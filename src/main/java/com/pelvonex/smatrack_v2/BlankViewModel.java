/*
 * Empty ViewModel that adds no state or behaviour to the base class.
 */
package com.pelvonex.smatrack_v2;

import androidx.lifecycle.ViewModel;

public class BlankViewModel extends ViewModel {
}
