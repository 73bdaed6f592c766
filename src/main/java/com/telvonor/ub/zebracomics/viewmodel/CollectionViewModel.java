package com.telvonor.ub.zebracomics.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Kongossa;
import com.telvonor.ub.zebracomics.viewmodel2.BookmarkViewModel;

import java.util.List;

/**
 * This class acts as the ViewModel for Kongossa data
 *
 */
public class CollectionViewModel extends AndroidViewModel {
    private BookmarkViewModel repository;
    private LiveData<List<Kongossa>> kongossa;

    /**
     * getKongossa returns the repository's kongossa items. They are fetched once here, with the
     * application context, so later calls share the same LiveData.
     */
    public CollectionViewModel(Application application) {
        super(application);
        repository = new BookmarkViewModel(application.getApplicationContext());
        kongossa = repository.getKongossa();
    }

    public LiveData<List<Kongossa>> getKongossa() {
        return kongossa;
    }
}
