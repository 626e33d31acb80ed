package com.elnotec.skypoll;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
