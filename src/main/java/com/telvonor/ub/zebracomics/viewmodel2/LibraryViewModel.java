package com.telvonor.ub.zebracomics.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.dao.ComicDao;
import com.telvonor.ub.zebracomics.model.Comic;

import java.util.List;

/**
 * Every query is opened once in the constructor, and each getter returns the same LiveData object
 * on every call.
 */
public class LibraryViewModel {
    private ComicDao dao;
    private LiveData<List<Comic>> recent, favorites, completed, popular, topRated, trending, updated, newReleases;
    private LiveData<Comic> comic;

    /**
     * The pairing of fields to queries is set only here: favorites takes observeAll, popular
     * observeAll and topRated getOtherKidsStoriesLive.
     */
    public LibraryViewModel(Context con) {
        this.dao = ZebraComicDatabase.getDatabase(con).getComicDao();
        this.comic = dao.getLatestComicLive();
        this.recent = dao.getZebraComicsLive();
        this.favorites = dao.observeAll();
        this.completed = dao.getOtherComicsLive();
        this.popular = dao.observeAll();
        this.trending = dao.getComingSoonComicsLive();
        this.topRated = dao.getOtherKidsStoriesLive();
        this.newReleases = dao.getZebraKidsStoriesLive();
        this.updated = dao.observeAll();
    }

    public LiveData<List<Comic>> getRecent() {
        return recent;
    }

    public LiveData<List<Comic>> getFavorites() {
        return favorites;
    }

    public LiveData<List<Comic>> getCompleted() {
        return completed;
    }

    public LiveData<List<Comic>> getPopular() {
        return popular;
    }

    public LiveData<List<Comic>> getTopRated() {
        return topRated;
    }

    public LiveData<List<Comic>> getTrending() {
        return trending;
    }

    public LiveData<List<Comic>> getUpdated() {
        return updated;
    }

    public LiveData<Comic> getComic() {
        return comic;
    }

    public LiveData<List<Comic>> getNewReleases() {
        return newReleases;
    }
}
