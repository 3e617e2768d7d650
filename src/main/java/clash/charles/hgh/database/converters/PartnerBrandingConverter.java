/*
 * Stores a partner's branding (two colors, a logo base URL and a name) as a flat JSON object and
 * reads it back. A failure in either direction prints the trace and returns null.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.families.PartnerBranding;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerBrandingConverter {

    public String fromPartnerBranding(PartnerBranding partnerBranding) {
        JSONObject object = new JSONObject();
        String str = null;
        try {
            object.put("primary_color", partnerBranding.primaryColor);
            object.put("accent_color", partnerBranding.accentColor);
            // Field names and JSON keys differ here: logoBaseUrl goes under "base_url" and
            // partnerName under "name", and the reader uses the same keys.
            object.put("base_url", partnerBranding.logoBaseUrl);
            object.put("name", partnerBranding.partnerName);
            str = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public PartnerBranding toPartnerBranding(String partnerBrandingString) {

        PartnerBranding partnerBranding = null;
        try {
            JSONObject object = new JSONObject(partnerBrandingString);
            String primary_color = object.getString("primary_color");
            String accent_color = object.getString("accent_color");
            String logo_base_url = object.getString("base_url");
            String name = object.getString("name");
            // The constructor takes primary color, accent color, logo base URL and name, in that
            // order.
            partnerBranding = new PartnerBranding(primary_color, accent_color, logo_base_url, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return partnerBranding;
    }

}
