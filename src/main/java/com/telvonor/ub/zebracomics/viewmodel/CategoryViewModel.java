package com.telvonor.ub.zebracomics.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.ComicWithProgress;
import com.telvonor.ub.zebracomics.viewmodel2.ReadingViewModel;

import java.util.List;

/**
 * This class acts as the ViewModel for Category data
 *
 */
public class CategoryViewModel extends AndroidViewModel {
    private ReadingViewModel repository;
    private LiveData<List<ComicWithProgress>> categories;

    /**
     * getCategories returns the repository's reading history as ComicWithProgress items. It is
     * fetched once, using the application context so that no Activity is kept alive.
     */
    public CategoryViewModel(Application application) {
        super(application);
        repository = new ReadingViewModel(application.getApplicationContext());
        repository.getReadingComics();
        categories = repository.getReadingHistory();
    }

    public LiveData<List<ComicWithProgress>> getCategories() {
        return categories;
    }
}
