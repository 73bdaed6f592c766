package com.telvonor.ub.zebracomics.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

/**
 * The list a screen shows follows one query at a time, the screen's own or the latest search's:
 * showing another ends the observers, on the screen's view, of the one shown before, so it cannot
 * write over the new one.
 */
public class ShownList {
    private final Fragment screen;
    private LiveData<?> shown;

    public ShownList(Fragment screen) {
        this.screen = screen;
    }

    public <T> LiveData<T> show(LiveData<T> rows) {
        if (shown != null) {
            shown.removeObservers(screen.getViewLifecycleOwner());
        }
        shown = rows;
        return rows;
    }
}
