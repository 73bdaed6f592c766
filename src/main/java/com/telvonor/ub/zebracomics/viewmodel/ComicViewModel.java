/*
 * Exposes seven comic streams for the UI, all taken from LibraryViewModel when the instance is
 * created. Because each LiveData is fetched once and stored, every getter hands observers the same
 * instance for as long as this ViewModel lives, instead of starting a new query per call.
 */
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
    /**
     * Only used in the constructor; the getters never query it again.
     */
    private LibraryViewModel repository;
    private LiveData<Comic> latestComic;
    private LiveData<List<Comic>> zebraComics;
    private LiveData<List<Comic>> otherComics;
    private LiveData<List<Comic>> comingSoon;
    private LiveData<List<Comic>> otherKidsStories;
    private LiveData<List<Comic>> zebraKidsStories;
    private LiveData<List<Comic>> allComics;


    /**
     * Each field is filled from the repository getter of the same name. Every LiveData is fetched
     * once, and the getters return those same instances.
     */
    public ComicViewModel(Application application) {
        super(application);
        // The application context is passed so the repository holds no Activity.
        repository = new LibraryViewModel(application.getApplicationContext());
        latestComic = repository.getLatestComic();
        zebraComics = repository.getZebraComics();
        otherComics = repository.getOtherComics();
        comingSoon = repository.getComingSoon();
        otherKidsStories = repository.getOtherKidsStories();
        zebraKidsStories = repository.getZebraKidsStories();
        allComics = repository.getAllComics();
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
    /**
     * Unlike the other getters, this stream carries a single Comic instead of a list.
     */
    public LiveData<Comic> getLatestComic() {
        return latestComic;
    }

    public LiveData<List<Comic>> getZebraKidsStories() {
        return zebraKidsStories;
    }
}
