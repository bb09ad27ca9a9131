package com.valnenia.imagehelper;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
