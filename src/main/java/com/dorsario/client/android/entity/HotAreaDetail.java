package com.dorsario.client.android.entity;

import java.io.Serializable;

/**
 * A hot area: a circle of radius metres.
 */
public class HotAreaDetail implements Serializable {
    double lat;
    double lng;
    float radius;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public float getRadius() {
        return radius;
    }
}
