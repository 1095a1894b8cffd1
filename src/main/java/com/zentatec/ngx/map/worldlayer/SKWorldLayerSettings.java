/*
 * Holds the settings for one world layer: name, tile URL pattern, local data directory, order
 * index, cache limits, transparency, zoom range and request options. It also holds two enums that
 * turn native integer codes into named values. The short constructor sets the two required values
 * plus fixed defaults; the long one sets every field except the request parameters. Getters and
 * setters store and return values as given, with no range checks.
 */
package com.zentatec.ngx.map.worldlayer;

public class SKWorldLayerSettings {

  public enum SKWorldLayerDataType {
    /**
     * Codes 0 to 3 are the data kinds; code 4 also serves as the fallback for unknown codes.
     */
    DATA_NONE(0), DATA_CACHE(1), DATA_PACKAGE(2), DATA_ALL(3),
    DATA_TYPE_ERROR(4);

    public final int getValue() {
      return this.value;
    }

    private int value;

    private SKWorldLayerDataType(int value) {
      this.value = value;
    }

    public static SKWorldLayerDataType forInt(int intValue) {
      // Scans the constants in order; forInt(2) gives DATA_PACKAGE, while forInt(7) or forInt(-1)
      // matches nothing and gives DATA_TYPE_ERROR, the same result as forInt(4).
      SKWorldLayerDataType[] values = SKWorldLayerDataType.values();
      for (SKWorldLayerDataType value : values) {
        if (value.value == intValue) {
          return value;
        }
      }
      return DATA_TYPE_ERROR;
    }
  }


  public enum SKWorldLayerStatus {
    STATUS_OK(0), UNINITIALIZED(1), LAYER_PRESENT(2), LAYER_NOT_PRESENT(3), INVALID_NAME(4),
    INVALID_URL(5), INVALID_ORDER_IDX(6), ORDER_IDX_PRESENT(7), INVALID_TRANSPARENCY(8),
    INVALID_ZOOM_LEVELS(9), WORLD_LAYER_ERROR(10), INVALID_INPUT(11);

    public final int getValue() {
      return this.value;
    }

    private int value;

    private SKWorldLayerStatus(int value) {
      this.value = value;
    }

    public static SKWorldLayerStatus forInt(int intValue) {
      // Same scan; an unknown code such as 12 gives WORLD_LAYER_ERROR, which is also what 10 maps
      // to, so a caller cannot tell the two apart from the result.
      SKWorldLayerStatus[] values = SKWorldLayerStatus.values();
      for (SKWorldLayerStatus value : values) {
        if (value.value == intValue) {
          return value;
        }
      }
      return WORLD_LAYER_ERROR;
    }
  }

  private String uniqueName;
  private String tileServerURL;
  /**
   * The empty default holds only under the short constructor; the long one overwrites it with
   * localDataPath, even when that argument is null.
   */
  private String dateSourceDir = "";
  private int orderIdx;
  private int cacheSize;
  private float transparency;
  private int zoomAdjust;
  private int minZoomLevel;
  private int maxZoomLevel;
  private int maxCacheSizeOnDisk = 0;
  private int maxCacheTimeSpan = 0;
  private int maxSpanQueryInterval = 0;
  private String requestParameters = "";
  private String imageFileExtension = "";
  private boolean useCustomUrl = false;

  /**
   * Creates SKWorldLayerSettings specifying only mandatory params. Other params use default values
   * 
   * @param layerUnique name of the world layer
   * @param urlTilePattern server pattern
   **/
  public SKWorldLayerSettings(String layerUnique, String urlTilePattern) {
    this.uniqueName = layerUnique;
    this.tileServerURL = urlTilePattern;
    // -2 is only the default order index; the long constructor and setOrderIDx accept any value.
    this.orderIdx = -2;
    // 50 * 1024 * 1024 = 52428800, well within int range.
    this.cacheSize = 50 * 1024 * 1024;
    // Other short-constructor defaults: transparency 1.0f, zoomAdjust 0, zoom 1 to 17; disk cache
    // size, time span and query interval keep their field value of 0.
    this.transparency = 1.0f;
    this.zoomAdjust = 0;
    this.minZoomLevel = 1;
    this.maxZoomLevel = 17;
  }

