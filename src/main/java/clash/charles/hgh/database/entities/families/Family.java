/*
 * Groups one family record: its numeric id, partner id, token, the list of parents and a single
 * child.
 */
package clash.charles.hgh.database.entities.families;

import java.util.ArrayList;

public class Family {

    /**
     * Keeps a reference to the given parents list rather than a copy, so later changes to that
     * list show through here.
     */
    public Family(int id, int partnerId, String token, ArrayList<Parent> parents, Child child) {
        this.id = id;
        this.partnerId = partnerId;
        this.token = token;
        this.parents = parents;
        this.child = child;
    }

    public int id;

    public int partnerId;

    public String token;

    public ArrayList<Parent> parents;

    public Child child;
}
