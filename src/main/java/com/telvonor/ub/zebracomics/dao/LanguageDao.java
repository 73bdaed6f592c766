package com.telvonor.ub.zebracomics.dao;

/**
 * The languages table: BookmarkDao's insert, and deleteAll, which clearAll also runs.
 */
public interface LanguageDao extends BookmarkDao {

    void deleteAll();

    @Override
    default void clearAll() {
        deleteAll();
    }
}
