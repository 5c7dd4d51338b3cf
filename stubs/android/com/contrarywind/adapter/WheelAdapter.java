// Stand-in for Android-PickerView's com.contrarywind.adapter.WheelAdapter (the wheelview library is served by no registry here).
package com.contrarywind.adapter;

/** The items a WheelView shows. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
