/*
 * Holds one purchase as stored: the issue's sku and name, a transaction id, amount, status,
 * payment method and two timestamps. All of them are set by the constructor and never changed
 * afterwards.
 */
package com.telvonor.ub.zebracomics.model;

/**
 * A row of the orders table. The transaction list reads getCreatedAt as "yyyy-MM-dd HH:mm:ss".
 */
public class Order {
    private int id;
    private String issueSku;
    private String transactionId;
    /**
     * A plain double with no currency attached, returned exactly as it was given, with no
     * rounding.
     */
    private double amount;
    private String status;
    private String paymentMethod;
    private String issueName;
    private String createdAt;
    private String updatedAt;

    /**
     * Seven of the nine arguments are Strings, taken in the field order; two Strings passed
     * swapped, such as status and paymentMethod, still compile.
     */
    public Order(int id, String issueSku, String transactionId, double amount, String status, String paymentMethod, String issueName, String createdAt, String updatedAt) {
        this.id = id;
        this.issueSku = issueSku;
        this.transactionId = transactionId;
        this.amount = amount;
        this.status = status;
        this.paymentMethod = paymentMethod;
        this.issueName = issueName;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public String getIssueSku() {
        return issueSku;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public double getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
