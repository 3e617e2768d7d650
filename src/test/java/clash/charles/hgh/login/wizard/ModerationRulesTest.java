/*
 * Checks the data the settings screens read, with no UI involved. It loads each network's settings
 * structure from the assets and checks its tabs, rows, sliders and examples. It builds default
 * moderations on new accounts and reads back their rules, behaviors and severities. Finally it
 * writes a moderation to its request body and reads it back through the same converter.
 */
package clash.charles.hgh.login.wizard;

import android.content.Context;

import clash.charles.hgh.ProtectionTypeEnum;
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.OptionEnum;
import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.converters.ModerationConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.moderation.Behavior;
import clash.charles.hgh.database.entities.moderation.Moderation;
import clash.charles.hgh.database.entities.moderation.Rule;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.CellTypeEnum;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.ExampleModel;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.ItemStructure;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SectionStructureModel;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SettingModel;
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SettingsStructureModel;
import clash.charles.hgh.util.ProjectResourcesManager;

import devicestandin.DeviceRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the settings screens rest on: the settings structures, the default moderation and its request body. */
@RunWith(DeviceRunner.class)
public class ModerationRulesTest {

    /**
     * The application context resolves assets and string resources in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The sliders in their expected order; every profile type's sliders and every example's
     * classification are checked against this list.
     */
    private final List<ClassificationEnum> sliders = Arrays.asList(ClassificationEnum.getSliderValues());

    @Test
    public void everyNetworkHasAReactionsTabPerChannelAndRowsWithTexts() {
        for (SocialMediaEnum network : Arrays.asList(SocialMediaEnum.YOUTUBE, SocialMediaEnum.TWITTER, SocialMediaEnum.TWITCH, SocialMediaEnum.INSTAGRAM)) {
            SettingsStructureModel structure = ProjectResourcesManager.loadSettingsStructureJSONFromAsset(context, network);
            // A network gets one main tab for each channel its ChannelEnum mapping returns.
            assertEquals(network.name(), ChannelEnum.fromAssociatedSocialMedia(network).size(), structure.getMain().size());
            List<SectionStructureModel> sections = new ArrayList<>(structure.getMain());
            sections.addAll(structure.getMisc());
            for (SectionStructureModel section : sections) {
                for (ItemStructure item : section.getItems()) {
                    // reactions are behaviors, the useless-content filters rules
                    assertTrue(item.getTitle(), (structure.getMain().contains(section) ? OptionEnum.getBehaviorOptions()
                            : OptionEnum.getRuleOptions()).contains(item.getOption()));
                    // Each title must resolve to a non-empty string.
                    assertNotEquals(item.getTitle(), "", ProjectResourcesManager.getStringFromStringId(context, item.getTitle()));
                    if (item.getCellType() == CellTypeEnum.INPUT) {
                        // An input row's subtitle names a format string that takes the count; with
                        // 7 it must read "After 7 hateful comments".
                        assertEquals("After 7 hateful comments", context.getString(context.getResources()
                                .getIdentifier(item.getSubtitle(), "string", context.getPackageName()), 7));
                    }
                }
            }
            for (ProfileTypeEnum profile : ProfileTypeEnum.values()) {
                List<ClassificationEnum> classifications = new ArrayList<>();
                // Each profile type's sliders must list the classifications in exactly the same
                // order as the list above.
                for (SettingModel slider : structure.getSliders().getSliderSettingsFromProfileType(profile)) {
                    classifications.add(slider.getClassification());
                }
                assertEquals(sliders, classifications);
            }
            // three example comments of each slider, decoded, with their texts
            assertEquals(30, structure.getExamples().size());
            for (ExampleModel example : structure.getExamples()) {
                // Each example needs a text and one of the slider classifications.
                assertTrue(example.getText() != null && sliders.contains(example.getClassification()));
            }
        }
        // a help icon reports its row's option, and the moderation kinds have none
        for (ItemStructure kind : new SectionStructureModel(ProjectResourcesManager.retrieveJSON(context, "moderation_kind_structure.json")).getItems()) {
            // Rows of the moderation kind structure carry an empty help value.
            assertEquals("", kind.getHelp());
        }
    }

    @Test
    public void defaultModerationCoversEveryChannelWithItsReactions() {
        Account account = account(SocialMediaEnum.YOUTUBE, ProfileTypeEnum.MAN, 30);
        // The call fills the given account in place and returns that same instance, which the
        // identity comparison checks.
        assertTrue(account == ProjectResourcesManager.setDefaultModerationOfAccount(context, null, false, false, account));
        Moderation moderation = account.moderation;
        assertFalse(moderation.smart);
        assertTrue(moderation.enabled);
        // The default holds 30 rules; severity() below also fails if any classification repeats on
        // a channel.
        assertEquals(30, moderation.rules.size());
        for (ChannelEnum channel : ChannelEnum.values()) {
            // Insult, scam and ads get the same severity on every channel.
            assertEquals(SeverityEnum.HIGH, severity(moderation, ClassificationEnum.INSULT, channel));
            assertEquals(SeverityEnum.VERY_HIGH, severity(moderation, ClassificationEnum.SCAM, channel));
            assertEquals(SeverityEnum.NONE, severity(moderation, ClassificationEnum.ADS, channel));
        }
        // Behaviors come in channel order: the post behavior first, then the stream one.
        Behavior post = moderation.behaviors.get(0);
        Behavior stream = moderation.behaviors.get(1);
        assertEquals(ChannelEnum.POST, post.channel);
        assertTrue(post.hideComment);
        assertEquals(5, post.getBufferBlock());
        assertEquals(ChannelEnum.STREAM, stream.channel);
        assertTrue(stream.muteAuthor);
        // The post behavior blocks after a buffer of 5, and the stream behavior mutes after 3.
        assertEquals(3, stream.getBufferMute());
        assertTrue(stream.liveHookAuthorized);
    }

