/*
 * Stores, removes and lists Account rows in the account table of a Room database, turning each
 * Account and its three nested objects into one flat row and back. The insertion adapter writes
 * all 28 columns and the deletion adapter matches on id alone; insert and delete each run their
 * adapter inside their own transaction. getAccountsList returns an observable list that re-runs
 * its SELECT whenever the account table changes, rebuilding every Account column by column. The
 * same converter fields serve both directions, so each from-method used when binding must be
 * undone by the matching to-method used when reading, or values will not survive a round trip.
 */
package clash.charles.hgh.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum;
import clash.charles.hgh.api.enums.ProfileTypeEnum;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.database.converters.BehaviorListConverter;
import clash.charles.hgh.database.converters.ChannelEnumConverter;
import clash.charles.hgh.database.converters.DateConverter;
import clash.charles.hgh.database.converters.ProfileTypeEnumConverter;
import clash.charles.hgh.database.converters.RuleListConverter;
import clash.charles.hgh.database.converters.SocialMediaConverter;
import clash.charles.hgh.database.entities.accounts.Account;
import clash.charles.hgh.database.entities.accounts.AccountAuthentication;
import clash.charles.hgh.database.entities.accounts.AccountContent;
import clash.charles.hgh.database.entities.moderation.Behavior;
import clash.charles.hgh.database.entities.moderation.Moderation;
import clash.charles.hgh.database.entities.moderation.Rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl implements AccountDao {
  // Database handle shared by both adapters, both write methods and the live query; it supplies
  // transactions and the invalidation tracker.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call; its bind method fixes which
  // Account field lands in which of the 28 placeholders.
  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  // Reused by every delete call; it binds only the id, so the other fields of the Account passed
  // in play no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<Account> __deletionAdapterOfAccount;

  // Converter instances are created per DAO and shared by the binding code and the query reader,
  // so writes and reads of the same column always go through the same converter object.
  private final SocialMediaConverter __socialMediaConverter = new SocialMediaConverter();

  private final ProfileTypeEnumConverter __profileTypeEnumConverter = new ProfileTypeEnumConverter();

  private final DateConverter __dateConverter = new DateConverter();

  private final ChannelEnumConverter __channelEnumConverter = new ChannelEnumConverter();

  private final RuleListConverter __ruleListConverter = new RuleListConverter();

  private final BehaviorListConverter __behaviorListConverter = new BehaviorListConverter();

  // Both adapters are anonymous classes that read the converter fields, so those fields are
  // initialised before this body runs and are already usable when bind is called.
  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a write whose key clashes with an existing row overwrite that row
        // instead of failing, so insert also serves as update; the column list order must match
        // the placeholder numbers used in bind below.
        return "INSERT OR REPLACE INTO `account` (`id`,`account_id`,`social_media_name`,`user_name`,`display_name`,`sex_code`,`birth_date`,`profile_picture_url`,`follower_tally`,`deleted_comments_tally`,`analysis_date`,`selection_date`,`is_social_media_credentials_valid`,`display_bullying_help_chat`,`authenticationId`,`user_id`,`api_token`,`contentId`,`channel`,`is_stream_protected`,`display_stream_layout`,`stream_deleted_comments_tally`,`stream_tally`,`moderationId`,`smart`,`enabled`,`rules`,`behaviors`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        // Placeholders are numbered from 1 in the order of the column list; each nullable field
        // binds NULL explicitly rather than leaving a placeholder unbound.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.accountId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.accountId);
        }
        final String _tmp;
        _tmp = __socialMediaConverter.fromSocialMedia(value.socialMedia);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.userName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userName);
        }
        if (value.displayName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.displayName);
        }
        // Unlike the other fields, the profile type goes into sex_code with no null check, as the
        // integer the converter returns; the reader likewise takes it back with getInt.
        stmt.bindLong(6, __profileTypeEnumConverter.fromProfileTypeEnum(value.profileTypeEnum));
        final String _tmp_1;
        _tmp_1 = __dateConverter.fromDate(value.birthDate);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.profilePictureUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.profilePictureUrl);
        }
        if (value.followerTally == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.followerTally);
        }
        if (value.deletedCommentsTally == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.deletedCommentsTally);
        }
        final String _tmp_2;
        _tmp_2 = __dateConverter.fromDate(value.analysisDate);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dateConverter.fromDate(value.selectionDate);
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        // Booleans are stored as 1 or 0, with null kept as NULL, so a stored column has three
        // states: true, false, or unset.
        final Integer _tmp_4;
        if (value.isSocialMediaCredentialsValid == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isSocialMediaCredentialsValid ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.displayBullyingHelpChat == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.displayBullyingHelpChat ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_5);
        }
        // The nested authentication is flattened into columns 15 to 17; its authenticationId is a
        // primitive and is bound as a number whenever the object exists.
        final AccountAuthentication _tmpAuthentication = value.authentication;
        if (_tmpAuthentication != null) {
          stmt.bindLong(15, _tmpAuthentication.authenticationId);
          if (_tmpAuthentication.userId == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmpAuthentication.userId);
          }
          if (_tmpAuthentication.apiToken == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpAuthentication.apiToken);
          }
        } else {
          // With no authentication object all three of its columns become NULL, which is exactly
          // the pattern the reader takes to mean the object is absent.
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
        // Content occupies columns 18 to 23; its channel passes through the channel converter, and
        // the two flags use the same 1, 0 or NULL encoding as the top-level booleans.
        final AccountContent _tmpContent = value.content;
        if (_tmpContent != null) {
          if (_tmpContent.contentId == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpContent.contentId);
          }
          final String _tmp_6;
          _tmp_6 = __channelEnumConverter.fromChannelEnum(_tmpContent.channel);
          if (_tmp_6 == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmp_6);
          }
          final Integer _tmp_7;
          if (_tmpContent.streaming == null) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _tmpContent.streaming ? 1 : 0;
          }
          if (_tmp_7 == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmp_7);
          }
          final Integer _tmp_8;
          if (_tmpContent.displayStreamLayout == null) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _tmpContent.displayStreamLayout ? 1 : 0;
          }
          if (_tmp_8 == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmp_8);
          }
          if (_tmpContent.streamDeletedCommentsTally == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, _tmpContent.streamDeletedCommentsTally);
          }
          if (_tmpContent.streamTally == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindLong(23, _tmpContent.streamTally);
          }
        } else {
          // A missing content object writes NULL into all six of its columns; a content object
          // whose fields are all null writes the same six NULLs, so both come back as a null
          // content.
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // Moderation takes columns 24 to 28; moderationId is always bound when the object exists,
        // so a present moderation is never read back as null.
        final Moderation _tmpModeration = value.moderation;
        if (_tmpModeration != null) {
          stmt.bindLong(24, _tmpModeration.moderationId);
          final Integer _tmp_9;
          if (_tmpModeration.smart == null) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _tmpModeration.smart ? 1 : 0;
          }
          if (_tmp_9 == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindLong(25, _tmp_9);
          }
          final Integer _tmp_10;
          if (_tmpModeration.enabled == null) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _tmpModeration.enabled ? 1 : 0;
          }
          if (_tmp_10 == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmp_10);
          }
          final String _tmp_11;
          // Rule and behavior lists are each packed into a single text column by their converters,
          // so the whole list is replaced on every write rather than updated item by item.
          _tmp_11 = __ruleListConverter.fromRuleList(_tmpModeration.rules);
          if (_tmp_11 == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmp_11);
          }
          final String _tmp_12;
          _tmp_12 = __behaviorListConverter.fromBehaviorList(_tmpModeration.behaviors);
          if (_tmp_12 == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmp_12);
          }
        } else {
          // No moderation object means all five moderation columns are NULL, matching the reader's
          // test for an absent moderation.
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
      }
    };
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // Only the id column is matched; an id of NULL binds NULL, and since NULL = NULL is never
        // true in SQL, such a delete removes no row.
        return "DELETE FROM `account` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        // Uses placeholder 1, the single placeholder in the delete statement.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
  }

  @Override
  public void insert(final Account... accounts) {
    // Rejects use from inside a suspending transaction, where this blocking transaction must not
    // be opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccount.insert(accounts);
      // Reached only when every insert succeeded; if the adapter throws, this is skipped and
      // endTransaction rolls the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, committing if marked successful and rolling back
      // otherwise, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Account account) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the account's id into the delete statement and executes it within the transaction
      // opened above.
      __deletionAdapterOfAccount.handle(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Account>> getAccountsList() {
    // Rows come back sorted by account_id; SQLite places rows with a NULL account_id first in
    // ascending order.
    final String _sql = "SELECT * FROM account ORDER BY account_id";
    // The statement takes no arguments, hence zero bind slots; it is acquired once and reused by
    // every re-run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells the tracker which changes trigger a re-query, here only writes to
    // account; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"account"}, false, new Callable<List<Account>>() {
      @Override
      public List<Account> call() throws Exception {
        // Each re-run opens a fresh cursor on the shared statement, giving a new list object
        // rather than editing the previous one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, before the row loop, so the
          // order of columns returned by SELECT * does not matter; a missing column throws instead
          // of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfSocialMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "social_media_name");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
          final int _cursorIndexOfProfileTypeEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "sex_code");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_date");
          final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_picture_url");
          final int _cursorIndexOfFollowerTally = CursorUtil.getColumnIndexOrThrow(_cursor, "follower_tally");
          final int _cursorIndexOfDeletedCommentsTally = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_comments_tally");
          final int _cursorIndexOfAnalysisDate = CursorUtil.getColumnIndexOrThrow(_cursor, "analysis_date");
          final int _cursorIndexOfSelectionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "selection_date");
          final int _cursorIndexOfIsSocialMediaCredentialsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_social_media_credentials_valid");
          final int _cursorIndexOfDisplayBullyingHelpChat = CursorUtil.getColumnIndexOrThrow(_cursor, "display_bullying_help_chat");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfApiToken = CursorUtil.getColumnIndexOrThrow(_cursor, "api_token");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfStreaming = CursorUtil.getColumnIndexOrThrow(_cursor, "is_stream_protected");
          final int _cursorIndexOfDisplayStreamLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "display_stream_layout");
          final int _cursorIndexOfStreamDeletedCommentsTally = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_deleted_comments_tally");
          final int _cursorIndexOfStreamTally = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_tally");
          final int _cursorIndexOfModerationId = CursorUtil.getColumnIndexOrThrow(_cursor, "moderationId");
          final int _cursorIndexOfSmart = CursorUtil.getColumnIndexOrThrow(_cursor, "smart");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfRules = CursorUtil.getColumnIndexOrThrow(_cursor, "rules");
          final int _cursorIndexOfBehaviors = CursorUtil.getColumnIndexOrThrow(_cursor, "behaviors");
          // Pre-sized to the row count so adding every row never grows the list; an empty table
          // yields an empty list, not null.
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          // Each pass builds one Account from the current row, reading every column into a local
          // before calling the constructor.
          while(_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            final SocialMediaEnum _tmpSocialMedia;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSocialMediaName)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSocialMediaName);
            }
            // NULL text is passed to the converter as null, so how an absent social media value is
            // represented is left to the converter.
            _tmpSocialMedia = __socialMediaConverter.toSocialMedia(_tmp);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final ProfileTypeEnum _tmpProfileTypeEnum;
            final int _tmp_1;
            // Read without a null check, matching the unconditional bind on the write side.
            _tmp_1 = _cursor.getInt(_cursorIndexOfProfileTypeEnum);
            _tmpProfileTypeEnum = __profileTypeEnumConverter.toProfileTypeEnum(_tmp_1);
            final Date _tmpBirthDate;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfBirthDate);
            }
            // Dates are stored as text and parsed back by the same converter that formatted them
            // on insert.
            _tmpBirthDate = __dateConverter.toDate(_tmp_2);
            final String _tmpProfilePictureUrl;
            if (_cursor.isNull(_cursorIndexOfProfilePictureUrl)) {
              _tmpProfilePictureUrl = null;
            } else {
              _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            }
            final Integer _tmpFollowerTally;
            if (_cursor.isNull(_cursorIndexOfFollowerTally)) {
              _tmpFollowerTally = null;
            } else {
              _tmpFollowerTally = _cursor.getInt(_cursorIndexOfFollowerTally);
            }
            final Integer _tmpDeletedCommentsTally;
            if (_cursor.isNull(_cursorIndexOfDeletedCommentsTally)) {
              _tmpDeletedCommentsTally = null;
            } else {
              _tmpDeletedCommentsTally = _cursor.getInt(_cursorIndexOfDeletedCommentsTally);
            }
            final Date _tmpAnalysisDate;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAnalysisDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAnalysisDate);
            }
            _tmpAnalysisDate = __dateConverter.toDate(_tmp_3);
            final Date _tmpSelectionDate;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfSelectionDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfSelectionDate);
            }
            _tmpSelectionDate = __dateConverter.toDate(_tmp_4);
            final Boolean _tmpIsSocialMediaCredentialsValid;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsSocialMediaCredentialsValid)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsSocialMediaCredentialsValid);
            }
            // Any nonzero stored integer reads as true, not only 1; for example a stored 2 gives
            // true, 0 gives false and NULL gives null.
            _tmpIsSocialMediaCredentialsValid = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpDisplayBullyingHelpChat;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfDisplayBullyingHelpChat)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfDisplayBullyingHelpChat);
            }
            _tmpDisplayBullyingHelpChat = _tmp_6 == null ? null : _tmp_6 != 0;
            final AccountAuthentication _tmpAuthentication;
            // The authentication object is treated as absent only when all three of its columns
            // are NULL; if any one holds a value, an object is built and its other fields may
            // still be null.
            final boolean _tmpAuthentication_isNull_1 = _cursor.isNull(_cursorIndexOfAuthenticationId) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfApiToken);
            if (!_tmpAuthentication_isNull_1) {
              final Integer _tmp_userId;
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmp_userId = null;
              } else {
                _tmp_userId = _cursor.getInt(_cursorIndexOfUserId);
              }
              final String _tmp_apiToken;
              if (_cursor.isNull(_cursorIndexOfApiToken)) {
                _tmp_apiToken = null;
              } else {
                _tmp_apiToken = _cursor.getString(_cursorIndexOfApiToken);
              }
              _tmpAuthentication = new AccountAuthentication(_tmp_userId,_tmp_apiToken);
              // The id is not a constructor argument, so it is set on the object after
              // construction, read with getInt as a primitive.
              _tmpAuthentication.authenticationId = _cursor.getInt(_cursorIndexOfAuthenticationId);
            }  else  {
              _tmpAuthentication = null;
            }
            final AccountContent _tmpContent;
            // Same all-columns-NULL test as for authentication, over the six content columns.
            final boolean _tmpContent_isNull_1 = _cursor.isNull(_cursorIndexOfContentId) && _cursor.isNull(_cursorIndexOfChannel) && _cursor.isNull(_cursorIndexOfStreaming) && _cursor.isNull(_cursorIndexOfDisplayStreamLayout) && _cursor.isNull(_cursorIndexOfStreamDeletedCommentsTally) && _cursor.isNull(_cursorIndexOfStreamTally);
            if (!_tmpContent_isNull_1) {
              final String _tmpContentId;
              if (_cursor.isNull(_cursorIndexOfContentId)) {
                _tmpContentId = null;
              } else {
                _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
              }
              final ChannelEnum _tmpChannel;
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfChannel)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfChannel);
              }
              _tmpChannel = __channelEnumConverter.toChannelEnum(_tmp_7);
              final Boolean _tmpStreaming;
              final Integer _tmp_8;
              if (_cursor.isNull(_cursorIndexOfStreaming)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getInt(_cursorIndexOfStreaming);
              }
              _tmpStreaming = _tmp_8 == null ? null : _tmp_8 != 0;
              final Boolean _tmpDisplayStreamLayout;
              final Integer _tmp_9;
              if (_cursor.isNull(_cursorIndexOfDisplayStreamLayout)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getInt(_cursorIndexOfDisplayStreamLayout);
              }
              _tmpDisplayStreamLayout = _tmp_9 == null ? null : _tmp_9 != 0;
              final Integer _tmpStreamDeletedCommentsTally;
              if (_cursor.isNull(_cursorIndexOfStreamDeletedCommentsTally)) {
                _tmpStreamDeletedCommentsTally = null;
              } else {
                _tmpStreamDeletedCommentsTally = _cursor.getInt(_cursorIndexOfStreamDeletedCommentsTally);
              }
              final Integer _tmpStreamTally;
              if (_cursor.isNull(_cursorIndexOfStreamTally)) {
                _tmpStreamTally = null;
              } else {
                _tmpStreamTally = _cursor.getInt(_cursorIndexOfStreamTally);
              }
              // Unlike authentication and moderation, content is built entirely through its
              // constructor with no separate id column.
              _tmpContent = new AccountContent(_tmpContentId,_tmpChannel,_tmpStreaming,_tmpDisplayStreamLayout,_tmpStreamDeletedCommentsTally,_tmpStreamTally);
            }  else  {
              _tmpContent = null;
            }
            final Moderation _tmpModeration;
            // Same all-columns-NULL test over the five moderation columns; a moderation with an id
            // is always rebuilt even if its flags and lists are NULL.
            final boolean _tmpModeration_isNull_1 = _cursor.isNull(_cursorIndexOfModerationId) && _cursor.isNull(_cursorIndexOfSmart) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfRules) && _cursor.isNull(_cursorIndexOfBehaviors);
            if (!_tmpModeration_isNull_1) {
              final Boolean _tmpSmart;
              final Integer _tmp_10;
              if (_cursor.isNull(_cursorIndexOfSmart)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getInt(_cursorIndexOfSmart);
              }
              _tmpSmart = _tmp_10 == null ? null : _tmp_10 != 0;
              final Boolean _tmpEnabled;
              final Integer _tmp_11;
              if (_cursor.isNull(_cursorIndexOfEnabled)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getInt(_cursorIndexOfEnabled);
              }
              _tmpEnabled = _tmp_11 == null ? null : _tmp_11 != 0;
              final List<Rule> _tmpRules;
              final String _tmp_12;
              if (_cursor.isNull(_cursorIndexOfRules)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getString(_cursorIndexOfRules);
              }
              _tmpRules = __ruleListConverter.toRuleList(_tmp_12);
              final List<Behavior> _tmpBehaviors;
              final String _tmp_13;
              if (_cursor.isNull(_cursorIndexOfBehaviors)) {
                _tmp_13 = null;
              } else {
                _tmp_13 = _cursor.getString(_cursorIndexOfBehaviors);
              }
              // A NULL behaviors column reaches the converter as null, so whether that becomes an
              // empty list or null depends on the converter.
              _tmpBehaviors = __behaviorListConverter.toBehaviorList(_tmp_13);
              _tmpModeration = new Moderation(_tmpSmart,_tmpEnabled,_tmpRules,_tmpBehaviors);
              // moderationId is assigned after construction because the constructor takes only the
              // flags and the two lists.
              _tmpModeration.moderationId = _cursor.getInt(_cursorIndexOfModerationId);
            }  else  {
              _tmpModeration = null;
            }
            // The constructor arguments follow the field order used when binding, with the three
            // nested objects, possibly null, passed last.
            _result.add(new Account(_tmpId,_tmpAccountId,_tmpSocialMedia,_tmpUserName,_tmpDisplayName,_tmpProfileTypeEnum,_tmpBirthDate,_tmpProfilePictureUrl,_tmpFollowerTally,_tmpDeletedCommentsTally,_tmpAnalysisDate,_tmpSelectionDate,_tmpIsSocialMediaCredentialsValid,_tmpDisplayBullyingHelpChat,_tmpAuthentication,_tmpContent,_tmpModeration));
          }
          return _result;
        } finally {
          // The cursor is closed even if a converter or column lookup throws, so a failed re-query
          // does not leave it open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is released only when the callable itself is collected, since every
        // re-run of the query needs it.
        _statement.release();
      }
    });
  }

  // Reports that no converter instances have to be provided from outside; each converter this
  // class uses is created in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
