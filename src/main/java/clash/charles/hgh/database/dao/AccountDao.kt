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
     * Returns every row ordered by account_id.
     */
    @get:Query("SELECT * FROM account ORDER BY account_id")
    val accountsList : LiveData<List<Account>>

    /**
     * A row whose primary key already exists is replaced, so re-inserting an account updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg accounts: Account)

    @Delete
    fun delete(account: Account)
}
