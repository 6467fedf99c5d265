/*
 * Holds edition and licence state and derives capabilities from it. The edition selects a tier
 * through isDev, isNotFree and isMaxOrDev, which hasFeature and getAllowedSizes build on, while
 * getQuality reads only proEnabled and quality.
 */
package app.helpers;

import java.util.HashSet;

public final class ProFeatures {

  public String edition;
  public HashSet features;
  public boolean active;
  public int mask;
  public Integer sizeLimit;
  public boolean proEnabled;
  public int maxWidth;
  public int maxHeight;
  public boolean trialActive;
  public boolean verified;
  public boolean offline;
  public boolean unlocked;
  public int quality;
  public boolean adsEnabled;
  public boolean paid;
  public boolean ownsAll;
  public boolean licensed;
  public int launchCount;
  public int sessionCount;
  public int previewSize;
  public int exportWidth;
  public int exportHeight;
  public int thumbnailSize;
  public int maxLayers;
  public int maxUndo;
  public int jpegQuality;
  public int exportFormat;
  public int themeIndex;
  public int lastVersion;
  public float uiScale;
  public boolean firstRun;
  public long installTime;

  public boolean isDev() {
    return edition == "DEV";
  }

  public boolean isNotFree() {
    return edition != "FREE";
  }

  public boolean isMaxOrDev() {
    return edition == "MAX" || edition == "DEV";
  }

  /**
   * DEV grants every feature; for any other edition the name is looked up with a "pp_" prefix, so
   * features must be non-null.
   */
  public boolean hasFeature(String feature) {
    return isDev() || features.contains("pp_".concat(feature));
  }

  /**
   * Tiers are checked from highest down and a new array is built on each call: DEV gets 23 sizes
   * up to 4096, MAX gets 20 up to 2560, any other non-FREE edition (null included) gets 19 up to
   * 2048, and FREE gets 8 up to 800.
   */
  public int[] getAllowedSizes() {
    if (isDev())
      return new int[]{ 240, 320, 400, 480, 512, 560, 640, 800, 1000,
              1024, 1200, 1280, 1400, 1560, 1600, 1800, 1920, 2000, 2048, 2500, 3072, 3500, 4096 };
    if (isMaxOrDev())
      return new int[]{ 240, 320, 400, 480, 512, 560, 640, 800, 1000,
              1024, 1200, 1280, 1400, 1560, 1600, 1800, 1920, 2000, 2048, 2560 };
    if (isNotFree())
      return new int[]{ 240, 320, 400, 480, 512, 560, 640, 800, 1000,
              1024, 1200, 1280, 1400, 1560, 1600, 1800, 1920, 2000, 2048 };
    return new int[]{ 240, 320, 400, 480, 512, 560, 640, 800 };
  }

  /**
   * Without pro, quality is fixed at 4; with pro, a stored 3 maps to 1 and any other value, for
   * example 2, is returned unchanged.
   */
  public int getQuality() {
    if (!proEnabled)
      return 4;
    else if (quality == 3)
      return 1;
    return quality;
  }
}