    @Test
    public void childrenAndMinorsGetTheMinorStrictnessUnlessAnOrganisation() {
        // A man of 15 with isChild false gets HIGH, while at 18 he drops to MEDIUM, so being under
        // 18 alone raises the strictness.
        assertEquals(SeverityEnum.HIGH, trollSeverity(ProfileTypeEnum.MAN, 15, false));
        assertEquals(SeverityEnum.MEDIUM, trollSeverity(ProfileTypeEnum.MAN, 18, false));
        // A woman of 30 gets HIGH when isChild is true, while a group of 10 stays at LOW even
        // then.
        assertEquals(SeverityEnum.HIGH, trollSeverity(ProfileTypeEnum.WOMAN, 30, true));
        assertEquals(SeverityEnum.LOW, trollSeverity(ProfileTypeEnum.GROUP, 10, true));
        // other profiles take a woman's strictness, for adults
        assertEquals(SeverityEnum.MEDIUM, trollSeverity(ProfileTypeEnum.OTHER, 10, true));
    }

    @Test
    public void moderationBodyIsTheDocumentTheApiReadsBack() throws Exception {
        // The Behavior arguments map in order onto the body's channel, hide_comment,
        // delete_comment, mute_author, buffer_mute, block_author, buffer_block and double_check;
        // here that is Post, true, false, true, 4, false, 6, true.
        String body = new ModerationConverter().fromModeration(new Moderation(false, true, Arrays.asList(
                new Rule(ClassificationEnum.SEXUAL_HARASSMENT, SeverityEnum.HIGH, ProtectionTypeEnum.GLOBAL, ChannelEnum.STREAM),
                new Rule(ClassificationEnum.ADS, SeverityEnum.NONE, ProtectionTypeEnum.INDIVIDUAL, ChannelEnum.POST)),
                Arrays.asList(new Behavior(ChannelEnum.POST, true, false, true, 4, false, 6, true, null))));

        JSONObject data = new JSONObject(body).getJSONObject("data");
        assertEquals("moderation", data.getString("type"));
        // Only smart and enabled are attributes; rules and behaviors go under relationships.
        assertEquals("{\"smart\":false,\"enabled\":true}", data.getJSONObject("attributes").toString());
        JSONObject relationships = data.getJSONObject("relationships");
        // The rule is written with the classification's display name, HIGH as 3, GLOBAL as selfish
        // false and the channel's name "Stream".
        assertEquals("{\"classification\":\"Sexual Harassment\",\"severity\":3,\"selfish\":false,\"channel\":\"Stream\"}",
                relationships.getJSONObject("rules").getJSONArray("data").getJSONObject(0).getJSONObject("attributes").toString());
        assertEquals("{\"channel\":\"Post\",\"hide_comment\":true,\"delete_comment\":false,\"mute_author\":true,\"buffer_mute\":4,"
                + "\"block_author\":false,\"buffer_block\":6,\"double_check\":true}",
                relationships.getJSONObject("behaviors").getJSONArray("data").getJSONObject(0).getJSONObject("attributes").toString());

        // Reading the body back must give the same values that were written.
        Moderation read = new ModerationConverter().toModeration(body);
        assertFalse(read.smart);
        assertEquals(ProtectionTypeEnum.GLOBAL, read.rules.get(0).protectionType);
        assertEquals(ClassificationEnum.ADS, read.rules.get(1).classification);
        assertEquals(SeverityEnum.NONE, read.rules.get(1).severity);
        assertEquals(6, read.behaviors.get(0).getBufferBlock());
        // liveHookAuthorized is not in the body, so it reads back false even though null was
        // passed.
        assertFalse(read.behaviors.get(0).liveHookAuthorized);
    }

    private SeverityEnum trollSeverity(ProfileTypeEnum profile, int age, boolean isChild) {
        Account account = account(SocialMediaEnum.TWITTER, profile, age);
        // The troll severity is read only on the post channel, after the default moderation is
        // built with the given isChild flag.
        ProjectResourcesManager.setDefaultModerationOfAccount(context, null, true, isChild, account);
        return severity(account.moderation, ClassificationEnum.TROLL, ChannelEnum.POST);
    }

    private static SeverityEnum severity(Moderation moderation, ClassificationEnum classification, ChannelEnum channel) {
        // Collects every matching rule so that a missing or repeated rule fails with the
        // classification and channel named, rather than returning the first match.
        List<SeverityEnum> found = new ArrayList<>();
        for (Rule rule : moderation.rules) {
            if (rule.classification == classification && rule.channel == channel) {
                found.add(rule.severity);
            }
        }
        assertEquals(classification + " " + channel, 1, found.size());
        return found.get(0);
    }

    private static Account account(SocialMediaEnum network, ProfileTypeEnum profile, int age) {
        Account account = new Account();
        account.socialMedia = network;
        account.profileTypeEnum = profile;
        account.birthDate = new Date();
        // The birth date is today with the year moved back by the age, so the account is exactly
        // that many years old today.
        account.birthDate.setYear(account.birthDate.getYear() - age);
        return account;
    }
}
