package com.telvonor.ub.zebracomics.model;

/**
 * A row of the favourite_comics table; only the comic id can change after construction, never the
 * id.
 */
public class Progress {
    private int id;
    private int comicId;

    public Progress() {
    }

    public int getComicId() {
        return comicId;
    }

    public int getId() {
        return id;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public Progress(int id, int comicId) {
        this.id = id;
        this.comicId = comicId;
    }
}
