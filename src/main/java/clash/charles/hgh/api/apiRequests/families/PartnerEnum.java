/*
 * Pairs each partner constant with a fixed integer id, read through getPartnerId.
 */
package clash.charles.hgh.api.apiRequests.families;

public enum PartnerEnum {
    BODYGUARD(1), CARDIFF(2);

    private int partnerId;

    PartnerEnum(int partnerId) {
        this.partnerId = partnerId;
    }

    public int getPartnerId() {
        return partnerId;
    }
}
