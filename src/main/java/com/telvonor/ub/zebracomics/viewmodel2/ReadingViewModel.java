package com.telvonor.ub.zebracomics.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.dao.FavouriteDao;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.ComicWithProgress;

import java.util.List;

/**
 * readingComics holds the getFavouriteComicsLive query and readingHistory the getBookmarksLive
 * query, each opened once per instance.
 */
public class ReadingViewModel {
    private FavouriteDao dao;
    private LiveData<List<ComicWithProgress>> readingHistory;
    private LiveData<List<Comic>> readingComics;

    public ReadingViewModel(Context con) {
        this.dao = ZebraComicDatabase.getDatabase(con).getFavouriteComicDao();
        dao.getAllFavouritesLive();
        readingComics = dao.getFavouriteComicsLive();
        readingHistory = dao.getBookmarksLive();
    }

    /**
     * Each entry pairs a comic with its Progress, so observers get page counts alongside the
     * comic.
     */
    public LiveData<List<ComicWithProgress>> getReadingHistory() {
        return readingHistory;
    }

    public LiveData<List<Comic>> getReadingComics() {
        return readingComics;
    }
}
