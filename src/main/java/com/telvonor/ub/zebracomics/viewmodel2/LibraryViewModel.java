/*
 * Gives the library screen LiveData views of comics from ComicDao: the latest comic and several
 * filtered lists. All seven queries are opened once in the constructor from the shared database,
 * and each getter returns its stored LiveData, so observers of one instance share a single query.
 */
package com.telvonor.ub.zebracomics.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.dao.ComicDao;
import com.telvonor.ub.zebracomics.model.Comic;

import java.util.List;

public class LibraryViewModel {
    private ComicDao dao;
    /**
     * Each field is assigned once in the constructor and never reassigned, so repeated getter
     * calls return the same object.
     */
    private LiveData<List<Comic>> zebraComics, otherComics, otherKidsStories, comingSoon, allComics, zebraKidsStories;
    private LiveData<Comic> latestComic;

    /**
     * Each list holds the ComicDao query it is named after: the comics of one category, those
     * coming soon (no issue yet) or, in allComics, every comic (observeAll).
     */
    public LibraryViewModel(Context con) {
        this.dao = ZebraComicDatabase.getDatabase(con).getComicDao();
        // latestComic holds a single Comic, not a list; the DAO query decides which comic counts
        // as latest.
        this.latestComic = dao.getLatestComicLive();
        this.zebraComics = dao.getZebraComicsLive();
        this.otherComics = dao.getOtherComicsLive();
        this.comingSoon = dao.getComingSoonComicsLive();
        this.otherKidsStories = dao.getOtherKidsStoriesLive();
        this.zebraKidsStories = dao.getZebraKidsStoriesLive();
        this.allComics = dao.observeAll();
    }

    public LiveData<List<Comic>> getZebraComics() {
        return zebraComics;
    }

    public LiveData<List<Comic>> getOtherComics() {
        return otherComics;
    }

    public LiveData<List<Comic>> getOtherKidsStories() {
        return otherKidsStories;
    }

    public LiveData<List<Comic>> getComingSoon() {
        return comingSoon;
    }

    public LiveData<List<Comic>> getAllComics() {
        return allComics;
    }

    public LiveData<Comic> getLatestComic() {
        return latestComic;
    }

    public LiveData<List<Comic>> getZebraKidsStories() {
        return zebraKidsStories;
    }
}
