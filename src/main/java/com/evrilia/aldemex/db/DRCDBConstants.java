/*
 * Names the SQLite database, its schema version and the user table; package-private, so only this
 * package reads them.
 */
package com.evrilia.aldemex.db;

class DRCDBConstants {

    public static final String DB_NAME = "drc_db";

    public static final int VERSION = 1;

    public static final String USER_TABLE = "user_table";

}
