/*
 * Declares the Room queries that read and write the single stored linked-accounts row and the
 * single stored family-global-data row, each with id 0; reads come back as LiveData and writes
 * overwrite the stored row.
 */
package clash.charles.hgh.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import clash.charles.hgh.database.entities.families.FamilyGlobalData
import clash.charles.hgh.database.entities.families.LinkedAccounts

@Dao
interface FamilyDataDao {

    /**
     * Matches only the row whose id is 0. The LiveData holds null until such a row exists and
     * emits again whenever the table changes.
     */
    @Query("SELECT * FROM linked_accounts WHERE id LIKE 0")
    fun getLinkedAccounts(): LiveData<LinkedAccounts>

    /**
     * With REPLACE, saving again overwrites a row whose key conflicts instead of failing, so
     * repeated saves keep a single record.
     */
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    fun saveLinkedAccounts(linkedAccounts: LinkedAccounts)

    @Query("SELECT * FROM family_global_data WHERE id LIKE 0")
    fun getFamilyGlobaData(): LiveData<FamilyGlobalData>

    @Insert (onConflict = OnConflictStrategy.REPLACE)
    fun saveFamilyData(familyGlobalData: FamilyGlobalData)
}
