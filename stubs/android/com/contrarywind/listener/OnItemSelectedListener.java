// Stand-in for Android-PickerView's com.contrarywind.listener.OnItemSelectedListener (not served by any registry here).
package com.contrarywind.listener;

/** Told the index of the item a WheelView settles on. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
