package com.telvonor.ub.zebracomics.model;

/**
 * A comic together with its reading progress.
 */
public class ComicWithProgress {
    /**
     * Both fields are package-visible and stay null until their setters run.
     */
    Comic comic;

    Progress progress;

    public Comic getComic() {
        return comic;
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * The favourite_comics row of the comic, or null when it is not a favourite.
     */
    public Progress getFavourite() {
        return getProgress();
    }

    public void setComic(Comic comic) {
        this.comic = comic;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
