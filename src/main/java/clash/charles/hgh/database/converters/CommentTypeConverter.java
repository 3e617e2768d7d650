/*
 * Maps a CommentType to its value string and back through CommentType.fromValue, with no null
 * handling of its own.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.enums.CommentType;

/** Converter to convert 'CommentType'
 */
public class CommentTypeConverter {

    public CommentType toCommentType(String commentTypeString) {
        return CommentType.fromValue(commentTypeString);
    }

    public String fromCommentType(CommentType commentType) {
        return commentType.getValue();
    }
}
