/*
 * Stores CityStateCountrySuggestBean search history in CITY_STATE_COUNTRY_SUGGEST_BEAN through
 * greenDAO's AbstractDao. Eleven columns share one order across Properties ordinals 0 to 10, the
 * CREATE TABLE list, cursor offsets offset+0 to offset+10 and bind indexes 1 to 11, so adding or
 * moving a field means changing all of them together. Text fields may be NULL and come back as
 * null; LAT and LNG are NOT NULL and are always written. The row key is greendao_id, set from
 * SQLite's row id after an insert.
 */
package com.prirelor.translator.mvp.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_STATE_COUNTRY_SUGGEST_BEAN", in the form greenDAO generates.
 */
public class CityStateCountrySuggestBeanDao extends AbstractDao<CityStateCountrySuggestBean, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable; all three must change
     * together.
     */
    public static final String TABLENAME = "CITY_STATE_COUNTRY_SUGGEST_BEAN";

    /**
     * Properties of entity CityStateCountrySuggestBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Greendao_id = new Property(0, Long.class, "greendao_id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        public final static Property Country = new Property(6, String.class, "country", false, "COUNTRY");
        public final static Property District = new Property(7, String.class, "district", false, "DISTRICT");
        public final static Property Place_id = new Property(8, String.class, "place_id", false, "PLACE_ID");
        /**
         * lat and lng are primitive doubles, which is why their columns below are NOT NULL and are
         * read without null checks.
         */
        public final static Property Lat = new Property(9, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(10, double.class, "lng", false, "LNG");
    }


    public CityStateCountrySuggestBeanDao(DaoConfig config) {
        super(config);
    }

    public CityStateCountrySuggestBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix gives a plain CREATE TABLE, which fails if the table already exists; "IF
        // NOT EXISTS " turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DESC is an SQL keyword; the double quotes around every name let it serve as a column
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_STATE_COUNTRY_SUGGEST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: greendao_id
                "\"TITLE\" TEXT," + // 1: title
                "\"DESC\" TEXT," + // 2: desc
                "\"ADDRESS\" TEXT," + // 3: address
                "\"CITY\" TEXT," + // 4: city
                "\"STATE\" TEXT," + // 5: state
                "\"COUNTRY\" TEXT," + // 6: country
                "\"DISTRICT\" TEXT," + // 7: district
                "\"PLACE_ID\" TEXT," + // 8: place_id
                "\"LAT\" REAL NOT NULL," + // 9: lat
                "\"LNG\" REAL NOT NULL);"); // 10: lng
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_STATE_COUNTRY_SUGGEST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityStateCountrySuggestBean entity) {
        // Bindings persist on a reused statement until cleared; without this, an entity with a
        // null desc would be saved with the desc of the entity bound before it.
        stmt.clearBindings();

        // Leaving index 1 unbound inserts NULL into the INTEGER PRIMARY KEY, so SQLite assigns a
        // new row id, and AUTOINCREMENT never hands out one used by a deleted row.
        Long greendao_id = entity.getGreendao_id();
        if (greendao_id != null) {
            stmt.bindLong(1, greendao_id);
        }

        // Each text field is bound only when non-null; an unbound parameter stores NULL, which
        // readEntity turns back into null.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }

        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(8, district);
        }

        String place_id = entity.getPlace_id();
        if (place_id != null) {
            stmt.bindString(9, place_id);
        }
        // Example: an entry never given coordinates binds 0.0 and 0.0, since the bean's doubles
        // default to zero, and is read back with lat and lng 0.0.
        stmt.bindDouble(10, entity.getLat());
        stmt.bindDouble(11, entity.getLng());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a plain SQLiteStatement; any column
     * change must be applied to both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityStateCountrySuggestBean entity) {
        stmt.clearBindings();

        Long greendao_id = entity.getGreendao_id();
        if (greendao_id != null) {
            stmt.bindLong(1, greendao_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(7, country);
        }

        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(8, district);
        }

        String place_id = entity.getPlace_id();
        if (place_id != null) {
            stmt.bindString(9, place_id);
        }
        stmt.bindDouble(10, entity.getLat());
        stmt.bindDouble(11, entity.getLng());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at the start of the row slice, or null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CityStateCountrySuggestBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the bean constructor's order, which matches the column order; with
        // offset 0, title comes from column 1 and lng from column 10.
        CityStateCountrySuggestBean entity = new CityStateCountrySuggestBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // greendao_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // country
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // district
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // place_id
            cursor.getDouble(offset + 9), // lat
            cursor.getDouble(offset + 10) // lng
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityStateCountrySuggestBean entity, int offset) {
        // Overwrites every field of the given instance in place, key included, using the same
        // offsets as the constructor path.
        entity.setGreendao_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDistrict(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlace_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getDouble needs no null check here because LAT and LNG are NOT NULL.
        entity.setLat(cursor.getDouble(offset + 9));
        entity.setLng(cursor.getDouble(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(CityStateCountrySuggestBean entity, long rowId) {
        // Example: a search saved with greendao_id null and stored as row 5 gets greendao_id 5
        // here, so a later update or delete targets that row.
        entity.setGreendao_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CityStateCountrySuggestBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getGreendao_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CityStateCountrySuggestBean entity) {
        // Dereferences the entity directly, so a null argument is not allowed here.
        return entity.getGreendao_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that instances can be changed in place, as updateKeyAfterInsert and the in-place
        // readEntity do.
        return true;
    }

}
