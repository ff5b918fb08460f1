package com.example.testplugin;

public final class R
{
  public static final class attr
  {
  }

  public static final class string
  {
    public static final int app_name = 2130837504;
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2130903040;
    public static final int AppTheme = 2130903041;
  }
}
