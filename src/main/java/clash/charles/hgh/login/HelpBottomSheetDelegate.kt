/*
 * Lets a screen ask its host to show a help panel containing the given text.
 */
package clash.charles.hgh.login

interface HelpBottomSheetDelegate {

    fun openHelpBottomSheet(helpText: String)
}
