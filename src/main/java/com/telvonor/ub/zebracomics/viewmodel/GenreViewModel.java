package com.telvonor.ub.zebracomics.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Episode;
import com.telvonor.ub.zebracomics.viewmodel2.EpisodeViewModel;

import java.util.List;

/**
 * This class acts as the ViewModel for Banner data
 *
 */
public class GenreViewModel extends AndroidViewModel {
    private EpisodeViewModel repository;
    private LiveData<List<Episode>> banners;

    /**
     * The application context is passed so the repository keeps no Activity alive. The LiveData is
     * fetched once here, and every getBanners call returns that same instance.
     */
    public GenreViewModel(Application application) {
        super(application);
        repository = new EpisodeViewModel(application.getApplicationContext());
        banners = repository.getBanners();
    }

    public LiveData<List<Episode>> getBanners() {
        return banners;
    }
}
