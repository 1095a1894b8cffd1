-- Build (from src/main/assets): rm -f catalog.sqlite && sqlite3 catalog.sqlite < sql/catalog.sql
-- Guides on this device; the start (TourDatabase.saveGuideToCatalog) adds this guide's row.
PRAGMA page_size = 1024;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE catalog (id INTEGER PRIMARY KEY, pk_id INTEGER DEFAULT 0, pk_type INTEGER DEFAULT 0,
  city_id INTEGER DEFAULT 0, app_name VARCHAR, app_location VARCHAR, image_file VARCHAR,
  version VARCHAR DEFAULT '0', downloaded INTEGER DEFAULT 0, lastDownloadDate INTEGER DEFAULT 0,
  lat VARCHAR, lon VARCHAR, hasMapUpgrade INTEGER DEFAULT 0, isNewMapsInstalled INTEGER DEFAULT 0,
  size VARCHAR DEFAULT '0 KB', isBackedUp INTEGER DEFAULT 0, dateTime INTEGER DEFAULT 0,
  bk_unix_time INTEGER NOT NULL DEFAULT 0, rt_unix_time INTEGER DEFAULT 0);
CREATE TABLE auto_backup (Id INTEGER PRIMARY KEY AUTOINCREMENT, last_autobackup_time INTEGER DEFAULT 0);
CREATE TABLE shared (Id INTEGER PRIMARY KEY AUTOINCREMENT, shared_id INTEGER, pack_id INTEGER, name VARCHAR);
VACUUM;
