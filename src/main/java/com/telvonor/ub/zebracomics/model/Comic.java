package com.telvonor.ub.zebracomics.model;

/**
 * A row of the comics table. Constructor positions follow its columns (id, name, slug, image,
 * category, description, rating, issue_count, created_at, updated_at); the fields and getters are
 * named, in that order, id, title, slug, thumbnail, url, genre, rating, issueCount, language,
 * description, and ComicCardAdapter copies a comic through them position by position.
 */
public class Comic {
    private int id;
    private String title;
    private String slug;
    private String thumbnail;
    private String url;
    private String genre;
    private String rating;
    private int issueCount;
    private String language;
    private String description;

    public Comic(int id, String title, String slug, String thumbnail, String url, String genre, String rating, int issueCount, String language, String description) {
        this.id = id;
        this.title = title;
        this.slug = slug;
        this.thumbnail = thumbnail;
        this.url = url;
        this.genre = genre;
        this.rating = rating;
        this.issueCount = issueCount;
        this.language = language;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The comic's name; same as getTitle.
     */
    public String getName() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getGenre() {
        return genre;
    }

    public String getRating() {
        return rating;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public String getLanguage() {
        return language;
    }

    public String getDescription() {
        return description;
    }
}
