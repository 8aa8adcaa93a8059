/*
 * Holds a route reply: the inherited result code plus a list of route posts.
 */
package com.meldanor.coommunity.models.PostModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

import java.util.ArrayList;

public class RouteModel extends CodeModel {
    public ArrayList<RouteDataModel> data;

    public ArrayList<RouteDataModel> getData() {
        return data;
    }
}
