/*
 * Maps an AccountAuthentication to a three-field JSON string and back; failures in either
 * direction return null, with only the writer printing the stack trace.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.accounts.AccountAuthentication;

import org.json.JSONException;
import org.json.JSONObject;

/** Converter to convert 'AccountAuthentication'
 */
public class AuthenticationConverter {

    public String fromAuthentication(AccountAuthentication authentication) {
        try {
            JSONObject authenticationObject = new JSONObject();
            authenticationObject.put("id", authentication.authenticationId);
            authenticationObject.put("user_id", authentication.userId);
            authenticationObject.put("api_token", authentication.apiToken);
            return authenticationObject.toString();
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only user_id and api_token are read back; the "id" written by fromAuthentication is not
     * passed to the constructor. A missing key or null input yields null.
     */
    public AccountAuthentication toAuthentication(String authenticationString) {
        try {
            JSONObject json = new JSONObject(authenticationString);
            Integer userID = json.getInt("user_id");
            String apiToken = json.getString("api_token");
            return new AccountAuthentication(userID, apiToken);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
