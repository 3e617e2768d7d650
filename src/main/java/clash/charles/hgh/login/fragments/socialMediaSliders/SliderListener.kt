/*
 * Declares an empty marker interface with no members to implement.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders

interface SliderListener
