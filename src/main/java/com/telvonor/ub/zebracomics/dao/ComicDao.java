package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Comic;

import java.util.List;

/**
 * The comics table. comics.category is "zebra" (Zebra comics), "others" (Other comics),
 * "zebra-kids" (Zebra kids stories) or "other-kids" (Other kids stories). The searches take a
 * LIKE pattern such as "%bat%" and match the name.
 */
public interface ComicDao {

    void insert(Comic comic);

    default void insertComic(Comic comic) {
        insert(comic);
    }

    void deleteAll();

    /**
     * Returns null when no comic has this slug.
     */
    Comic findBySlug(String slug);

    int delete(Comic comic);

    /**
     * True when favourite_comics has a row for this comic id.
     */
    boolean isFavourite(int comicId);

    /**
     * Returns null when no comic has this id.
     */
    Comic getComic(int id);

    /**
     * The newest comic by created_at, or null while the table is empty.
     */
    LiveData<Comic> getLatestComicLive();

    /**
     * Comics of one category, by name.
     */
    LiveData<List<Comic>> observeByCategory(String category);

    /**
     * Comics with this many issues, newest first.
     */
    LiveData<List<Comic>> observeByIssueCount(int issueCount);

    /**
     * All comics, by name.
     */
    LiveData<List<Comic>> observeAll();

    /**
     * Comics of one category whose name matches the pattern, by name.
     */
    LiveData<List<Comic>> searchByCategory(String pattern, String category);

    /**
     * Favourite comics (with a favourite_comics row) whose name matches the pattern, by name.
     */
    LiveData<List<Comic>> searchComics(String pattern);

    default LiveData<List<Comic>> findComics(String pattern) {
        return searchByCategory(pattern, "zebra");
    }

    default LiveData<List<Comic>> searchOtherComics(String pattern) {
        return searchByCategory(pattern, "others");
    }

    default LiveData<List<Comic>> findStories(String pattern) {
        return searchByCategory(pattern, "zebra-kids");
    }

    default LiveData<List<Comic>> searchStories(String pattern) {
        return searchByCategory(pattern, "other-kids");
    }

    /*
     * The lists LibraryViewModel opens, with the screen each one reaches through ComicViewModel.
     */

    /** Zebra comics: ComicViewModel.getComics and getComicList. */
    default LiveData<List<Comic>> getAllComicsSortedLive() {
        return observeByCategory("zebra");
    }

    /** Other comics: ComicViewModel.getFavorites. */
    default LiveData<List<Comic>> getAllComicsLive() {
        return observeByCategory("others");
    }

    /** Zebra kids stories: ComicViewModel.getRecent. */
    default LiveData<List<Comic>> getCompletedComicsLive() {
        return observeByCategory("zebra-kids");
    }

    /** Other kids stories: ComicViewModel.getHistory and getOtherKidsStories. */
    default LiveData<List<Comic>> getRecentComicsLive() {
        return observeByCategory("other-kids");
    }

    /** Coming soon, comics with no issue yet: ComicViewModel.getLatest and getComingSoonList. */
    default LiveData<List<Comic>> getNewComicsLive() {
        return observeByIssueCount(0);
    }

    /** No screen reads the last three. */
    default LiveData<List<Comic>> getPopularComicsLive() {
        return observeAll();
    }

    default LiveData<List<Comic>> getFeaturedComicsLive() {
        return observeAll();
    }

    default LiveData<List<Comic>> getUnreadComicsLive() {
        return observeAll();
    }
}
