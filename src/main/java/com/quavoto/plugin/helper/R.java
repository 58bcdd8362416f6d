package com.quavoto.plugin.helper;

public final class R {
}
