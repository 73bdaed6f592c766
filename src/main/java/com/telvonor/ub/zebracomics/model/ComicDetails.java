package com.telvonor.ub.zebracomics.model;

public class ComicDetails {
    private int id;
    private int comicId;
    private String title;
    private String slug;
    private String sku;
    private String coverUrl;
    private String pdf;
    private double price;
    private int discountPercent;

    /**
     * free and highlighted are boxed, so the no-argument constructor leaves them null; unboxing
     * getFree or getHighlighted then throws NullPointerException.
     */
    private Boolean free;
    private String description;
    private String contributors;
    private String tags;
    private String rating;
    private Boolean highlighted;
    private String language;
    private String createdAt;
    private String updatedAt;


    public ComicDetails() {
    }

    public int getComicId() {
        return comicId;
    }

    public String getContributors() {
        return contributors;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public int getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Boolean getFree() {
        return free;
    }

    public Boolean getHighlighted() {
        return highlighted;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getPdf() {
        return pdf;
    }

    public double getPrice() {
        return price;
    }

    public String getRating() {
        return rating;
    }

    public String getSku() {
        return sku;
    }

    public String getSlug() {
        return slug;
    }

    public String getTags() {
        return tags;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * highlighted is the only field that can change after construction; every other value is fixed
     * once set.
     */
    public void setHighlighted(Boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * free and highlighted arrive as primitives and are boxed here, so objects built through
     * this constructor never hold null in those two fields.
     */
    public ComicDetails(int id, int comicId, String title, String slug, String sku, String coverUrl, String pdf, double price, int discountPercent, boolean free, String description, String contributors, String tags, String rating, boolean highlighted, String language, String createdAt, String updatedAt) {
        this.id = id;
        this.comicId = comicId;
        this.title = title;
        this.slug = slug;
        this.sku = sku;
        this.coverUrl = coverUrl;
        this.pdf = pdf;
        this.price = price;
        this.discountPercent = discountPercent;
        this.free = free;
        this.description = description;
        this.contributors = contributors;
        this.tags = tags;
        this.rating = rating;
        this.highlighted = highlighted;
        this.language = language;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
}
