package com.zentatec.ngx.tile;

import java.util.List;

/**
 * The manager of platform specific operations involving raw SK tiles. Use the
 * {@link #getInstance()} method in order to obtain the singleton instance.
 */
public final class SKTileManager {

	/**
	 * instance used for creating the singleton instance of SKTileManager class
	 */
	private static volatile SKTileManager instance;
	/**
	 * object which calls native methods in SKTileCore class
	 */
	private static SKTileWrapper wrapper;

	/**
	 * Get a list of tile identifiers within the specified geographical bounding
	 * box, the tile type specified
	 * 
	 * @param tileType
	 *            The tile type for which this method enumerates tiles. Must be
	 *            one of the values in the {@link SKTileType} enum
	 * @param minX
	 *            The longitude of the upper-left point of the bounding box. The
	 *            accepted value range is [-180.0 .. 180.0]
	 * @param minY
	 *            The latitude of the upper-left point of the bounding box. The
	 *            accepted value range is [-90.0 .. 90.0]
	 * @param maxX
	 *            The longitude of the right-bottom point of the bounding box.
	 *            The accepted value range is [-180.0 .. 180.0]
	 * @param maxY
	 *            The latitude of the right-bottom point of the bounding box.
	 *            The accepted value range is [-90.0 .. 90.0]
	 * @param operationType
	 *            The type of operation which must be applied on tiles. The
	 *            possible values are specified in the {@link SKOperationType}
	 *            enum
	 * @param zoom
	 *            The zoom level of the tiles we're looking for.
	 * @param searchDepth
	 *            The depth of the search.
	 * @return The list of tile identifiers. The operation can return
	 *         a empty list of tile identifiers.
	 * @throws IllegalArgumentException if minX, maxX is not valid value range is  [-180.0 .. 180.0] or if minY, maxY is not valid
	 * value range is [-90.0 .. 90.0]
	 */
	public final List<String> getTilesInBoundingBox(SKTileType tileType, int minX, int minY, int maxX, int maxY,
			SKOperationType operationType, int zoom, byte searchDepth) {
		if ((minX < -180) || (minX > 180)) {
			throw new IllegalArgumentException("Invalid minX parameter");
		}
		if ((minY < -90) || (minY > 90)) {
			throw new IllegalArgumentException("Invalid minY parameter");
		}
		if ((maxX < -180) || (maxX > 180)) {
			throw new IllegalArgumentException("Invalid maxX parameter");
		}
		if ((maxY < -90) || (maxY > 90)) {
			throw new IllegalArgumentException("Invalid maxY parameter");
		}

		return SKTileWrapper.toList(wrapper.core.gettilesinboundingbox(tileType.getValue(), minX, minY, maxX, maxY, operationType.getValue(),
																 zoom, searchDepth));
	}

	/**
	 * Compute the percentage of existing real tiles (normal or best subsitutes)
	 * located within the circle, specified by the parameters.
	 * 
	 * @param cx The longitude of the center point of the circle.
	 * @param cy The latitude of the center point of the circle.
	 * @param radius The radius of the circle.
	 * @param tileTypes The tile type flags; the accepted value range is [1 .. 3]
	 * @return The percentage of existing real tiles (normal or best subsitutes)
	 * @throws IllegalArgumentException if cx, cy is not valid value range is  [-180.0 .. 180.0] or  [-90.0 .. 90.0],
	 * or if tileTypes is not in [1 .. 3]
	 */
	public final float getExistingTilePercentage(double cx, double cy, int radius, int tileTypes) {
		if ((cx < -180) || (cx > 180)) {
			throw new IllegalArgumentException("Invalid longitude parameter");
		}
		if ((cy < -90) || (cy > 90)) {
			throw new IllegalArgumentException("Invalid latitude parameter");
		}
		if ((tileTypes <= 0) || (tileTypes > 3)) {
			throw new IllegalArgumentException("Invalid flags parameter");
		}
		return wrapper.core.existingtilespercentage((float) cx, (float) cy, radius, (short) tileTypes);
	}

