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

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
