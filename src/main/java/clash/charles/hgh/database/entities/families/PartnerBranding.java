/*
 * Holds a partner's branding: primary and accent colour strings, a logo base URL and the partner
 * name.
 */
package clash.charles.hgh.database.entities.families;

public class PartnerBranding {

    public PartnerBranding(String primaryColor, String accentColor, String logoBaseUrl, String partnerName) {
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.logoBaseUrl = logoBaseUrl;
        this.partnerName = partnerName;
    }

    /**
     * Defaults to 0 because the constructor takes no id.
     */
    public int id = 0;

    public String primaryColor;

    public String accentColor;

    public String logoBaseUrl;

    public String partnerName;
}
