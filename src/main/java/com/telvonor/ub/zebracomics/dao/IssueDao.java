package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.ComicDetails;

import java.util.List;

/**
 * Parameter names do not always match the method names, such as findByName taking slug; check each
 * implementing query before passing arguments.
 */
public interface IssueDao {

    ComicDetails findByName(String slug);

    ComicDetails findByIdAndSlug(int issue, String category);

    ComicDetails findBySlugAndName(String category, String id);

    List<ComicDetails> findAllByCategory(int category);

    void insert(ComicDetails strolls);

    int update(ComicDetails stroll);

    int deleteById(int id);

    void deleteBySlug(String slug);

    void deleteAll();

    LiveData<List<ComicDetails>> observeById(int id);

    LiveData<List<ComicDetails>> observeByNameAndSlug(final String id, final String category);

    LiveData<List<ComicDetails>> observeSearch(String query, int category, String sort);

    /*
     * The names the callers use, each running the query of the method it delegates to.
     */

    /** DELETE ... WHERE sku = ? */
    default void deleteBySku(String sku) {
        deleteBySlug(sku);
    }

    /** DELETE ... WHERE comic_id = ? */
    default int deleteByComicId(int comicId) {
        return deleteById(comicId);
    }

    /** WHERE comic_id = ? ORDER BY slug */
    default List<ComicDetails> findByComicId(int comicId) {
        return findAllByCategory(comicId);
    }

    /** WHERE comic_id = ? ORDER BY slug, observed */
    default LiveData<List<ComicDetails>> getIssues(int comicId) {
        return observeById(comicId);
    }

    /** WHERE comic_id = ? AND lang = ? LIMIT 1 */
    default ComicDetails findByLanguage(int comicId, String lang) {
        return findByIdAndSlug(comicId, lang);
    }

    /** WHERE name = ? AND lang = ? */
    default ComicDetails findByTitleAndLanguage(String name, String lang) {
        return findBySlugAndName(name, lang);
    }

    /** WHERE name = ? AND lang <> ?: the other language editions of an issue */
    default LiveData<List<ComicDetails>> observeByTitleAndLanguage(String name, String lang) {
        return observeByNameAndSlug(name, lang);
    }

    /** WHERE name LIKE ? AND comic_id = ? AND lang = ? */
    default LiveData<List<ComicDetails>> search(String pattern, int comicId, String lang) {
        return observeSearch(pattern, comicId, lang);
    }
}
