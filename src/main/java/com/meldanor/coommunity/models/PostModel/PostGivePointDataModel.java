/*
 * Payload holding a single integer point value for a give-point request.
 */
package com.meldanor.coommunity.models.PostModel;

public class PostGivePointDataModel {

    public int point;
}
