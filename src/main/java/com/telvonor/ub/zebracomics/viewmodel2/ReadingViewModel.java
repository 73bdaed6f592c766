package com.telvonor.ub.zebracomics.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.dao.FavouriteDao;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.ComicWithProgress;

import java.util.List;

/**
 * favouriteComics holds the getFavouriteComicsLive query and comicsWithFavourites the
 * getBookmarksLive query, each opened once per instance.
 */
public class ReadingViewModel {
    private FavouriteDao dao;
    private LiveData<List<ComicWithProgress>> comicsWithFavourites;
    private LiveData<List<Comic>> favouriteComics;

    public ReadingViewModel(Context con) {
        this.dao = ZebraComicDatabase.getDatabase(con).getFavouriteComicDao();
        favouriteComics = dao.getFavouriteComicsLive();
        comicsWithFavourites = dao.getBookmarksLive();
    }

    /**
     * Each entry pairs a comic with its favourite_comics row (a Progress), or with null when the
     * comic is not a favourite.
     */
    public LiveData<List<ComicWithProgress>> getComicsWithFavourites() {
        return comicsWithFavourites;
    }

    public LiveData<List<Comic>> getFavouriteComics() {
        return favouriteComics;
    }
}
