/*
 * Summarizes one community member's account as seen by the user: name and picture, counts of
 * supportive, hate, pollution and neutral comments, whether the user follows them, and a rank.
 */
package clash.charles.hgh.database.entities.fans;

public class CommunityAccount {

    /**
     * The four tally ints are adjacent parameters, so passing them in the wrong order compiles
     * without error.
     */
    public CommunityAccount(String id, String displayName, String profilePictureUrl, int supportiveCommentsTally, int hateCommentsTally, int pollutionCommentsTally, int neutralCommentsTally, boolean isUserFollowingAuthor, int rank) {
        this.id = id;
        this.displayName = displayName;
        this.profilePictureUrl = profilePictureUrl;
        this.supportiveCommentsTally = supportiveCommentsTally;
        this.hateCommentsTally = hateCommentsTally;
        this.pollutionCommentsTally = pollutionCommentsTally;
        this.neutralCommentsTally = neutralCommentsTally;
        this.isUserFollowingAuthor = isUserFollowingAuthor;
        this.rank = rank;
    }

    public String id;

    public String displayName;

    public String profilePictureUrl;

    public int supportiveCommentsTally;

    public int hateCommentsTally;

    public int pollutionCommentsTally;

    public int neutralCommentsTally;

    public boolean isUserFollowingAuthor;

    /**
     * Stored as given; no ordering or range is enforced here.
     */
    public int rank;
}
