/*
 * View contract that also gives access to a Fragment.
 */
package app.net

import androidx.fragment.app.Fragment

interface FragmentView: BaseView2 {
    fun getFragment(): Fragment
}
