/*
 * Maps Zebratar records to and from the zebratars table in the Room DAO style. Inserts bind five
 * columns through an adapter. Two reusable delete statements clear the whole table or the rows
 * with one order value, each in its own transaction. getAll returns LiveData sorted by order that
 * is recomputed when the table changes. Every method first asserts that no suspending transaction
 * is open.
 */
package com.telvonor.ub.zebracomics.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvonor.ub.zebracomics.model.Zebratar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes, reads and clears rows of the zebratars table. As in the other DAOs,
 * setTransactionSuccessful() is the last step inside try, so a throwing statement skips it while
 * endTransaction() still runs.
 */
public final class ZebratarDao_Impl implements ZebratarDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Zebratar> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByOrderStatement;

  public ZebratarDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Zebratar>(database) {
      @Override
      public String createQuery() {
        // order is quoted in backticks because ORDER is an SQL keyword. nullif(?, 0) turns an id
        // of 0 into NULL, and OR REPLACE overwrites a clashing row.
        return "INSERT OR REPLACE INTO `zebratars` (`id`,`image`,`order`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Zebratar value) {
        stmt.bindLong(1, value.getId());
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        // order is a primitive bound as a long, so it is never NULL, unlike the string columns
        // around it.
        stmt.bindLong(3, value.getOrder());
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdatedAt());
        }
      }
    };
    // The deletion adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<Zebratar>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `zebratars` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Zebratar value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM zebratars";
        return _query;
      }
    };
    this.deleteByOrderStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The backticks let the keyword order serve as a column name. The value is bound per call
        // in deleteByOrder.
        final String _query = "DELETE FROM zebratars WHERE `order` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Zebratar zebratar) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(zebratar);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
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

  @Override
  public LiveData<List<Zebratar>> getAll() {
    // Rows come back by ascending order value, so orders 3, 1, 2 are listed as 1, 2, 3.
    final String _sql = "SELECT * from zebratars ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable reruns whenever the zebratars table is changed, and each run builds a new list.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"zebratars"}, false, new Callable<List<Zebratar>>() {
      @Override
      public List<Zebratar> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          // The column lookup uses the bare name order. The backticks are needed only inside SQL
          // text.
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<Zebratar> _result = new ArrayList<Zebratar>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Zebratar _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new Zebratar(_tmpId,_tmpImage,_tmpOrder,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // _statement is shared by every run of call(), so release() waits for finalize instead of
        // running after each query.
        _statement.release();
      }
    });
  }

  @Override
  public int deleteByOrder(int order) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByOrderStatement.acquire();
    int _argIndex = 1;
    // order is bound as a long at placeholder 1 before the transaction starts.
    _stmt.bindLong(_argIndex, order);
    this.database.beginTransaction();
    try {
      // Returns the number of rows removed: 0 if no row has that order value, or more than 1 if
      // several share it.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.deleteByOrderStatement.release(_stmt);
    }
  }
}
