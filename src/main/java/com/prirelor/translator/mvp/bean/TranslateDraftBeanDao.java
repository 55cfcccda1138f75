/*
 * Persists TranslateDraftBean drafts in the TRANSLATE_DRAFT_BEAN table through greenDAO's
 * AbstractDao. Writes go through bindValues, which fills statement parameters 1 to 3 from id,
 * jobid and content. Reads go through readEntity, which takes the same fields from cursor columns
 * offset+0 to offset+2. After each insert, updateKeyAfterInsert stores the generated row id on the
 * entity. hasKey and getKey then let greenDAO tell stored drafts from new ones.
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
 * DAO for table "TRANSLATE_DRAFT_BEAN", in the form greenDAO generates.
 */
public class TranslateDraftBeanDao extends AbstractDao<TranslateDraftBean, Long> {

    public static final String TABLENAME = "TRANSLATE_DRAFT_BEAN";

    /**
     * Properties of entity TranslateDraftBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property; its column "_id" holds the row id SQLite generates.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jobid = new Property(1, String.class, "jobid", false, "JOBID");
        /**
         * CONTENT is a plain TEXT column, so the draft text is stored exactly as the entity holds
         * it.
         */
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }


    public TranslateDraftBeanDao(DaoConfig config) {
        super(config);
    }

    public TranslateDraftBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists;
        // passing true avoids that.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATE_DRAFT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JOBID\" TEXT," + // 1: jobid
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error from the
        // database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATE_DRAFT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslateDraftBean entity) {
        // Resets all three parameters first, so fields skipped below as null end up NULL rather
        // than keeping values from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // Binding is skipped for a new draft whose id is null, so SQLite fills _id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String jobid = entity.getJobid();
        if (jobid != null) {
            stmt.bindString(2, jobid);
        }

        // A null content is stored as NULL, and readEntity turns it back into null.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslateDraftBean entity) {
        // Mirror of the DatabaseStatement version for Android's SQLiteStatement; a change to one
        // must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String jobid = entity.getJobid();
        if (jobid != null) {
            stmt.bindString(2, jobid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TranslateDraftBean readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: with offset 2, id, jobid and content come from
        // cursor columns 2, 3 and 4. NULL columns become null fields.
        TranslateDraftBean entity = new TranslateDraftBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jobid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TranslateDraftBean entity, int offset) {
        // Fills an existing object in place instead of building a new one, using the same offsets
        // and null handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJobid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(TranslateDraftBean entity, long rowId) {
        // The returned key is the same value stored on the entity, so the entity and greenDAO
        // agree on its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TranslateDraftBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TranslateDraftBean entity) {
        // An entity counts as stored only once it has an id, whether from an insert or from
        // readEntity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
