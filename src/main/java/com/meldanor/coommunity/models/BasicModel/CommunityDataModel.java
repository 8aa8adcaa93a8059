/*
 * Community entry with its id, parent id, two name variants and RGB color components stored as
 * floats.
 */
package com.meldanor.coommunity.models.BasicModel;

public class CommunityDataModel {

    public int id;
    public int parent_id;
    public String name_en;
    public String name_sp;
    public float color_r;
    public float color_g;
    public float color_b;
}
