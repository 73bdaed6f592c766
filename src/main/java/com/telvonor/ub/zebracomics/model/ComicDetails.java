package com.telvonor.ub.zebracomics.model;

public class ComicDetails {
    private int id;
    private int chapterCount;
    private String title;
    private String author;
    private String description;
    private String coverUrl;
    private String genre;
    private double rating;
    private int year;

    /**
     * featured and published are boxed, so the no-argument constructor leaves them null; unboxing
     * getFeatured or getPublished then throws NullPointerException.
     */
    private Boolean featured;
    private String status;
    private String language;
    private String publisher;
    private String slug;
    private Boolean published;
    private String thumbnail;
    private String bannerUrl;
    private String sourceId;


    public ComicDetails() {
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getLanguage() {
        return language;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getStatus() {
        return status;
    }

    public int getYear() {
        return year;
    }

    public int getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public Boolean getPublished() {
        return published;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public double getRating() {
        return rating;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * published is the only field that can change after construction; every other value is fixed
     * once set.
     */
    public void setPublished(Boolean published) {
        this.published = published;
    }

    /**
     * The issue name (title), which the language editions of one issue share.
     */
    public String getIssueKey() {
        return getTitle();
    }

    /**
     * The highlight flag is the published field, which IssueCardAdapter reads through getPublished.
     */
    public void setHighlighted(boolean highlighted) {
        setPublished(highlighted);
    }

    /**
     * featured and published arrive as primitives and are boxed here, so objects built through
     * this constructor never hold null in those two fields.
     */
    public ComicDetails(int id, int chapterCount, String title, String author, String description, String coverUrl, String genre, double rating, int year, boolean featured, String status, String language, String publisher, String slug, boolean published, String thumbnail, String bannerUrl, String sourceId) {
        this.id = id;
        this.chapterCount = chapterCount;
        this.title = title;
        this.author = author;
        this.description = description;
        this.coverUrl = coverUrl;
        this.genre = genre;
        this.rating = rating;
        this.year = year;
        this.featured = featured;
        this.status = status;
        this.language = language;
        this.publisher = publisher;
        this.slug = slug;
        this.published = published;
        this.thumbnail = thumbnail;
        this.bannerUrl = bannerUrl;
        this.sourceId = sourceId;
    }
}
