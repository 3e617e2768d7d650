/*
 * Reads the single branding row with id 0 as observable LiveData, and saves branding by
 * overwriting any row whose key conflicts.
 */
package clash.charles.hgh.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import clash.charles.hgh.database.entities.families.PartnerBranding

@Dao
interface PartnerBrandingDao {

    @Query("SELECT * FROM branding WHERE id LIKE 0")
    fun getPartnerBranding(): LiveData<PartnerBranding>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveBranding(branding: PartnerBranding)
}
