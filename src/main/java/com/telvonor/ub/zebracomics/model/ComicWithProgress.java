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

    public void setComic(Comic comic) {
        this.comic = comic;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
