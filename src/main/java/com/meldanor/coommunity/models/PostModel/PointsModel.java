/*
 * Response holding point data; the package-private field starts as a fresh PointData, so getData
 * returns non-null until it is replaced.
 */
package com.meldanor.coommunity.models.PostModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class PointsModel extends CodeModel {

    PointData data = new PointData();

    public PointData getData() {
        return data;
    }

    public void setData(PointData data) {
        this.data = data;
    }
}
