package com.telvonor.ub.zebracomics.model;

/**
 * A comic together with its favourite_comics row.
 */
public class ComicWithProgress {
    /**
     * Both fields are package-visible and stay null until their setters run.
     */
    Comic comic;

    Progress favourite;

    public Comic getComic() {
        return comic;
    }

    /**
     * The favourite_comics row of the comic, or null when it is not a favourite.
     */
    public Progress getFavourite() {
        return favourite;
    }

    public void setComic(Comic comic) {
        this.comic = comic;
    }

    public void setFavourite(Progress favourite) {
        this.favourite = favourite;
    }
}
