-- Build (from src/main/assets): rm -f iWTLocation.sqlite && sqlite3 iWTLocation.sqlite < sql/iWTLocation.sql
-- Places of interest for the city map; type values are the ones TourDatabase.getLocationsByType
-- groups into the map's categories, superType the map-data key they come from.
PRAGMA page_size = 1024;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE locations (id INTEGER PRIMARY KEY, name VARCHAR NOT NULL, type VARCHAR NOT NULL,
  superType VARCHAR, lat FLOAT NOT NULL, long FLOAT NOT NULL, additInfo VARCHAR DEFAULT '');
INSERT INTO locations (id, name, type, superType, lat, long) VALUES
 (1, 'Salt Road Cinema', 'cinema', 'amenity', 40.0318, -40.0279),
 (2, 'Hill Viewpoint', 'viewpoint', 'tourism', 40.0371, -40.0250),
 (3, 'Old Wall Memorial', 'memorial', 'historic', 40.0284, -40.0338),
 (4, 'Castle Ruins of Marvenna', 'castle', 'historic', 40.0446, -40.0122),
 (5, 'Harbour Bus Station', 'bus_station', 'amenity', 40.0245, -40.0360),
 (6, 'Cathedral Tram Stop', 'tram_stop', 'railway', 40.0329, -40.0312),
 (7, 'Hotel Lanterna', 'hotel', 'tourism', 40.0392, -40.0199),
 (8, 'Rope Walk Hostel', 'hostel', 'tourism', 40.0258, -40.0364),
 (9, 'Mole Taxi Rank', 'taxi', 'amenity', 40.0240, -40.0386),
 (10, 'Granary Parking', 'parking', 'amenity', 40.0275, -40.0349),
 (11, 'Tourist Information', 'information', 'tourism', 40.0305, -40.0310),
 (12, 'Clock Square Post Office', 'post_office', 'amenity', 40.0296, -40.0326),
 (13, 'Harbour Bank', 'bank', 'amenity', 40.0262, -40.0356),
 (14, 'Marvenna University', 'university', 'amenity', 40.0480, -40.0150),
 (15, 'Town Library', 'library', 'amenity', 40.0336, -40.0296),
 (16, 'Net Street Bakery', 'bakery', 'shop', 40.0270, -40.0348),
 (17, 'Hill Road Supermarket', 'supermarket', 'shop', 40.0349, -40.0268),
 (18, 'Cafe Orlen', 'cafe', 'amenity', 40.0322, -40.0300),
 (19, 'The Lighthouse Pub', 'pub', 'amenity', 40.0238, -40.0391),
 (20, 'Salt Cellar Restaurant', 'restaurant', 'amenity', 40.0309, -40.0284),
 (21, 'Saint Orlen Hospital', 'hospital', 'amenity', 40.0420, -40.0300),
 (22, 'Square Pharmacy', 'pharmacy', 'amenity', 40.0300, -40.0318);
VACUUM;