  /**
   * Creates SKWorldLayerSettings specifying entire configuration
   * 
   **/
  public SKWorldLayerSettings(String layerUnique, String urlTilePattern, String localDataPath,
      int layerIdx, int cacheSize, float transparency, int zAdjust, int minZoom, int maxZoom,
      int cacheSpaceLimitOnDisk, int maxSpanTimeSaved, int minQueryInterval,
      String imgBufferExtension, boolean requestsWithParametrs) {
    this.uniqueName = layerUnique;
    this.tileServerURL = urlTilePattern;
    this.dateSourceDir = localDataPath;
    this.orderIdx = layerIdx;
    this.cacheSize = cacheSize;
    this.transparency = transparency;
    this.zoomAdjust = zAdjust;
    // No check that minZoom is at most maxZoom; for example 18 and 5 are stored as given.
    this.minZoomLevel = minZoom;
    this.maxZoomLevel = maxZoom;
    // Parameter names differ from the fields they fill: maxSpanTimeSaved fills maxCacheTimeSpan,
    // minQueryInterval fills maxSpanQueryInterval, and requestsWithParametrs fills useCustomUrl.
    this.maxCacheSizeOnDisk = cacheSpaceLimitOnDisk;
    this.maxCacheTimeSpan = maxSpanTimeSaved;
    this.maxSpanQueryInterval = minQueryInterval;
    this.imageFileExtension = imgBufferExtension;
    this.useCustomUrl = requestsWithParametrs;
  }

  public int getCacheSize() {
    return cacheSize;
  }

  public String getDateSourceDir() {
    return dateSourceDir;
  }

  public String getImageFileExtension() {
    return imageFileExtension;
  }

  public int getMaxCacheSizeOnDisk() {
    return maxCacheSizeOnDisk;
  }

  public int getMaxCacheTimeSpan() {
    return maxCacheTimeSpan;
  }

  public int getMaxSpanQueryInterval() {
    return maxSpanQueryInterval;
  }

  public int getMaxZoomLevel() {
    return maxZoomLevel;
  }

  public int getMinZoomLevel() {
    return minZoomLevel;
  }

  public int getOrderIDx() {
    return orderIdx;
  }

  public String getRequestParameters() {
    return requestParameters;
  }

  public String getTileServerURL() {
    return tileServerURL;
  }

  /**
   * Returns the transparency field, spelled getTrasnparency; setTrasnparency is its matching
   * setter.
   */
  public float getTrasnparency() {
    return transparency;
  }

  public String getUniqueName() {
    return uniqueName;
  }

  /**
   * getZoomAadjust and getZoomAdjust read the same field, and setZoomAadjust and setZoomAdjust
   * write it, so either pair can be used interchangeably.
   */
  public int getZoomAadjust() {
    return zoomAdjust;
  }

  public int getZoomAdjust() {
    return zoomAdjust;
  }

  public boolean isUseCustomUrl() {
    return useCustomUrl;
  }

  public void setCacheSize(int cacheSize) {
    this.cacheSize = cacheSize;
  }

  public void setDateSourceDir(String dateSourceDir) {
    this.dateSourceDir = dateSourceDir;
  }

  public void setImageFileExtension(String imageFileExtension) {
    this.imageFileExtension = imageFileExtension;
  }

  public void setMaxCacheSizeOnDisk(int maxCacheSizeOnDisk) {
    this.maxCacheSizeOnDisk = maxCacheSizeOnDisk;
  }

  public void setMaxCacheTimeSpan(int maxCacheTimeSpan) {
    this.maxCacheTimeSpan = maxCacheTimeSpan;
  }

  public void setMaxSpanQueryInterval(int maxSpanQueryInterval) {
    this.maxSpanQueryInterval = maxSpanQueryInterval;
  }

  public void setMaxZoomLevel(int maxZoomLevel) {
    this.maxZoomLevel = maxZoomLevel;
  }

  public void setMinZoomLevel(int minZoomLevel) {
    this.minZoomLevel = minZoomLevel;
  }

  public void setOrderIDx(int orderIdx) {
    this.orderIdx = orderIdx;
  }

  /**
   * The only way to change requestParameters, since neither constructor writes it; until then it
   * stays the empty string.
   */
  public void setRequestParameters(String requestParameters) {
    this.requestParameters = requestParameters;
  }

  public void setTileServerURL(String tileServerURL) {
    this.tileServerURL = tileServerURL;
  }

  public void setTrasnparency(float transparency) {
    this.transparency = transparency;
  }

  public void setUniqueName(String uniqueName) {
    this.uniqueName = uniqueName;
  }

  public void setUseCustomUrl(boolean useCustomUrl) {
    this.useCustomUrl = useCustomUrl;
  }

  public void setZoomAadjust(int zoomAadjust) {
    this.zoomAdjust = zoomAadjust;
  }

  /**
   * Writes the same field as setZoomAadjust; the last call of either one wins.
   */
  public void setZoomAdjust(int zAdjust) {
    this.zoomAdjust = zAdjust;
  }


}
