/*
 * Stand-in for Google Analytics' HitBuilders: build the fields of an event hit and of a screen view
 * hit with a product.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<>();

        public EventBuilder setCategory(String category) {
            map.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("action", action);
            return this;
        }

        /**
         * Hands out the live map, so a later setter changes a map already built; the real builder
         * returns a copy that uses protocol keys such as "&ec".
         */
        public Map<String, String> build() {
            return map;
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> map = new HashMap<>();

        /**
         * Keeps one product under a single key, so a second call replaces the first; the real
         * builder keeps each product added.
         */
        public ScreenViewBuilder addProduct(Product product) {
            map.put("product", product.toString());
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            map.put("productAction", action.toString());
            return this;
        }

        public Map<String, String> build() {
            return map;
        }
    }
}
