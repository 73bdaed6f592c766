/*
 * Maps Order records to and from the orders table in the Room DAO style. Inserts go through an
 * adapter that binds the nine columns in a fixed order. Two reusable delete statements clear
 * either the whole table or the rows of one SKU, each run in its own transaction.
 * findSuccessfulBySku is a blocking single-row query. getAll returns LiveData whose query reruns
 * when the orders table changes. Every read and write first asserts that no suspending transaction
 * is open. Each query statement or cursor is released or closed in a finally block.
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

import com.telvonor.ub.zebracomics.model.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes, reads and clears rows of the orders table. Writes run between beginTransaction() and
 * endTransaction(), with setTransactionSuccessful() as the last step inside try, so
 * setTransactionSuccessful() is skipped whenever the statement throws.
 */
public final class OrderDao_Impl implements OrderDao {
  /**
   * All reads, writes and LiveData queries go through this database.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Order> insertionAdapter;

  /**
   * Acquired and released once per deleteBySku call, with the SKU bound fresh each time.
   */
  private final SharedSQLiteStatement deleteByIssueSkuStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public OrderDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Order>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so id 0 writes NULL and id 12 writes 12. OR
        // REPLACE overwrites a row that clashes on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `orders` (`id`,`issue_sku`,`transaction_id`,`amount`,`status`,`payment_method`,`issue_name`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        // Placeholders 1 to 9 follow the column list in createQuery. Nullable strings bind NULL.
        // amount is a primitive bound with bindDouble, so it is never NULL.
        stmt.bindLong(1, value.getId());
        if (value.getIssueSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIssueSku());
        }
        if (value.getTransactionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTransactionId());
        }
        stmt.bindDouble(4, value.getAmount());
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        if (value.getPaymentMethod() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPaymentMethod());
        }
        if (value.getIssueName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIssueName());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdatedAt());
        }
      }
    };
    
    // The deletion adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<Order>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `orders` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Order value) {
        stmt.bindLong(1, value.getId());
      }
    };
    
    this.deleteByIssueSkuStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The SKU is bound per call in deleteBySku.
        final String _query = "DELETE FROM orders WHERE issue_sku = ?";
        return _query;
      }
    };
    
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orders";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Order order) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(order);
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
      // release is called with the statement in finally, after endTransaction(), so it runs whether
      // or not the delete threw.
      this.deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Order findSuccessfulBySku(String sku) {
    // status must equal the literal 'success', and LIMIT 1 returns at most one row even when
    // several orders share the SKU.
    final String _sql = "SELECT * FROM orders WHERE issue_sku = ? AND status = 'success' LIMIT 1";
    // The 1 is the number of bind arguments, which matches the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      // A null sku binds NULL, and in SQL issue_sku = NULL is never true, so this case always
      // yields null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    this.database.assertNotSuspendingTransaction();
    Order _result = null;
    // No copy of the cursor and no cancellation signal. The query runs on the calling thread and
    // blocks it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing from the result. The indexes are
      // looked up once, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIssueSku = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_sku");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_method");
      final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_name");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // With no matching row, moveToFirst is false and _result stays null, so callers must handle
      // null.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpIssueSku;
        _tmpIssueSku = _cursor.getString(_cursorIndexOfIssueSku);
        final String _tmpTransactionId;
        _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpIssueName;
        _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _result = new Order(_tmpId,_tmpIssueSku,_tmpTransactionId,_tmpAmount,_tmpStatus,_tmpPaymentMethod,_tmpIssueName,_tmpCreatedAt,_tmpUpdatedAt);
      }
    } finally {
      // The cursor is closed and release() runs on the statement in finally, so both happen even
      // when reading a column throws.
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  @Override
  public LiveData<List<Order>> getAll() {
    // Newest orders come first. created_at is ordered as stored, which for strings means text
    // order.
    final String _sql = "SELECT * from orders ORDER BY `created_at` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns the Callable whenever the invalidation tracker sees a change to the orders
    // table. The false means the query is not wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"orders"}, false, new Callable<List<Order>>() {
      @Override
      public List<Order> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIssueSku = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_sku");
          final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_method");
          final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The list is sized to the row count up front. It is fresh on each run, so an empty
          // table gives an empty list, never null.
          final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
          // Each row becomes one Order, read with the same column-to-field mapping as
          // findSuccessfulBySku.
          while (_cursor.moveToNext()) {
            final Order _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpIssueSku;
            _tmpIssueSku = _cursor.getString(_cursorIndexOfIssueSku);
            final String _tmpTransactionId;
            _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpPaymentMethod;
            _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
            final String _tmpIssueName;
            _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new Order(_tmpId,_tmpIssueSku,_tmpTransactionId,_tmpAmount,_tmpStatus,_tmpPaymentMethod,_tmpIssueName,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // _statement is built once outside call() and reused by every run, so release() is deferred
        // to finalize instead of following each query.
        _statement.release();
      }
    });
  }

  @Override
  public int deleteBySku(String sku) {
    this.database.assertNotSuspendingTransaction();
    // The statement is acquired and the SKU bound before beginTransaction, and release in finally
    // returns it to the shared pool.
    final SupportSQLiteStatement _stmt = this.deleteByIssueSkuStatement.acquire();
    int _argIndex = 1;
    if (sku == null) {
      // A null sku matches no rows, because issue_sku = NULL is never true, so the method returns
      // 0.
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sku);
    }
    this.database.beginTransaction();
    try {
      // executeUpdateDelete gives the number of rows removed. It is returned only after
      // setTransactionSuccessful(), and the finally block runs either way.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.deleteByIssueSkuStatement.release(_stmt);
    }
  }
}
