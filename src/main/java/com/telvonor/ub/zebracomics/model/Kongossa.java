/*
 * Holds one kongossa row as loaded: its name, slug, image and pdf, a description and two
 * timestamps. Every field is set once by the constructor and only read afterwards, since there are
 * no setters.
 */
package com.telvonor.ub.zebracomics.model;

/**
 * A row of the kongossa table.
 */
public class Kongossa {
    private int id;
    private String name;
    private String slug;
    private String image;
    private String pdf;
    private String description;
    private String createdAt;
    private String updatedAt;

    /**
     * Arguments follow the field order. image, pdf and description are adjacent Strings, so
     * passing two of them swapped still compiles.
     */
    public Kongossa(int id, String name, String slug, String image, String pdf, String description, String createdAt, String updatedAt) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.image = image;
        this.pdf = pdf;
        this.description = description;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getImage() {
        return image;
    }

    public String getPdf() {
        return pdf;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
