/*
 * Base ViewModel bound to one coordinator and one screen; subclasses post events into
 * coordinatorEvents for observers to forward.
 */
package clash.charles.hgh.coordinator

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel<S : Any, E : Any>(
        protected val coordinator: Coordinator<S, E>,
        protected val screen: S
) : ViewModel() {

    val coordinatorEvents = MutableLiveData<E>()

    protected fun sendCoordinatorEvent(event: E) {
        coordinatorEvents.value = event
    }
}
