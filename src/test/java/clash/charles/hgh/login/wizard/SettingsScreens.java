package clash.charles.hgh.login.wizard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.AppTest;
import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.database.converters.DateConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.login.LoginActivity;
import clash.charles.hgh.main.MainActivity;
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens of LoginActivity as a user sees them, and the moderation the API stand-in holds. */
public abstract class SettingsScreens extends AppTest {

    /** The step that LoginActivity shows. */
    protected Fragment screen() {
        Activity activity = device.foreground();
        // Null when another activity is in front; the message in waitForScreen then prints null.
        return activity instanceof LoginActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_layout) : null;
    }

    /**
     * Needs both the type and the resumed state. The runUntil condition below is never met, so it
     * always runs the full 1500 ms.
     */
    protected void waitForScreen(Class<? extends Fragment> type) {
        assertTrue("no " + type.getSimpleName() + " but " + screen(),
                waitFor(() -> type.isInstance(screen()) && screen().isResumed()));
        // the screens fill their rows from a thread that polls every 100 ms of real time
        device.runUntil(() -> false, 1500);
    }

    /** Makes the step's view again, as when it comes back from the back stack, and gives the step. */
    protected Fragment shownAgain(Class<? extends Fragment> type) {
        Fragment step = screen();
        // commitNow detaches and then attaches at once, so the same step instance gets a new view
        // before returning.
        step.getParentFragmentManager().beginTransaction().detach(step).commitNow();
        step.getParentFragmentManager().beginTransaction().attach(step).commitNow();
        waitForScreen(type);
        return step;
    }

    /** How many settings pages the step holds. */
    protected static long settingsPages(Fragment step) {
        // Counts only direct children of the step, not pages nested deeper.
        return step.getChildFragmentManager().getFragments().stream()
                .filter(page -> page instanceof ToggleSettingsPagerFragment).count();
    }

    /** Signs a new Twitter account in from the launch screen: the wizard then starts. */
    protected void signInNewTwitterAccount(String token) {
        device.tapAppIcon();
        click(R.id.splash_lets_go_button);
        ViewGroup buttons = view(R.id.elements_list);
        buttons.getChildAt(0).findViewById(R.id.button).performClick();
        // Waits until the sign-in sends an intent out of the app; the last one sent is the
        // authorization request.
        assertTrue(waitFor(() -> !device.external().isEmpty()));
        Intent authorize = device.external().get(device.external().size() - 1);
        // Hands the foreground activity a successful result with the token, as if the
        // authorization had returned.
        shadowOf(device.foreground()).receiveResult(authorize, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, token).putExtra(TwitterAuthClient.EXTRA_SECRET, "secret"));
    }

    /** The user drags the carousel until the item at position is about the centre and lets go: it snaps there. */
    protected void select(int carouselId, int position) {
        RecyclerView carousel = view(carouselId);
        // Jumping there first lays the item out, so findViewByPosition below does not return null.
        carousel.scrollToPosition(position);
        device.run(300);
        View item = carousel.getLayoutManager().findViewByPosition(position);
        // Scrolls the item's centre a quarter of its width past the carousel's centre, so the snap
        // has to finish the move. For example, left 400, right 600, width 200 and a carousel of
        // 1000 give 0 + 50 = 50 px.
        carousel.smoothScrollBy((item.getLeft() + item.getRight() - carousel.getWidth()) / 2 + item.getWidth() / 4, 0);
        // Leaves time for the smooth scroll and the snap to settle.
        device.run(2000);
    }

    /** The user taps the slider of the classification at index (ClassificationEnum.getSliderValues()) and drags it to progress. */
    protected void slide(int index, int progress) {
        SeekBar slider = (SeekBar) findAll(view(R.id.sliders_layout), R.id.moderation_seekbar).get(index);
        ((View) slider.getParent()).performClick();
        device.run(300);
        slider.setProgress(progress);
        device.run(300);
    }

    /** The settings row (ToggleSettingFragment) titled so. */
    protected View row(String title) {
        for (View text : findAll(device.foreground().getWindow().getDecorView(), R.id.sub_fragment_bold_title)) {
            if (((TextView) text).getText().toString().equals(title)) {
                // The row is three parents above its title view. The first title that matches
                // wins.
                return (View) text.getParent().getParent().getParent();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first, parents before children, so the indexes follow the layout order of the views.
     */
    protected static List<View> findAll(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The app opened on an account connected before this start, then one of its editors opened from there. */
    protected Account openEditor(String socialMedia, String token, BiConsumer<MainApplication, Account> goTo) {
        Account account = connected(socialMedia, token);
        device.tapAppIcon();
        // The account is connected before launch, so the launch opens MainActivity instead of the
        // wizard.
        assertTrue(waitFor(() -> device.foreground() instanceof MainActivity));
        goTo.accept((MainApplication) device.foreground().getApplication(), account);
        return account;
    }

    /** A moderation as the API serves it, with rules written as rules() gives them and behaviors' attributes. */
    protected static String moderation(boolean smart, List<String> rules, String... behaviors) {
        List<String> items = new ArrayList<>();
        for (String rule : rules) {
            // The greedy first group keeps spaces in names, for example "Moral Harassment 3
            // individual Post" → "Moral Harassment", 3, selfish true, Post. The severity is a
            // single digit, and any word other than "individual" gives selfish false.
            Matcher words = Pattern.compile("(.+) (\\d) (\\w+) (\\w+)").matcher(rule);
            assertTrue(words.matches());
            items.add(String.format("{\"attributes\": {\"classification\": \"%s\", \"severity\": %s, \"selfish\": %s, \"channel\": \"%s\"}}",
                    words.group(1), words.group(2), words.group(3).equals("individual"), words.group(4)));
        }
        // Each behavior string becomes the attributes of one item, in the order given.
        return "{\"data\": {\"type\": \"moderation\", \"attributes\": {\"smart\": " + smart + ", \"enabled\": true},"
                + " \"relationships\": {\"rules\": {\"data\": [" + String.join(",", items) + "]}, \"behaviors\": {\"data\": ["
                + String.join(",", Arrays.stream(behaviors).map(b -> "{\"attributes\": " + b + "}").toArray(String[]::new)) + "]}}}}";
    }

    /** The account as the API stand-in holds it. */
    protected static JsonObject stored(String socialMedia, String id) {
        return new JsonParser().parse(server.account(socialMedia, id)).getAsJsonObject();
    }

    /** The year of the stored birth date. */
    protected static int year(JsonObject account) {
        Calendar birth = Calendar.getInstance();
        // The year is read in the default time zone.
        birth.setTime(new DateConverter().toDate(account.get("birth_date").getAsString()));
        return birth.get(Calendar.YEAR);
    }

    protected static int yearsAgo(int years) {
        // Only the year, so the check ignores the month and day of birth.
        return Calendar.getInstance().get(Calendar.YEAR) - years;
    }

    /** The stored moderation's rules as "classification severity selfish channel", sorted. */
    protected static List<String> rules(JsonObject account) {
        List<String> rules = new ArrayList<>();
        for (JsonElement rule : relationship(account, "rules")) {
            JsonObject a = rule.getAsJsonObject().getAsJsonObject("attributes");
            rules.add(a.get("classification").getAsString() + " " + a.get("severity").getAsInt()
                    + (a.get("selfish").getAsBoolean() ? " individual " : " global ") + a.get("channel").getAsString());
        }
        // Natural order, so comparisons do not depend on the order the rules were stored in.
        rules.sort(null);
        return rules;
    }

    protected static List<JsonObject> behaviors(JsonObject account) {
        // Unlike rules(), keeps the stored order, so index 0 is the first stored behavior.
        List<JsonObject> behaviors = new ArrayList<>();
        for (JsonElement behavior : relationship(account, "behaviors")) {
            behaviors.add(behavior.getAsJsonObject().getAsJsonObject("attributes"));
        }
        return behaviors;
    }

    protected static JsonObject moderationAttributes(JsonObject account) {
        return account.getAsJsonObject("moderation").getAsJsonObject("data").getAsJsonObject("attributes");
    }

    private static Iterable<JsonElement> relationship(JsonObject account, String name) {
        return account.getAsJsonObject("moderation").getAsJsonObject("data").getAsJsonObject("relationships")
                .getAsJsonObject(name).getAsJsonArray("data");
    }
}
