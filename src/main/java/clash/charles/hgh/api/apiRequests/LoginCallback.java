/*
 * Turns a login response into an Account and reports the outcome to a LoginDelegate.
 * GenericCallback.onResponse calls the overridden onFailure and onUnauthorized, so a 401 reaches
 * onUnauthorized here and any other 4xx or 5xx reaches onLoginFailed before onResponse returns
 * early.
 */
package clash.charles.hgh.api.apiRequests;

import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.converters.AccountConverter;
import clash.charles.hgh.database.entities.accounts.Account;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LoginCallback extends GenericCallback<ResponseBody> {

    private LoginDelegate loginDelegate;

    public LoginCallback(LoginDelegate delegate) {
        loginDelegate = delegate;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        super.onResponse(call, response);
        if (!isResponseValid(response)) {
            return;
        }

        try {
            // A null body or a read error lands in the catch below and becomes onLoginFailed.
            String json = new String(response.body().bytes());
            Account account = new AccountConverter().toAccount(json);
            if (!account.isSocialMediaCredentialsValid) {
                // The body is read already, so the account read from it goes to the delegate.
                loginDelegate.onLoginUnauthorized(account);
                return;
            }

            // Only 201 marks a newly created account; 200 and 204 report an existing one.
            boolean newAccount = response.code() == 201;

            loginDelegate.onLoginSuccess(account, newAccount);
        } catch (NullPointerException | IOException e) {
            // In a path such as /v2/social_media/twitter/authorizations, segment 2 is the media
            // name, here twitter.
            SocialMediaEnum smEnum =
                    SocialMediaEnum.fromLowerCaseName(
                            call.request().url().pathSegments().get(2).toLowerCase());

            loginDelegate.onLoginFailed(smEnum, e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The base method logs first, and the delegate is told even when the call was cancelled.
        super.onFailure(call, t);

        SocialMediaEnum smEnum =
                SocialMediaEnum.fromLowerCaseName(
                        call.request().url().pathSegments().get(2).toLowerCase());
        loginDelegate.onLoginFailed(smEnum, t);
    }

    @Override
    public void onUnauthorized(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // An error status has its body in errorBody; body() is null then.
            String json = new String(response.errorBody().bytes());
            Account account = new AccountConverter().toAccount(json);
            // A 401 with a readable account body reaches onLoginUnauthorized, just as a 2xx body
            // whose credentials flag is false does.
            loginDelegate.onLoginUnauthorized(account);
        } catch (NullPointerException | IOException e) {
            SocialMediaEnum smEnum =
                    SocialMediaEnum.fromLowerCaseName(
                            call.request().url().pathSegments().get(2).toLowerCase());
            loginDelegate.onLoginFailed(smEnum, e);
        }
    }

}
