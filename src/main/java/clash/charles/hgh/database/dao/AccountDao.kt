package clash.charles.hgh.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import clash.charles.hgh.database.entities.accounts.Account

/**
 * Interface for the `account` table.
 * Provides the required sql queries for managing the
 * account information in the table by the app
 */
@Dao
interface AccountDao {

    /**
     * Returns every row with no ordering clause, so callers must not rely on list order.
     */
    @Query("SELECT * FROM account")
    fun getAccountsList() : LiveData<List<Account>>

    /**
     * A row whose primary key already exists is replaced, so re-inserting an account updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg accounts: Account)

    @Delete
    fun delete(account: Account)
}
