package com.telvonor.ub.zebracomics.model;

/**
 * A row of the comics table. Constructor positions follow its columns (id, name, slug, image,
 * category, description, rating, issue_count, created_at, updated_at); the fields and getters are
 * named, in that order, id, title, slug, image, category, description, rating, issueCount,
 * createdAt, updatedAt, and ComicCardAdapter copies a comic through them position by position.
 */
public class Comic {
    private int id;
    private String title;
    private String slug;
    private String image;
    private String category;
    private String description;
    private String rating;
    private int issueCount;
    private String createdAt;
    private String updatedAt;

    public Comic(int id, String title, String slug, String image, String category, String description, String rating, int issueCount, String createdAt, String updatedAt) {
        this.id = id;
        this.title = title;
        this.slug = slug;
        this.image = image;
        this.category = category;
        this.description = description;
        this.rating = rating;
        this.issueCount = issueCount;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
