/*
 * Mutable record of one comment with public fields, linking its text, type, classification and two
 * dates to nested Author, CommentContent and CommentAnalysis objects.
 */
package clash.charles.hgh.database.entities.comments;

import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.CommentType;

import java.util.Date;

public class Comment {

    /**
     * Leaves every field null, for code that fills the fields one by one.
     */
    public Comment() {
    }

    /**
     * Copies each argument into the matching field as given; nothing is checked for null, so any
     * nested object or date may be missing.
     */
    public Comment(String id, CommentType commentType, String text, ClassificationEnum classification, Date creationDate, Date publicationDate, Author author, CommentContent content, CommentAnalysis analysis) {
        this.id = id;
        this.commentType = commentType;
        this.text = text;
        this.classification = classification;
        this.creationDate = creationDate;
        this.publicationDate = publicationDate;
        this.author = author;
        this.content = content;
        this.analysis = analysis;
    }

    public String id;

    public CommentType commentType;

    public String text;

    public ClassificationEnum classification;

    public Date creationDate;

    public Date publicationDate;

    public Author author;

    public CommentContent content;

    public CommentAnalysis analysis;
}
