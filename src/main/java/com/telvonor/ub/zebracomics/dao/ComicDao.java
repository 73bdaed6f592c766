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
    LiveData<List<Comic>> searchFavouriteComics(String pattern);

    default LiveData<List<Comic>> searchZebraComics(String pattern) {
        return searchByCategory(pattern, "zebra");
    }

    default LiveData<List<Comic>> searchOtherComics(String pattern) {
        return searchByCategory(pattern, "others");
    }

    default LiveData<List<Comic>> searchZebraKidsStories(String pattern) {
        return searchByCategory(pattern, "zebra-kids");
    }

    default LiveData<List<Comic>> searchOtherKidsStories(String pattern) {
        return searchByCategory(pattern, "other-kids");
    }

    /*
     * The lists LibraryViewModel opens, with the screen each one reaches through ComicViewModel.
     */

    /** Zebra comics: ComicViewModel.getZebraComics. */
    default LiveData<List<Comic>> getZebraComicsLive() {
        return observeByCategory("zebra");
    }

    /** Other comics: ComicViewModel.getOtherComics. */
    default LiveData<List<Comic>> getOtherComicsLive() {
        return observeByCategory("others");
    }

    /** Zebra kids stories: ComicViewModel.getZebraKidsStories. */
    default LiveData<List<Comic>> getZebraKidsStoriesLive() {
        return observeByCategory("zebra-kids");
    }

    /** Other kids stories: ComicViewModel.getOtherKidsStories. */
    default LiveData<List<Comic>> getOtherKidsStoriesLive() {
        return observeByCategory("other-kids");
    }

    /** Coming soon, comics with no issue yet: ComicViewModel.getComingSoon. */
    default LiveData<List<Comic>> getComingSoonComicsLive() {
        return observeByIssueCount(0);
    }
}
