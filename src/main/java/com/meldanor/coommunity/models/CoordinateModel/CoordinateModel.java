/*
 * Response carrying an array of coordinate entries on top of CodeModel.
 */
package com.meldanor.coommunity.models.CoordinateModel;

import com.meldanor.coommunity.models.BasicModel.CodeModel;

public class CoordinateModel extends CodeModel {

    public CoordinateDataModel[] data;
}
