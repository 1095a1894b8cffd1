-- Build (from src/main/assets): rm -f iWTData.sqlite && sqlite3 iWTData.sqlite < sql/iWTData.sql
-- City data of the made-up guide "Marvenna". user_version stays 0: DatabaseHelper.onCreate adds
-- sights visited/bookmarked/voted/stamped/isBackedUp/dateTime, tours voted/taken/guideId/dateTime/
-- isBackedUp, ctw_tours voted/taken and the tracks table itself. Image paths are relative to the
-- copy of assets/images the start makes (kept flat: one folder).
PRAGMA page_size = 1024;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- guide id = Id with "1" appended (1021); city_id is the location id the server knows
CREATE TABLE city (Id INTEGER PRIMARY KEY, city_id INTEGER NOT NULL, name VARCHAR NOT NULL,
  appTitle VARCHAR, Image VARCHAR, centerLat FLOAT NOT NULL, centerLon FLOAT NOT NULL,
  centerZoom INTEGER DEFAULT 14, lat1 FLOAT, lon1 FLOAT, lat2 FLOAT, lon2 FLOAT);
INSERT INTO city VALUES (102, 502, 'Marvenna', 'Marvenna Walking Guide', 'marvenna.png',
  40.03, -40.03, 14, 40.06, -40.0, 40.0, -40.06);

CREATE TABLE sights_type (typeId INTEGER PRIMARY KEY, typeName VARCHAR NOT NULL);
INSERT INTO sights_type VALUES (1, 'Museum'), (2, 'Church'), (3, 'Park'), (4, 'Monument'), (5, 'Square');

-- own locations (soundFilePath '-1') are added by the app with sightType 0
CREATE TABLE sights (Id INTEGER PRIMARY KEY AUTOINCREMENT, sightId INTEGER NOT NULL UNIQUE,
  sightName VARCHAR, sightDescription TEXT, locationLat FLOAT, locationLon FLOAT,
  image1 VARCHAR, image2 VARCHAR, imageCopyright VARCHAR, soundFilePath VARCHAR DEFAULT '',
  mustSee INTEGER DEFAULT 0, sightType INTEGER DEFAULT 0);
