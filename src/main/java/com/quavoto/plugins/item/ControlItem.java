/*
 * Holds the settings for one ad source and decides, through checkCanUseInPos, whether that source
 * may serve a requested ad position, using the position list in mPos.
 */
package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.io.Serializable;

public class ControlItem implements Serializable {
    public int mPriorityOrRate;//优先级或概率
    public String mPos;  //可用广告位，逗号分隔，支持区间如 1-5
    public int mWeight; //权重
    public String mUnitParam;//第三方广告的ID
    public SType mType; //广告类型
    public int mMaxPlayTimeLimitToday;//广告今天能展示的最大次数
    public SProduct mProduct;//广告来源

    public ControlItem() {
        mWeight = 0;
    }

    /**
     * An empty or null filter matches every position. Positions are compared by absolute value, so
     * with mPos "1-5,8" both 3 and -3 fall in the range, and 8 or -8 matches the single entry.
     */
    public boolean checkCanUseInPos(int position) {
        if (mPos == null || "".equals(mPos)) {
            return true;
        }
        int _pos = Math.abs(position);
        String[] poss = mPos.split(",");
        for (int i = 0; i < poss.length; i++) {
            String p = poss[i].trim();
            try {
                // A dash at index 0 is only a sign, so "-2" is parsed as a single position.
                // Splitting only on a dash that follows a digit turns "3--1" into 3 and -1.
                if (p.lastIndexOf("-") > 0) {
                    String[] range = p.split("(?<=\\d)-");
                    int p1 = Integer.parseInt(range[0]);
                    int p2 = Integer.parseInt(range[1]);
                    p1 = Math.abs(p1);
                    p2 = Math.abs(p2);
                    if (_pos >= p1 && _pos <= p2) {
                        return true;
                    }
                } else {
                    int p1 = Integer.parseInt(p);
                    if (Math.abs(p1) == _pos) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A malformed entry is skipped, and the remaining entries are still checked.
                e.printStackTrace();
            }

        }
        return false;
    }

}
