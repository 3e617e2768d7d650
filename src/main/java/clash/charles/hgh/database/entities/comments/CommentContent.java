/*
 * Describes the content a comment was posted on: its id, channel type, title and creation date,
 * all null until assigned.
 */
package clash.charles.hgh.database.entities.comments;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;

import java.util.Date;

public class CommentContent {

    public String contentId;

    public ChannelEnum type;

    public String title;

    public Date creationDate;
}
