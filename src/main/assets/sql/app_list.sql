-- Build (from src/main/assets): rm -f app_list.sqlite && sqlite3 app_list.sqlite < sql/app_list.sql
-- Other guides listed under "Where will you go next ?" (CityListActivity opens gplay_url).
PRAGMA page_size = 1024;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE app_list (id INTEGER PRIMARY KEY, app_name VARCHAR NOT NULL, app_location VARCHAR,
  gplay_url VARCHAR NOT NULL);
INSERT INTO app_list VALUES
 (1031, 'Orvella Walking Guide', 'Orvella', 'market://details?id=com.calvaza.android.u103'),
 (1041, 'Tessaro Walking Guide', 'Tessaro', 'market://details?id=com.calvaza.android.u104');
VACUUM;
