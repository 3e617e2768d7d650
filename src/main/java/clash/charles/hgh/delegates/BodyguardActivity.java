/*
 * Abstract base activity that owns a LoginManager. Each subclass creates that manager in
 * initLoginManager during onCreate. The base class stops it in onStop, destroys it in onDestroy
 * and passes non-null activity results to its handleSignin. The NetworkUIDelegate callbacks have
 * empty bodies, so a subclass overrides only the login, logout, token and connection events it
 * reacts to.
 */
package clash.charles.hgh.delegates;

import android.content.Intent;
import android.os.Bundle;

import clash.charles.hgh.FlurryTrackingActivity;
import clash.charles.hgh.api.enums.LogoutReasonEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.managers.LoginManager;
import clash.charles.hgh.managers.networksManagers.NetworkUIDelegate;

public abstract class BodyguardActivity extends FlurryTrackingActivity implements NetworkUIDelegate {
    private final String TAG = BodyguardActivity.class.getName();
    protected LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must assign loginManager here, because onStop, onDestroy and onActivityResult
        // use it without a null check.
        initLoginManager();
    }


    @Override
    public void updateUIOnLogin(SocialMediaEnum socialMediaEnum, Account account, boolean shouldRestartScan) {

    }

    @Override
    public void updateUIOnLogout(boolean success, LogoutReasonEnum logoutReason) {

    }

    @Override
    public void userTokenExpired() {

    }

    @Override
    public void connectingToPlatform(SocialMediaEnum platformEnum) {

    }

    @Override
    public void failedConnectingtoPlatform(SocialMediaEnum platformEnum) {

    }

    @Override
    public void currentlyPending(boolean isPending) {

    }

    /**
     * Not an interface override; an empty hook that subclasses may replace.
     */
    public void switchSyncing(final long passedTimeInMilli, boolean shown) {}

    @Override
    public void onStop() {
        super.onStop();
        loginManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginManager.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** Pass the data along to the login manager as well **/
        if (data != null) {
            // Results that carry no Intent are not passed on, so handleSignin only receives
            // non-null data.
            loginManager.handleSignin(requestCode, resultCode, data);
        }
    }

    /******************************************************
     * general
     ******************************************************/

    public LoginManager getLoginManager() {
        return loginManager;
    }

    /******************************************************
     * Abstract
     ******************************************************/

    protected abstract void initLoginManager();
}