	/**
	 * Return the corresponding TEXT tile identifier for the specified road tile
	 * identifier.
	 * 
	 * @param tile The road tile identifier
	 * @param operationType The type of operation which must be applied on the
	 * text tile.
	 * @param existType The exist type
	 * @return The text tile identifier
	 */
	public final String getTextTileForRoadTile(int tile, SKOperationType operationType, int existType) {
		return wrapper.core.gettexttileforroadtile(tile, operationType.getValue(), existType);
	}

	/**
	 * Perform an operation of the specific tile in the specific mode.
	 * 
	 * @param tileType The tile type for which this method enumerates tiles.
	 * Must be one of the values in the {@link SKTileType} enum
	 * @param tile The tile identifier.
	 * @param operationType The type of operation which must be applied on the
	 * specific tile.
	 * @param existType The exist type
	 * @param existsRecursively Check the specific tile recursively.
	 * @return The specific tile content.
	 */
	public final SKTileContent getSpecificTile(SKTileType tileType, int tile, SKOperationType operationType, int existType, boolean existsRecursively) {
		return wrapper.core.getspecifictile(tileType.getValue(), tile, operationType.getValue(), existType, existsRecursively);
	}

	private SKTileManager() {
	}

	/**
	 * Get the singleton instance of this manager class.
	 * 
	 * @return The singleton object
	 */
	public static SKTileManager getInstance() {
		if (wrapper == null) {
			wrapper = new SKTileWrapper(new SKTileCore());
		}
		if (instance == null) {
			synchronized (SKTileManager.class) {
				if (instance == null) {
					instance = new SKTileManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Operation type enum (which must be applied on tiles)
	 */
	public enum SKOperationType {
		/**
		 * Perform enumeration of tiles according to other operation parameters
		 */
		ENUMERATE(0),

		/**
		 * Perform enumeration and download of tiles according to other
		 * operation parameters.
		 */
		ENUMERATE_AND_DOWNLOAD(1),

		/**
		 * Check that the tile exists.
		 */
		EXIST(2),

		/**
		 * Check that the tile does not exist.
		 */
		NOT_EXIST(3);

		/**
		 * The value of this enum item.
		 */
		private int value;

		/**
		 * private constructor used for adding values to this enum list
		 * 
		 * @param value
		 *            The value of enum item.
		 */
		private SKOperationType(int value) {
			this.value = value;
		}

		/**
		 * The factory method to return the enum item with the given value.
		 *
		 * @param value
		 *            The value used for looking for the corresponding enum item
		 * @return The enum item having the given value
		 * @throws RuntimeException
		 *             if the given value does not appear among the existent
		 *             enum items
		 * 
		 */
		public static SKOperationType forInt(int value) {
			for (SKOperationType op : values()) {
				if (op.getValue() == value) {
					return op;
				}
			}
			throw new IllegalArgumentException("Invalid SKOperationType id : " + value);
		}

		/**
		 * Getter for @value attribute
		 * 
		 * @return the value
		 */
		public final int getValue() {
			return this.value;
		}
	};

	/**
	 * The tile type enum.
	 */
	public enum SKTileType {

		// Tiles containing POI vector data
		TILE_TYPE_POI(1),

		// Tiles containing ROAD vector data
		TILE_TYPE_ROAD(2),

		// Tiles containing graphic shape data (e.g., forests and lakes)
		TILE_TYPE_SHAPE(4),

		// Text tiles
		TILE_TYPE_TEXT(8),

		// All the possible types OR-ed together
		TILE_TYPE_ALL(1 | 2 | 4 | 8),;

		/**
		 * The value of this enum item.
		 */
		private int value;

		/**
		 * private constructor used for adding values to this enum list
		 * 
		 * @param value
		 *            The value of enum item.
		 */
		SKTileType(int value) {
			this.value = value;
		}

		/**
		 * The factory method to return the enum item with the given value.
		 * 
		 * @param value
		 *            The value used for looking for the corresponding enum item
		 * @return The enum item having the given value
		 * @throws RuntimeException when the given value does not appear among the existent enum items
		 */
		public static SKTileType forInt(int value) {
			for (SKTileType op : values()) {
				if (op.getValue() == value) {
					return op;
				}
			}
			throw new IllegalArgumentException("Invalid SKTileType id : " + value);
		}

		/**
		 * Getter for @value attribute
		 * 
		 * @return the value
		 */
		public final int getValue() {
			return this.value;
		}
	}
}
