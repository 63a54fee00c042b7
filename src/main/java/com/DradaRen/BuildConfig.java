package com.DradaRen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
