/*
 * A mutable error that carries only a message, null until setMessage is called.
 */
package com.miui.zeus.mimo.sdk.utils.error;

public class AdError {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
