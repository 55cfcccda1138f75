/*
 * Maps PurposeBean objects to the five-column PURPOSE_BEAN table for greenDAO. The row key is
 * greendao_id in the _id column, kept apart from the bean's own id, which is stored as an ordinary
 * NOT NULL integer column. DaoMaster calls the static createTable and dropTable. AbstractDao calls
 * bindValues to write, readKey and readEntity to read, and updateKeyAfterInsert after an insert.
 * Property ordinals, column order, bind slots and cursor offsets must stay aligned.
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
 * DAO for table "PURPOSE_BEAN", in the form greenDAO generates.
 */
public class PurposeBeanDao extends AbstractDao<PurposeBean, Long> {

    public static final String TABLENAME = "PURPOSE_BEAN";

    /**
     * Properties of entity PurposeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Greendao_id = new Property(0, Long.class, "greendao_id", true, "_id");
        /**
         * int.class marks a primitive column, which is always bound and read with no null check.
         */
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property With_cloth = new Property(3, int.class, "with_cloth", false, "WITH_CLOTH");
        public final static Property With_industry = new Property(4, int.class, "with_industry", false, "WITH_INDUSTRY");
    }


    public PurposeBeanDao(DaoConfig config) {
        super(config);
    }

    public PurposeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID has no UNIQUE constraint, so several rows may share one id even though PurposeBean
        // treats equal ids as the same entry.
        db.execSQL("CREATE TABLE " + constraint + "\"PURPOSE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: greendao_id
                "\"ID\" INTEGER NOT NULL," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"WITH_CLOTH\" INTEGER NOT NULL," + // 3: with_cloth
                "\"WITH_INDUSTRY\" INTEGER NOT NULL);"); // 4: with_industry
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURPOSE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PurposeBean entity) {
        // Clearing leaves the two nullable slots, 1 and 3, as NULL when their fields are null.
        stmt.clearBindings();

        Long greendao_id = entity.getGreendao_id();
        if (greendao_id != null) {
            stmt.bindLong(1, greendao_id);
        }
        // Primitive fields are bound with no null check. Example: a bean with greendao_id null, id
        // 3, title null, with_cloth 1 and with_industry 0 binds 3 to slot 2, 1 to slot 4 and 0 to
        // slot 5, and leaves slots 1 and 3 NULL.
        stmt.bindLong(2, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getWith_cloth());
        stmt.bindLong(5, entity.getWith_industry());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PurposeBean entity) {
        stmt.clearBindings();

        Long greendao_id = entity.getGreendao_id();
        if (greendao_id != null) {
            stmt.bindLong(1, greendao_id);
        }
        // Must match the DatabaseStatement version slot for slot.
        stmt.bindLong(2, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getWith_cloth());
        stmt.bindLong(5, entity.getWith_industry());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PurposeBean readEntity(Cursor cursor, int offset) {
        // The int columns are read without an isNull check, which relies on their NOT NULL
        // constraints.
        PurposeBean entity = new PurposeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // greendao_id
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getInt(offset + 3), // with_cloth
            cursor.getInt(offset + 4) // with_industry
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PurposeBean entity, int offset) {
        entity.setGreendao_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWith_cloth(cursor.getInt(offset + 3));
        entity.setWith_industry(cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(PurposeBean entity, long rowId) {
        // Example: if the bean above is stored as row 5, greendao_id becomes 5 while id stays 3.
        entity.setGreendao_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PurposeBean entity) {
        if(entity != null) {
            return entity.getGreendao_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PurposeBean entity) {
        // Checks greendao_id, not id, because only the row key shows whether the bean has been
        // inserted; entity must not be null.
        return entity.getGreendao_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
