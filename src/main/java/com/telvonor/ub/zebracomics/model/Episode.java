/*
 * Holds one episode record: its id, image, position and timestamps, set once through the
 * five-argument constructor and read through getters with no setters. The no-argument constructor
 * leaves every field at its default.
 */
package com.telvonor.ub.zebracomics.model;

public class Episode {
    private int id;
    private String image;
    private int order;
    private String createdAt;
    private String updatedAt;

    public Episode() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getOrder() {
        return order;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Arguments are stored as given; nothing here checks order or the image string.
     */
    public Episode(int id, String image, int order, String createdAt, String updatedAt) {
        this.id = id;
        this.image = image;
        this.order = order;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
}
