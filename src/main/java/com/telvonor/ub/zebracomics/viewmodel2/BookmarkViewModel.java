/*
 * Exposes every stored Kongossa row as LiveData for a screen: the constructor opens the DAO's
 * observeAll query once, and getKongossa returns that same object on each call.
 */
package com.telvonor.ub.zebracomics.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.dao.KongossaDao;
import com.telvonor.ub.zebracomics.model.Kongossa;

import java.util.List;

public class BookmarkViewModel {
    private KongossaDao dao;
    private LiveData<List<Kongossa>> kongossa;

    public BookmarkViewModel(Context con) {
        this.dao = ZebraComicDatabase.getDatabase(con).getKongossaDao();
        kongossa = dao.observeAll();
    }

    public LiveData<List<Kongossa>> getKongossa() {
        return kongossa;
    }
}
