/*
 * Checks the family converters in both directions. describe() and parents() flatten a Family or a
 * list of parents into one string holding every field, so one assertEquals compares all fields and
 * its message shows which one differs. The tests cover three cases: FamilyConverter reading back
 * its own output, FamilyConverter reading the server's snake_case JSON, and ParentsListConverter
 * reading back both of its output forms.
 */
package clash.charles.hgh.families;

import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.converters.FamilyConverter;
import clash.charles.hgh.database.converters.ParentsListConverter;
import clash.charles.hgh.database.entities.families.Child;
import clash.charles.hgh.database.entities.families.Family;
import clash.charles.hgh.database.entities.families.Parent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The family as the settings hand it between screens (FamilyConverter) and as the server serves it. */
public class FamilyConverterTest {

    /**
     * The field order here fixes the layout of the expected strings below, e.g. "1 2 t [..] 21
     * 1789 INSTAGRAM false".
     */
    private static String describe(Family family) {
        return family.id + " " + family.partnerId + " " + family.token + " " + parents(family.parents) + " "
                + family.child.id + " " + family.child.accountId + " " + family.child.socialMedia + " " + family.child.isEnabled;
    }

    /**
     * Writes each parent as "[id firstName lastName alert]" in list order with no separator
     * between parents; an empty list gives an empty string.
     */
    private static String parents(ArrayList<Parent> parents) {
        StringBuilder text = new StringBuilder();
        for (Parent parent : parents) {
            text.append("[").append(parent.id).append(" ").append(parent.firstName).append(" ")
                    .append(parent.lastName).append(" ").append(parent.alert).append("]");
        }
        return text.toString();
    }

    @Test
    public void aFamilyComesBackAsItWasWritten() {
        // The Parent constructor takes the last name before the first, so new Parent(11, "Martin",
        // "Claire", true) is described as "11 Claire Martin true".
        Family family = new Family(1, 2, "t", new ArrayList<>(Arrays.asList(
                new Parent(11, "Martin", "Claire", true), new Parent(12, "Durand", "Paul", false))),
                new Child(21, "1789", SocialMediaEnum.INSTAGRAM, false));
        FamilyConverter converter = new FamilyConverter();
        assertEquals("1 2 t [11 Claire Martin true][12 Paul Durand false] 21 1789 INSTAGRAM false",
                describe(converter.toFamily(converter.fromFamily(family))));
    }

    @Test
    public void theServersFamilyIsRead() {
        // The server's keys are snake_case and its network name is lowercase "twitter", which
        // toFamily must map to SocialMediaEnum.TWITTER.
        String served = """
                {"id": 1, "partner_id": 2, "token": "t",
                 "parents": [{"id": 11, "first_name": "Claire", "last_name": "Martin", "alert": true}],
                 "child_account": {"id": 21, "account_id": "42", "social_media_name": "twitter", "is_enabled": true}}""";
        assertEquals("1 2 t [11 Claire Martin true] 21 42 TWITTER true", describe(new FamilyConverter().toFamily(served)));
    }

    @Test
    public void parentsListsComeBackInOrderInBothForms() {
        // The ids are in descending order, so a converter that sorted parents by id would fail
        // this comparison.
        ArrayList<Parent> list = new ArrayList<>(Arrays.asList(new Parent(12, "Durand", "Paul", false), new Parent(11, "Martin", "Claire", true)));
        ParentsListConverter converter = new ParentsListConverter();
        assertEquals(parents(list), parents(converter.toParentsList(converter.fromArrayList(list))));
        // Both the screen form and the backend form must be readable by the same toParentsList.
        assertEquals(parents(list), parents(converter.toParentsList(converter.fromArrayListForBackend(list))));
    }
}
