/*
 * Maps ComicDetails objects to rows of the `issues` table and back, running every statement on the
 * RoomDatabase passed to the constructor. Writes go through two entity adapters and three reusable
 * statement holders. insert tries an UPDATE by id and inserts only when no row matched, update
 * runs that UPDATE alone, and each delete method binds at most one value to a fixed DELETE. Reads
 * come in two forms: LiveData queries whose callable runs again when Room reports a change to
 * `issues`, and blocking queries that read a cursor once and then release their statement. Every
 * reader builds a ComicDetails from a row the same way, by column name, so the pairing of columns
 * and arguments must stay in step with the binders in the constructor.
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

import com.telvonor.ub.zebracomics.model.ComicDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and set only in the constructor. Each write method opens and ends its own
 * transaction on __db, and each read acquires and binds a fresh query.
 */
public final class IssueDaoImpl implements IssueDao {
  /**
   * Source of every transaction, cursor and invalidation tracker used below. The adapters and
   * shared statements hold it too, since each one is built with it.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insert, and only after the update adapter reports that no row has the entity's
   * id.
   */
  private final EntityInsertionAdapter<ComicDetails> __insertionAdapterOfIssue;

  /**
   * Shared by insert and update. Its handle result is the number of rows the UPDATE changed, which
   * is 0 or 1 when `id` values are unique.
   */
  private final EntityDeletionOrUpdateAdapter<ComicDetails> __updateAdapterOfIssue;

  /**
   * Reusable DELETE keyed on `sku`. deleteBySku acquires it, binds the one argument and releases
   * it again, so it is never held between calls.
   */
  private final SharedSQLiteStatement __deleteBySkuStatement;

  /**
   * Reusable DELETE with no filter. deleteAll runs it without binding anything.
   */
  private final SharedSQLiteStatement __deleteAllStatement;

  /**
   * Reusable DELETE keyed on `comic_id`. deleteByComicId returns the row count it reports.
   */
  private final SharedSQLiteStatement __deleteByComicIdStatement;

