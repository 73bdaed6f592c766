/*
 * Exposes BannerDao's getAll result as a LiveData list of Episode objects; the query is opened
 * once in the constructor, and getBanners returns that same LiveData each time.
 */
package com.telvonor.ub.zebracomics.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.dao.BannerDao;
import com.telvonor.ub.zebracomics.model.Episode;

import java.util.List;

public class EpisodeViewModel {
    private BannerDao dao;
    private LiveData<List<Episode>> banners;

    public EpisodeViewModel(Context con) {
        this.dao = ZebraComicDatabase.getDatabase(con).getBannerDao();
        banners = dao.getAll();
    }

    public LiveData<List<Episode>> getBanners() {
        return banners;
    }
}
