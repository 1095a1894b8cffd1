-- Build (from src/main/assets): rm -f upgrade.sqlite && sqlite3 upgrade.sqlite < sql/upgrade.sql
-- Ships EMPTY: a row here (written by Upgrade.upgradeAppToFullVersion) unlocks the full version.
PRAGMA page_size = 1024;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE upgrade (id INTEGER PRIMARY KEY, version VARCHAR);
VACUUM;
