/*
 * Implements the database declared in ZebraComicDatabase. It supplies the SQLite open helper whose
 * delegate creates, drops, opens and validates eight tables at schema version 3, and the
 * invalidation tracker that watches those same tables. It also offers a bulk clear of all tables
 * and lazily built DAO objects. Room calls createOpenHelper and createInvalidationTracker while
 * building the database, and RoomOpenHelper later invokes the delegate's hooks as the file is
 * created, upgraded or opened. Every DAO getter follows one pattern: a volatile field filled at
 * most once under this object's monitor.
 */
package com.telvonor.ub.zebracomics.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telvonor.ub.zebracomics.dao.BannerDao;
import com.telvonor.ub.zebracomics.dao.BannerDao_Impl;
import com.telvonor.ub.zebracomics.dao.ComicDao;
import com.telvonor.ub.zebracomics.dao.ComicDao_Impl;
import com.telvonor.ub.zebracomics.dao.FavouriteComicDao;
import com.telvonor.ub.zebracomics.dao.FavouriteComicDao_Impl;
import com.telvonor.ub.zebracomics.dao.IssueDao;
import com.telvonor.ub.zebracomics.dao.IssueDaoImpl;
import com.telvonor.ub.zebracomics.dao.KongossaDao;
import com.telvonor.ub.zebracomics.dao.KongossaDao_Impl;
import com.telvonor.ub.zebracomics.dao.LanguageDao;
import com.telvonor.ub.zebracomics.dao.LanguageDao_Impl;
import com.telvonor.ub.zebracomics.dao.OrderDao;
import com.telvonor.ub.zebracomics.dao.OrderDao_Impl;
import com.telvonor.ub.zebracomics.dao.ZebratarDao;
import com.telvonor.ub.zebracomics.dao.ZebratarDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class that Room's builder instantiates by name. The object returned by
 * getDatabase is of this type.
 */
public final class ZebraComicDatabase_Impl extends ZebraComicDatabase {
  /**
   * Each DAO field starts null and is assigned at most once by its getter. Volatile lets the
   * unlocked first check in the getter see a finished object; the same holds for every field
   * below.
   */
  private volatile ZebratarDao zebratarDao;

  private volatile ComicDao comicDao;

  private volatile BannerDao bannerDao;

  private volatile OrderDao orderDao;

  private volatile KongossaDao kongossaDao;

  private volatile FavouriteComicDao favouriteComicDao;

  private volatile IssueDao issueDao;

  private volatile LanguageDao languageDao;

