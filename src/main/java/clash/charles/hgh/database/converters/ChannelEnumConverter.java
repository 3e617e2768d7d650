/*
 * Translates a ChannelEnum to its backend denomination string and back through
 * ChannelEnum.fromValue; a null enum makes fromChannelEnum throw NullPointerException.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;

/** Converter to convert 'ChannelEnum'
 */
public class ChannelEnumConverter {
    public String fromChannelEnum(ChannelEnum channelEnum) {
        return channelEnum.getBackendDenomination();
    }

    public ChannelEnum toChannelEnum(String channelEnumString) {
        return ChannelEnum.fromValue(channelEnumString);
    }
}
