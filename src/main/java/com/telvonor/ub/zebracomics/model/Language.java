/*
 * Keeps a language's name, locale and flag with its id and timestamps. Name, locale and flag can
 * be changed after construction, while id and the timestamps come only from the full constructor.
 */
package com.telvonor.ub.zebracomics.model;

/**
 * A row of the languages table, also used as an entry of the reader's language list.
 */
public class Language {
    private int id;
    private String name;
    private String locale;
    private String flag;
    private String createdAt;
    private String updatedAt;

    /**
     * Leaves id at 0 and every String null until the setters fill name, locale and flag; createdAt
     * and updatedAt stay null for good.
     */
    public Language() {
    }

    public Language(int id, String name, String locale, String flag, String createdAt, String updatedAt) {
        this.id = id;
        this.name = name;
        this.locale = locale;
        this.flag = flag;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
