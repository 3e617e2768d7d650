/*
 * Serializes a Comment to JSON and parses a comment object back, delegating enums, dates, author,
 * content and analysis to their own converters. The writer emits "content_type" and no id or
 * content, while the reader requires "type", "id" and a "content" object, so the two directions
 * use different shapes. Any null-pointer or JSON failure yields null.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.CommentType;
import clash.charles.hgh.database.entities.comments.Author;
import clash.charles.hgh.database.entities.comments.Comment;
import clash.charles.hgh.database.entities.comments.CommentAnalysis;
import clash.charles.hgh.database.entities.comments.CommentContent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentConverter {

    public String fromComment(Comment comment) {
        try {
            JSONObject commentObject = new JSONObject();
            commentObject.put("content_type", new CommentTypeConverter().fromCommentType(comment.commentType));
            commentObject.put("text", comment.text);
            commentObject.put("classification", new ClassificationConverter().fromClassification(comment.classification));
            commentObject.put("creation_date", new DateConverter().fromDate(comment.creationDate));
            commentObject.put("publication_date", new DateConverter().fromDate(comment.publicationDate));
            // Author and analysis are nested by reparsing their converters' strings; a null author
            // makes AuthorConverter return null, the JSONObject constructor then fails, and the
            // whole comment becomes null.
            commentObject.put("author", new JSONObject(new AuthorConverter().fromAuthor(comment.author)));
            commentObject.put("analysis", new JSONObject(new CommentAnalysisConverter().fromCommentAnalysis(comment.analysis)));
            return commentObject.toString();
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * type, id, text, classification, both dates and the author, content and analysis objects are
     * all required; a missing one returns null without printing anything.
     */
    public Comment toComment(String commentString) {
        try {
            JSONObject json = new JSONObject(commentString);
            CommentType type = new CommentTypeConverter().toCommentType(json.getString("type"));
            String id = json.getString("id");
            String text = json.getString("text");
            ClassificationEnum classificationEnum = new ClassificationConverter().toClassification(json.getString("classification"));
            Date creationDate = new DateConverter().toDate(json.getString("creation_date"));
            Date publicationDate = new DateConverter().toDate(json.getString("publication_date"));

            Author author = new AuthorConverter().toAuthor(json.getJSONObject("author").toString());

            // CommentContentConverter returns null for a malformed content object, so a Comment
            // can carry null content, while a missing "content" key aborts parsing.
            CommentContent content = new CommentContentConverter().toContent(json.getJSONObject("content").toString());

            // JSON errors inside the analysis fall back to an empty CommentAnalysis rather than
            // null.
            CommentAnalysis analysis = new CommentAnalysisConverter().toCommentAnalysis(json.getJSONObject("analysis").toString());

            return new Comment(id, type, text, classificationEnum, creationDate, publicationDate, author, content, analysis);
        } catch (NullPointerException | JSONException e) {
            return null;
        }
    }
}
