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
}
