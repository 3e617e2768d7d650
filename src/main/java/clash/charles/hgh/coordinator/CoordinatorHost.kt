/*
 * Lets a component keep a nullable coordinator of any screen and event types.
 */
package clash.charles.hgh.coordinator

interface CoordinatorHost {
	var coordinator: Coordinator<*, *>?
}
