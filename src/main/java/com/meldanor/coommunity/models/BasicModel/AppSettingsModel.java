/*
 * Response wrapper pairing a string result code with settings data; the public fields also have
 * plain getters and setters.
 */
package com.meldanor.coommunity.models.BasicModel;

public class AppSettingsModel {

    public String code;
    public AppSettingsDataModel data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public AppSettingsDataModel getData() { return data; }

    public void setData(AppSettingsDataModel data) {
        this.data = data;
    }
}
