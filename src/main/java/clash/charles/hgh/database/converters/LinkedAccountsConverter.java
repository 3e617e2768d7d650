/*
 * Wraps a list of linked account ids in a JSON object under "linked_account_ids", and
 * ArrayListConverter encodes the list itself.
 */
package clash.charles.hgh.database.converters;

import clash.charles.hgh.database.entities.families.LinkedAccounts;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedAccountsConverter {

    public String fromLinkedAccounts(LinkedAccounts linkedAccounts) {
        JSONObject object = new JSONObject();
        String str = null;
        try {
            // toLinkedAccounts reads this value back with getString and passes it to
            // ArrayListConverter.toArrayList.
            object.put("linked_account_ids", new ArrayListConverter().fromArrayList(linkedAccounts.ids));
            str = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public LinkedAccounts toLinkedAccounts(String linkedAccounts) {
        LinkedAccounts accounts = null;
        try {
            JSONObject object = new JSONObject(linkedAccounts);
            ArrayList<String> ids = new ArrayListConverter().toArrayList(object.getString("linked_account_ids"));
            accounts = new LinkedAccounts(ids);
        } catch (JSONException e) {
            // A missing key or malformed text returns null.
            e.printStackTrace();
        }
        return accounts;
    }

}
