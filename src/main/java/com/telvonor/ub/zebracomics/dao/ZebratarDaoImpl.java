package com.telvonor.ub.zebracomics.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m;
import androidx.room.q;

import b.r.a.f_2;

import com.telvonor.ub.zebracomics.model.Zebratar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes, reads and clears rows of the zebratars table. As in the other DAOs, t() is the last step
 * inside try, so a throwing statement skips it while g() still runs.
 */
public final class ZebratarDaoImpl implements ZebratarDao {
  private final j_2 database;

  private final c_2<Zebratar> insertionAdapter;

  private final q deleteAllStatement;

  private final q deleteByOrderStatement;

  public ZebratarDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new c_2<Zebratar>(database) {
      @Override
      public String d() {
        // `order` is backquoted because ORDER is an SQL keyword, and left bare the statement would
        // not parse. nullif stores an id of 0 as NULL.
        return "INSERT OR REPLACE INTO `zebratars` (`id`,`image`,`order`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, Zebratar value) {
        stmt.bindLong(1, value.getId());
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        // order is a primitive int, so it is always bound and never NULL.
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
    new b_2<Zebratar>(database) {
      @Override
      public String d() {
        return "DELETE FROM `zebratars` WHERE `id` = ?";
      }

      @Override
      public void g(f_2 stmt, Zebratar value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.deleteAllStatement = new q(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM zebratars";
        return _query;
      }
    };
    this.deleteByOrderStatement = new q(database) {
      @Override
      public String d() {
        // The backquotes around order are required here too. All rows sharing the given order
        // value are deleted, not only one.
        final String _query = "DELETE FROM zebratars WHERE `order` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Zebratar zebratar) {
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.h(zebratar);
      this.database.t();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteAll() {
    this.database.b();
    final f_2 _stmt = this.deleteAllStatement.a();
    this.database.c();
    try {
      _stmt.executeUpdateDelete();
      this.database.t();
    } finally {
      this.database.g();
      this.deleteAllStatement.f(_stmt);
    }
  }

  @Override
  public LiveData<List<Zebratar>> getAll() {
    // Rows are sorted by ascending order value. Rows with equal order values come back in no
    // defined sequence.
    final String _sql = "SELECT * from zebratars ORDER BY `order` ASC";
    final m _statement = m.i(_sql, 0);
    return this.database.i().d(new String[] {"zebratars"}, false, new Callable<List<Zebratar>>() {
      @Override
      public List<Zebratar> call() throws Exception {
        final Cursor _cursor = androidx.room.t.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.t.b_2.c(_cursor, "id");
          final int _cursorIndexOfImage = androidx.room.t.b_2.c(_cursor, "image");
          final int _cursorIndexOfOrder = androidx.room.t.b_2.c(_cursor, "order");
          final int _cursorIndexOfCreatedAt = androidx.room.t.b_2.c(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = androidx.room.t.b_2.c(_cursor, "updated_at");
          // The list is presized to the row count, and an empty table gives an empty list, never
          // null.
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
        // _statement is shared by every run of call(), so t() waits for finalize instead of
        // running after each query.
        _statement.t();
      }
    });
  }

  @Override
  public int deleteByOrder(int order) {
    this.database.b();
    final f_2 _stmt = this.deleteByOrderStatement.a();
    int _argIndex = 1;
    // order is an int, so there is no null case to bind. A value with no matching rows simply
    // returns 0.
    _stmt.bindLong(_argIndex, order);
    this.database.c();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.t();
      return _result;
    } finally {
      this.database.g();
      this.deleteByOrderStatement.f(_stmt);
    }
  }
}
