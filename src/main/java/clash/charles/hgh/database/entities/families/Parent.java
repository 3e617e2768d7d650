/*
 * Data holder for a parent's id and name, plus a boolean alert flag.
 */
package clash.charles.hgh.database.entities.families;

public class Parent {

    /**
     * Argument order is lastName then firstName; both are strings, so swapping them still
     * compiles.
     */
    public Parent(int id, String lastName, String firstName, boolean alert) {
        this.id = id;
        this.alert = alert;
        this.lastName = lastName;
        this.firstName = firstName;
    }

    public int id;

    public String lastName;

    public String firstName;

    public boolean alert;
}
