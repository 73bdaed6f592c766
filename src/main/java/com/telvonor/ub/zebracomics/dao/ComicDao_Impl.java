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

import com.telvonor.ub.zebracomics.model.Comic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the `comics` table. Every query reads its rows through
 * __entityCursorConverter_Comic, which binds the columns to the Comic constructor in column order.
 */
public final class ComicDao_Impl implements ComicDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Comic> __insertionAdapterOfComic;

  private final EntityDeletionOrUpdateAdapter<Comic> __deletionAdapterOfComic;

  private final EntityDeletionOrUpdateAdapter<Comic> __updateAdapterOfComic;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ComicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfComic = new EntityInsertionAdapter<Comic>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `comics` (`id`,`name`,`slug`,`image`,`category`,`description`,`rating`,`issue_count`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comic value) {
        bindComic(stmt, value);
      }
    };
    this.__updateAdapterOfComic = new EntityDeletionOrUpdateAdapter<Comic>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `comics` SET `id` = ?,`name` = ?,`slug` = ?,`image` = ?,`category` = ?,`description` = ?,`rating` = ?,`issue_count` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comic value) {
        bindComic(stmt, value);
        stmt.bindLong(11, value.getId());
      }
    };
    this.__deletionAdapterOfComic = new EntityDeletionOrUpdateAdapter<Comic>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `comics` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Comic value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM comics";
        return _query;
      }
    };
  }

  /** Binds the ten columns in table order, as the insert and the update both take them. */
  private static void bindComic(SupportSQLiteStatement stmt, Comic value) {
    stmt.bindLong(1, value.getId());
    if (value.getTitle() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getTitle());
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
    if (value.getCategory() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getCategory());
    }
    if (value.getDescription() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getDescription());
    }
    if (value.getRating() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getRating());
    }
    stmt.bindLong(8, value.getIssueCount());
    if (value.getCreatedAt() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getCreatedAt());
    }
    if (value.getUpdatedAt() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getUpdatedAt());
    }
  }

  @Override
  public void insert(final Comic comic) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A stored comic is updated in place: replacing its row would delete its issues, their
      // orders and its favourites (ON DELETE CASCADE).
      if (__updateAdapterOfComic.handle(comic) == 0) {
        __insertionAdapterOfComic.insert(comic);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Comic comic) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfComic.handle(comic);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Comic findBySlug(final String slug) {
    final String _sql = "SELECT * FROM comics WHERE slug = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (slug == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, slug);
    }
    return __queryOne(_statement);
  }

  @Override
  public Comic getComic(final int id) {
    final String _sql = "SELECT * FROM comics WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return __queryOne(_statement);
  }

  @Override
  public boolean isFavourite(final int comicId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM favourite_comics WHERE comic_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, comicId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Comic> getLatestComicLive() {
    final String _sql = "SELECT * FROM comics ORDER BY created_at DESC, id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"comics"}, false, new Callable<Comic>() {
      @Override
      public Comic call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table gives null, not an exception.
          return _cursor.moveToFirst() ? __entityCursorConverter_Comic(_cursor) : null;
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

  @Override
  public LiveData<List<Comic>> observeByCategory(final String category) {
    final String _sql = "SELECT * FROM comics WHERE category = ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (category == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    return __observeList(new String[]{"comics"}, _statement);
  }

  @Override
  public LiveData<List<Comic>> observeByIssueCount(final int issueCount) {
    final String _sql = "SELECT * FROM comics WHERE issue_count = ? ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, issueCount);
    return __observeList(new String[]{"comics"}, _statement);
  }

  @Override
  public LiveData<List<Comic>> observeAll() {
    final String _sql = "SELECT * FROM comics ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observeList(new String[]{"comics"}, _statement);
  }

  @Override
  public LiveData<List<Comic>> searchByCategory(final String pattern, final String category) {
    final String _sql = "SELECT * FROM comics WHERE name LIKE ? AND category = ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (pattern == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pattern);
    }
    if (category == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, category);
    }
    return __observeList(new String[]{"comics"}, _statement);
  }

  @Override
  public LiveData<List<Comic>> searchFavouriteComics(final String pattern) {
    final String _sql = "SELECT * FROM comics WHERE name LIKE ? AND id IN (SELECT comic_id FROM favourite_comics) ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (pattern == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pattern);
    }
    return __observeList(new String[]{"comics","favourite_comics"}, _statement);
  }

  // Runs a one-row query now; null when nothing matches.
  private Comic __queryOne(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_Comic(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A LiveData that reruns the query whenever one of the tables changes; an empty result gives an
  // empty list, never null.
  private LiveData<List<Comic>> __observeList(final String[] _tables, final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(_tables, false, new Callable<List<Comic>>() {
      @Override
      public List<Comic> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Comic> _result = new ArrayList<Comic>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Comic(_cursor));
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

  private Comic __entityCursorConverter_Comic(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(cursor, "rating");
    final int _cursorIndexOfIssueCount = CursorUtil.getColumnIndexOrThrow(cursor, "issue_count");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    return new Comic(cursor.getInt(_cursorIndexOfId), cursor.getString(_cursorIndexOfName),
            cursor.getString(_cursorIndexOfSlug), cursor.getString(_cursorIndexOfImage),
            cursor.getString(_cursorIndexOfCategory), cursor.getString(_cursorIndexOfDescription),
            cursor.getString(_cursorIndexOfRating), cursor.getInt(_cursorIndexOfIssueCount),
            cursor.getString(_cursorIndexOfCreatedAt), cursor.getString(_cursorIndexOfUpdatedAt));
  }
}
