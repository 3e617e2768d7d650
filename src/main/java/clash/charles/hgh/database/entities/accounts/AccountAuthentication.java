/*
 * Holds an account's user id and API token; the two-argument constructor leaves authenticationId
 * at its default of 0.
 */
package clash.charles.hgh.database.entities.accounts;

public class AccountAuthentication {

    public int authenticationId;

    public Integer userId;

    public String apiToken;

    public AccountAuthentication(){}

    public AccountAuthentication(Integer userId, String apiToken){
        this.userId = userId;
        this.apiToken = apiToken;
    }
}
