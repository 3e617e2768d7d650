/*
 * Base navigator that swaps fragments into a container view and tracks currentScreen, which must
 * be assigned before it is read. Each swap joins the back stack, so going back restores the
 * earlier fragment.
 */
package clash.charles.hgh.coordinator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class FlowNavigator(
        protected val fragmentManager: FragmentManager
) {
    lateinit var currentScreen: Screen

    protected fun replaceFragmentInView(fragment: Fragment, viewId: Int) {
        fragmentManager.beginTransaction().apply {
            replace(viewId, fragment)
            addToBackStack(null)
        }.commit()
    }

    abstract fun onBackPressed(): Boolean
}
