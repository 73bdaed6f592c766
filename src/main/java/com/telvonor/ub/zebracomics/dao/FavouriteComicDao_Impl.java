/*
 * Stores and reads favourite_comics rows on a Room database, each mapped to a Progress of (id,
 * comic_id), and joins them to the comics table. The constructor builds the write SQL once, as
 * adapters and a shared statement. Each write method runs one statement inside its own
 * transaction, which commits only when the statement returns. getFavourite runs a one-shot query,
 * while each LiveData method gives the invalidation tracker a Callable that it reruns when a
 * listed table changes. getBookmarksLive reads comics first, then calls loadFavouritesForComics to
 * fetch matching favourite rows in batches by comic id and pair each comic with one.
 */
package com.telvonor.ub.zebracomics.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavouriteComicDao_Impl implements FavouriteComicDao {
  // Shared by every adapter, statement and query here; each write method calls
  // assertNotSuspendingTransaction() and then opens its own transaction on it.
  private final androidx.room.RoomDatabase __db;

  // Binds a Progress into the INSERT OR REPLACE built below; only insert() uses it.
  private final androidx.room.EntityInsertionAdapter<com.telvonor.ub.zebracomics.model.Progress> __insertionAdapterOfProgress;

  private final androidx.room.EntityDeletionOrUpdateAdapter<com.telvonor.ub.zebracomics.model.Progress> __deletionAdapterOfProgress;

  // Writes both columns of a Progress back to the row whose id equals that Progress's own id.
  private final androidx.room.EntityDeletionOrUpdateAdapter<com.telvonor.ub.zebracomics.model.Progress> __updateAdapterOfProgress;

  // Used by deleteByComicId(): acquire() hands out the compiled statement, and release() must give
  // it back, as that method does in finally.
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByComicId;

  public FavouriteComicDao_Impl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProgress = new androidx.room.EntityInsertionAdapter<com.telvonor.ub.zebracomics.model.Progress>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL; if id is an INTEGER PRIMARY KEY, SQLite then
        // assigns one. Example: Progress(0, 42) writes (NULL, 42), while Progress(7, 42) replaces
        // any existing row that clashes with it, such as one whose id is 7.
        return "INSERT OR REPLACE INTO `favourite_comics` (`id`,`comic_id`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                          com.telvonor.ub.zebracomics.model.Progress value) {
        // Index 1 is the id placeholder and index 2 is comic_id, in the order of the VALUES list.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getComicId());
      }
    };
    // Kept for delete(Progress), which removes the row by its id.
    this.__deletionAdapterOfProgress = new androidx.room.EntityDeletionOrUpdateAdapter<com.telvonor.ub.zebracomics.model.Progress>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favourite_comics` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                          com.telvonor.ub.zebracomics.model.Progress value) {
        // Only the id is bound, so two Progress objects with the same id delete the same row
        // whatever their comic_id.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfProgress = new androidx.room.EntityDeletionOrUpdateAdapter<com.telvonor.ub.zebracomics.model.Progress>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail this one statement with an error instead of
        // replacing or ignoring rows.
        return "UPDATE OR ABORT `favourite_comics` SET `id` = ?,`comic_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
                          com.telvonor.ub.zebracomics.model.Progress value) {
        // The id is bound twice, as the new value at index 1 and in WHERE at index 3, so an update
        // never moves a row to a different id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getComicId());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByComicId = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given comic id, not just the first.
        final String _query = "DELETE FROM favourite_comics WHERE comic_id = ?";
        return _query;
      }
    };
    // Constructed but not kept; no method of this DAO uses it.
    new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favourite_comics";
        return _query;
      }
    };
  }

  @Override
  public void insert(final com.telvonor.ub.zebracomics.model.Progress progress) {
    // Room's guard against running this blocking call inside a suspending transaction; it comes
    // before this method opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // endTransaction() sits in finally so it runs whether insert() returns or throws;
    // setTransactionSuccessful() is reached only when insert() returns.
    try {
      __insertionAdapterOfProgress.insert(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle() returns the number of rows the DELETE matched, so 0 means no row had that id.
  @Override
  public int delete(final com.telvonor.ub.zebracomics.model.Progress progress) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfProgress.handle(progress);
      __db.setTransactionSuccessful();
      // The count is returned only after setTransactionSuccessful(); if handle() throws, nothing is
      // returned and endTransaction() still runs.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows removed; e.g. with two rows whose comic_id is 5, deleteByComicId(5)
  // removes both and returns 2.
  @Override
  public int deleteByComicId(final int comicId) {
    __db.assertNotSuspendingTransaction();
    // _stmt is taken from the shared prepared statement and handed back through release() in
    // finally, after endTransaction(), on every path including a throw.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByComicId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, comicId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByComicId.release(_stmt);
    }
  }

  @Override
  public com.telvonor.ub.zebracomics.model.Progress getFavourite(final int comicId) {
    // LIMIT 1 gives at most one row; with no ORDER BY, SQLite picks which one comes back when
    // several rows share the comic id.
    final String _sql = "SELECT * FROM favourite_comics WHERE comic_id = ? LIMIT 1";
    // The pooled query is sized for one argument, the comic id.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comicId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread without a transaction of its own.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks either column, before any row is read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComicId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
      final com.telvonor.ub.zebracomics.model.Progress _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpComicId;
        _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
        _result = new com.telvonor.ub.zebracomics.model.Progress(_tmpId,_tmpComicId);
      } else {
        // No matching row yields null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before release() on every path, including a throw while reading.
      _cursor.close();
      _statement.release();
    }
  }

  // Fills a map keyed by comic id. On return, each key whose comic has a favourite row maps to
  // that row's Progress, and every other key keeps the value it came in with, which is null when
  // called from getBookmarksLive.
  private void loadFavouritesForComics(final androidx.collection.LongSparseArray<com.telvonor.ub.zebracomics.model.Progress> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Above this bind-parameter cap a single IN list cannot hold every key, so the keys are split
    // into chunks of at most this size.
    final int _limit = androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT;
    if (_map.size() > _limit) {
      androidx.collection.LongSparseArray<com.telvonor.ub.zebracomics.model.Progress> _tmpInnerMap = new androidx.collection.LongSparseArray<>(_limit);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limitInner = _map.size();
      // Example with a cap of L and 2L+3 keys: the loop sends two full chunks when _tmpIndex
      // reaches L, and the check after it sends the last 3. Each recursive call gets at most L
      // keys, so it takes the query path below and never splits again.
      while (_mapIndex < _limitInner) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == _limit) {
          loadFavouritesForComics(_tmpInnerMap);
          // putAll copies the chunk's results back; its keys are already in _map, so this only
          // overwrites their values.
          _map.putAll(_tmpInnerMap);
          // A fresh chunk is needed because the old one now holds this round's results.
          _tmpInnerMap = new androidx.collection.LongSparseArray<>(_limit);
          _tmpIndex = 0;
        }
      }
      // Sends the remainder; it is skipped when the key count is an exact multiple of the cap.
      if (_tmpIndex > 0) {
        loadFavouritesForComics(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`comic_id` FROM `favourite_comics` WHERE `comic_id` IN (");
    final int _inputSize = _map.size();
    // One placeholder per key, comma separated; e.g. three keys give IN (?,?,?).
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the key count, since the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final androidx.room.RoomSQLiteQuery _stmt = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, matching the placeholders one to one.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No transaction is opened here; when called from getBookmarksLive it runs inside that
    // method's transaction.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "comic_id");
      // Without a comic_id column nothing can be matched, so every key keeps its incoming value.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfComicId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "comic_id");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _key = _cursor.getLong(_itemKeyIndex);
          // The guard keeps unrequested keys out of the map. If several rows share a comic id,
          // each put overwrites the one before, so the last such row the cursor returns wins.
          if (_map.containsKey(_key)) {
            final int _tmpId;
            // A missing column falls back to 0 instead of throwing, unlike the
            // getColumnIndexOrThrow lookups in the other reads.
            _tmpId = _cursorIndexOfId == -1 ? 0 : _cursor.getInt(_cursorIndexOfId);
            final int _tmpComicId;
            _tmpComicId = _cursorIndexOfComicId == -1 ? 0 : _cursor.getInt(_cursorIndexOfComicId);
            _map.put(_key, new com.telvonor.ub.zebracomics.model.Progress(_tmpId,_tmpComicId));
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public LiveData<List<com.telvonor.ub.zebracomics.model.Comic>> getFavouriteComicsLive() {
    // The inner join drops comics with no favourite row, and a comic with several favourite rows
    // appears once per row.
    final String _sql = "SELECT * FROM comics INNER JOIN favourite_comics "
            + "ON comics.id = favourite_comics.comic_id "
            + "WHERE favourite_comics.comic_id NOT NULL";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Listing both tables makes a change to either rerun call(); the true flag marks the query as
    // transactional, and call() opens that transaction itself.
    return __db.getInvalidationTracker().createLiveData(new String[]{"comics","favourite_comics"}, true, new Callable<List<com.telvonor.ub.zebracomics.model.Comic>>() {
      @Override
      public List<com.telvonor.ub.zebracomics.model.Comic> call() throws Exception {
        // The read is marked successful only after the whole list is built, and endTransaction()
        // in finally runs even if reading throws.
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfIssueCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "issue_count");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfId_1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sized to the row count up front so the list does not need to grow.
            final List<com.telvonor.ub.zebracomics.model.Comic> _result = new ArrayList<com.telvonor.ub.zebracomics.model.Comic>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final com.telvonor.ub.zebracomics.model.Comic _item;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpSlug;
              _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
              final String _tmpImage;
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
              final String _tmpCategory;
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final String _tmpRating;
              _tmpRating = _cursor.getString(_cursorIndexOfRating);
              final int _tmpIssueCount;
              _tmpIssueCount = _cursor.getInt(_cursorIndexOfIssueCount);
              final String _tmpCreatedAt;
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
              final String _tmpUpdatedAt;
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
              final int _tmpId_1;
              _tmpId_1 = _cursor.getInt(_cursorIndexOfId_1);
              // Each Comic is built from the ten comics columns; the favourite_comics side only
              // filters rows and is not carried into the Comic.
              _item = new com.telvonor.ub.zebracomics.model.Comic(_tmpId,_tmpName,_tmpSlug,_tmpImage,_tmpCategory,_tmpDescription,_tmpRating,_tmpIssueCount,_tmpCreatedAt,_tmpUpdatedAt);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // _statement is created once outside call() and reused by every run, so release() waits until
      // the Callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<com.telvonor.ub.zebracomics.model.Progress>> getAllFavouritesLive() {
    // Every favourite row becomes one Progress; an empty table gives an empty list, not null.
    final String _sql = "SELECT * from favourite_comics";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // false: unlike the two join queries, this call() reads without opening a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"favourite_comics"}, false, new Callable<List<com.telvonor.ub.zebracomics.model.Progress>>() {
      @Override
      public List<com.telvonor.ub.zebracomics.model.Progress> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComicId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
          final List<com.telvonor.ub.zebracomics.model.Progress> _result = new ArrayList<com.telvonor.ub.zebracomics.model.Progress>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final com.telvonor.ub.zebracomics.model.Progress _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpComicId;
            _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
            _item = new com.telvonor.ub.zebracomics.model.Progress(_tmpId,_tmpComicId);
            _result.add(_item);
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

  @Override
  public LiveData<List<com.telvonor.ub.zebracomics.model.ComicWithProgress>> getBookmarksLive() {
    // Every comic is listed whether or not it is a favourite; loadFavouritesForComics fills in the
    // favourite side afterwards.
    final String _sql = "SELECT * FROM comics";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // favourite_comics is watched as well as comics because the result also depends on the
    // favourite rows that loadFavouritesForComics reads.
    return __db.getInvalidationTracker().createLiveData(new String[]{"favourite_comics","comics"}, true, new Callable<List<com.telvonor.ub.zebracomics.model.ComicWithProgress>>() {
      @Override
      public List<com.telvonor.ub.zebracomics.model.ComicWithProgress> call() throws Exception {
        // One transaction spans the comics read and the favourite lookup, so both see the same
        // state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
            final int _cursorIndexOfImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfRating = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfIssueCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "issue_count");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            // Maps each comic id to its favourite; the first pass below only adds keys, each with
            // a null value.
            final androidx.collection.LongSparseArray<com.telvonor.ub.zebracomics.model.Progress> _collectionFavourite = new androidx.collection.LongSparseArray<com.telvonor.ub.zebracomics.model.Progress>();
            while (_cursor.moveToNext()) {
              // A NULL id cannot be a key, so such rows are left out of the lookup.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                _collectionFavourite.put(_tmpKey, null);
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext() starts again at
            // row 0; without it the second loop would read nothing.
            _cursor.moveToPosition(-1);
            // Runs while the comics cursor is still open and before setTransactionSuccessful(), so
            // both reads fall between beginTransaction() and endTransaction().
            loadFavouritesForComics(_collectionFavourite);
            final List<com.telvonor.ub.zebracomics.model.ComicWithProgress> _result = new ArrayList<com.telvonor.ub.zebracomics.model.ComicWithProgress>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final com.telvonor.ub.zebracomics.model.ComicWithProgress _item;
              _item = new com.telvonor.ub.zebracomics.model.ComicWithProgress();
              final com.telvonor.ub.zebracomics.model.Comic _tmpComic;
              // The Comic is null only when all ten of its columns are NULL; any non-null column
              // builds one.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSlug) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfIssueCount) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt))) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpSlug;
                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                final String _tmpImage;
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                final String _tmpCategory;
                _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpRating;
                _tmpRating = _cursor.getString(_cursorIndexOfRating);
                final int _tmpIssueCount;
                _tmpIssueCount = _cursor.getInt(_cursorIndexOfIssueCount);
                final String _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                final String _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
                _tmpComic = new com.telvonor.ub.zebracomics.model.Comic(_tmpId,_tmpName,_tmpSlug,_tmpImage,_tmpCategory,_tmpDescription,_tmpRating,_tmpIssueCount,_tmpCreatedAt,_tmpUpdatedAt);
              }  else  {
                _tmpComic = null;
              }
              _item.setComic(_tmpComic);
              final com.telvonor.ub.zebracomics.model.Progress _tmpFavourite;
              // A NULL comic id gives a null favourite without a lookup.
              if ( (!_cursor.isNull(_cursorIndexOfId))) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                // get() returns the loaded Progress, or null when the comic has no favourite row.
                // Example: comics 3 and 8 with one favourite row (1, 8) give items (comic 3, null)
                // and (comic 8, Progress(1, 8)).
                _tmpFavourite = _collectionFavourite.get(_tmpKey_1);
              }  else  {
                _tmpFavourite = null;
              }
              _item.setFavourite(_tmpFavourite);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
