package com.lanvivo.skeleton;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the loyalty levels and their cards (loyalty_two), the salon locations
 * (LOCATION_TABLE) and the cards this device has stamped (Saloon).
 */
public class ParseOpenHelper extends SQLiteOpenHelper {

    /**
     * Version 1. onCreate runs only when loyalty.db is first created; changing these tables on
     * existing installs needs a higher version number.
     */
    public ParseOpenHelper(Context context) {
        super(context, "loyalty.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE loyalty_two (card TEXT, typetext TEXT, visit TEXT, detail TEXT, status TEXT, "
                + "message TEXT, title TEXT, id TEXT, secret TEXT, sqcomplete TEXT)");
        // Coordinates and radius are stored as TEXT, so readers must parse them.
        db.execSQL("CREATE TABLE LOCATION_TABLE (location_name TEXT, location_address TEXT, location_message TEXT, "
                + "location_id TEXT, lat TEXT, long TEXT, radius_location TEXT, enter_geo_message TEXT, exit_geo_message TEXT)");
        // A card can be stored only once; a repeated insertOrThrow fails.
        db.execSQL("CREATE TABLE Saloon (cardNumber TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
