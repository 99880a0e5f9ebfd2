/*
 * Keeps contacts in one SQLite table in persons.db, version 1, with columns named by the KEY
 * constants. addPerson inserts one row per call under an autoincremented id. getAllPersons reads
 * every row back ordered by that id, so contacts come out in the order they were added. Each
 * method gets its database from the helper when called, and callers close the helper when done.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the contacts, one row each, in the order they were added.
 */
public class PersonDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "persons.db";
    public static final String TABLE_PERSONS = "persons";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_PATH = "path";
    public static final String KEY_VIDEO = "video";

    public PersonDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created. An existing file keeps its
        // table as it is, since the version stays 1 and onUpgrade has an empty body.
        db.execSQL("CREATE TABLE " + TABLE_PERSONS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_NUMBER + " TEXT, " + KEY_PATH + " TEXT, " + KEY_VIDEO + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addPerson(Person person) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, person.name);
        values.put(KEY_NUMBER, person.number);
        values.put(KEY_PATH, person.path);
        values.put(KEY_VIDEO, person.video);
        // Every call adds a new row, so the same name and number given twice are kept as two
        // contacts. A null field is stored as NULL.
        getWritableDatabase().insert(TABLE_PERSONS, null, values);
    }

    public List<Person> getAllPersons() {
        List<Person> persons = new ArrayList<>();
        // Null columns select every column, and ordering by id keeps insertion order. An empty
        // table gives an empty list, not null.
        Cursor cursor = getReadableDatabase().query(TABLE_PERSONS, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            persons.add(new Person(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_NUMBER)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_PATH)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_VIDEO))));
        }
        // The cursor is closed before returning, because the Person objects already hold copies of
        // the column strings.
        cursor.close();
        return persons;
    }
}
