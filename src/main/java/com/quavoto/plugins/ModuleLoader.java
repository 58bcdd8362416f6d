/*
 * Collects, per ad type, the products whose modules can serve that type, then initialises them one
 * at a time. PluginControlDataCenter fills the pool through addProductToLoader while parsing
 * config. startLoad later posts the drain to the main thread, where each type's list is consumed
 * head first and each product's doInitProduct callback starts the next one. Products taken from
 * the pool are not put back here, so a later startLoad only sees products added since.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.EmptyModule;
import com.quavoto.plugins.module.products.Module;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleLoader {

    /**
     * Shared static pool keyed by type; each list holds a product at most once and shrinks as
     * initByType consumes it.
     */
    private static HashMap<SType, ArrayList<SProduct>> loaderPool = new HashMap<SType, ArrayList<SProduct>>();

    public static void addProductToLoader(SType type, SProduct sproduct) {
        if(!loaderPool.containsKey(type)) {
            loaderPool.put(type, new ArrayList<SProduct>());
        }

        // Duplicates are ignored, and a product is pooled only when its module exists, is not the
        // EmptyModule placeholder and reports support for this type.
        if(!loaderPool.get(type).contains(sproduct)) {
            Module module = sproduct.getModule();
            if(module != null && module != EmptyModule.getInstance()) {
                if(!module.hasType(type)) {
                    LogHelper.printI(sproduct + " 没有广告类型:" + type + " 忽略");
                }
                else {
                    loaderPool.get(type).add(sproduct);
                }
            }
            else {
                LogHelper.printI(sproduct + " 模块代码未找到，忽略");
            }
        }
    }

    public static void startLoad() {
        LogHelper.printI("开始加载广告");
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                doStartLoadLogic();
            }
        });
    }

    private static void doStartLoadLogic() {
        SType[] types = SType.values();
        for(int i = 0; i < types.length ; ++i) {
            // Fault and OpenScreen are skipped, so this loader never initialises products for
            // them.
            if(types[i] == SType.Fault || types[i] == SType.OpenScreen) {
                continue;
            }

            LogHelper.printI("开始加载广告类型:" + types[i]);
            initByType(types[i]);
        }
    }

    private static SProduct getNextChannel(final SType type) {
        if(!loaderPool.containsKey(type)) {
            return SProduct.EMPTY;
        }
        if(loaderPool.get(type).size() == 0) {
            return SProduct.EMPTY;
        }

        return loaderPool.get(type).get(0);
    }

    private static void initByType(final SType type) {
        LogHelper.printI(type + " initByType");
        // Always the head of the list; EMPTY comes back when the type has no list or an empty one,
        // and that ends the chain for the type.
        final SProduct product = getNextChannel(type);
        if(product == SProduct.EMPTY) {
            LogHelper.printI(type + " 初始化结束");
            return;
        }

        boolean ret = loaderPool.get(type).remove(product);
        LogHelper.printI("[" + product + ", " + type + "] remove:" + ret + ", " + loaderPool.get(type).size());

        // Only units with plays left today count; a product without any is dropped and the next
        // product is tried at once through recursion.
        final ArrayList<ControlItem> items = PluginControlDataCenter.findProductAllUnitsofType(product, type, true);
        if(items == null || items.isEmpty()) {
            LogHelper.printI(product + ", " + type + " 当日已经没有可播放次数，忽略");
            initByType(type);
            return;
        }

        LogHelper.printI(product + ", " + type + " 开始加载");
        // The next product starts only when this one calls back, whether value is true or false; a
        // module that never calls back holds up the rest of this type.
        product.getModule().doInitProduct(type, new BooleanResultCB() {
            @Override
            public void OnResult(boolean value) {
                LogHelper.printI(product + ", " + type + " 初始化完成 >>> " + value);
                initByType(type);
            }
        });
    }
}
