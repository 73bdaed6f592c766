/*
 * Stores Language records in the languages table and empties it, following Room's generated DAO
 * pattern. The insertion adapter maps each Language field to one placeholder of an INSERT OR
 * REPLACE. A reusable delete statement clears the table. Both public methods first check that no
 * suspending transaction is open, then run their one statement inside a database transaction. The
 * shared delete statement is acquired before that transaction begins and handed back once it has
 * ended.
 */
package com.telvonor.ub.zebracomics.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvonor.ub.zebracomics.model.Language;

/**
 * Writes and clears rows of the languages table. Each write sits between beginTransaction() and
 * endTransaction(), with setTransactionSuccessful() as the last step inside try, so
 * setTransactionSuccessful() is skipped when the write throws.
 */
public final class LanguageDao_Impl implements LanguageDao {
  /**
   * Both public methods open and close their transaction through this one database.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Language> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public LanguageDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Language>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Language with id 0 writes NULL while id 7
        // writes 7. OR REPLACE swaps out a row that clashes on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `languages` (`id`,`name`,`locale`,`flag`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Language value) {
        // Placeholder numbers follow the column list of createQuery, starting at 1. A null string
        // field binds NULL rather than going through bindString.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLocale() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocale());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFlag());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedAt());
        }
      }
    };
    // The deletion adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<Language>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `languages` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Language value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // This one table-wide DELETE takes no arguments. The statement is reused across calls through
    // acquire and release.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM languages";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Language language) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(language);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction, so release in the finally block always
    // matches this acquire.
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }
}
