package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Episode;

import java.util.List;

/**
 * The banners table; an Episode holds one row.
 */
public interface BannerDao {
    void insert(Episode banner);

    void deleteAll();

    LiveData<List<Episode>> getAll();

    /**
     * Removes every banner whose order equals the value (given as text, as it arrives in a push
     * message) and returns the count.
     */
    int deleteByOrder(String order);
}