  /**
   * Room calls this once while building the database. The returned helper opens the file named in
   * the configuration and routes lifecycle events to the delegate defined here.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The delegate's argument 3 is the schema version. The two hash strings passed after the
    // delegate are what RoomOpenHelper compares with the value stored in room_master_table, to
    // tell whether an opened file was made for this exact schema.
    final RoomOpenHelper roomOpenCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // Runs for a brand-new file. Every statement uses IF NOT EXISTS, so running it against a
        // file that already holds some of these tables does not fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `comics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `slug` TEXT, `image` TEXT, `category` TEXT, `description` TEXT, `rating` TEXT, `issue_count` INTEGER NOT NULL, `created_at` TEXT, `updated_at` TEXT)");
        // An insert that omits price or lang gets 0.00 or 'en'. These default strings must match
        // the ones expected in onValidateSchema, or validation reports the issues table as
        // different.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comic_id` INTEGER NOT NULL, `name` TEXT, `slug` TEXT, `sku` TEXT, `image` TEXT, `pdf` TEXT, `price` REAL NOT NULL DEFAULT 0.00, `discount_percent` INTEGER NOT NULL, `is_free` INTEGER, `description` TEXT, `contributors` TEXT, `tags` TEXT, `rating` TEXT, `is_paid` INTEGER, `lang` TEXT DEFAULT 'en', `created_at` TEXT, `updated_at` TEXT, FOREIGN KEY(`comic_id`) REFERENCES `comics`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_issues_name` ON `issues` (`name`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_issues_comic_id` ON `issues` (`comic_id`)");
        // The unique index on sku is what lets orders.issue_sku reference it, because SQLite needs
        // the parent column of a foreign key to be a primary key or to carry a unique index. Since
        // sku is nullable, several issues may still have a NULL sku.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_issues_sku` ON `issues` (`sku`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zebratars` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image` TEXT, `order` INTEGER NOT NULL, `created_at` TEXT, `updated_at` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `kongossa` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `slug` TEXT, `image` TEXT, `pdf` TEXT, `description` TEXT, `created_at` TEXT, `updated_at` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `languages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `locale` TEXT, `flag` TEXT, `created_at` TEXT, `updated_at` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `banners` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image` TEXT, `order` INTEGER NOT NULL, `created_at` TEXT, `updated_at` TEXT)");
        // Deleting an issue deletes its orders through the sku key. While foreign keys are on,
        // changing a sku that orders still reference fails instead of cascading (NO ACTION).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `issue_sku` TEXT, `transaction_id` TEXT, `amount` REAL NOT NULL, `status` TEXT DEFAULT 'pending', `payment_method` TEXT, `issue_name` TEXT, `created_at` TEXT, `updated_at` TEXT, FOREIGN KEY(`issue_sku`) REFERENCES `issues`(`sku`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_issue_sku` ON `orders` (`issue_sku`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_comics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comic_id` INTEGER NOT NULL, FOREIGN KEY(`comic_id`) REFERENCES `comics`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_favourite_comics_comic_id` ON `favourite_comics` (`comic_id`)");
        // room_master_table holds the schema's identity hash in a single row with a fixed id;
        // INSERT OR REPLACE keeps it at one row. RoomOpenHelper reads this row on later opens to
        // check the file against this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bd02da6a4be21bc5d21db8c474d534b5')");
      }

      // Used for destructive migration. It drops all eight tables and tells each registered
      // callback through onDestructiveMigration. RoomOpenHelper then calls createAllTables, so the
      // tables come back empty.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `comics`");
        _db.execSQL("DROP TABLE IF EXISTS `issues`");
        _db.execSQL("DROP TABLE IF EXISTS `zebratars`");
        _db.execSQL("DROP TABLE IF EXISTS `kongossa`");
        _db.execSQL("DROP TABLE IF EXISTS `languages`");
        _db.execSQL("DROP TABLE IF EXISTS `banners`");
        _db.execSQL("DROP TABLE IF EXISTS `orders`");
        _db.execSQL("DROP TABLE IF EXISTS `favourite_comics`");
        // mCallbacks may be null, so each loop over it here and in the hooks below is guarded.
        if (ZebraComicDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ZebraComicDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ZebraComicDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards the event to each registered
      // callback.
      @Override
      protected void onCreate(final SupportSQLiteDatabase _db) {
        if (ZebraComicDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ZebraComicDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ZebraComicDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        ZebraComicDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Hooks the invalidation tracker into this connection, so writes to the tracked tables can
        // be reported to observers.
        ZebraComicDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ZebraComicDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ZebraComicDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ZebraComicDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run; it drops any full-text-search content-sync triggers. No
      // table in this schema is declared as FTS.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected layout of each table, reads the real one with TableInfo.read and
      // compares the two. The first table that differs in any column, foreign key or index ends
      // the check with a failed result whose message shows both layouts. Tables are checked in the
      // order comics, issues, zebratars, kongossa, languages, banners, orders, favourite_comics.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsComics = new HashMap<String, TableInfo.Column>(10);
        // Column arguments start with the name, declared type, NOT NULL flag, position in the
        // primary key (1 for id, 0 for every other column) and default value as SQL text. The map
        // capacity 10 equals the number of columns put into it.
        _columnsComics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsComics.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsComics.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsComics.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsComics.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsComics.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsComics.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, 1));
        // issue_count is expected NOT NULL with no default, so a file where that column allows
        // NULL fails this comparison.
        _columnsComics.put("issue_count", new TableInfo.Column("issue_count", "INTEGER", true, 0, null, 1));
        _columnsComics.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsComics.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComics = new TableInfo("comics", _columnsComics, _foreignKeysComics, _indicesComics);
        final TableInfo _existingComics = TableInfo.read(_db, "comics");
        // For example, if the stored comics table lacked description, the found layout would list
        // 9 columns against the expected 10. equals would be false, and the result would name
        // comics(...Comic) with both layouts.
        if (!_infoComics.equals(_existingComics)) {
          return new RoomOpenHelper.ValidationResult(false, "comics(com.telvonor.ub.zebracomics.models.Comic).\n"
                  + " Expected:\n" + _infoComics + "\n"
                  + " Found:\n" + _existingComics);
        }
        final HashMap<String, TableInfo.Column> _columnsIssues = new HashMap<String, TableInfo.Column>(18);
        _columnsIssues.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsIssues.put("comic_id", new TableInfo.Column("comic_id", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsIssues.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsIssues.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
        _columnsIssues.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsIssues.put("pdf", new TableInfo.Column("pdf", "TEXT", false, 0, null, 1));
        // The expected default 0.00 mirrors the DEFAULT clause in createAllTables.
        _columnsIssues.put("price", new TableInfo.Column("price", "REAL", true, 0, "0.00", 1));
        _columnsIssues.put("discount_percent", new TableInfo.Column("discount_percent", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("is_free", new TableInfo.Column("is_free", "INTEGER", false, 0, null, 1));
        _columnsIssues.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsIssues.put("contributors", new TableInfo.Column("contributors", "TEXT", false, 0, null, 1));
        _columnsIssues.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsIssues.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, 1));
        _columnsIssues.put("is_paid", new TableInfo.Column("is_paid", "INTEGER", false, 0, null, 1));
        // The quotes are part of the default's SQL text, mirroring DEFAULT 'en'.
        _columnsIssues.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, "'en'", 1));
        _columnsIssues.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsIssues.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssues = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. This one expects issues.comic_id to point at comics.id
        // with CASCADE on delete.
        _foreignKeysIssues.add(new TableInfo.ForeignKey("comics", "CASCADE", "NO ACTION", Arrays.asList("comic_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesIssues = new HashSet<TableInfo.Index>(3);
        // Index arguments are name, unique flag and columns. Only the sku index is expected to be
        // unique, matching the UNIQUE INDEX in createAllTables.
        _indicesIssues.add(new TableInfo.Index("index_issues_name", false, Arrays.asList("name")));
        _indicesIssues.add(new TableInfo.Index("index_issues_comic_id", false, Arrays.asList("comic_id")));
        _indicesIssues.add(new TableInfo.Index("index_issues_sku", true, Arrays.asList("sku")));
        final TableInfo _infoIssues = new TableInfo("issues", _columnsIssues, _foreignKeysIssues, _indicesIssues);
        final TableInfo _existingIssues = TableInfo.read(_db, "issues");
        if (!_infoIssues.equals(_existingIssues)) {
          return new RoomOpenHelper.ValidationResult(false, "issues(com.telvonor.ub.zebracomics.models.Issue).\n"
                  + " Expected:\n" + _infoIssues + "\n"
                  + " Found:\n" + _existingIssues);
        }
        final HashMap<String, TableInfo.Column> _columnsZebratars = new HashMap<String, TableInfo.Column>(5);
        _columnsZebratars.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsZebratars.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        // order is an SQL keyword, which is why it is backquoted in the CREATE statement; here it
        // is only a map key.
        _columnsZebratars.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsZebratars.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsZebratars.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZebratars = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZebratars = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZebratars = new TableInfo("zebratars", _columnsZebratars, _foreignKeysZebratars, _indicesZebratars);
        final TableInfo _existingZebratars = TableInfo.read(_db, "zebratars");
        if (!_infoZebratars.equals(_existingZebratars)) {
          return new RoomOpenHelper.ValidationResult(false, "zebratars(com.telvonor.ub.zebracomics.models.Zebratar).\n"
                  + " Expected:\n" + _infoZebratars + "\n"
                  + " Found:\n" + _existingZebratars);
        }
        final HashMap<String, TableInfo.Column> _columnsKongossa = new HashMap<String, TableInfo.Column>(8);
        _columnsKongossa.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsKongossa.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsKongossa.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsKongossa.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsKongossa.put("pdf", new TableInfo.Column("pdf", "TEXT", false, 0, null, 1));
        _columnsKongossa.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsKongossa.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsKongossa.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKongossa = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKongossa = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKongossa = new TableInfo("kongossa", _columnsKongossa, _foreignKeysKongossa, _indicesKongossa);
        final TableInfo _existingKongossa = TableInfo.read(_db, "kongossa");
        if (!_infoKongossa.equals(_existingKongossa)) {
          return new RoomOpenHelper.ValidationResult(false, "kongossa(com.telvonor.ub.zebracomics.models.Kongossa).\n"
                  + " Expected:\n" + _infoKongossa + "\n"
                  + " Found:\n" + _existingKongossa);
        }
        final HashMap<String, TableInfo.Column> _columnsLanguages = new HashMap<String, TableInfo.Column>(6);
        _columnsLanguages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLanguages.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsLanguages.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, 1));
        _columnsLanguages.put("flag", new TableInfo.Column("flag", "TEXT", false, 0, null, 1));
        _columnsLanguages.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsLanguages.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLanguages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLanguages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLanguages = new TableInfo("languages", _columnsLanguages, _foreignKeysLanguages, _indicesLanguages);
        final TableInfo _existingLanguages = TableInfo.read(_db, "languages");
        if (!_infoLanguages.equals(_existingLanguages)) {
          return new RoomOpenHelper.ValidationResult(false, "languages(com.telvonor.ub.zebracomics.models.Language).\n"
                  + " Expected:\n" + _infoLanguages + "\n"
                  + " Found:\n" + _existingLanguages);
        }
        final HashMap<String, TableInfo.Column> _columnsBanners = new HashMap<String, TableInfo.Column>(5);
        _columnsBanners.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBanners.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        // banners is expected to have the same columns as zebratars, yet the two are separate
        // tables and are compared separately.
        _columnsBanners.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsBanners.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsBanners.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanners = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanners = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanners = new TableInfo("banners", _columnsBanners, _foreignKeysBanners, _indicesBanners);
        final TableInfo _existingBanners = TableInfo.read(_db, "banners");
        if (!_infoBanners.equals(_existingBanners)) {
          return new RoomOpenHelper.ValidationResult(false, "banners(com.telvonor.ub.zebracomics.models.Banner).\n"
                  + " Expected:\n" + _infoBanners + "\n"
                  + " Found:\n" + _existingBanners);
        }
        final HashMap<String, TableInfo.Column> _columnsOrders = new HashMap<String, TableInfo.Column>(9);
        _columnsOrders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOrders.put("issue_sku", new TableInfo.Column("issue_sku", "TEXT", false, 0, null, 1));
        _columnsOrders.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", false, 0, null, 1));
        _columnsOrders.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
        // An order inserted without a status gets 'pending'.
        _columnsOrders.put("status", new TableInfo.Column("status", "TEXT", false, 0, "'pending'", 1));
        _columnsOrders.put("payment_method", new TableInfo.Column("payment_method", "TEXT", false, 0, null, 1));
        _columnsOrders.put("issue_name", new TableInfo.Column("issue_name", "TEXT", false, 0, null, 1));
        _columnsOrders.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
        _columnsOrders.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrders = new HashSet<TableInfo.ForeignKey>(1);
        // Expects orders.issue_sku to point at issues.sku. The unique index this key relies on was
        // already required when issues was checked, because a mismatch there would have returned
        // before this point.
        _foreignKeysOrders.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issue_sku"), Arrays.asList("sku")));
        final HashSet<TableInfo.Index> _indicesOrders = new HashSet<TableInfo.Index>(1);
        _indicesOrders.add(new TableInfo.Index("index_orders_issue_sku", false, Arrays.asList("issue_sku")));
        final TableInfo _infoOrders = new TableInfo("orders", _columnsOrders, _foreignKeysOrders, _indicesOrders);
        final TableInfo _existingOrders = TableInfo.read(_db, "orders");
        if (!_infoOrders.equals(_existingOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "orders(com.telvonor.ub.zebracomics.models.Order).\n"
                  + " Expected:\n" + _infoOrders + "\n"
                  + " Found:\n" + _existingOrders);
        }
        final HashMap<String, TableInfo.Column> _columnsFavouriteComics = new HashMap<String, TableInfo.Column>(2);
        _columnsFavouriteComics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavouriteComics.put("comic_id", new TableInfo.Column("comic_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteComics = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFavouriteComics.add(new TableInfo.ForeignKey("comics", "CASCADE", "NO ACTION", Arrays.asList("comic_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFavouriteComics = new HashSet<TableInfo.Index>(1);
        // Expects a non-unique index on comic_id in addition to the foreign key to comics.
        _indicesFavouriteComics.add(new TableInfo.Index("index_favourite_comics_comic_id", false, Arrays.asList("comic_id")));
        final TableInfo _infoFavouriteComics = new TableInfo("favourite_comics", _columnsFavouriteComics, _foreignKeysFavouriteComics, _indicesFavouriteComics);
        final TableInfo _existingFavouriteComics = TableInfo.read(_db, "favourite_comics");
        if (!_infoFavouriteComics.equals(_existingFavouriteComics)) {
          return new RoomOpenHelper.ValidationResult(false, "favourite_comics(com.telvonor.ub.zebracomics.models.FavouriteComic).\n"
                  + " Expected:\n" + _infoFavouriteComics + "\n"
                  + " Found:\n" + _existingFavouriteComics);
        }
        // Reached only when all eight tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Left empty because onPreMigrate had no FTS triggers of this schema to drop, so none need
      // recreating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase database) {
      }
    }, "bd02da6a4be21bc5d21db8c474d534b5", "6428c868c65292e2e06405726b7a25b2");
    // Builds the low-level helper configuration from the same context and file name Room was
    // given, with the RoomOpenHelper as its callback. The configured factory then creates the
    // helper.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(roomOpenCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has an FTS shadow table and no views exist. The tracker
    // therefore watches only the eight table names listed, and a table missing from that list
    // could not be observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "comics","issues","zebratars","kongossa","languages","banners","orders","favourite_comics");
  }

  /**
   * Empties all eight tables in one transaction. Foreign keys are checked only at commit
   * (defer_foreign_keys), so the delete order does not matter.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, which
    // getDatabase does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys needs API 21 (Lollipop) or newer. Older devices instead switch
    // foreign-key enforcement off for the whole clear.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Must run before beginTransaction, since SQLite ignores a change to foreign_keys while a
        // transaction is open.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Issued inside the transaction because SQLite resets defer_foreign_keys when each
        // transaction ends, so the deferral covers only these deletes.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With enforcement on, deleting comics already cascades to issues and favourite_comics, and
      // through issues to orders. The explicit deletes still empty every table when enforcement
      // was switched off, and they remove rows that reference no parent.
      _db.execSQL("DELETE FROM `comics`");
      _db.execSQL("DELETE FROM `issues`");
      _db.execSQL("DELETE FROM `zebratars`");
      _db.execSQL("DELETE FROM `kongossa`");
      _db.execSQL("DELETE FROM `languages`");
      _db.execSQL("DELETE FROM `banners`");
      _db.execSQL("DELETE FROM `orders`");
      _db.execSQL("DELETE FROM `favourite_comics`");
      // Only marks the transaction for commit. endTransaction in the finally block commits it, or
      // rolls every delete back if any statement threw.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on older devices even when a delete failed, so later writes are
        // checked again.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies write-ahead-log pages into the main file. The returned cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so if the caller is still within an outer
      // transaction, rebuilding the file to reclaim space is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The unlocked read serves every call after the first. The second check under the lock keeps two
   * first callers from creating two DAO objects, and each getter below repeats this scheme.
   */
  @Override
  public ZebratarDao getZebratarDao() {
    if (zebratarDao != null) {
      return zebratarDao;
    } else {
      synchronized(this) {
        if(zebratarDao == null) {
          // Passing this binds the DAO to this database for its queries and transactions.
          zebratarDao = new ZebratarDao_Impl(this);
        }
        return zebratarDao;
      }
    }
  }

