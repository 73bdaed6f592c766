/*
 * Declares insert, update, slug-based and full deletes, and two LiveData queries over Kongossa
 * values; update returns an int.
 */
package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Kongossa;

import java.util.List;

public interface KongossaDao {

    void insert(Kongossa kongossa);

    int update(Kongossa kongossa);

    void deleteBySlug(String slug);

    void deleteAll();

    LiveData<List<Kongossa>> observeAll();

    LiveData<List<Kongossa>> search(String query);
}
