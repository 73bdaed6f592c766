/*
 * Declares the zebratar operations: insert, clear, observe all in order, and delete by order
 * value.
 */
package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Zebratar;

import java.util.List;

public interface ZebratarDao {
    void insert(Zebratar zebratar);

    void deleteAll();

    LiveData<List<Zebratar>> getAll();

    int deleteByOrder(int order);
}
