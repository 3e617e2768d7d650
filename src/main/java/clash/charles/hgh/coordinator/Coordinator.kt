/*
 * Contract for a flow controller that owns both navigators, creates each screen's view model and
 * handles its events. By default, onSaveInstanceState saves nothing.
 */
package clash.charles.hgh.coordinator

import android.os.Parcelable
import clash.charles.hgh.FeatureNavigator

interface Coordinator<S : Any, E : Any> {
    val flowNavigator: FlowNavigator
    val featureNavigator: FeatureNavigator

    fun onStart()

    fun onEvent(event: E, screen: S)

    fun onCreateViewModel(screen: S): BaseViewModel<S, E>

    fun onSaveInstanceState(): Parcelable? = null

    fun onRestoreInstanceState(savedState: Parcelable)

    fun goBack()
}
