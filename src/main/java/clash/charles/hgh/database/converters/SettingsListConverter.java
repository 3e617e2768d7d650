/*
 * Converts moderation settings to a JSON array of objects typed "setting" and back, with the
 * enabled, smart, channel and live hook flags under attributes. Writing fails as a whole, unlike
 * in the rule list converter: one bad setting returns null for the entire list.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.database.entities.moderation.ModerationSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsListConverter {

    public String fromSettingsList(List<ModerationSetting> settings) {
        if (settings == null) {
            return null;
        }
        JSONArray array = null;
        try {
            array = new JSONArray();
            // A setting with a null channel throws inside this loop, and the catch below returns
            // null, dropping every setting already added.
            for (ModerationSetting setting : settings) {
                JSONObject object = new JSONObject();
                object.put("type", "setting");
                JSONObject attributes = new JSONObject();
                attributes.put("enabled", setting.enabled);
                attributes.put("smart", setting.smart);
                attributes.put("channel", setting.channel.getBackendDenomination());
                attributes.put("live_hook_authorized", setting.liveHookAuthorized);
                object.put("attributes", attributes);
                array.put(object);
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array.toString();
    }

    public List<ModerationSetting> toSettingsList(String settings) {
        List<ModerationSetting> settings_ = new ArrayList<>();
        try {
            // The "type" key is not checked when reading, and "[]" gives an empty list.
            JSONArray array = new JSONArray(settings);
            for (int i = 0; i < array.length(); i++) {
                JSONObject settingObj = array.getJSONObject(i);
                JSONObject attributes = settingObj.getJSONObject("attributes");
                Boolean enabled = attributes.getBoolean("enabled");
                Boolean smart = attributes.getBoolean("smart");
                // The channel is written with getBackendDenomination and read with fromValue, so
                // it round-trips only if fromValue accepts that string.
                ChannelEnum channel = ChannelEnum.fromValue(attributes.getString("channel"));
                Boolean liveHook = attributes.getBoolean("live_hook_authorized");
                ModerationSetting setting = new ModerationSetting(enabled, smart, channel, liveHook);
                settings_.add(setting);
            }
        } catch (JSONException | NullPointerException e) {
            // A bad element returns null rather than the settings parsed so far.
            return null;
        }
        return settings_;
    }

}
