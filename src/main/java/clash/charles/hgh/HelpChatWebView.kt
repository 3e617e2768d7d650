/*
 * A web view screen whose back action brings the application's main activity to the front instead
 * of finishing this screen.
 */
package clash.charles.hgh

import android.content.Intent

class HelpChatWebView: BGWebView() {
    override fun onBackPressed() {
        val mainActivityClass = (application as MainApplication).mainActivity.javaClass
        val mainActivityIntent = Intent(this, mainActivityClass)
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(mainActivityIntent)
    }
}
