/*
 * Holds the ad configuration in static lookup tables filled by doInit. doInit reads the last saved
 * config, or the bundled default_ad.cnf when none is saved. It reads the "convert" array into
 * per-position items. It reads each "ad_detail" group's "list" into product configs, per-type
 * control items and per-type filter flags, and registers each product with ModuleLoader. The find
 * and is methods answer queries from these tables, so they return nothing useful before doInit
 * runs. The tables are never cleared, so each doInit call adds to what is already there.
 */
package com.quavoto.plugins;

import android.text.TextUtils;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.DataFileUtil;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.EmptyModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存放上次配置和获取
 */
public class LastCacheGetter {

    /**
     * For each ad type, records whether its entries came from a group with pop_type 0; the last
     * cached entry of a type decides the value.
     */
    private static HashMap<SType, Boolean> mFilterRate = new HashMap<SType, Boolean>();
    /**
     * Holds one config per product. doInit only adds a config when the product has none, so the
     * first listing's app ID, key and reward are kept.
     */
    private static HashMap<SProduct, ProductConfig> mProductsConfig = new HashMap<SProduct, ProductConfig>();
    /**
     * Control items grouped by type, in the order the config lists them.
     */
    private static HashMap<SType, ArrayList<ControlItem>> mControlItemsByType = new HashMap<SType, ArrayList<ControlItem>>();
    /**
     * Keyed by position; a later item for the same position replaces the earlier one.
     */
    private static HashMap<Integer, PosControlItem> mPosControlItems = new HashMap<Integer, PosControlItem>();

    private static void cacheFilterType(SType type, boolean filterByRate) {
        mFilterRate.put(type, filterByRate);
    }


    private static void cacheProductData(ProductConfig data) {
        mProductsConfig.put(data.mProduct, data);
    }

    private static void cacheControlData(ControlItem data) {
        if (data != null) {
            // The list is created on the first item of a type; null items are ignored.
            if (!mControlItemsByType.containsKey(data.mType)) {
                mControlItemsByType.put(data.mType, new ArrayList<ControlItem>());
            }
            mControlItemsByType.get(data.mType).add(data);
        }
    }
    private static void cachePosControlData (PosControlItem data){
        mPosControlItems.put(data.mPosition,data);
    }

    public static boolean isFilterByRate(SType type) {
        // Types that were never cached read as false.
        if (mFilterRate.containsKey(type)) return mFilterRate.get(type);
        else return false;
    }


    public static ProductConfig findProductCfg(SProduct product) {
        if (mProductsConfig.containsKey(product)) {
            LogHelper.printE(product+" findProductCfg success");
            return mProductsConfig.get(product);
        } else {
            LogHelper.printE(product+" findProductCfg fail");
            return null;
        }
    }

    /**
     * 找到该type 的所有单位
     */
    public static ArrayList<ControlItem> findProductAllUnitsofType(SProduct product, SType type,boolean checkLimit) {
        if (!mControlItemsByType.containsKey(type)) {
            // Returns null, not an empty list, when the type has no cached items at all; callers
            // must handle both cases.
            return null;
        }

        ArrayList<ControlItem> results = new ArrayList<ControlItem>();
        ArrayList<ControlItem> list = mControlItemsByType.get(type);

        for (int i = 0; i < list.size(); i++) {
            ControlItem item = list.get(i);
            LogHelper.printI("cache product="+product);
            LogHelper.printI("cache item.mProduct="+item.mProduct);
            LogHelper.printI("cache mUnitParam="+item.mUnitParam);
            LogHelper.printI("cache item.mProduct.getModule()="+item.mProduct.getModule());
            LogHelper.printI("cache checkLimit="+checkLimit);
            LogHelper.printI("cache PluginStatusControl.checkCanPlayToday(item)="+PluginStatusControl.checkCanPlayToday(item));
            // Passing SProduct.EMPTY matches every product; any other product matches only items
            // of that exact product.
            if (product == SProduct.EMPTY || item.mProduct == product) {
                if (!TextUtils.isEmpty(item.mUnitParam) && !results.contains(item.mUnitParam)) {
                    // Skips items with no unit parameter and items whose product is backed by
                    // EmptyModule.
                    if (item.mProduct == SProduct.EMPTY || item.mProduct.getModule() != EmptyModule.getInstance()) {

                        // With checkLimit set, items whose daily play count is used up according
                        // to PluginStatusControl are left out; without it they are kept.
                        if (!checkLimit || PluginStatusControl.checkCanPlayToday(item)) {
                            results.add(item);
                        }
                    }
                }
            }
        }
        return results;
    }

