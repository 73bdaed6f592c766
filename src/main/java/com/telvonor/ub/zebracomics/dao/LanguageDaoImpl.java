package com.telvonor.ub.zebracomics.dao;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.q;

import b.r.a.f_2;

import com.telvonor.ub.zebracomics.model.Language;

/**
 * Writes and clears rows of the languages table. Each write sits between c() and g(), with t() as
 * the last step inside try, so t() is skipped when the write throws.
 */
public final class LanguageDaoImpl implements LanguageDao {
  private final j_2 database;

  private final c_2<Language> insertionAdapter;

  private final q deleteAllStatement;

  public LanguageDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new c_2<Language>(database) {
      @Override
      public String d() {
        // nullif turns an id of 0 into NULL, so a new Language with id 0 is stored without a
        // caller-chosen id. OR REPLACE overwrites a row that conflicts on a key instead of
        // failing.
        return "INSERT OR REPLACE INTO `languages` (`id`,`name`,`locale`,`flag`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, Language value) {
        stmt.bindLong(1, value.getId());
        // Null text fields are bound with bindNull so the column holds SQL NULL. bindString only
        // ever receives non-null values.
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
    new b_2<Language>(database) {
      @Override
      public String d() {
        return "DELETE FROM `languages` WHERE `id` = ?";
      }

      @Override
      public void g(f_2 stmt, Language value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.deleteAllStatement = new q(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM languages";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Language language) {
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.h(language);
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
}
