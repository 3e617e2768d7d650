/*
 * Stores and observes two single-row family records through Room: INSERT OR REPLACE adapters write
 * `FamilyGlobalData` and `LinkedAccounts` rows, and each save runs inside its own transaction. The
 * two getters return LiveData that re-run a query whenever their table is written through Room.
 * Each getter maps the row whose id matches 0 back into an entity, or null when there is none.
 * Linked account ids live in one string column, so the shared `ArrayListConverter` turns the list
 * into text on write and back into a list on read.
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

import clash.charles.hgh.database.converters.ArrayListConverter;
import clash.charles.hgh.database.entities.families.FamilyGlobalData;
import clash.charles.hgh.database.entities.families.LinkedAccounts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class FamilyDataDao_Impl implements FamilyDataDao {
  /**
   * Database that every insert, transaction and observed query in this DAO runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FamilyGlobalData> __insertionAdapterOfFamilyGlobalData;

  private final EntityInsertionAdapter<LinkedAccounts> __insertionAdapterOfLinkedAccounts;

  /**
   * One converter instance is shared by the linked-accounts binder and reader, so both directions
   * use the same string format.
   */
  private final ArrayListConverter __arrayListConverter = new ArrayListConverter();

  public FamilyDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a save with an existing id overwrite that row instead of failing, which
    // keeps one row per id across repeated saves.
    this.__insertionAdapterOfFamilyGlobalData = new EntityInsertionAdapter<FamilyGlobalData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `family_global_data` (`id`,`family_id`,`child_id`,`token`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FamilyGlobalData value) {
        // Bind positions 1 to 4 follow the column list in createQuery, so changing one without the
        // other puts values into the wrong columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.familyId);
        stmt.bindLong(3, value.childId);
        // A null token is stored as SQL NULL instead of being passed to bindString.
        if (value.token == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.token);
        }
      }
    };
    this.__insertionAdapterOfLinkedAccounts = new EntityInsertionAdapter<LinkedAccounts>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `linked_accounts` (`id`,`linked_account_ids`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinkedAccounts value) {
        stmt.bindLong(1, value.id);
        final String _tmp;
        // The whole id list becomes a single string; if the converter returns null, the column is
        // stored as NULL.
        _tmp = __arrayListConverter.fromArrayList(value.ids);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
  }

  @Override
  public void saveFamilyData(final FamilyGlobalData familyGlobalData) {
    // Room check that this blocking write is not issued from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFamilyGlobalData.insert(familyGlobalData);
      // The transaction is marked successful only after the insert returns; if the insert throws,
      // endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveLinkedAccounts(final LinkedAccounts linkedAccounts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLinkedAccounts.insert(linkedAccounts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<FamilyGlobalData> getFamilyGlobaData() {
    // The statement is acquired once and reused by every re-run of the callable below, so it must
    // stay unreleased while the LiveData is alive.
    final String _sql = "SELECT * FROM family_global_data WHERE id LIKE 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the query outside a transaction; any Room write to family_global_data,
    // such as saveFamilyData, triggers a fresh query for active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"family_global_data"}, false, new Callable<FamilyGlobalData>() {
      @Override
      public FamilyGlobalData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so the column order of SELECT * does not matter, and a
          // missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFamilyId = CursorUtil.getColumnIndexOrThrow(_cursor, "family_id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final FamilyGlobalData _result;
          // Only the first row is used; an empty table delivers null to observers.
          if(_cursor.moveToFirst()) {
            final int _tmpFamilyId;
            _tmpFamilyId = _cursor.getInt(_cursorIndexOfFamilyId);
            final int _tmpChildId;
            _tmpChildId = _cursor.getInt(_cursorIndexOfChildId);
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            // The constructor takes no id, so the row's id is assigned afterwards.
            _result = new FamilyGlobalData(_tmpFamilyId,_tmpChildId,_tmpToken);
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
        // The pooled query is returned to Room only when the callable is garbage-collected, tying
        // its lifetime to the LiveData.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<LinkedAccounts> getLinkedAccounts() {
    final String _sql = "SELECT * FROM linked_accounts WHERE id LIKE 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"linked_accounts"}, false, new Callable<LinkedAccounts>() {
      @Override
      public LinkedAccounts call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_account_ids");
          final LinkedAccounts _result;
          if(_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfIds);
            }
            final ArrayList<String> _tmpIds;
            // A NULL column reaches the converter as null, mirroring the null case on write.
            _tmpIds = __arrayListConverter.toArrayList(_tmp);
            _result = new LinkedAccounts(_tmpIds);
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
