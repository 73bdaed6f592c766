package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.ComicWithProgress;
import com.telvonor.ub.zebracomics.model.Progress;

import java.util.List;

/**
 * The favourite_comics table; a Progress holds one row.
 */
public interface FavouriteDao {

    void insert(Progress progress);

    int delete(Progress progress);

    int deleteByComicId(int comicId);

    /**
     * Returns null when the comic has no favourite row.
     */
    Progress getFavourite(int comicId);

    LiveData<List<Comic>> getFavouriteComicsLive();

    LiveData<List<Progress>> getAllFavouritesLive();

    /**
     * Every comic with its favourite row, or null progress when it is not a favourite.
     */
    LiveData<List<ComicWithProgress>> getBookmarksLive();
}
