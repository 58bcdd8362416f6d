/*
 * Parses the server's ad configuration into static lookup tables and answers queries over them.
 * onGotConfig reads the convert array into per-position entries. It reads each ad_detail list item
 * into a per-product config, a per-type ControlItem list and a per-type rate-filter flag, and
 * registers the product with ModuleLoader. findProductAllUnitsofType later selects, for a product
 * and type, the units that still have a unit id, a real module and plays left today. Nothing here
 * clears the tables, so a second config merges into the first.
 */
package com.quavoto.plugins;

import android.text.TextUtils;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.EmptyModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginControlDataCenter {

    /**
     * True for a type means the last ad_detail entry that supplied it had pop_type 0; a later
     * entry for the same type overwrites the flag.
     */
    private static HashMap<SType, Boolean> mFilterRate = new HashMap<SType,Boolean>();
    private static HashMap<SProduct, ProductConfig> mProductsConfig = new HashMap<SProduct, ProductConfig>();
    private static HashMap<SType, ArrayList<ControlItem>> mControlItemsByType = new HashMap<SType, ArrayList<ControlItem>>();
    private static HashMap<Integer, PosControlItem> mPosControlItems = new HashMap<Integer, PosControlItem>();

    private static void cacheFilterType(final SType type,final boolean filterByRate) {
        mFilterRate.put(type, filterByRate);
    }

    private static void cacheProductData(final ProductConfig data) {
        mProductsConfig.put(data.mProduct, data);
    }

    public static Set<SProduct> getProducts() {
        // keySet returns a live view of the map rather than a copy, so it reflects products cached
        // later.
        return mProductsConfig.keySet();
    }

    private static void cacheControlData(final ControlItem data) {
        if(data == null) {
            return;
        }

        if(!mControlItemsByType.containsKey(data.mType)) {
            mControlItemsByType.put(data.mType, new ArrayList<ControlItem>());
        }
        // Items of one type build up in config order; this method does not check for duplicates.
        mControlItemsByType.get(data.mType).add(data);
    }

    private static void cachePosControlData(final PosControlItem data) {
        mPosControlItems.put(data.mPosition, data);
    }

    public static boolean isFilterByRate(final SType type) {
        // Types never seen in any config default to false.
        if(mFilterRate.containsKey(type)) {
            return mFilterRate.get(type);
        }

        return false;
    }

    public static ProductConfig findProductCfg(final SProduct product) {
        ProductConfig cfg = null;

        // Returns null when the product has no cached config.
        if(mProductsConfig.containsKey(product)) {
            LogHelper.printE(product + " findProductCfg success");
            cfg = mProductsConfig.get(product);
        }
        else {
            LogHelper.printE(product + " findProductCfg fail");
        }

        return cfg;
    }

    public static ArrayList<ControlItem> findProductAllUnitsofType(final SProduct product, final SType type, boolean checkLimit) {
        // Returns null rather than an empty list when no item of this type was ever cached, so
        // callers must handle both cases.
        if(!mControlItemsByType.containsKey(type)) {
            return null;
        }

        ArrayList<ControlItem> result = new ArrayList<ControlItem>();
        ArrayList<ControlItem> items = mControlItemsByType.get(type);
        for(int i = 0 ; i < items.size(); ++i) {
            final ControlItem item = items.get(i);

            LogHelper.printI("product=" + product);
            LogHelper.printI("item.mProduct=" + item.mProduct);
            LogHelper.printI("mUnitParam=" + item.mUnitParam);
            LogHelper.printI("item.mProduct.getModule()=" + item.mProduct.getModule());
            LogHelper.printI("checkLimit=" + checkLimit);
            LogHelper.printI("PluginStatusControl.checkCanPlayToday(item)=" + PluginStatusControl.checkCanPlayToday(item));

            // Passing SProduct.EMPTY selects items of every product. Example: asking for product A
            // with items [A unit "x", B unit "y", A unit ""] keeps only the first, because B fails
            // the product match and the third has an empty unit.
            if((product != SProduct.EMPTY && item.mProduct != product)
                    || TextUtils.isEmpty(item.mUnitParam)
                    || result.contains(item)
                    || (item.mProduct != SProduct.EMPTY && item.mProduct.getModule() == EmptyModule.getInstance())
                    || (checkLimit && !PluginStatusControl.checkCanPlayToday(item))) {
                continue;
            }

            result.add(item);
        }

        return result;
    }

    public static PosControlItem findPosConfig(final int position) {
        // Null when no entry exists for the position; a later convert entry with the same position
        // replaces the earlier one.
        return mPosControlItems != null && mPosControlItems.containsKey(position) ? mPosControlItems.get(position) : null;
    }

    public static void onGotConfig(final JSONObject retJson) {
        if(retJson == null) {
            return;
        }

        try {
            //解析 convert 字段
            JSONArray cjArray = retJson.optJSONArray("convert");
            if(cjArray != null && cjArray.length() > 0) {
                for(int i = 0; i < cjArray.length(); ++i) {
                    JSONObject json = cjArray.getJSONObject(i);
                    final List<PosControlItem> vals = PosControlItem.convertFromJson(json);
                    if(vals == null || vals.size() == 0) {
                        continue;
                    }


                    for (int j = 0; j < vals.size(); ++j) {
                        cachePosControlData(vals.get(j));
                    }
                }
            }

            JSONArray dataArray = retJson.optJSONArray("ad_detail");
            if(dataArray != null && dataArray.length() > 0) {
                for(int i = 0; i < dataArray.length(); ++i) {
                    JSONObject json = dataArray.getJSONObject(i);
                    LogHelper.printI("json=" + json.toString());

                    // pop_type defaults to 1 when absent, and only 0 turns rate filtering on for
                    // the types in this entry's list.
                    int popType = json.optInt("pop_type", 1);

                    JSONArray poolArray = json.optJSONArray("list");
                    if(poolArray == null || poolArray.length() == 0) {
                        continue;
                    }

                    for(int j = 0 ; j < poolArray.length(); ++j) {
                        JSONObject listItem = poolArray.getJSONObject(j);

                        if(listItem == null) {
                            continue;
                        }

                        LogHelper.printI("listItem=" + listItem.toString());
                        try {
                            // Each list item is parsed inside its own try, so one bad item is
                            // dropped without losing the rest of the list.
                            SProduct product = SProduct.getTypeByName(listItem.optString("ad_source"));

                            if(product != SProduct.EMPTY) {
                                SType _type = SType.getType(listItem.optInt("ad_type", -1));
                                if(_type != SType.Fault) {
                                    // App id, key and reward come from the first item seen for a
                                    // product; later items for the same product leave them
                                    // unchanged.
                                    ProductConfig productCfg = findProductCfg(product);
                                    if(productCfg == null) {
                                        productCfg = new ProductConfig();

                                        productCfg.mProduct = product;
                                        productCfg.mAppId = listItem.optString("ad_app");
                                        productCfg.mAppKey = listItem.optString("ad_key");
                                        productCfg.mAppReward = listItem.optString("ad_reward");

                                        cacheProductData(productCfg);
                                    }

                                    ControlItem controlItem = new ControlItem();

                                    controlItem.mProduct = product;
                                    controlItem.mType = _type;
                                    // ad_probable and ad_num arrive as strings; a missing one
                                    // gives "" from optString, parseInt throws
                                    // NumberFormatException, and the catch below drops the item.
                                    controlItem.mPriorityOrRate = Integer.parseInt(listItem.optString("ad_probable"));
                                    controlItem.mUnitParam = listItem.optString("ad_unit");
                                    controlItem.mMaxPlayTimeLimitToday = Integer.parseInt(listItem.optString("ad_num"));
                                    controlItem.mPos = listItem.optString("ad_pos");

                                    //判断是否达播放上限
                                    if(!PluginStatusControl.checkCanPlayToday(controlItem)) {
                                        LogHelper.printI(controlItem +"   ==>已经没有播放的次数了, 不添加到缓存池");
                                        continue;
                                    }

                                    cacheControlData(controlItem);
                                    // ModuleLoader's pool is filled as a side effect of parsing,
                                    // so this must finish before ModuleLoader.startLoad to have
                                    // anything to load.
                                    ModuleLoader.addProductToLoader(_type, product);
                                    cacheFilterType(_type, popType == 0);
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    LogHelper.printI("onGotConfig 3");
                }
            }
        } catch (Exception e) {
            // An error outside the per-item try, for example an array element that is not an
            // object, stops parsing but keeps whatever was already cached.
            LogHelper.printI("onGotConfig error: " + e.getMessage());
            LogHelper.printI("onGotConfig error: " + Arrays.deepToString(e.getStackTrace()));
            e.printStackTrace();

        }
    }
}
