package com.telvonor.ub.zebracomics.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.viewmodel2.LibraryViewModel;

import java.util.List;

/**
 * This class acts as the ViewModel for Comic data
 *
 */
public class ComicViewModel extends AndroidViewModel {
    private LibraryViewModel repository;
    private LiveData<Comic> comic;
    private LiveData<List<Comic>> comics;
    private LiveData<List<Comic>> favorites;
    private LiveData<List<Comic>> latest;
    private LiveData<List<Comic>> history;
    private LiveData<List<Comic>> recent;
    private LiveData<List<Comic>> popular;


    /**
     * Fields are filled from the repository getters as listed below, not by matching names. For
     * example, getLatest returns getComingSoon data and getFavorites returns getOtherComics data.
     * Every LiveData is fetched once, and the getters return those same instances.
     */
    public ComicViewModel(Application application) {
        super(application);
        repository = new LibraryViewModel(application.getApplicationContext());
        comic = repository.getLatestComic();
        comics = repository.getZebraComics();
        favorites = repository.getOtherComics();
        latest = repository.getComingSoon();
        history = repository.getOtherKidsStories();
        recent = repository.getZebraKidsStories();
        popular = repository.getAllComics();
    }

    public LiveData<List<Comic>> getComics() {
        return comics;
    }
    public LiveData<List<Comic>> getFavorites() {
        return favorites;
    }
    public LiveData<List<Comic>> getHistory() {
        return history;
    }
    public LiveData<List<Comic>> getLatest() {
        return latest;
    }
    public LiveData<List<Comic>> getPopular() {
        return popular;
    }
    public LiveData<Comic> getComic() {
        return comic;
    }

    public LiveData<List<Comic>> getRecent() {
        return recent;
    }

    /**
     * Home's grid: the same Zebra comics as getComics.
     */
    public LiveData<List<Comic>> getComicList() {
        return comics;
    }

    /**
     * Home's coming-soon row: comics without issues yet, newest first.
     */
    public LiveData<List<Comic>> getComingSoonList() {
        return latest;
    }

    /**
     * The other kids stories.
     */
    public LiveData<List<Comic>> getOtherKidsStories() {
        return history;
    }
}
