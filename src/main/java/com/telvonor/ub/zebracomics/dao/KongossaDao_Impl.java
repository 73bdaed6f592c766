/*
 * Stores kongossa rows and reads them back through Room. insert overwrites on a key clash, update
 * rewrites the row with the same id, and deleteBySlug and deleteAll remove rows. observeAll and
 * search return LiveData lists that are queried again whenever the kongossa table changes. Each
 * write checks assertNotSuspendingTransaction, runs inside its own transaction, and ends that
 * transaction in finally. Statements held in fields are acquired for one call and released after
 * endTransaction. Each query statement belongs to one LiveData and is released only when its
 * Callable is finalized.
 */
package com.telvonor.ub.zebracomics.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements KongossaDao over the kongossa table. Adapters and prepared statements are built once
 * in the constructor and reused.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KongossaDao_Impl implements KongossaDao {
  // Every adapter, shared statement and query uses this database, and each write here opens and
  // closes its transaction on it.
  private final androidx.room.RoomDatabase __db;

  // Only insert() uses this adapter; it runs the OR REPLACE insert once per call.
  private final androidx.room.EntityInsertionAdapter<com.telvonor.ub.zebracomics.model.Kongossa> __insertionAdapterOfKongossa;

  // Only update() uses this adapter; its handle() returns how many rows the UPDATE changed.
  private final androidx.room.EntityDeletionOrUpdateAdapter<com.telvonor.ub.zebracomics.model.Kongossa> __updateAdapterOfKongossa;

  // A single compiled DELETE by slug that deleteBySlug borrows with acquire() and must hand back
  // with release(), so calls take turns with it.
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteBySlug;

  // The statement behind deleteAll(), acquired and released the same way as the slug delete.
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The constructor builds the adapters and shared statements but runs no SQL, so creating the DAO
  // changes no rows.
  public KongossaDao_Impl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKongossa = new androidx.room.EntityInsertionAdapter<com.telvonor.ub.zebracomics.model.Kongossa>(__db) {
      @Override
      public String createQuery() {
        // nullif stores an id of 0 as NULL. OR REPLACE makes a clash on a unique key overwrite the
        // old row instead of failing.
        return "INSERT OR REPLACE INTO `kongossa` (`id`,`name`,`slug`,`image`,`pdf`,`description`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                          com.telvonor.ub.zebracomics.model.Kongossa value) {
        // A getId() of 0 is turned into NULL by the nullif in the SQL, so the value 0 itself is
        // never written to the id column.
        stmt.bindLong(1, value.getId());
        // bindString rejects null, so each nullable text field is bound with bindNull instead; the
        // same check repeats for positions 3 to 8.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSlug());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getPdf() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPdf());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedAt());
        }
      }
    };
    // Constructed but not kept; no method of this DAO uses it.
    new androidx.room.EntityDeletionOrUpdateAdapter<com.telvonor.ub.zebracomics.model.Kongossa>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `kongossa` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                          com.telvonor.ub.zebracomics.model.Kongossa value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfKongossa = new androidx.room.EntityDeletionOrUpdateAdapter<com.telvonor.ub.zebracomics.model.Kongossa>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails this statement and undoes it on a constraint clash. The row is matched by
        // id at position 9, bound from the same getter as position 1, so the id never changes.
        return "UPDATE OR ABORT `kongossa` SET `id` = ?,`name` = ?,`slug` = ?,`image` = ?,`pdf` = ?,`description` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                          com.telvonor.ub.zebracomics.model.Kongossa value) {
        // Position 1 writes back the same id that position 9 matches on, so the SET clause cannot
        // move a row to a new id.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSlug());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getPdf() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPdf());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedAt());
        }
        // If no row has this id, the WHERE clause matches nothing, handle() reports 0, and the
        // table is left unchanged.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteBySlug = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The slug is matched exactly, so every row with that slug is removed, not just the first.
        final String _query = "DELETE FROM kongossa WHERE slug = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM kongossa";
        return _query;
      }
    };
  }

  @Override
  public void insert(final com.telvonor.ub.zebracomics.model.Kongossa kongossa) {
    // The assertion runs before beginTransaction, so a call from a forbidden context fails before
    // any transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A second insert with the same key replaces the row instead of throwing. The method returns
      // nothing, so the caller never sees the rowid that was written.
      __insertionAdapterOfKongossa.insert(kongossa);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final com.telvonor.ub.zebracomics.model.Kongossa kongossa) {
    // _total gets one handle() result, the number of rows whose id matched: 0 if the row is
    // absent, 1 for a single match.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count from handle() is returned only after setTransactionSuccessful(); endTransaction()
      // runs in finally either way.
      _total +=__updateAdapterOfKongossa.handle(kongossa);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySlug(final String slug) {
    __db.assertNotSuspendingTransaction();
    // _stmt is handed back through release() in finally, after endTransaction(), on every path.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySlug.acquire();
    // The slug delete has only one placeholder, so only index 1 is bound.
    int _argIndex = 1;
    // A null slug binds NULL, and slug = NULL is never true in SQL, so no row is deleted.
    if (slug == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, slug);
    }
    __db.beginTransaction();
    try {
      // The row count from executeUpdateDelete is dropped, so a caller cannot tell whether the
      // slug matched any row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySlug.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, the same
    // order deleteBySlug uses.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every kongossa row; the count is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<com.telvonor.ub.zebracomics.model.Kongossa>> observeAll() {
    // created_at is bound as a string, so rows sort by its text form.
    final String _sql = "SELECT * from kongossa ORDER BY created_at ASC";
    // There are no placeholders, so nothing is bound and the same statement serves every re-run.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names only kongossa, so every write made by this DAO triggers another call().
    // false means call() runs without its own transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"kongossa"}, false, new Callable<List<com.telvonor.ub.zebracomics.model.Kongossa>>() {
      @Override
      public List<com.telvonor.ub.zebracomics.model.Kongossa> call() throws Exception {
        // Each run opens a new cursor over the same statement and closes it before returning.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // If a column is missing, getColumnIndexOrThrow throws instead of returning -1, so a
          // schema mismatch fails the whole load instead of filling a field with a default.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPdf = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // Capacity is the row count, so the list does not grow while it fills.
          final List<com.telvonor.ub.zebracomics.model.Kongossa> _result = new ArrayList<com.telvonor.ub.zebracomics.model.Kongossa>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final com.telvonor.ub.zebracomics.model.Kongossa _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSlug;
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpPdf;
            _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            // The constructor takes the values in the same order that insert binds them: id, name,
            // slug, image, pdf, description, created_at, updated_at.
            _item = new com.telvonor.ub.zebracomics.model.Kongossa(_tmpId,_tmpName,_tmpSlug,_tmpImage,_tmpPdf,_tmpDescription,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even if a row fails to read.
          _cursor.close();
        }
      }

      // _statement is shared by every run of call(), so release() waits until the Callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<com.telvonor.ub.zebracomics.model.Kongossa>> search(final String query) {
    // The same query is bound to both placeholders. LIKE matches the whole value, ignoring ASCII
    // case, unless the caller adds % or _ wildcards. A null query binds NULL, and LIKE NULL
    // matches no row.
    final String _sql = "SELECT * FROM kongossa WHERE name LIKE ? OR description LIKE  ?";
    // Two arguments are reserved because both LIKE placeholders are bound separately, even though
    // they hold the same value.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The index is set straight to 2 for the description placeholder; both bindings follow the
    // same null check.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The search text is bound once, when search() is called, and every re-run reuses it. A new
    // query string therefore needs a new call to search() and a new LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"kongossa"}, false, new Callable<List<com.telvonor.ub.zebracomics.model.Kongossa>>() {
      @Override
      public List<com.telvonor.ub.zebracomics.model.Kongossa> call() throws Exception {
        // The column lookups and the row loop below repeat those in observeAll, so both methods
        // build Kongossa objects the same way.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPdf = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<com.telvonor.ub.zebracomics.model.Kongossa> _result = new ArrayList<com.telvonor.ub.zebracomics.model.Kongossa>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final com.telvonor.ub.zebracomics.model.Kongossa _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSlug;
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpPdf;
            _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new com.telvonor.ub.zebracomics.model.Kongossa(_tmpId,_tmpName,_tmpSlug,_tmpImage,_tmpPdf,_tmpDescription,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          // Rows come back in whatever order SQLite returns them, since this query has no ORDER
          // BY, unlike observeAll.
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
}
