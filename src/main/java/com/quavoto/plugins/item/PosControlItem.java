/*
 * Turns one JSON config object into per-position control entries. The comma list in "ext_site"
 * yields one item per position. All items share the rate, daily limit and forced platform, and
 * they share the ad type when the object gives one.
 */
package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PosControlItem {
    public int mPosition;
    public int mRate = 0;
    public int mMaxLimitToday;
    public SType mType = SType.Fault;
    public SProduct mForceProduct = SProduct.EMPTY;

    /**
     * Any exception, such as a non-numeric site, ends the loop and returns the items built so far.
     * A missing "ext_site" reads as "" and so yields an empty list.
     */
    public static List<PosControlItem> convertFromJson(JSONObject json) {
        List<PosControlItem> datas = new ArrayList<>();
        try {
            String strPos = json.optString("ext_site", "");
            List<String> listPos = new ArrayList<String>();
            if (strPos.contains(",")) {
                String[] _pos = strPos.split(",");
                for (int _i = 0; _i < _pos.length; _i++) {
                    String site = _pos[_i].trim();
                    if (!site.isEmpty()) {
                        listPos.add(site);
                    }
                }
            }else{
                listPos.add(strPos);
            }
            SType defaultType=SType.getType(json.optInt("ext_type", -1));
            for (int _i = 0; _i < listPos.size(); _i++) {
                PosControlItem data = new PosControlItem();
                data.mPosition = Integer.parseInt(listPos.get(_i));
                // A missing or unknown "ext_type" falls back by sign: position 2 becomes ScreenAd
                // and -2 becomes Video.
                if (defaultType == SType.Fault) {
                    data.mType = data.mPosition >= 0 ? SType.ScreenAd : SType.Video;
                } else {
                    data.mType = defaultType;
                }
                data.mRate = json.optInt("ext_prop", 0);
                // Values above 100 are divided by ten with integer division, so 250 becomes 25 and
                // 1005 becomes 100.
                if (data.mRate > 100) {
                    data.mRate = data.mRate / 10;
                }
                data.mMaxLimitToday = json.optInt("ext_limit", 0);
                data.mForceProduct = SProduct.getTypeByName(json.optString("ext_plat", ""));
                datas.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }
}
