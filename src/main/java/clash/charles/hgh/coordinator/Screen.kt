/*
 * Common base type for every screen identifier that navigators track.
 */
package clash.charles.hgh.coordinator

abstract class Screen
