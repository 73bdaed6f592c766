/*
 * Provides the app's single Room database, built lazily behind a double-checked lock, with one
 * abstract accessor per DAO that ZebraComicDatabase_Impl implements. The builder registers the
 * version 1 to 2 migration. When an upgrade has no registered migration path, the builder falls
 * back to dropping and recreating every table, so stored rows are lost. Queries are also allowed
 * on the main thread.
 */
package com.telvonor.ub.zebracomics.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.telvonor.ub.zebracomics.dao.BannerDao;
import com.telvonor.ub.zebracomics.dao.ComicDao;
import com.telvonor.ub.zebracomics.dao.FavouriteComicDao;
import com.telvonor.ub.zebracomics.dao.IssueDao;
import com.telvonor.ub.zebracomics.dao.KongossaDao;
import com.telvonor.ub.zebracomics.dao.LanguageDao;
import com.telvonor.ub.zebracomics.dao.OrderDao;
import com.telvonor.ub.zebracomics.dao.ZebratarDao;

import java.util.concurrent.Executors;

public abstract class ZebraComicDatabase extends RoomDatabase {
    /**
     * Volatile, so a thread that skips the lock in getDatabase sees a fully built database rather
     * than a partly published reference.
     */
    private static volatile ZebraComicDatabase INSTANCE;
    /**
     * Upgrades a version-1 file by adding the favourite_comics table. Each row points at a comic
     * and is removed with that comic through ON DELETE CASCADE. Existing tables and rows are left
     * untouched.
     */
    final static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Create the new table
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `favourite_comics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comic_id` INTEGER NOT NULL, FOREIGN KEY(`comic_id`) REFERENCES `comics`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");

        }
    };

    private static final int NUMBER_OF_THREADS = 4;

    static {
        Executors.newFixedThreadPool(NUMBER_OF_THREADS);
    }

    public abstract ZebratarDao getZebratarDao();

    public abstract ComicDao getComicDao();

    public abstract BannerDao getBannerDao();

    public abstract OrderDao getOrderDao();

    public abstract KongossaDao getKongossaDao();

    public abstract FavouriteComicDao getFavouriteComicDao();

    public abstract IssueDao getIssueDao();

    public abstract LanguageDao getLanguageDao();

    /**
     * INSTANCE is checked once without the lock as the fast path and again inside it, so two first
     * callers racing here still build only one database.
     */
    public static ZebraComicDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (ZebraComicDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context, so the long-lived singleton does not hold on
                    // to the caller's Activity.
                    RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(), ZebraComicDatabase.class, "zebra_comics_database");
                    builder.allowMainThreadQueries();
                    builder.addMigrations(MIGRATION_1_2);
                    builder.fallbackToDestructiveMigration();
                    INSTANCE = (ZebraComicDatabase) builder.build();
                }
            }
        }
        return INSTANCE;
    }


}
