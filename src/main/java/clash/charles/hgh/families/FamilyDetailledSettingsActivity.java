/*
 * Screen that shows the one or two parents of a family, received as JSON, each with an alert
 * switch, and saves the switch states when the back button is tapped. Saving chains two
 * FamilyManager calls. The first parent's state is sent, and only inside that request's response
 * callback is the second parent's state sent, so the requests run one after another. The screen
 * closes through onBackPressed after the last reply. A failure or unauthorized reply shows an
 * error dialog and keeps the screen open. It also loads a partner logo and tints the switches and
 * system bars.
 */
package clash.charles.hgh.families;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.api.apiRequests.GenericCallback;
import clash.charles.hgh.database.converters.FamilyConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.families.Family;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.managers.LoginManager;
import clash.charles.hgh.menu.MenuFragment;
import clash.charles.hgh.util.ProjectResourcesManager;
import clash.charles.hgh.util.customelements.CustomAlertDialog;

import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FamilyDetailledSettingsActivity extends BodyguardActivity {
    private MenuFragment menu;
    private ImageView back;
    private RelativeLayout firstTutorLayout;
    private TextView firstTutorName;
    private RelativeLayout secondTutorLayout;
    private TextView secondTutorName;
    private SwitchCompat firstTutorSwitch;
    private SwitchCompat secondTutorSwitch;
    private ImageView partnerLogo;

    /**
     * Decoded from the "family" extra in onCreate; parents.get(0) is read unconditionally, so at
     * least one parent is expected.
     */
    private Family family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_detailed_settings);

        /* Get inflated information */
        family = new FamilyConverter().toFamily(getIntent().getExtras().getString("family"));

        /* Get the views */
        back = findViewById(R.id.back);
        firstTutorLayout = findViewById(R.id.first_tutor_layout);
        firstTutorName = findViewById(R.id.first_tutor_name);
        firstTutorSwitch = findViewById(R.id.first_tutor_switch);
        secondTutorLayout = findViewById(R.id.second_tutor_layout);
        secondTutorName = findViewById(R.id.second_tutor_name);
        secondTutorSwitch = findViewById(R.id.second_tutor_switch);
        partnerLogo = findViewById(R.id.partner_logo_image_view);

        /* Set the menu tab */
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        menu = new MenuFragment();
        // The menu fragment gets the same extras this activity was started with, including
        // selected_menu_tab when the caller set it.
        menu.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.menu, menu).commit();

        /* Fill the UI according to the data */
        firstTutorName.setText(family.parents.get(0).firstName + " " + family.parents.get(0).lastName);
        // The switch starts from the stored alert flag; toggling it sends nothing, and the values
        // are only sent when back is tapped.
        firstTutorSwitch.setChecked(family.parents.get(0).alert);

        // With one parent the second row is hidden and the first row's background is swapped to
        // flicker_state; with two, both rows are filled.
        if (family.parents.size() > 1) {
            secondTutorLayout.setVisibility(View.VISIBLE);
            secondTutorName.setText(family.parents.get(1).firstName + " " + family.parents.get(1).lastName);
            secondTutorSwitch.setChecked(family.parents.get(1).alert);
        } else {
            secondTutorLayout.setVisibility(View.GONE);
            firstTutorLayout.setBackgroundResource(R.drawable.flicker_state);
        }

        /* Set the click listeners */
        back.setOnClickListener(new View.OnClickListener() {
            // Tapping back does not close the screen directly; it closes only from the response
            // callbacks below.
            @Override
            public void onClick(View v) {

                // treat the first parent
                final Account currentAccount = AccountManager.Companion.getSharedInstance().getAccount(getIntent().getExtras().getString("account_id"));

                // Sends the first parent's current switch state; the account is looked up again
                // from the account_id extra on every tap.
                FamilyManager.Companion.getSharedInstance().toggleSpecificParentAlert(currentAccount, family.parents.get(0).id, firstTutorSwitch.isChecked(), new GenericCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        super.onResponse(call, response);

                        // treat the second parent
                        if (family.parents.size() > 1) {
                            // Started inside the first request's response callback, so the second
                            // parent is sent only after the first has answered.
                            FamilyManager.Companion.getSharedInstance().toggleSpecificParentAlert(currentAccount, family.parents.get(1).id, secondTutorSwitch.isChecked(), new GenericCallback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    super.onResponse(call, response);
                                    // Both parents are sent, so leave the screen.
                                    onBackPressed();
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    super.onFailure(call, t);
                                    anErrorOccured();
                                }

                                @Override
                                public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Unlike onFailure, super is not called here; only the error
                                    // dialog is shown.
                                    anErrorOccured();
                                }
                            });
                        } else {
                            // A single-parent family has nothing more to send, so the screen
                            // closes after the first reply.
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        anErrorOccured();
                    }

                    @Override
                    public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
                        anErrorOccured();
                    }
                });
            }
        });

        // Set the partner logo
        String logoUrl = FamilyManager.Companion.getSharedInstance().getPartnerLogoUrlFromBranding(this);
        // logoUrl must be non-null because equals is called on it; an empty string leaves the logo
        // view unloaded.
        if (!logoUrl.equals("")) {
            Picasso.with(this).load(logoUrl).into(partnerLogo);
        }

        // color of switchs according to partner
        bodyguardResources.setSwitchColor(firstTutorSwitch);
        // Both switches are tinted, even when the second row is hidden.
        bodyguardResources.setSwitchColor(secondTutorSwitch);

        // change the bar color
        ProjectResourcesManager.changeColorOfPhoneBars(this, R.color.system_grouped_background, R.color.system_background);
    }

    /**
     * Shows a one-button error dialog with a null button listener; the screen stays open, so
     * tapping back again sends the requests again.
     */
    private void anErrorOccured() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.setAlertIcon(R.drawable.ic_error, true, null);
        customAlertDialog.setAlertTitle(R.string.socialMediaSelection_error_unknown);
        customAlertDialog.addButton(R.string.general_ok, R.color.color_primary, null);
        customAlertDialog.show();
    }

    @Override
    public void initLoginManager() {
        // Supplies the LoginManager that BodyguardActivity requires, with the START_OVER flow and
        // this activity.
        this.loginManager = new LoginManager(LoginFlowTypeEnum.START_OVER, this);
    }
}
