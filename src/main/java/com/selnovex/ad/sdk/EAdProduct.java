package com.selnovex.ad.sdk;

/**
 * The ad products (mediations) the SDK can run.
 */
public enum EAdProduct {
    TOPON(1, "TopOn");

    public final int id;
    public final String name;

    EAdProduct(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
