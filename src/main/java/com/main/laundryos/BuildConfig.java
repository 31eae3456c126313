package com.main.laundryos;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
