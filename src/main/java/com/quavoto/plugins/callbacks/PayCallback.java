/*
 * Reports a payment's outcome by id: success, failure with error text, or cancellation.
 */
package com.quavoto.plugins.callbacks;

public interface PayCallback {
    void success(int paymentId);
    void fail(int paymentId, String error);
    void cancel(int paymentId);
}
