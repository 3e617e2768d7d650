/*
 * Settings screen that hosts the shared MenuFragment, a back button and a reconnect button.
 * Reconnect starts a login on the current account's platform, using the login manager built by
 * initLoginManager with the START_OVER flow. After a successful login, it stores the account and
 * opens SettingsActivity on tab 4 with the account attached. Back also returns to SettingsActivity
 * on tab 4.
 */
package clash.charles.hgh.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.converters.AccountConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.delegates.BodyguardActivity;
import clash.charles.hgh.managers.LoginManager;
import clash.charles.hgh.menu.MenuFragment;
import clash.charles.hgh.util.ProjectResourcesManager;

public class NoModerationSettingsActivity extends BodyguardActivity {

  private MenuFragment menu;
  private RelativeLayout reconnectButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings_no_moderation);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    menu = new MenuFragment();
    // Forwarding the intent extras passes "selected_menu_tab" to the menu so it highlights the
    // right tab.
    menu.setArguments(getIntent().getExtras());
    fragmentTransaction.replace(R.id.menu, menu).commit();
    findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    reconnectButton = findViewById(R.id.reconnect_button);
    reconnectButton.setOnClickListener(v -> {
      // loginManager and accountManager are inherited; loginManager comes from the
      // initLoginManager override below.
      loginManager.loginToPlatform(accountManager.getCurrentAccount().socialMedia);
    });
    // The offline notice is checked only once, at creation, and is not hidden if the network comes
    // back.
    if (!MainApplication.hasNetwork())
      findViewById(R.id.no_internet_connexion_text_view).setVisibility(View.VISIBLE);
  }

  @Override
  protected void onResume() {
    super.onResume();

    ProjectResourcesManager.changeColorOfPhoneBars(this, R.color.system_background, R.color.white);
  }

  @Override
  public void onBackPressed() {
    // After the default back handling, it explicitly opens SettingsActivity on tab 4.
    super.onBackPressed();
    Intent intent = new Intent(this, SettingsActivity.class);
    intent.putExtra("selected_menu_tab",4);
    intent.putExtra("status_bar_color", R.color.label);
    startActivity(intent);
  }

  @Override
  public void updateUIOnLogin(SocialMediaEnum socialMediaEnum, Account accountData, boolean isNewUser) {
    super.updateUIOnLogin(socialMediaEnum, accountData, isNewUser);
    accountManager.insertAccount(accountData, true);

    Intent intent = new Intent(this, SettingsActivity.class);
    intent.putExtra("selected_menu_tab",4);
    intent.putExtra("status_bar_color", R.color.label);
    // The account is converted by AccountConverter so it can travel as an intent extra to
    // SettingsActivity.
    intent.putExtra("account", new AccountConverter().fromAccount(accountData));
    startActivity(intent);
  }

  @Override
  public void initLoginManager() {
    loginManager = new LoginManager(LoginFlowTypeEnum.START_OVER, this);
  }

}