  /**
   * Only builds the adapters and statement holders from fixed SQL text. No SQL runs here; each
   * holder's SQL is used when a method acquires it.
   */
  public IssueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssue = new EntityInsertionAdapter<ComicDetails>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` writes NULL in place of an id of 0 and writes any other id as given. OR
        // REPLACE removes a row that conflicts with the new one before inserting it. insert
        // reaches this statement only when the update matched nothing by id.
        return "INSERT OR REPLACE INTO `issues` (`id`,`comic_id`,`name`,`slug`,`sku`,`image`,`pdf`,`price`,`discount_percent`,`is_free`,`description`,`contributors`,`tags`,`rating`,`is_paid`,`lang`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDetails value) {
        // Positions follow the column list above, one to eighteen, and the getter bound at each
        // position decides which column its value lands in. The readers below use the same pairing
        // in reverse. For example, getPrice is bound to `price` and read back from `price` into
        // the price argument. Reordering either side alone puts values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // getComicId is bound as a long with no null check, so this column always receives a
        // number.
        stmt.bindLong(2, value.getComicId());
        // Each nullable String follows this pattern: null becomes SQL NULL and any other value is
        // stored as text.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSlug());
        }
        if (value.getSku() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSku());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCoverUrl());
        }
        if (value.getPdf() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPdf());
        }
        // getPrice and getDiscountPercent are primitives, so these two columns always receive a
        // value, never NULL.
        stmt.bindDouble(8, value.getPrice());
        stmt.bindLong(9, value.getDiscountPercent());
        final Integer _tmp;
        // A three-state Boolean becomes 1, 0 or NULL. TRUE binds 1, FALSE binds 0 and null binds
        // NULL, and the readers turn these back into the same three values.
        _tmp = value.getFree() == null ? null : (value.getFree() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        if (value.getContributors() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getContributors());
        }
        if (value.getTags() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTags());
        }
        if (value.getRating() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRating());
        }
        final Integer _tmp_1;
        // getHighlighted is stored in the `is_paid` column at position 15. The readers put
        // `is_paid` back into the argument that follows the rating.
        _tmp_1 = value.getHighlighted() == null ? null : (value.getHighlighted() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLanguage());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdatedAt());
        }
      }
    };
    // Created but not kept; no method here uses it.
    new EntityDeletionOrUpdateAdapter<ComicDetails>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `issues` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDetails value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Binds nineteen values. Positions one to eighteen mirror the insertion adapter and position
    // nineteen is the WHERE id, so both binders and the readers must change together.
    this.__updateAdapterOfIssue = new EntityDeletionOrUpdateAdapter<ComicDetails>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo this statement. In insert and update
        // the exception skips setTransactionSuccessful, so endTransaction rolls back the whole
        // transaction.
        return "UPDATE OR ABORT `issues` SET `id` = ?,`comic_id` = ?,`name` = ?,`slug` = ?,`sku` = ?,`image` = ?,`pdf` = ?,`price` = ?,`discount_percent` = ?,`is_free` = ?,`description` = ?,`contributors` = ?,`tags` = ?,`rating` = ?,`is_paid` = ?,`lang` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDetails value) {
        // The id is written into `id` and also bound at position nineteen, so the row keeps the id
        // it was found by.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getComicId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSlug());
        }
        if (value.getSku() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSku());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCoverUrl());
        }
        if (value.getPdf() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPdf());
        }
        stmt.bindDouble(8, value.getPrice());
        stmt.bindLong(9, value.getDiscountPercent());
        final Integer _tmp;
        _tmp = value.getFree() == null ? null : (value.getFree() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        if (value.getContributors() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getContributors());
        }
        if (value.getTags() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTags());
        }
        if (value.getRating() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRating());
        }
        final Integer _tmp_1;
        _tmp_1 = value.getHighlighted() == null ? null : (value.getHighlighted() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLanguage());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUpdatedAt());
        }
        // Selects the row to change. An id with no row gives a count of 0, and that 0 is what
        // makes insert fall through to the insertion adapter.
        stmt.bindLong(19, value.getId());
      }
    };
    this.__deleteBySkuStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The plain equality means a NULL argument matches no rows.
        final String _query = "DELETE FROM issues WHERE sku= ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of `issues` is removed in one statement.
        final String _query = "DELETE FROM issues";
        return _query;
      }
    };
    // Created but not kept; no method here uses it.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE issues SET rating = ? WHERE id= ?";
        return _query;
      }
    };

    this.__deleteByComicIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all issues of one comic in one statement. The number of deleted rows is what
        // deleteByComicId returns.
        final String _query = "DELETE FROM issues WHERE comic_id = ?";
        return _query;
      }
    };

    // Created but not kept; no method here uses it.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE issues SET comic_id = ?, name = ?, slug = ?, sku = ?, image = ?,pdf = ?, price = ?, discount_percent = ?, is_free = ?,description = ?, contributors = ?, tags = ?, rating = ?,is_paid = ?, lang = ?,created_at = ?, updated_at = ? WHERE slug = ?";
        return _query;
      }
    };
  }

  /**
   * Upserts by id in one transaction. Three cases: with a stored row of id 7, the UPDATE changes 1
   * row and nothing is inserted. With id 42 and no such row, the UPDATE changes 0 rows and INSERT
   * OR REPLACE adds row 42. With id 0 and no row 0, the insert binds NULL for the id through
   * nullif.
   */
  @Override
  public void insert(ComicDetails comicDetails) {
    // Room's guard against running this blocking call inside a suspending transaction; it throws
    // rather than continue.
    __db.assertNotSuspendingTransaction();
    // Both steps run in one transaction, so the UPDATE and the fallback INSERT are atomic. If the
    // insert throws, the transaction is never marked successful and neither change is kept.
    __db.beginTransaction();
    try {
      // A stored issue is updated in place: replacing its row would delete its orders (ON DELETE
      // CASCADE), and a bought issue would ask for payment again.
      if (__updateAdapterOfIssue.handle(comicDetails) == 0) {
        __insertionAdapterOfIssue.insert(comicDetails);
      }
      // Reached only after both steps returned; any exception skips this line.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path. It commits when the transaction was marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }



  /**
   * Changes only an existing row, matched by id, and returns how many rows changed. When no row
   * has that id it returns 0 and inserts nothing.
   */
  @Override
  public int update(ComicDetails comicDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // _total starts at 0 and takes the single handle count, so for one entity it is 0 or 1 when
      // ids are unique.
      _total += __updateAdapterOfIssue.handle(comicDetails);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row whose `sku` equals the argument. A null argument deletes nothing because SQL
   * NULL never equals a value.
   */
  @Override
  public void deleteBySku(String sku) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens and released in the
    // finally block after it ends. A failed delete therefore still returns the statement for
    // reuse.
    final SupportSQLiteStatement _stmt = __deleteBySkuStatement.acquire();
    if (sku == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sku);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteBySkuStatement.release(_stmt);
    }
  }

  /**
   * Clears the whole table inside its own transaction. An empty table is not an error; the DELETE
   * just changes 0 rows.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Like deleteBySku, the row count from executeUpdateDelete is not passed back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Observes the issues of one comic sorted by `slug` in ascending order, and SQLite places NULL
   * slugs first. The list is empty, not null, when the comic has no issues.
   */
  @Override
  public LiveData<List<ComicDetails>> getIssues(int comicId) {
    final String _sql = "SELECT * from issues WHERE comic_id = ? ORDER BY slug";
    // Acquired and bound once here. Every later run of the callable below reuses this bound query,
    // so comicId stays fixed for the life of the returned LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, comicId);
    // Room runs the callable while the LiveData is active and again after any write to `issues` is
    // reported, so each write method in this class triggers a reload. The false flag runs the
    // query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"issues"}, false, new Callable<List<ComicDetails>>() {
      @Override
      public List<ComicDetails> call() throws Exception {
        // The false and null arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of `SELECT *` does not matter. A
          // missing column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The row count presizes the list. With no rows the loop never runs and an empty list is
          // returned.
          final List<ComicDetails> _result = new ArrayList<ComicDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ComicDetails _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpComicId;
            _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfName);
            final String _tmpSlug;
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfImage);
            final String _tmpPdf;
            _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final int _tmpDiscountPercent;
            _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
            final Boolean _tmpFree;
            final Integer _tmp;
            // `is_free` is checked with isNull first so that NULL stays null instead of becoming
            // false. A value of 0 gives false and any other integer, say 2, gives true.
            if (_cursor.isNull(_cursorIndexOfFree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFree);
            }
            _tmpFree = _tmp == null ? null : _tmp != 0;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpContributors;
            _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
            final String _tmpTags;
            _tmpTags = _cursor.getString(_cursorIndexOfTags);
            final String _tmpRating;
            _tmpRating = _cursor.getString(_cursorIndexOfRating);
            final Boolean _tmpHighlighted;
            final Integer _tmp_1;
            // `is_paid` is decoded the same three-state way and passed as the _tmpHighlighted
            // argument, matching the column where bind stores getHighlighted.
            if (_cursor.isNull(_cursorIndexOfPaid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
            }
            _tmpHighlighted = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLang);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            // The eighteen values are passed in table column order, and the constructor's
            // parameter order must match this list.
            _item = new ComicDetails(_tmpId,_tmpComicId,_tmpTitle,_tmpSlug,_tmpSku,_tmpCoverUrl,_tmpPdf,_tmpPrice,_tmpDiscountPercent,_tmpFree,_tmpDescription,_tmpContributors,_tmpTags,_tmpRating,_tmpHighlighted,_tmpLanguage,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failed conversion still frees the cursor. The query itself is
          // kept for the next run.
          _cursor.close();
        }
      }

      // The bound query lives as long as this callable, so it is released only when the callable
      // is garbage-collected, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes the issues of one comic in one language whose `name` matches a LIKE pattern.
   */
  @Override
  public LiveData<List<ComicDetails>> search(String pattern, int comicId, String lang) {
    // The pattern is used as given, so any wildcards must come from the caller. "%man%" matches
    // any name containing "man", while "man" matches only that exact name. SQLite's LIKE ignores
    // case for ASCII letters.
    final String _sql = "SELECT * FROM issues WHERE name LIKE ? AND comic_id = ? AND lang = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // A null pattern binds NULL, and LIKE NULL is never true, so the list stays empty.
    if (pattern == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pattern);
    }
    _statement.bindLong(2, comicId);
    // A null lang binds NULL, and `lang = NULL` is never true, so no row matches.
    if (lang == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, lang);
    }
    // Same invalidation rule as getIssues: any write to `issues` re-runs the search with the
    // arguments bound above.
    return __db.getInvalidationTracker().createLiveData(new String[]{"issues"}, false, new Callable<List<ComicDetails>>() {
      @Override
      public List<ComicDetails> call() throws Exception {
        // Each run reads the whole result again from scratch and maps rows exactly as getIssues
        // does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<ComicDetails> _result = new ArrayList<ComicDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ComicDetails _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpComicId;
            _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfName);
            final String _tmpSlug;
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfImage);
            final String _tmpPdf;
            _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final int _tmpDiscountPercent;
            _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
            final Boolean _tmpFree;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFree);
            }
            _tmpFree = _tmp == null ? null : _tmp != 0;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpContributors;
            _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
            final String _tmpTags;
            _tmpTags = _cursor.getString(_cursorIndexOfTags);
            final String _tmpRating;
            _tmpRating = _cursor.getString(_cursorIndexOfRating);
            final Boolean _tmpHighlighted;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPaid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
            }
            _tmpHighlighted = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLang);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new ComicDetails(_tmpId,_tmpComicId,_tmpTitle,_tmpSlug,_tmpSku,_tmpCoverUrl,_tmpPdf,_tmpPrice,_tmpDiscountPercent,_tmpFree,_tmpDescription,_tmpContributors,_tmpTags,_tmpRating,_tmpHighlighted,_tmpLanguage,_tmpCreatedAt,_tmpUpdatedAt);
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

  /**
   * Observes rows with exactly this `name` whose `lang` is set and differs from the argument.
   */
  @Override
  public LiveData<List<ComicDetails>> observeByTitleAndLanguage(String name, String lang) {
    // `<>` is unknown when either side is NULL, so rows with a NULL `lang` are left out and a null
    // lang argument returns no rows at all. With lang "en", rows in "fr" and "de" are returned and
    // rows in "en" are not.
    final String _sql = "SELECT * from issues WHERE name = ? AND lang <> ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    if (lang == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, lang);
    }
    // Queried again after any write to `issues`, with the name and lang bound above.
    return __db.getInvalidationTracker().createLiveData(new String[]{"issues"}, false, new Callable<List<ComicDetails>>() {
      @Override
      public List<ComicDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<ComicDetails> _result = new ArrayList<ComicDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ComicDetails _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpComicId;
            _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfName);
            final String _tmpSlug;
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfImage);
            final String _tmpPdf;
            _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final int _tmpDiscountPercent;
            _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
            final Boolean _tmpFree;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFree);
            }
            _tmpFree = _tmp == null ? null : _tmp != 0;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpContributors;
            _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
            final String _tmpTags;
            _tmpTags = _cursor.getString(_cursorIndexOfTags);
            final String _tmpRating;
            _tmpRating = _cursor.getString(_cursorIndexOfRating);
            final Boolean _tmpHighlighted;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPaid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
            }
            _tmpHighlighted = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLang);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new ComicDetails(_tmpId,_tmpComicId,_tmpTitle,_tmpSlug,_tmpSku,_tmpCoverUrl,_tmpPdf,_tmpPrice,_tmpDiscountPercent,_tmpFree,_tmpDescription,_tmpContributors,_tmpTags,_tmpRating,_tmpHighlighted,_tmpLanguage,_tmpCreatedAt,_tmpUpdatedAt);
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

  /**
   * Blocking lookup of one issue of a comic in one language. Returns null when nothing matches.
   */
  @Override
  public ComicDetails findByLanguage(int comicId, String lang) {
    // LIMIT 1 with no ORDER BY: when several rows share comic_id and lang, the query does not
    // define which one comes back.
    final String _sql = "SELECT * FROM issues WHERE comic_id = ? AND lang = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, comicId);
    if (lang == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, lang);
    }
    // The guard runs after binding but before the query. The statement is still released in
    // finally on both paths.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final ComicDetails _result;
      // moveToFirst returns false for an empty result, and that case yields null instead of an
      // exception.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpComicId;
        _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfName);
        final String _tmpSlug;
        _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfImage);
        final String _tmpPdf;
        _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpDiscountPercent;
        _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpContributors;
        _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        final Boolean _tmpHighlighted;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPaid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
        }
        _tmpHighlighted = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLang);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _result = new ComicDetails(_tmpId,_tmpComicId,_tmpTitle,_tmpSlug,_tmpSku,_tmpCoverUrl,_tmpPdf,_tmpPrice,_tmpDiscountPercent,_tmpFree,_tmpDescription,_tmpContributors,_tmpTags,_tmpRating,_tmpHighlighted,_tmpLanguage,_tmpCreatedAt,_tmpUpdatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both steps run whether or
      // not mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking exact lookup by `name` and `lang`. A null for either argument returns null, because
   * `= NULL` matches nothing.
   */
  @Override
  public ComicDetails findByTitleAndLanguage(String name, String lang) {
    // There is no LIMIT, so all matching rows are fetched, but only the first is mapped. The rest
    // are ignored, and the query defines no order among them.
    final String _sql = "SELECT * from issues WHERE name = ? AND lang = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    if (lang == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, lang);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final ComicDetails _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpComicId;
        _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfName);
        final String _tmpSlug;
        _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfImage);
        final String _tmpPdf;
        _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpDiscountPercent;
        _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpContributors;
        _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        final Boolean _tmpHighlighted;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPaid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
        }
        _tmpHighlighted = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLang);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _result = new ComicDetails(_tmpId,_tmpComicId,_tmpTitle,_tmpSlug,_tmpSku,_tmpCoverUrl,_tmpPdf,_tmpPrice,_tmpDiscountPercent,_tmpFree,_tmpDescription,_tmpContributors,_tmpTags,_tmpRating,_tmpHighlighted,_tmpLanguage,_tmpCreatedAt,_tmpUpdatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup by `sku`. Returns null when no row matches or when sku is null.
   */
  @Override
  public ComicDetails findBySku(String sku) {
    // LIMIT 1 stops after the first match. If several rows share a sku, the query does not define
    // which one is returned.
    final String _sql = "SELECT * FROM issues WHERE sku = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sku == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sku);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final ComicDetails _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpComicId;
        _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfName);
        final String _tmpSlug;
        _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfImage);
        final String _tmpPdf;
        _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpDiscountPercent;
        _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpContributors;
        _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        final Boolean _tmpHighlighted;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPaid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
        }
        _tmpHighlighted = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLang);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _result = new ComicDetails(_tmpId,_tmpComicId,_tmpTitle,_tmpSlug,_tmpSku,_tmpCoverUrl,_tmpPdf,_tmpPrice,_tmpDiscountPercent,_tmpFree,_tmpDescription,_tmpContributors,_tmpTags,_tmpRating,_tmpHighlighted,_tmpLanguage,_tmpCreatedAt,_tmpUpdatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking version of getIssues with the same filter and `slug` ordering. It returns an empty
   * list, never null, when nothing matches.
   */
  @Override
  public List<ComicDetails> findByComicId(int comicId) {
    final String _sql = "SELECT * from issues WHERE comic_id = ? ORDER BY slug";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, comicId);
    __db.assertNotSuspendingTransaction();
    // The query runs only once, so unlike getIssues no later write changes the returned list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_percent");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // Presized to the row count, and each row is appended in `slug` order.
      final List<ComicDetails> _result = new ArrayList<ComicDetails>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicDetails _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpComicId;
        _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfName);
        final String _tmpSlug;
        _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfImage);
        final String _tmpPdf;
        _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpDiscountPercent;
        _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
        final Boolean _tmpFree;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFree)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFree);
        }
        _tmpFree = _tmp == null ? null : _tmp != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpContributors;
        _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        final Boolean _tmpHighlighted;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPaid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfPaid);
        }
        _tmpHighlighted = _tmp_1 == null ? null : _tmp_1 != 0;
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLang);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item = new ComicDetails(_tmpId,_tmpComicId,_tmpTitle,_tmpSlug,_tmpSku,_tmpCoverUrl,_tmpPdf,_tmpPrice,_tmpDiscountPercent,_tmpFree,_tmpDescription,_tmpContributors,_tmpTags,_tmpRating,_tmpHighlighted,_tmpLanguage,_tmpCreatedAt,_tmpUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every issue whose `comic_id` equals comicId and returns how many rows were removed,
   * which is 0 when the comic has none.
   */
  @Override
  public int deleteByComicId(int comicId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByComicIdStatement.acquire();
    // comicId is the only argument, so the index stays at 1.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, comicId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows this DELETE removed. The value is returned only
      // after the transaction is marked successful, and endTransaction in finally then commits it.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteByComicIdStatement.release(_stmt);
    }
  }
}
