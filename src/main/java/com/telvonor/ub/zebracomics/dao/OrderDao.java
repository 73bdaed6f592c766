package com.telvonor.ub.zebracomics.dao;

import androidx.lifecycle.LiveData;

import com.telvonor.ub.zebracomics.model.Order;

import java.util.List;

public interface OrderDao {
  void insert(Order Order);

  void deleteAll();

  LiveData<List<Order>> getAll();

  /**
   * Returns null when no order with this sku has status 'success'.
   */
  Order findSuccessfulBySku(String sku);

  /**
   * Returns the number of rows removed, or 0 when none matched.
   */
  int deleteBySku(String sku);

  /*
   * The names the callers use. A purchase is a successful order for the sku.
   */
  default Order getPurchase(String sku) {
    return findSuccessfulBySku(sku);
  }

  default Order getOrder(String sku) {
    return findSuccessfulBySku(sku);
  }

  default Order findByDescription(String sku) {
    return findSuccessfulBySku(sku);
  }

  default LiveData<List<Order>> getOrders() {
    return getAll();
  }
}
