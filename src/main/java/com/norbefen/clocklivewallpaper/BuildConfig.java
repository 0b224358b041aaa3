package com.norbefen.clocklivewallpaper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
