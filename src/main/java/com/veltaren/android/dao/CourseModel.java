/*
 * SQLiteOpenHelper over courses.db at schema version 1, whose table onCreate makes the first time
 * the database is opened. load reads one row by id into a Course. update writes a batch inside one
 * transaction, replacing any row with the same id, and saveMyCourse is update for a single course.
 * GetCourse combines the two to refresh a course while keeping its stored flag and order.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

import java.util.Collections;
import java.util.List;

/**
 * Keeps courses in one SQLite table.
 */
public class CourseModel extends SQLiteOpenHelper {

    public CourseModel(Context context) {
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, title TEXT, local_price_currency_code TEXT, "
                + "local_price_amount_micros INTEGER, is_my_course INTEGER, sort_order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns null when the course is not stored. */
    public Course load(long id) {
        // try-with-resources closes the cursor on every path, including the null return.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM course WHERE id = ?", new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Columns are read by position, so they must stay in the CREATE TABLE order: id,
            // title, currency code, price amount, my-course flag, sort order. A NULL price becomes
            // a null Long rather than 0, and the flag is true only for a stored 1.
            return new Course(c.getLong(0), c.getString(1), c.getString(2), c.isNull(3) ? null : c.getLong(3), c.getInt(4) == 1, c.getInt(5));
        }
    }

    public void saveMyCourse(Course course) {
        update(Collections.singletonList(course));
    }

    /** Inserts or replaces each course. */
    public void update(List<Course> courses) {
        SQLiteDatabase db = getWritableDatabase();
        // The batch is all or nothing. An exception inside the loop skips
        // setTransactionSuccessful, so endTransaction rolls every row back.
        db.beginTransaction();
        try {
            for (Course course : courses) {
                ContentValues values = new ContentValues();
                values.put("id", course.getId());
                values.put("title", course.getTitle());
                values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
                values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
                // The boolean is bound as 1 or 0, which matches the == 1 test in load.
                values.put("is_my_course", course.isMyCourse());
                values.put("sort_order", course.getSortOrder());
                // CONFLICT_REPLACE removes the row with the same id before inserting, so every
                // column comes from the given course.
                db.insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
