package com.tordeno.dev.combatmonsters;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