    public static void doInit(){
        LogHelper.printI("doInit");
        try {
            String data = SpUtils.getStringFromSp("last_config","");
            // The saved config wins; the bundled file is read only when nothing is saved.
            if(TextUtils.isEmpty(data)) data = DataFileUtil.readToString(AppConfig.getContext(),"default_ad.cnf");
            LogHelper.printI("last_config="+data);
            if(!TextUtils.isEmpty(data)){
                JSONObject retJson = new JSONObject(data);
                // Everything lives under "data". If it is missing, the next access throws and the
                // catch logs the error, leaving the tables as they were.
                retJson = retJson.optJSONObject("data");
                LogHelper.printI("cache retJson="+retJson);
                JSONArray posArray = retJson.optJSONArray("convert");
                if (posArray != null && posArray.length() > 0) {
                    for (int i = 0; i < posArray.length(); i++) {
                        List<PosControlItem> vals = PosControlItem.convertFromJson(posArray.getJSONObject(i));
                        if (vals == null || vals.size() == 0) continue;
                        for (int j = 0; j < vals.size(); j++) {
                            cachePosControlData(vals.get(j));
                        }
                    }
                }

                JSONArray dataArray = retJson.optJSONArray("ad_detail");
                if (dataArray != null && dataArray.length() > 0) {
                    //数据组
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject json = dataArray.getJSONObject(i);
                        // pop_type 0 marks the group's types as filtered by rate; a missing
                        // pop_type is read as 1, which means not filtered.
                        int popType = json.optInt("pop_type", 1);
                        JSONArray poolArray = json.optJSONArray("list");
                        if(poolArray==null || poolArray.length()==0) continue;
                        for(int k=0;k<poolArray.length();k++){
                            JSONObject listItem = poolArray.getJSONObject(k);
                            LogHelper.printE("cache list item >> "+listItem);
                            if(listItem==null) continue;
                            SProduct product = SProduct.getTypeByName(listItem.optString("ad_source"));
                            LogHelper.printE("cache list product >> "+product);
                            // Entries whose ad_source maps to EMPTY are skipped. A missing ad_type
                            // is read as -1 before it is passed to SType.getType, and types that
                            // map to Fault are skipped too.
                            if(product == SProduct.EMPTY) continue;
                            SType _type = SType.getType(listItem.optInt("ad_type", -1));
                            LogHelper.printE("cache list _type >> "+_type);
                            if(_type!=SType.Fault){
                                // Only the first listing of a product sets its app ID, key and
                                // reward.
                                if (LastCacheGetter.findProductCfg(product) == null) {
                                    ProductConfig productCfg = new ProductConfig();
                                    productCfg.mProduct = product;
                                    productCfg.mAppId = listItem.optString("ad_app");
                                    productCfg.mAppKey = listItem.optString("ad_key");
                                    productCfg.mAppReward = listItem.optString("ad_reward");
                                    LastCacheGetter.cacheProductData(productCfg);
                                }
                                ControlItem controlItem = new ControlItem();
                                controlItem.mProduct = product;
                                controlItem.mType = _type;
                                // ad_probable and ad_num must hold integer strings. A missing or
                                // non-numeric value throws and ends the whole load in the catch,
                                // keeping only what was cached before it.
                                controlItem.mPriorityOrRate = Integer.parseInt(listItem.optString("ad_probable"));
                                controlItem.mUnitParam = listItem.optString("ad_unit");
                                controlItem.mMaxPlayTimeLimitToday = Integer.parseInt(listItem.optString("ad_num"));
                                controlItem.mPos = listItem.optString("ad_pos");
                                // Items with no plays left today are dropped before caching, so
                                // they never reach the tables or ModuleLoader.
                                if (!PluginStatusControl.checkCanPlayToday(controlItem)) {
                                    LogHelper.printI(controlItem + "   ==>已经没有播放的次数了, 不添加到缓存池");
                                    continue;
                                }  else {
                                    LastCacheGetter.cacheControlData(controlItem);
                                    ModuleLoader.addProductToLoader(_type, product);
                                    // The flag is set for each item, so when several groups list
                                    // the same type the last cached item decides. For example, an
                                    // item from a pop_type 0 group makes isFilterByRate true for
                                    // its type until an item from a later group with another
                                    // pop_type overrides it.
                                    LastCacheGetter.cacheFilterType(_type, popType == 0);
                                }
                            }
                        }
                        LogHelper.printI("onGotConfig 3");
                    }
                }
            }

        }catch (Exception e){
            LogHelper.printI("onGotConfig error: "+e.getMessage());
            e.printStackTrace();
        }
    }

}
