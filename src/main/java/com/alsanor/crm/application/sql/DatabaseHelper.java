/*
 * Stores app users and their addresses in a local SQLite file through Android's SQLiteOpenHelper,
 * which calls onCreate on first open and onUpgrade when the stored schema version is lower than
 * DATABASE_VERSION. Two independent tables are kept: one for login records and one for addresses,
 * each keyed by an autoincrement integer id. No key links the tables; an address relates to a user
 * only through matching email text, and lookups and updates pick rows by email, by email and type,
 * or by id. Every public method opens the database itself, runs one insert, update, delete or
 * query, copies any cursor rows into new objects and closes the database before returning, so no
 * connection or cursor outlives a call.
 */
package com.alsanor.crm.application.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsanor.crm.application.object.Billing_Address_Sqlite;
import com.alsanor.crm.application.object.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers create one with a Context and may then call the methods in any order; the tables are
 * created on the first getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "UserManager.db";

    // User table name
    private static final String TABLE_USER = "user";

    // User Table Columns names
    private static final String COLUMN_USER_ID = "user_id";
    /**
     * These string values are the real column names in the file, so changing one changes the
     * schema the queries expect, and existing installs would need DATABASE_VERSION raised so that
     * onUpgrade rebuilds the tables.
     */
    private static final String COLUMN_USER_NAME = "user_name";
    private static final String COLUMN_USER_EMAIL = "user_email";
    private static final String COLUMN_USER_PASSWORD = "user_password";
    private static final String COLUMN_PHNO = "user_phno";

    // Address table name
    private static final String ADDRESS_TABLE_NAME = "address_table";

    // Address Table Columns names
    private static final String COLUMN_ADDRESS_ID = "address_id";
    /**
     * All SQL below uses these values, so the exact spelling of each value, not the constant name,
     * is what has to match the created table.
     */
    private static final String COLUMN_ADDRESS_ZIP = "address_zip";
    private static final String COLUMN_ADDRESS_CITY = "address_city";
    private static final String COLUMN_ADDRESS_NAME = "address_name";
    private static final String COLUMN_ADDRESS_EMAIL = "address_email";
    private static final String COLUMN_ADDRESS_PHNO = "adress_phno";
    private static final String COLUMN_ADDRESS_COUNTRY = "adress_country";
    private static final String COLUMN_ADDRESS_FULLNAME = "adress_fullname";
    private static final String COLUMN_ADDRESS_MOBILE = "adress_mobile";
    private static final String COLUMN_ADDRESS_FLAT = "adress_flat";
    private static final String COLUMN_ADDRESS_COLONY = "adress_colony";
    private static final String COLUMN_ADDRESS_LANDMARK = "adress_landmark";
    private static final String COLUMN_ADDRESS_STREET = "address_street";
    private static final String COLUMN_ADDRESS_REGION = "address_region";
    private static final String COLUMN_ADDRESS_CITY_COUNTRY = "address_city_country";
    private static final String COLUMN_ADDRESS_APARTMENT = "address_apartment";
    private static final String COLUMN_ADDRESS_ADDRESS = "address_address";
    private static final String COLUMN_ADDRESS_STATE = "address_state";
    private static final String COLUMN_ADDRESS_PINCODE = "address_pincode";
    private static final String COLUMN_ADDRESS_CURRENCY = "address_currency";
    /**
     * Type is used together with email to pick rows in updatebillingaddress and
     * getSinglebillingtails, so one email can hold several addresses that differ by type.
     */
    private static final String COLUMN_ADDRESS_TYPE = "address_type";

    // Create table SQL query
    private String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
            + COLUMN_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_USER_NAME + " TEXT,"
            + COLUMN_USER_EMAIL + " TEXT," + COLUMN_USER_PASSWORD + " TEXT," + COLUMN_PHNO + " TEXT"
            + ")";

    // Create table SQL query
    private String CREATE_ADDRESS_TABLE = "CREATE TABLE " + ADDRESS_TABLE_NAME + "("
            + COLUMN_ADDRESS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_ADDRESS_NAME + " TEXT,"
            + COLUMN_ADDRESS_EMAIL + " TEXT," + COLUMN_ADDRESS_PHNO + " TEXT,"
            + COLUMN_ADDRESS_COUNTRY + " TEXT,"
            + COLUMN_ADDRESS_FULLNAME + " TEXT,"
            + COLUMN_ADDRESS_MOBILE + " TEXT,"
            + COLUMN_ADDRESS_FLAT + " TEXT,"
            + COLUMN_ADDRESS_COLONY + " TEXT,"
            + COLUMN_ADDRESS_LANDMARK + " TEXT,"
            + COLUMN_ADDRESS_CITY + " TEXT,"
            + COLUMN_ADDRESS_STREET + " TEXT,"
            + COLUMN_ADDRESS_APARTMENT + " TEXT,"
            + COLUMN_ADDRESS_REGION + " TEXT,"
            + COLUMN_ADDRESS_ZIP + " TEXT,"
            + COLUMN_ADDRESS_CITY_COUNTRY + " TEXt,"
            + COLUMN_ADDRESS_ADDRESS + " TEXT,"
            + COLUMN_ADDRESS_TYPE + " TEXT,"
            + COLUMN_ADDRESS_STATE + " TEXT,"
            + COLUMN_ADDRESS_PINCODE + " TEXT,"
            + COLUMN_ADDRESS_CURRENCY + " TEXT"
            + ")";





    // Drop table SQL query
    private String DROP_USER_TABLE = "DROP TABLE IF EXISTS " + TABLE_USER;

    // Drop table SQL query
    private String DROP_ADDRESS_TABLE = "DROP TABLE IF EXISTS " + ADDRESS_TABLE_NAME;



    /**
     * Passes a null CursorFactory, so the platform's default cursors are used; the file is not
     * opened until the first database call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the file has no schema yet; neither CREATE statement has IF NOT EXISTS, so
     * running them against existing tables would throw.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // No foreign key joins the two tables, so the order of these two statements does not
        // matter.
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_ADDRESS_TABLE);

    }

    /**
     * Any version increase, for example an install at version 2 opened with version 3, loses every
     * user and address row, because the tables are dropped and recreated empty rather than
     * migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop User and Address Tables if exist
        db.execSQL(DROP_USER_TABLE);
        // Both drops have to run before onCreate, since its CREATE TABLE statements fail while a
        // table of the same name still exists.
        db.execSQL(DROP_ADDRESS_TABLE);

        // Create tables again
        onCreate(db);

    }

    /**
     * Inserts a new user row; the id comes from AUTOINCREMENT and is not read from the User. No
     * check is made for an existing email, so two rows can share one; checkUser(String) reports
     * whether an email is already stored.
     */
    public void addUser(User user) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        // Values are matched to columns by name, so the order of the put calls is free.
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME,user.getName());
        values.put(COLUMN_USER_EMAIL, user.getEmail());
        values.put(COLUMN_USER_PASSWORD, user.getPassword());
        values.put(COLUMN_PHNO,user.getPhno());

        // Inserting Row
        db.insert(TABLE_USER, null, values);
        // The row id returned by insert, or -1 when the insert fails, is not kept, so the caller
        // cannot see the outcome; after this close the next call reopens the database.
        db.close();
    }

    /**
     * Inserts one address row; nothing prevents several rows with the same email and type, and the
     * update and lookups by that pair then act on all of them.
     */
    public void addAddress(Billing_Address_Sqlite user) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_ADDRESS_NAME, user.getAddress_name());
        values.put(COLUMN_ADDRESS_EMAIL,user.getAddress_email());
        values.put(COLUMN_ADDRESS_PHNO,user.getAddress_phno());
        values.put(COLUMN_ADDRESS_COUNTRY,user.getAddress_country());
        values.put(COLUMN_ADDRESS_FULLNAME,user.getAddress_fullname());
        values.put(COLUMN_ADDRESS_MOBILE,user.getAddress_mobile());
        values.put(COLUMN_ADDRESS_FLAT,user.getAddress_flat());
        values.put(COLUMN_ADDRESS_COLONY,user.getAddress_colony());
        values.put(COLUMN_ADDRESS_CITY,user.getAddress_city());
        values.put(COLUMN_ADDRESS_LANDMARK,user.getAddress_landmark());
        values.put(COLUMN_ADDRESS_STREET,user.getAddress_street());
        values.put(COLUMN_ADDRESS_REGION,user.getAddress_region());
        values.put(COLUMN_ADDRESS_ZIP,user.getAddress_zip());
        values.put(COLUMN_ADDRESS_CITY_COUNTRY,user.getAddress_city_country());

        values.put(COLUMN_ADDRESS_APARTMENT,user.getAddress_apartment());
        values.put(COLUMN_ADDRESS_ADDRESS,user.getAddress_address());
        values.put(COLUMN_ADDRESS_TYPE,user.getAddress_type());
        values.put(COLUMN_ADDRESS_STATE,user.getAddress_state());
        values.put(COLUMN_ADDRESS_PINCODE,user.getAddress_pincode());
        values.put(COLUMN_ADDRESS_CURRENCY,user.getAddress_currency());



        // Inserting Row
        db.insert(ADDRESS_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Returns every user, ordered by name with SQLite's default binary comparison, so uppercase
     * sorts before lowercase: "Zoe" comes before "adam". An empty table gives an empty list, never
     * null.
     */
    public List<User> getAllUser() {
        // array of columns to fetch
        String[] columns = {
                COLUMN_USER_ID,
                COLUMN_USER_EMAIL,
                COLUMN_USER_NAME,
                COLUMN_USER_PASSWORD,
                COLUMN_PHNO
        };
        // sorting orders
        String sortOrder =
                COLUMN_USER_NAME + " ASC";
        List<User> userList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, //Table to query
                columns,    //columns to return
                null,        //columns for the WHERE clause
                null,        //The values for the WHERE clause
                null,       //group the rows
                null,        //filter by row groups
                sortOrder); //The sort order


        // moveToFirst is false when there are no rows, which skips the do-while; without this
        // guard the loop body would read from an empty cursor.
        if (cursor.moveToFirst()) {
            do {
                User user = new User();
                // The integer id is fetched as text and parsed back, so "17" becomes 17; it is the
                // primary key, so it is never null here.
                user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID))));
                user.setName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                user.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
                user.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD)));
                user.setPhno(cursor.getString(cursor.getColumnIndex(COLUMN_PHNO)));
                // Adding user record to list
                userList.add(user);
            } while (cursor.moveToNext());
        }
        // Cursor and database are closed only after every row has been copied into User objects,
        // so the returned list no longer depends on the cursor.
        cursor.close();
        db.close();

        // return user list
        return userList;
    }

    /**
     * Picks the rows by email and rewrites all four columns, email included with the value it was
     * matched on, so this method cannot change a user's email. Every row sharing that email is
     * updated, and when none match nothing changes and no error is raised.
     */
    public void updateUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_USER_NAME,user.getName());
        values.put(COLUMN_USER_EMAIL, user.getEmail());
        values.put(COLUMN_USER_PASSWORD, user.getPassword());
        // The WHERE argument below is built with String.valueOf, so a null email becomes the text
        // "null" and matches only rows that store that text, not rows holding SQL NULL.
        values.put(COLUMN_PHNO,user.getPhno());
        // updating row
        db.update(TABLE_USER, values, COLUMN_USER_EMAIL + " = ?",
                new String[]{String.valueOf(user.getEmail())});
        db.close();
    }

    /**
     * Updates every address row whose email and type both equal the object's values; those two
     * columns are rewritten with the same values they were matched on, so an address cannot move
     * to another email or type here. The address id in the object is not used.
     */
    public void updatebillingaddress(Billing_Address_Sqlite user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_ADDRESS_NAME, user.getAddress_name());
        values.put(COLUMN_ADDRESS_EMAIL,user.getAddress_email());
        values.put(COLUMN_ADDRESS_PHNO,user.getAddress_phno());
        values.put(COLUMN_ADDRESS_COUNTRY,user.getAddress_country());
        values.put(COLUMN_ADDRESS_FULLNAME,user.getAddress_fullname());
        values.put(COLUMN_ADDRESS_MOBILE,user.getAddress_mobile());
        values.put(COLUMN_ADDRESS_FLAT,user.getAddress_flat());
        values.put(COLUMN_ADDRESS_COLONY,user.getAddress_colony());
        values.put(COLUMN_ADDRESS_CITY,user.getAddress_city());
        values.put(COLUMN_ADDRESS_LANDMARK,user.getAddress_landmark());
        values.put(COLUMN_ADDRESS_CITY_COUNTRY,user.getAddress_city_country());
        values.put(COLUMN_ADDRESS_STREET,user.getAddress_street());
        values.put(COLUMN_ADDRESS_APARTMENT,user.getAddress_apartment());
        values.put(COLUMN_ADDRESS_REGION,user.getAddress_region());
        values.put(COLUMN_ADDRESS_ZIP,user.getAddress_zip());

        values.put(COLUMN_ADDRESS_ADDRESS,user.getAddress_address());
        values.put(COLUMN_ADDRESS_TYPE,user.getAddress_type());
        values.put(COLUMN_ADDRESS_STATE,user.getAddress_state());
        values.put(COLUMN_ADDRESS_CURRENCY,user.getAddress_currency());
        values.put(COLUMN_ADDRESS_PINCODE,user.getAddress_pincode());

        // The two arguments are bound as text in placeholder order: email first, then type.
        db.update(ADDRESS_TABLE_NAME, values, COLUMN_ADDRESS_EMAIL + " = ? AND "+COLUMN_ADDRESS_TYPE+ " = ?",
                new String[]{String.valueOf(user.getAddress_email()), String.valueOf(user.getAddress_type())});
        db.close();
    }

     /**
      * Deletes by primary key, so only the row whose id equals user.getId() goes, such as an id
      * read through getAllUser; addresses stored under the same email stay, since no key links the
      * tables.
      */
     public void deleteUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER, COLUMN_USER_ID + " = ?",
                new String[]{String.valueOf(user.getId())});
        db.close();
    }

    /**
     * Returns all user rows whose email equals the argument exactly, compared case-sensitively by
     * SQLite's default text equality; the list is empty when none match and has more than one
     * entry only if duplicates were inserted.
     */
    public List<User> getSingleuserdetails(String email) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        List<User> singleusrdata = new ArrayList<>();
        // select * returns every column, so each getColumnIndex call below finds its column; the ?
        // placeholder binds the email as a value instead of splicing it into the SQL text.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from "+TABLE_USER +" where "+ COLUMN_USER_EMAIL + "=?",
                new String[]{String.valueOf(email)});
        if (cursor.moveToFirst()) {
            do {
                User data = new User();
                data.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID))));
                data.setName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                data.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
                data.setPhno(cursor.getString(cursor.getColumnIndex(COLUMN_PHNO)));
                data.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD)));
                singleusrdata.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return singleusrdata;

    }

    /**
     * Returns the address rows matching both email and type, copying every column including id and
     * type; an empty list means no such address is stored.
     */
    public List<Billing_Address_Sqlite> getSinglebillingtails(String email,String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Billing_Address_Sqlite> singlebillingaddress = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + ADDRESS_TABLE_NAME + " where " + COLUMN_ADDRESS_EMAIL + "=?" + " AND " + COLUMN_ADDRESS_TYPE + "=?",
                new String[]{String.valueOf(email), String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                Billing_Address_Sqlite data = new Billing_Address_Sqlite();

                data.setAddress_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_ID))));
                data.setAddress_name(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_NAME)));
                data.setAddress_email(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_EMAIL)));
                data.setAddress_phno(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_PHNO)));
                data.setAddress_country(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_COUNTRY)));
                data.setAddress_fullname(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_FULLNAME)));
                data.setAddress_mobile(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_MOBILE)));
                data.setAddress_flat(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_FLAT)));
                data.setAddress_colony(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_COLONY)));
                data.setAddress_landmark(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_LANDMARK)));
                data.setAddress_city(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_CITY)));
                data.setAddress_street(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_STREET)));
                data.setAddress_apartment(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_APARTMENT)));
                data.setAddress_zip(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_ZIP)));
                data.setAddress_region(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_REGION)));
                data.setAddress_city_country(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_CITY_COUNTRY)));



                data.setAddress_address(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_ADDRESS)));
                data.setAddress_pincode(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_PINCODE)));
                data.setAddress_state(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_STATE)));
                data.setAddress_currency(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_CURRENCY)));
                // Type is copied back as well, so a returned object carries both values that
                // updatebillingaddress matches on.
                data.setAddress_type(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_TYPE)));
                singlebillingaddress.add(data);


            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return singlebillingaddress;
    }

    /**
     * Returns every address stored under the email whatever its type, so one user can yield
     * several objects; it fills the same fields as getSinglebillingtails, in a different order
     * that has no effect.
     */
    public List<Billing_Address_Sqlite> getsingleuser(String email) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        List<Billing_Address_Sqlite> singleuser = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + ADDRESS_TABLE_NAME + " where " + COLUMN_ADDRESS_EMAIL + "=?",
                new String[]{String.valueOf(email)});
        if (cursor.moveToFirst()) {
            do {
                Billing_Address_Sqlite data = new Billing_Address_Sqlite();
                data.setAddress_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_ID))));
                data.setAddress_name(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_NAME)));
                data.setAddress_phno(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_PHNO)));
                data.setAddress_email(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_EMAIL)));
                data.setAddress_street(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_STREET)));
                data.setAddress_apartment(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_APARTMENT)));
                data.setAddress_zip(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_ZIP)));
                data.setAddress_region(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_REGION)));
                data.setAddress_city_country(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_CITY_COUNTRY)));
                data.setAddress_country(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_COUNTRY)));
                data.setAddress_fullname(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_FULLNAME)));
                data.setAddress_mobile(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_MOBILE)));
                data.setAddress_flat(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_FLAT)));
                data.setAddress_colony(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_COLONY)));
                data.setAddress_landmark(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_LANDMARK)));
                data.setAddress_city(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_CITY)));


                data.setAddress_address(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_ADDRESS)));
                data.setAddress_type(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_TYPE)));
                data.setAddress_state(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_STATE)));
                data.setAddress_pincode(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_PINCODE)));
                data.setAddress_currency(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_CURRENCY)));


                singleuser.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return singleuser;
    }
    /**
     * Reports whether at least one user row has this email; only the id column is fetched because
     * just the row count is used.
     */
    public boolean checkUser(String email) {

        // array of columns to fetch
        String[] columns = {
                COLUMN_USER_ID
        };
        // getReadableDatabase can still create or upgrade the file, so on a fresh install this
        // first check also runs onCreate.
        SQLiteDatabase db = this.getReadableDatabase();

        // selection criteria
        String selection = COLUMN_USER_EMAIL + " = ?";

        // selection argument
        String[] selectionArgs = {email};

        // query user table with condition
        Cursor cursor = db.query(TABLE_USER, //Table to query
                columns,    //columns to return
                selection,  //columns for the WHERE clause
                selectionArgs,  //The values for the WHERE clause
                null,  //group the rows
                null,   //filter by row groups
                null); //The sort order
        // The count has to be read before close, since a closed cursor can no longer be asked for
        // it.
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();

        // One or more matches give true, so duplicate rows still count as a stored email.
        if (cursorCount > 0) {
            return true;
        }

        return false;
    }


    /**
     * Reports whether some row matches both email and password exactly as stored; the password is
     * compared as given with no transformation, so it matches only text saved in the same form by
     * addUser or updateUser.
     */
    public boolean checkUser(String email, String password) {

        // array of columns to fetch
        String[] columns = {
                COLUMN_USER_ID
        };
        SQLiteDatabase db = this.getReadableDatabase();
        // selection criteria
        String selection = COLUMN_USER_EMAIL + " = ?" + " AND " + COLUMN_USER_PASSWORD + " = ?";
        // selection arguments
        String[] selectionArgs = {email, password};

        // query user table with conditions
        /**
         * Here query function is used to fetch records from user table this function works like we use sql query.
         * SQL query equivalent to this query function is
         * SELECT user_id FROM user WHERE user_email = ? AND user_password = ?;
         */
        Cursor cursor = db.query(TABLE_USER, //Table to query
                columns,        //columns to return
                selection,      //columns for the WHERE clause
                selectionArgs,  //The values for the WHERE clause
                null,   //group the rows
                null,    //filter by row groups
                null);  //The sort order
        // Any count above zero counts as a match, so two duplicate rows with the same email and
        // password also give true.
        int cursorCount = cursor.getCount();
        cursor.close();
        db.close();
        if (cursorCount > 0)
            return true;

        return false;
    }

}
