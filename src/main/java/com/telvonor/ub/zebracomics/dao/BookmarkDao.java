/*
 * Declares two operations: storing one Language value, and a no-argument clearAll.
 */
package com.telvonor.ub.zebracomics.dao;

import com.telvonor.ub.zebracomics.model.Language;

public interface BookmarkDao {

    void insert(Language bookmark);

    void clearAll();
}
