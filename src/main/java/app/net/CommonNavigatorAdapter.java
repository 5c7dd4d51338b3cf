package app.net;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/** Gives a CommonNavigator its tabs (title views) and its indicator. */
public abstract class CommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract ViewportListener getTitleView(Context context, int index);

    /** The bar under the tabs, or null for none. */
    public abstract PageIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** The navigator builds its tabs again. */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
