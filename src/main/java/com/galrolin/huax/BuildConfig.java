package com.galrolin.huax;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
