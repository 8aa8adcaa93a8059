package com.meldanor.coommunity.models.PostModel;

/**
 * The post's points total after points were given, as the server sends it.
 */
public class PointData {
    public String point;

    public String getPoint() {
        return point;
    }
}
