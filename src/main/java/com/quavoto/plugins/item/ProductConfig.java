/*
 * Plain holder pairing an SProduct with its app id, key and reward string.
 */
package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;

public class ProductConfig {
    public SProduct mProduct;
    public String mAppId;
    public String mAppKey;
    public String mAppReward;
}
