/*
 * Single-method callback that receives a boolean outcome through OnResult.
 */
package com.quavoto.plugins.callbacks;

public interface BooleanResultCB {
    void OnResult(boolean ret);
}
