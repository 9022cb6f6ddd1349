package com.renvovio.brickhouse;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
