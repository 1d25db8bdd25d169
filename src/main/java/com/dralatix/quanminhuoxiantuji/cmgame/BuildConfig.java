package com.dralatix.quanminhuoxiantuji.cmgame;

// Don't modify this file. Read only.
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
