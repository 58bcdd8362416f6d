/*
 * Lists the supported ad platforms, pairing each platform's report name with the simple class name
 * of its module. getModule resolves that class by reflection and returns the result of its static
 * getInstance(). getTypeByName turns a config string into a constant.
 */
package com.quavoto.plugins.module;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.module.products.EmptyModule;
import com.quavoto.plugins.module.products.Module;

import java.lang.reflect.Method;
import java.util.Locale;

public enum SProduct {
    EMPTY("", "EmptyModule"),
    baidu("baidu", "BDModule"),
    duoku("duoku", "DoukuModule"),
    gdt("gdt", "GDTModule"),
    csj("csj", "TTModule"),
    vivo("vivo", "VivoModule"),
    mi("mi", "MIModule"),
    oppo("oppo", "OppoModule"),
    meizu("meizu", "MZModule"),
    qihoo("qihoo", "QihooModule"),
    domob("domob", "DomobModule"),
    m4399("m4399", "M4399Module"),
    mobgi("mobgi", "MobgiModule"),
    sigmob("sigmob", "SigmobModule"),
    ks("ks", "KSModule"),
    pps("pps", "PPSModule"),
    is("ironsource", "ISModule"),
    hwads("hwads", "HWADSModule"),
    kwai("kwai", "KwaiModule"),
    admob("admob", "AdmobModule"),
    m233("m233", "M233Module"),
    ;

    private String productName = "";
    private String clsName = "";

    SProduct(String _name, String _clsName) {
        this.productName = _name;
        this.clsName = _clsName;
    }

    /**
     * Reflection runs on every call. Any failure, such as a missing class, a missing getInstance
     * method or a result that is not a Module, is logged and answered with
     * EmptyModule.getInstance().
     */
    public Module getModule() {
        Module m = null;
        try {
            // 通过反射加载对应平台的模块单例
            Class cls = Class.forName("com.quavoto.module.products." + clsName);
            Method method = cls.getDeclaredMethod("getInstance");
            m = (Module) method.invoke(null);
            LogHelper.printE("m=" + m);
        } catch (Exception e) {
            LogHelper.printE("getModule Exception: " + e.getMessage());
            m = EmptyModule.getInstance();
        }
        return m;
    }


    /**
     * Matches constant names, not report names: "GDT" gives gdt and "is" gives is, but
     * "ironsource" gives EMPTY. Empty, null or unknown names are logged and give EMPTY.
     */
    public static SProduct getTypeByName(String _name) {
        SProduct type = SProduct.EMPTY;
        try {
            type = SProduct.valueOf(_name.toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            LogHelper.printE("getTypeByName Exception: " + _name);
        }
        return type;
    }

    public String getProductName() {
        return productName;
    }
}
