/*
 * Declares operations on ComicDetails: single-row lookups by sku, by comic id and language, or by
 * title and language; a list by comic id; insert, update and three deletes; and three LiveData
 * queries. update and deleteByComicId return an int.
 */
package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.ComicDetails;

import java.util.List;

public interface IssueDao {

    ComicDetails findBySku(String sku);

    ComicDetails findByLanguage(int comicId, String lang);

    ComicDetails findByTitleAndLanguage(String name, String lang);

    List<ComicDetails> findByComicId(int comicId);

    void insert(ComicDetails issue);

    int update(ComicDetails issue);

    int deleteByComicId(int comicId);

    void deleteBySku(String sku);

    void deleteAll();

    LiveData<List<ComicDetails>> getIssues(int comicId);

    /** WHERE name = ? AND lang <> ?: the other language editions of an issue */
    LiveData<List<ComicDetails>> observeByTitleAndLanguage(final String name, final String lang);

    LiveData<List<ComicDetails>> search(String pattern, int comicId, String lang);
}
