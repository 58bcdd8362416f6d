/*
 * Single-method callback that receives a string result through OnResult.
 */
package com.quavoto.plugins.callbacks;

public interface StringResultCB {
    void OnResult(String ret);
}
