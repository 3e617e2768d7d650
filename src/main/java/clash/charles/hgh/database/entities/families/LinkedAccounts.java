/*
 * Wraps a list of account id strings; id defaults to 0 and is not set by the constructor.
 */
package clash.charles.hgh.database.entities.families;

import java.util.ArrayList;

public class LinkedAccounts {

    public LinkedAccounts(ArrayList<String> ids) {
        this.ids = ids;
    }

    public int id = 0;

    public ArrayList<String> ids;
}
