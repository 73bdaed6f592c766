package com.telvonor.ub.zebracomics.model;

/**
 * Fields are set only by the full constructor; the no-argument one leaves numbers at zero and
 * strings null, with no setters afterwards.
 */
public class Episode {
    private int id;
    private String title;
    private int order;
    private String url;
    private String thumbnail;

    public Episode() {
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Episode(int id, String title, int order, String url, String thumbnail) {
        this.id = id;
        this.title = title;
        this.order = order;
        this.url = url;
        this.thumbnail = thumbnail;
    }
}
