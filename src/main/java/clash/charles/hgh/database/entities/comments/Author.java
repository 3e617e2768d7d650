/*
 * Plain data holder for a comment author; the two-argument constructor leaves authorId null, so
 * code needing an id must set it directly.
 */
package clash.charles.hgh.database.entities.comments;

public class Author {

    public Author() {}

    public Author(String profilePictureUrl, String displayName) {
        this.profilePictureUrl = profilePictureUrl;
        this.displayName = displayName;
    }

    public String authorId;

    public String profilePictureUrl;

    public String displayName;

}
