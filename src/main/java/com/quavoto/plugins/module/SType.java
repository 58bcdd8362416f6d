/*
 * Ad formats, each with a fixed integer code. getType and getVal convert in both directions,
 * mapping any unknown code to Fault and Fault to -1.
 */
package com.quavoto.plugins.module;

public enum SType {

    Fault,
    ScreenAd,
    Video,
    Banner,
    Native,
    OpenScreen,
    FullVideo,
    ;

    /**
     * Codes 0 to 5 map to ScreenAd through FullVideo, and anything else, including -1, gives
     * Fault. So getType(getVal(t)) returns t for every constant.
     */
    public static SType getType(int itype) {
        switch (itype) {
            case 0:
                return ScreenAd;
            case 1:
                return Video;
            case 2:
                return Banner;
            case 3:
                return Native;
            case 4:
                return OpenScreen;
            case 5:
                return FullVideo;
            default:
                return Fault;
        }
    }

    public int getVal() {
        switch (this) {
            case ScreenAd:
                return 0;
            case Video:
                return 1;
            case Banner:
                return 2;
            case Native:
                return 3;
            case OpenScreen:
                return 4;
            case FullVideo:
                return 5;
            default:
                return -1;
        }
    }


}
