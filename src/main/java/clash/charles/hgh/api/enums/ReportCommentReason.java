/*
 * Lists the reasons a user can give when reporting a comment; no values are attached.
 */
package clash.charles.hgh.api.enums;

public enum ReportCommentReason {
        RELATIONSHIP,
        KEEP_SPECIFIC_COMMENT,
        WRONG_CLASSIFICATION
}
