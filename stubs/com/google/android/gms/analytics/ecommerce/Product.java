/*
 * Stand-in for Google Analytics' Product: the product of a purchase hit.
 */
package com.google.android.gms.analytics.ecommerce;

/**
 * Chained setters fill the fields; toString shows unset ones as null, price 0.0.
 */
public class Product {

    private String id;
    private String name;
    private double price;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        return "id=" + id + " name=" + name + " price=" + price;
    }
}
