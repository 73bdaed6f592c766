/*
 * Holds one zebratar row, an image with an int order and two timestamps, fixed by the constructor
 * and read only through getters.
 */
package com.telvonor.ub.zebracomics.model;

/**
 * A row of the zebratars table.
 */
public class Zebratar {
    private int id;
    private String image;
    /**
     * A plain int stored as given; nothing here checks it for range or uniqueness.
     */
    private int order;
    private String createdAt;
    private String updatedAt;

    public Zebratar(int id, String image, int order, String createdAt, String updatedAt) {
        this.id = id;
        this.image = image;
        this.order = order;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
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

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
