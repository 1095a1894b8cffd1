-- Build (from src/main/assets): rm -f collection.sqlite && sqlite3 collection.sqlite < sql/collection.sql
-- The user's photos (id = unix time of the shot); ships empty.
PRAGMA page_size = 1024;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE photoes (id INTEGER PRIMARY KEY, attrId INTEGER DEFAULT 0, locationId INTEGER DEFAULT 0,
  photo_file VARCHAR, description VARCHAR DEFAULT '', photoStatus INTEGER DEFAULT 0,
  dateTime INTEGER DEFAULT 0, guideId INTEGER DEFAULT 0, isBackedUp INTEGER DEFAULT 0, size REAL DEFAULT 0);
VACUUM;
