package app.net

import android.view.View

class ViewClickObservable {
    companion object {
        /**
         * Every call builds a new ViewClickOnSubscribe for the view. Nothing is cached.
         */
        fun observeClicks(view: View): RxBridge<View> {
            return RxBridge.create(ViewClickOnSubscribe(view))
        }

        private fun <T> isNull(o: T?): Boolean{
            return (o == null)
        }
    }
}
