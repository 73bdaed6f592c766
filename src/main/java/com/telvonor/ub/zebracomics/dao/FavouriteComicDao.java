package com.telvonor.ub.zebracomics.dao;

/**
 * The same type as FavouriteDao, under the name the database declares.
 */
public interface FavouriteComicDao extends FavouriteDao {
}
