/*
 * Holds one int status, read and written as getCode and setCode, defaulting to 0.
 */
package com.telvalio.bz;

public class SR {
    private int status;

    public int getCode() {
        return status;
    }

    public void setCode(int code) {
        this.status = code;
    }

}
