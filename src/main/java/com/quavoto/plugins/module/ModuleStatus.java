/*
 * Mutable per-module state: init progress (END by default), the init and play callbacks, and the
 * current position.
 */
package com.quavoto.plugins.module;

import com.quavoto.plugins.callbacks.BooleanResultCB;

public class ModuleStatus {

    public enum ModuleInitCode {
        INITING,
        END,
    }

    public ModuleInitCode code = ModuleInitCode.END;
    public BooleanResultCB mInitCB;
    public BooleanResultCB mPlayCB;
    public int currentPos;
}
