/*
 * Callbacks a host screen implements to set up, show or hide, and switch accounts.
 */
package clash.charles.hgh.header.chooseAccount;

import clash.charles.hgh.database.entities.accounts.Account;

public interface ChooseAccountDelegate {
    void initAccountsList();
    void toggleAccountListDisplay();
    void chooseAccount(Account account);
}