  /**
   * Same double-checked creation, building ComicDao_Impl once and returning the cached object
   * afterwards.
   */
  @Override
  public ComicDao getComicDao() {
    if (comicDao != null) {
      return comicDao;
    } else {
      synchronized(this) {
        if(comicDao == null) {
          comicDao = new ComicDao_Impl(this);
        }
        return comicDao;
      }
    }
  }

  /**
   * Same double-checked creation for the banner DAO.
   */
  @Override
  public BannerDao getBannerDao() {
    if (bannerDao != null) {
      return bannerDao;
    } else {
      synchronized(this) {
        if(bannerDao == null) {
          bannerDao = new BannerDao_Impl(this);
        }
        return bannerDao;
      }
    }
  }

  /**
   * Same double-checked creation for the order DAO.
   */
  @Override
  public OrderDao getOrderDao() {
    if (orderDao != null) {
      return orderDao;
    } else {
      synchronized(this) {
        if(orderDao == null) {
          orderDao = new OrderDao_Impl(this);
        }
        return orderDao;
      }
    }
  }

  /**
   * Same double-checked creation for the kongossa DAO.
   */
  @Override
  public KongossaDao getKongossaDao() {
    if (kongossaDao != null) {
      return kongossaDao;
    } else {
      synchronized(this) {
        if(kongossaDao == null) {
          kongossaDao = new KongossaDao_Impl(this);
        }
        return kongossaDao;
      }
    }
  }

  /**
   * Same double-checked creation for the favourite-comic DAO.
   */
  @Override
  public FavouriteComicDao getFavouriteComicDao() {
    if (favouriteComicDao != null) {
      return favouriteComicDao;
    } else {
      synchronized(this) {
        if(favouriteComicDao == null) {
          favouriteComicDao = new FavouriteComicDao_Impl(this);
        }
        return favouriteComicDao;
      }
    }
  }

  /**
   * Same double-checked creation; here the class built is IssueDaoImpl.
   */
  @Override
  public IssueDao getIssueDao() {
    if (issueDao != null) {
      return issueDao;
    } else {
      synchronized(this) {
        if(issueDao == null) {
          issueDao = new IssueDaoImpl(this);
        }
        return issueDao;
      }
    }
  }

  /**
   * Same double-checked creation for the language DAO, the last of the eight accessors declared in
   * ZebraComicDatabase.
   */
  @Override
  public LanguageDao getLanguageDao() {
    if (languageDao != null) {
      return languageDao;
    } else {
      synchronized(this) {
        if(languageDao == null) {
          languageDao = new LanguageDao_Impl(this);
        }
        return languageDao;
      }
    }
  }
}
