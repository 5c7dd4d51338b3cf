/*
 * Returns an RxJava Observable whose subscriptions are handled by ViewClickOnSubscribe for the
 * given view.
 */
package app.net

import android.view.View
import io.reactivex.Observable

class ViewClickObservable {
    companion object {
        fun observeClicks(view: View): Observable<View> {
            return Observable.create(ViewClickOnSubscribe(view))
        }

        private fun <T> isNull(o: T?): Boolean{
            return (o == null)
        }
    }
}
