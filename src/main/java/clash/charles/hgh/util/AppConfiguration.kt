/*
 * Reads the AppConfiguration.json resource through ProjectResourcesManager and copies the link
 * strings for the device language into properties during construction. If that language has no
 * entry, it uses the "en" links instead.
 */
package clash.charles.hgh.util

import android.content.Context
import java.util.Locale
import org.json.JSONObject

class AppConfiguration(locale: ConfigurationLocaleEnum, context: Context){

    /**
     * Each entry's localeStr is read from the default Locale once, when the enum class is first
     * loaded, so it does not follow later locale changes unless reassigned.
     */
    enum class ConfigurationLocaleEnum(var localeStr: String) {
        LANGUAGE(Locale.getDefault().language),
        COUNTRY(Locale.getDefault().country)
    }

    lateinit var privacyPolicyLink: String
    lateinit var faqLink: String
    lateinit var cguLink: String
    lateinit var permissionsLink: String
    lateinit var missingSocialMediaLink: String
    lateinit var helpInstagramLink: String
    lateinit var helpChatLink: String

    init {
        // Falls back to the English links when the device language has no entry
        val jsonAccessor: JSONObject = try {
            ProjectResourcesManager.retrieveJSON(context, "AppConfiguration.json")
                    .getJSONObject("lang")
                    .getJSONObject(Locale.getDefault().language)
                    .getJSONObject("links")
        } catch (e: Exception) {
            // The fallback reads the JSON again; if "en" or its "links" object is also missing,
            // the exception leaves the constructor.
            ProjectResourcesManager.retrieveJSON(context, "AppConfiguration.json")
                    .getJSONObject("lang")
                    .getJSONObject("en")
                    .getJSONObject("links")
        }
        // These lookups are outside the try, so a key missing from the chosen links object throws
        // instead of falling back to English.
        privacyPolicyLink = jsonAccessor.getString("privacyPolicy")
        faqLink = jsonAccessor.getString("faq")
        cguLink = jsonAccessor.getString("cgu")
        permissionsLink = jsonAccessor.getString("permissions")
        missingSocialMediaLink = jsonAccessor.getString("missingSocialMedia")
        helpInstagramLink = jsonAccessor.getString("helpInstagram")
        // helpChat is the only optional key; when it is absent the property holds an empty string.
        helpChatLink = if (jsonAccessor.has("helpChat"))
            jsonAccessor.getString("helpChat")
        else
            ""
    }

}