INSERT INTO sights (sightId, sightName, sightDescription, locationLat, locationLon, image1, image2,
  imageCopyright, soundFilePath, mustSee, sightType) VALUES
 (1001, 'Museum of the Salt Road', 'Salt carts once rolled through this hall on their way to the harbour. Today it shows scales, ledgers and a full-size salt wagon.
Address: 4 Wagon Lane', 40.0312, -40.0288, '/attr_1001_s.png', '/attr_1001.png', 'Marvenna Guide Team', '', 1, 1),
 (1002, 'Cathedral of Saint Orlen', 'The twin-towered cathedral took three centuries to finish. Climb the north tower for a view over the roofs.
Address: Cathedral Square', 40.0325, -40.0305, '/attr_1002_s.png', '/attr_1002.png', 'Marvenna Guide Team', '', 1, 2),
 (1003, 'Clockmakers'' Square', 'A square ringed by workshops whose clocks all strike a minute apart.
Address: Clockmakers'' Square', 40.0298, -40.0321, '/attr_1003_s.png', '/attr_1003.png', 'Marvenna Guide Team', '', 0, 5),
 (1004, 'Old Granary Gate', 'The last standing gate of the town wall, named after the granary that leaned against it.
Address: Granary Street', 40.0281, -40.0342, '/attr_1004_s.png', '/attr_1004.png', 'Marvenna Guide Team', '', 0, 4),
 (1005, 'Lighthouse of Marvenna', 'A white stone lighthouse at the end of the mole, still lit every night.
Address: Harbour Mole', 40.0235, -40.0395, '/attr_1005_s.png', '/attr_1005.png', 'Marvenna Guide Team', '', 1, 4),
 (1006, 'Harbour Gardens', 'Palm-lined gardens laid out on the old rope walk, with benches facing the boats.
Address: Rope Walk', 40.0252, -40.0371, '/attr_1006_s.png', '/attr_1006.png', 'Marvenna Guide Team', '', 0, 3),
 (1007, 'Fishermen''s Chapel', 'A small chapel whose walls are covered with painted thanks from fishing crews.
Address: 12 Net Street', 40.0268, -40.0352, '/attr_1007_s.png', '/attr_1007.png', 'Marvenna Guide Team', '', 0, 2),
 (1008, 'Botanical Terraces', 'Stepped gardens on the hill, planted with herbs from every port the town traded with.
Address: Hill Road', 40.0356, -40.0262, '/attr_1008_s.png', '/attr_1008.png', 'Marvenna Guide Team', '', 1, 3);

CREATE TABLE languages (lngId INTEGER PRIMARY KEY, lngName VARCHAR NOT NULL);
INSERT INTO languages VALUES (1, 'German');

CREATE TABLE sights_lng (Id INTEGER PRIMARY KEY AUTOINCREMENT, sightId INTEGER NOT NULL,
  lngId INTEGER NOT NULL, sightName VARCHAR, sightDescription TEXT);
INSERT INTO sights_lng (sightId, lngId, sightName, sightDescription) VALUES
 (1001, 1, 'Museum der Salzstraße', 'Salzkarren rollten einst durch diese Halle zum Hafen. Heute zeigt sie Waagen, Bücher und einen Salzwagen.'),
 (1002, 1, 'Kathedrale Sankt Orlen', 'Der Bau der Kathedrale mit den zwei Türmen dauerte drei Jahrhunderte. Der Nordturm bietet einen Blick über die Dächer.'),
 (1003, 1, 'Uhrmacherplatz', 'Ein Platz voller Werkstätten, deren Uhren jeweils eine Minute nacheinander schlagen.'),
 (1004, 1, 'Altes Kornhaustor', 'Das letzte Tor der Stadtmauer, benannt nach dem Kornhaus, das an ihm lehnte.'),
 (1005, 1, 'Leuchtturm von Marvenna', 'Ein weißer Leuchtturm am Ende der Mole, der noch jede Nacht leuchtet.'),
 (1006, 1, 'Hafengärten', 'Gärten mit Palmen auf der alten Reeperbahn, mit Bänken zum Hafen hin.'),
 (1007, 1, 'Fischerkapelle', 'Eine kleine Kapelle, deren Wände mit gemalten Dankesbildern der Fischer bedeckt sind.'),
 (1008, 1, 'Botanische Terrassen', 'Gestufte Gärten am Hang mit Kräutern aus allen Häfen, mit denen die Stadt handelte.');

-- custom walks are added by the app with customTour 1
CREATE TABLE tours (Id INTEGER PRIMARY KEY AUTOINCREMENT, tourId INTEGER NOT NULL,
  tourName VARCHAR, tourDescription TEXT DEFAULT '', image VARCHAR, durationInMinutes FLOAT DEFAULT 0,
  distanceInMeters FLOAT DEFAULT 0, centerLat FLOAT, centerLon FLOAT, customTour INTEGER DEFAULT 0);
INSERT INTO tours (tourId, tourName, tourDescription, image, durationInMinutes, distanceInMeters,
  centerLat, centerLon, customTour) VALUES
 (201, 'Old Town Walk', 'From the salt museum past the cathedral to the last gate of the old wall.', '/tour_201.png', 60, 850, 40.0303, -40.0315, 0),
 (202, 'Harbour and Gardens Walk', 'Down from the hill terraces through the old town to the lighthouse on the mole.', '/tour_202.png', 90, 1850, 40.0296, -40.0329, 0);

CREATE TABLE tour_sights (Id INTEGER PRIMARY KEY AUTOINCREMENT, tourId INTEGER NOT NULL,
  sightId INTEGER NOT NULL, localIndex INTEGER DEFAULT 0);
INSERT INTO tour_sights (tourId, sightId, localIndex) VALUES
 (201, 1001, 1), (201, 1002, 2), (201, 1003, 3), (201, 1004, 4),
 (202, 1008, 1), (202, 1003, 2), (202, 1007, 3), (202, 1006, 4), (202, 1005, 5);

-- one whole-walk row per official walk (sightId 0, direction 0); routePoints are "lon,lat;" pairs,
-- distance in metres, duration in seconds
CREATE TABLE routes (Id INTEGER PRIMARY KEY AUTOINCREMENT, tourId INTEGER NOT NULL,
  sightId INTEGER DEFAULT 0, direction INTEGER DEFAULT 0, distance INTEGER DEFAULT 0,
  duration INTEGER DEFAULT 0, startPoint VARCHAR, endPoint VARCHAR, routePoints TEXT);
INSERT INTO routes (tourId, sightId, direction, distance, duration, startPoint, endPoint, routePoints) VALUES
 (201, 0, 0, 850, 700, 'Museum of the Salt Road', 'Old Granary Gate',
  '-40.0288,40.0312;-40.0296,40.0321;-40.0305,40.0325;-40.0314,40.0311;-40.0321,40.0298;-40.0333,40.0290;-40.0342,40.0281;'),
 (202, 0, 0, 1850, 1520, 'Botanical Terraces', 'Lighthouse of Marvenna',
  '-40.0262,40.0356;-40.0280,40.0340;-40.0300,40.0318;-40.0321,40.0298;-40.0338,40.0282;-40.0352,40.0268;-40.0371,40.0252;-40.0384,40.0243;-40.0395,40.0235;');

-- discovery walks: json_data {"path":[[lat,lon],...]}
CREATE TABLE ctw_tours (Id INTEGER PRIMARY KEY AUTOINCREMENT, tourId INTEGER NOT NULL,
  tourName VARCHAR NOT NULL, tourDescription VARCHAR NOT NULL, distanceInMeters INTEGER NOT NULL,
  image1 VARCHAR NOT NULL, image2 VARCHAR NOT NULL, centerLon FLOAT NOT NULL, centerLat FLOAT NOT NULL,
  json_data TEXT NOT NULL);
INSERT INTO ctw_tours (tourId, tourName, tourDescription, distanceInMeters, image1, image2, centerLon, centerLat, json_data) VALUES
 (301, 'Lantern Quarter Discovery', 'Wander the lanes of the lantern makers, where every doorway has its own light.', 1110,
  '/dsc_301.png', '/dsc_301_b.png', -40.0201, 40.0404,
  '{"path":[[40.0380,-40.0205],[40.0395,-40.0188],[40.0412,-40.0176],[40.0428,-40.0190],[40.0420,-40.0214],[40.0401,-40.0226]]}');

CREATE TABLE ctw_gallery (Id INTEGER PRIMARY KEY AUTOINCREMENT, tourId INTEGER NOT NULL,
  g_name VARCHAR NOT NULL, g_direction INTEGER NOT NULL, g_flag BOOLEAN NOT NULL, g_lat FLOAT NOT NULL,
  g_lon FLOAT NOT NULL, g_img_file VARCHAR NOT NULL, g_img_author VARCHAR NOT NULL);
INSERT INTO ctw_gallery (tourId, g_name, g_direction, g_flag, g_lat, g_lon, g_img_file, g_img_author) VALUES
 (301, 'Lantern Steps', 45, 1, 40.0380, -40.0205, '/dsc_301_1.png', 'Marvenna Guide Team'),
 (301, 'Blue Door Lane', 90, 1, 40.0412, -40.0176, '/dsc_301_2.png', 'Marvenna Guide Team'),
 (301, 'Glassblowers'' Yard', 180, 0, 40.0428, -40.0190, '/dsc_301_3.png', 'Marvenna Guide Team'),
 (301, 'Candle Market', 270, 1, 40.0401, -40.0226, '/dsc_301_4.png', 'Marvenna Guide Team');
VACUUM;
