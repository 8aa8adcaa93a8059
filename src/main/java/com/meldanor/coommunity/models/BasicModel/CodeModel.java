package com.meldanor.coommunity.models.BasicModel;

/**
 * The result code that every server answer carries.
 */
public class CodeModel {
    public String code;

    public String getCode() {
        return code;
    }
}
