/*
 * Fragment that shows a family's automatic protection switch and opens the detailed parent
 * settings. newInstance packs the account id and the family as JSON into the arguments, and
 * onCreateView decodes them, sets the switch from child.isEnabled and wires the listeners. Tapping
 * the arrow or the subtitle fetches the family again and starts FamilyDetailledSettingsActivity
 * with its JSON. Toggling the switch sends the new state and flips the switch back when the
 * request fails. onViewCreated shows a warning dialog once, tracked in shared preferences.
 */
package clash.charles.hgh.families;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import clash.charles.hgh.R;
import clash.charles.hgh.api.apiRequests.GenericCallback;
import clash.charles.hgh.database.converters.FamilyConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.families.Family;
import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.util.BodyguardResources;
import clash.charles.hgh.util.customelements.CustomAlertDialog;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FamilySettingsFragment extends Fragment {
    /**
     * Name of the SharedPreferences file that holds the one-time warning flag.
     */
    private static final String APP_NAME = "HGH";

    private SwitchCompat autoNotifSwitch;
    private ImageView expandArrow;
    private ImageView partnerLogo;
    private ImageView helpIcon;
    private TextView subtitle;

    private Family family;

    /**
     * Arguments hold only strings: the account id and the family serialized by FamilyConverter,
     * which onCreateView decodes with the same converter.
     */
    public static FamilySettingsFragment newInstance(Family family, Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", account.accountId);
        bundle.putString("family", new FamilyConverter().fromFamily(family));
        FamilySettingsFragment fragment = new FamilySettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_settings, container, false);
        // The activity's Resources are cast to BodyguardResources, so the hosting activity must
        // return that subclass from getResources.
        BodyguardResources bodyguardResources = (BodyguardResources) getActivity().getResources();

        autoNotifSwitch = view.findViewById(R.id.auto_notification_family_switch);
        expandArrow = view.findViewById(R.id.family_expand_arrow);
        partnerLogo = view.findViewById(R.id.partner_logo_image_view);
        subtitle = view.findViewById(R.id.family_subtitle);
        helpIcon = view.findViewById(R.id.help_icon);

        /* Get the family from the arguments */
        family = new FamilyConverter().toFamily(getArguments().getString("family"));
        // Resolved by id from the shared AccountManager and kept final so the listeners below can
        // capture it.
        final Account account = AccountManager.Companion.getSharedInstance().getAccount(getArguments().getString("account_id"));

        /* Fill the UI according to the data */
        autoNotifSwitch.setChecked(family.child.isEnabled);

        /* Set the click listeners */
        View.OnClickListener openFamilyListener = new View.OnClickListener() {
            // The family decoded from the arguments is not reused here; it is fetched again, so
            // the detail screen gets the server's current copy.
            @Override
            public void onClick(View v) {

                // 0) first get the family
                FamilyManager.Companion.getSharedInstance().getFamilyOfAccount(account, new GenericCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        super.onResponse(call, response);

                        // A response that fails isResponseValid is dropped, and no screen opens.
                        if (isResponseValid(response)) {
                            try {
                                // 1) generate the json of the family
                                JSONObject dataJson = new JSONObject(response.body().string());
                                // Only the inner data object is passed on; for a body of
                                // {"data":{...}} just {...} goes in the extra, which the detail
                                // screen decodes with FamilyConverter.
                                String familyDataJson = dataJson.getJSONObject("data").toString();

                                Intent intent = new Intent(getActivity(), FamilyDetailledSettingsActivity.class);
                                // Tab index 4 reaches MenuFragment, because the detail activity
                                // hands its extras to the menu.
                                intent.putExtra("selected_menu_tab", 4);
                                intent.putExtra("family", familyDataJson);
                                intent.putExtra("account_id", account.accountId);
                                startActivity(intent);
                            } catch (JSONException e) {
                                // An unreadable body or malformed JSON is only logged, and nothing
                                // opens.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    // An unauthorized reply is ignored and nothing opens.
                    @Override
                    public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }
                });
            }
        };

        expandArrow.setOnClickListener(openFamilyListener);
        subtitle.setOnClickListener(openFamilyListener);

        autoNotifSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Guard owned by this listener instance. While a request is in flight, every further
            // change is ignored and sends nothing. That includes the setChecked calls made by the
            // callbacks below.
            private boolean isProcessing = false;
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isProcessing) {
                    return;
                }
                // Set before the request, so a revert from any callback cannot start a second
                // request.
                isProcessing = true;

                FamilyManager.Companion.getSharedInstance().toggleFamilyProtection(account, isChecked, new GenericCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        super.onResponse(call, response);
                        // we manually set the state just in case; an error status, which the
                        // super call has already passed to onFailure, leaves the previous state
                        autoNotifSwitch.setChecked(isResponseValid(response) ? isChecked : !isChecked);
                        // Cleared only after setChecked, so the onCheckedChanged that setChecked
                        // may fire still sees the guard and returns.
                        isProcessing = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        // Flips the switch back to its state before the tap; for example, a failed
                        // tap to on leaves it off.
                        autoNotifSwitch.setChecked(!isChecked);
                        isProcessing = false;
                    }

                    @Override
                    public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Same revert as in onFailure, but without calling super.
                        autoNotifSwitch.setChecked(!isChecked);
                        isProcessing = false;
                    }
                });
            }
        });

        // Set the partner logo
        String logoUrl = FamilyManager.Companion.getSharedInstance().getPartnerLogoUrlFromBranding(getContext());
        // logoUrl must be non-null because equals is called on it; an empty string skips loading.
        if (!logoUrl.equals("")) {
            Picasso.with(getContext()).load(logoUrl).into(partnerLogo);
        }

        // Opens a static help dialog; no request is made.
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                customAlertDialog.addButton(R.string.general_ok, R.color.color_primary, null);
                customAlertDialog.setAlertTitle(R.string.settings_family_help);
                customAlertDialog.setAlertIcon(R.drawable.ic_tuto_family_0, true, R.color.color_primary);
                customAlertDialog.show();
            }
        });

        // set the switch colors
        bodyguardResources.setSwitchColor(autoNotifSwitch);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // HGHFAMILY ALERT TO BE DISPLAYED ONCE
        SharedPreferences pref = getActivity().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        // The default true shows the dialog on first run; once false is stored, it is not shown
        // again while that value stays.
        if (pref.getBoolean("HGHFAMILY_WARNING_POP_UP", true)) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
            customAlertDialog.addButton(R.string.general_ok, R.color.color_primary, null);
            customAlertDialog.setAlertTitle(R.string.family_warning);
            customAlertDialog.setAlertIcon(R.drawable.ic_tuto_family_0, true, R.color.color_primary);
            // Taps outside the dialog do not dismiss it.
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.show();

            // flip the value
            SharedPreferences.Editor prefEditor = pref.edit();
            // Written as soon as the dialog is shown, not when it is closed, so leaving before
            // pressing OK still counts as seen; apply saves asynchronously.
            prefEditor.putBoolean("HGHFAMILY_WARNING_POP_UP", false).apply();
        }
    }
}
