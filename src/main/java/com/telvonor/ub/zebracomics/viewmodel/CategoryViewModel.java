package com.telvonor.ub.zebracomics.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.telvonor.ub.zebracomics.model.ComicWithProgress;
import com.telvonor.ub.zebracomics.viewmodel2.ReadingViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class acts as the ViewModel for Favourite comics data
 *
 */
public class CategoryViewModel extends AndroidViewModel {
    private ReadingViewModel repository;
    private LiveData<List<ComicWithProgress>> favourites;

    /**
     * getFavourites returns the repository's favourite comics, each with its favourite row. It is
     * fetched once, using the application context so that no Activity is kept alive.
     */
    public CategoryViewModel(Application application) {
        super(application);
        repository = new ReadingViewModel(application.getApplicationContext());
        favourites = Transformations.map(repository.getComicsWithFavourites(), CategoryViewModel::favouritesOnly);
    }

    public LiveData<List<ComicWithProgress>> getFavourites() {
        return favourites;
    }

    /**
     * Keeps the comics that have a favourite_comics row, so the Favourites screen gets only
     * favourites and its empty message shows when there are none.
     */
    private static List<ComicWithProgress> favouritesOnly(List<ComicWithProgress> all) {
        List<ComicWithProgress> favourites = new ArrayList<>();
        for (ComicWithProgress item : all) {
            if (item.getFavourite() != null) {
                favourites.add(item);
            }
        }
        return favourites;
    }
}
