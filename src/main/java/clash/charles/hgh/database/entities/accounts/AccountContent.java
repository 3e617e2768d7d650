/*
 * Holds an account's content and streaming state: channel, streaming flags, a content id and
 * per-stream tallies. Every field is a reference type, so the no-arg constructor leaves them all
 * null.
 */
package clash.charles.hgh.database.entities.accounts;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;

public class AccountContent {

    public ChannelEnum channel;

    public Boolean streaming;

    public Boolean displayStreamLayout;

    public Integer streamDeletedCommentsTally;

    public Integer streamTally;

    public String contentId;

    public AccountContent(){}

    /**
     * Copies each argument unchanged; contentId comes first in the parameter list although it is
     * declared last, so callers must pass it first.
     */
    public AccountContent(String contentId, ChannelEnum channel, Boolean streaming, Boolean displayStreamLayout,
                          Integer streamDeletedCommentsTally, Integer streamTally){
        this.channel = channel;
        this.streaming = streaming;
        this.displayStreamLayout = displayStreamLayout;
        this.streamDeletedCommentsTally = streamDeletedCommentsTally;
        this.streamTally = streamTally;
        this.contentId = contentId;
    }

}
