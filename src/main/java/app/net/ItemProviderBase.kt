package app.net

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * Base provider for multi-type list items.
 */
abstract class ItemProviderBase : BaseItemProvider<ItemHolder>() {

    /**
     * Returns the adapter if it is a [ListAdapterHost], otherwise null.
     */
    override fun getAdapter(): ListAdapterHost? {
        // Returns null when the adapter is not a BaseProviderMultiAdapter or does not implement
        // ListAdapterHost, so callers must handle null.
        val adapter = super.getAdapter() as? BaseProviderMultiAdapter<*>
        return adapter as? ListAdapterHost
    }
}
