/*
 * Persists and observes one partner-branding row (colours, logo base URL and name) in the
 * `branding` table through Room. saveBranding writes with INSERT OR REPLACE inside a transaction.
 * getPartnerBranding returns LiveData that re-queries the row whose id matches 0 whenever the
 * table changes through Room. It yields null when no such row exists.
 */
package clash.charles.hgh.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import clash.charles.hgh.database.entities.families.PartnerBranding;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PartnerBrandingDao_Impl implements PartnerBrandingDao {
  /**
   * Database used for the branding insert, its transaction and the observed query.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PartnerBranding> __insertionAdapterOfPartnerBranding;

  public PartnerBrandingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartnerBranding = new EntityInsertionAdapter<PartnerBranding>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites an existing row with the same id, so saving branding again
        // replaces it instead of failing on the key.
        return "INSERT OR REPLACE INTO `branding` (`id`,`primary_color`,`accent_color`,`base_url`,`name`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PartnerBranding value) {
        // Positions 1 to 5 follow the column list in createQuery; logoBaseUrl is written to
        // base_url and partnerName to name.
        stmt.bindLong(1, value.id);
        // Each nullable string is stored as SQL NULL when absent, so an unset colour does not
        // abort the insert.
        if (value.primaryColor == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.primaryColor);
        }
        if (value.accentColor == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.accentColor);
        }
        if (value.logoBaseUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.logoBaseUrl);
        }
        if (value.partnerName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.partnerName);
        }
      }
    };
  }

  @Override
  public void saveBranding(final PartnerBranding branding) {
    // Room check that this blocking write is not issued from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPartnerBranding.insert(branding);
      // The success mark follows the insert, so a throwing insert leaves the transaction unmarked
      // and endTransaction rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<PartnerBranding> getPartnerBranding() {
    // The acquired statement is shared by every re-run of the callable and released only in
    // finalize.
    final String _sql = "SELECT * FROM branding WHERE id LIKE 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observers get a fresh query each time the branding table is invalidated by a Room write such
    // as saveBranding.
    return __db.getInvalidationTracker().createLiveData(new String[]{"branding"}, false, new Callable<PartnerBranding>() {
      @Override
      public PartnerBranding call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Name-based lookup makes the mapping independent of SELECT * column order and throws if
          // a column is missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_color");
          final int _cursorIndexOfAccentColor = CursorUtil.getColumnIndexOrThrow(_cursor, "accent_color");
          final int _cursorIndexOfLogoBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final PartnerBranding _result;
          // Only the first matching row is read; no row delivers null to observers.
          if(_cursor.moveToFirst()) {
            final String _tmpPrimaryColor;
            if (_cursor.isNull(_cursorIndexOfPrimaryColor)) {
              _tmpPrimaryColor = null;
            } else {
              _tmpPrimaryColor = _cursor.getString(_cursorIndexOfPrimaryColor);
            }
            final String _tmpAccentColor;
            if (_cursor.isNull(_cursorIndexOfAccentColor)) {
              _tmpAccentColor = null;
            } else {
              _tmpAccentColor = _cursor.getString(_cursorIndexOfAccentColor);
            }
            final String _tmpLogoBaseUrl;
            if (_cursor.isNull(_cursorIndexOfLogoBaseUrl)) {
              _tmpLogoBaseUrl = null;
            } else {
              _tmpLogoBaseUrl = _cursor.getString(_cursorIndexOfLogoBaseUrl);
            }
            final String _tmpPartnerName;
            if (_cursor.isNull(_cursorIndexOfPartnerName)) {
              _tmpPartnerName = null;
            } else {
              _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
            }
            // The constructor takes the four strings in this order, and the id is set separately
            // afterwards.
            _result = new PartnerBranding(_tmpPrimaryColor,_tmpAccentColor,_tmpLogoBaseUrl,_tmpPartnerName);
            _result.id = _cursor.getInt(_cursorIndexOfId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query to Room once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * Reports that no type converters have to be supplied from outside for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
