package com.meldanor.coommunity.api;

/**
 * Reads the result code that every server answer carries.
 */
public class ApiResultCheck {

    public static final String SUCCESS = "SUCCESS";

    public static boolean isSuccess(String code) {
        return SUCCESS.equals(code);
    }
}
