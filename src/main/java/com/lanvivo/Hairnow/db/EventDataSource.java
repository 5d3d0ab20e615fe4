/*
 * Stores and reads location events and notifications in a local SQLite database, using
 * SqliteHelper for the connection and two tables, "events" and "notification". The constructor
 * builds the helper and opens a writable database at once. Each read method closes the database
 * after reading. The delete and update methods call open() first and close() at the end.
 */
package com.lanvivo.Hairnow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanvivo.skeleton.PersonalMessageData;

import java.util.ArrayList;

public class EventDataSource {

	protected SQLiteDatabase database;
	protected SqliteHelper dbHelper;
	private String[] allColumns = { "_id",
			"event_type",
			"event_date",
			"place_name" };

	private Context context;

	public EventDataSource(Context context) {
		this.context = context;
		initSqliteHelper();
		open();
	}

	/**
	 * The constructor calls this before open(), so any override must set dbHelper or open() will
	 * have no helper to use.
	 */
	protected void initSqliteHelper() {
		dbHelper = new SqliteHelper(context);
	}

	/**
	 * Opens/creates database
	 * 
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	protected void open() throws SQLException {
		// The helper creates the database when it does not yet exist, and otherwise opens the
		// existing one.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes database
	 */
	public void close() {
		database.close();
		dbHelper.close();
	}

	/**
	 * Inserts an event row
	 * 
	 * @param eventType
	 *            Type of event, e.g. "enter"
	 * @param formattedDatetime
	 *            The date and time the event of the specified type occurred.
	 * @return The ID of the newly created row or -1 if the row couldn't be inserted
	 */
	public long create(String eventType, String formattedDatetime,
					   String placeName, String notification_seen) {
		ContentValues values = new ContentValues();
		values.put("event_type", eventType);
		values.put("event_date", formattedDatetime);
		values.put("place_name", placeName);
		values.put("notification_seen", notification_seen);
		return database.insert("events", null, values);
	}


	/**
	 * The user id goes into the "sr" column. MyGcmListenerService saves "personal" push messages
	 * here with userId -1 and type 0.
	 */
	public long createNotification(int userId, int notificationType, String notificationDate, String notificationText) {
		ContentValues values = new ContentValues();
		values.put("sr", userId);
		values.put("notification_date", notificationDate);
		values.put("notification_text", notificationText);
		values.put("notification_type", notificationType);
		return database.insert("notification", null, values);
	}

	public void deleteNotification(int type) {
		open();
		String delete = "DELETE FROM notification WHERE notification_type = (%s);";
		// The int is written straight into the SQL text, so type 3 gives "DELETE FROM notification
		// WHERE notification_type = (3);".
		database.execSQL(String.format(delete, type));
		close();
	}

	public void deleteNotificationWithID(int id) {
		open();
		String delete = "DELETE FROM notification WHERE _id = (%s);";
		database.execSQL(String.format(delete, id));
		close();
	}

	public ArrayList<Event> getEvents() {
		ArrayList<Event> eventList = new ArrayList<Event>();

		// GROUP BY returns one row per distinct event_type, and those rows are then sorted by _id,
		// newest first.
		String selectQuery = "SELECT " +
				" * FROM events " + " GROUP BY event_type "
				+ "ORDER BY " + "_id"
				+ " DESC ";


		Cursor cursor = database.rawQuery(selectQuery, null);
		// On an empty result, isAfterLast() is already true, so the loop is skipped and an empty
		// list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Event event = Event.fromCursor(cursor);
			eventList.add(event);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return eventList;
	}

	public ArrayList<PersonalMessageData> getPersonalMessage() {
		ArrayList<PersonalMessageData> mData = new ArrayList<>();
		// Only types 0 and 3 count as personal messages. datetime() reads the stored "yyyy-MM-dd
		// HH:mm:ss" text, so the newest message comes first.
		String selectQuery = "SELECT * FROM notification WHERE notification_type IN (0, 3) ORDER BY datetime(notification_date) DESC";
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PersonalMessageData data = PersonalMessageData.fromCursor(cursor);
			mData.add(data);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return mData;

	}


	public Event getEvents(String mLocation) {
		Event mData = null;
		String selectQuery = "SELECT " +
				" * FROM events " + "WHERE place_name = ?"
				+ " AND event_type ='enter'  ORDER BY " + "_id"
				+ " DESC LIMIT 1";

		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(mLocation)});
		cursor.moveToFirst();
		// LIMIT 1 allows at most one loop pass. If no "enter" row exists for the place, the method
		// returns null.
		while (!cursor.isAfterLast()) {
			Event event = Event.fromCursor(cursor);
			mData = event;
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return mData;
	}

	public void updateEvents(Event data) {
		open();
		ContentValues values = new ContentValues();
		// An "enter" event has notification_seen set to "1". Any other type, such as "exit", gets
		// "0".
		if(data.getType().equalsIgnoreCase("enter")){
			values.put("notification_seen","1");
		}else{
			values.put("notification_seen","0");
		}

		String[] whereArgs = {String.valueOf(data.getId())};
		database.update("events", values, "_id"+" = ?", whereArgs);
		close();
	}
}
