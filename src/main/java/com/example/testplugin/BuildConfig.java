package com.example.testplugin;

public final class BuildConfig
{
  public static final boolean DEBUG = true;
}
