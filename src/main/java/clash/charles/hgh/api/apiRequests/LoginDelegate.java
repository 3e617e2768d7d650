/*
 * Receives the three outcomes of a login: success with a new-account flag, failure with its cause,
 * or rejected credentials.
 */
package clash.charles.hgh.api.apiRequests;

import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.entities.accounts.Account;

public interface LoginDelegate {
    void onLoginSuccess(Account account, boolean newAccountCreated) throws NullPointerException;

    void onLoginFailed(SocialMediaEnum socialMedia, Throwable t);

    void onLoginUnauthorized(Account account);
}
