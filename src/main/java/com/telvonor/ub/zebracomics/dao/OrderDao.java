/*
 * Declares the order operations: insert, clear, observe all, find a successful order by SKU, and
 * delete by SKU.
 */
package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Order;

import java.util.List;

public interface OrderDao {
  void insert(Order order);

  void deleteAll();

  LiveData<List<Order>> getAll();

  Order findSuccessfulBySku(String sku);

  int deleteBySku(String sku);
}
