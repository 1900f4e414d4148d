/*
 * Stores favourite tracks in one SQLite table and returns them in the order saved; each method
 * opens its own database handle and closes it before returning, so callers hold no connection.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites table: one row a saved track, keyed by the track id, listed in the order saved.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String TABLE = "favourites";

	public DataBaseHandler(Context context) {
		super(context, "favourites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER NOT NULL UNIQUE, title TEXT, duration TEXT,"
				+ " likes TEXT, played TEXT, stream_url TEXT, image_url TEXT, image BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addContact(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("id", contact.getId());
		values.put("title", contact.getTitle());
		values.put("duration", contact.getDuration());
		values.put("likes", contact.getLikes());
		values.put("played", contact.getPlayed());
		values.put("stream_url", contact.getStream_url());
		values.put("image_url", contact.getImage_url());
		values.put("image", contact.getImage());
		SQLiteDatabase db = getWritableDatabase();
		// Because id is UNIQUE, saving a track that is already saved does not add a row: insert
		// returns -1 and the first row stays.
		db.insert(TABLE, null, values);
		db.close();
	}

	public List<Contact> getAllContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by rowid keeps the order saved; a track deleted and saved again goes to the
		// end.
		Cursor c = db.query(TABLE, new String[] { "id", "title", "duration", "likes", "played",
				"stream_url", "image_url", "image" }, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			// Column indexes follow the projection above and the Contact constructor's parameter
			// order; changing one needs the other changed.
			contacts.add(new Contact(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getBlob(7)));
		}
		c.close();
		db.close();
		return contacts;
	}

	public void deleteContactString(Long id) {
		SQLiteDatabase db = getWritableDatabase();
		// The id is bound as text; an id with no row deletes nothing.
		db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
		db.close();
	}
}
