// Working replacement for xUtils' DbUtils: a small ORM over SQLiteDatabase, one table per model class.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table = the model's simple class name; a column for each non-static, non-transient field of a
 * supported type (String, int, long, float, double, boolean and their boxes, Date), superclass
 * fields included. Key = the field marked @Id, else one named "id"; an integer key is
 * auto-increment unless marked @NoAutoIncrement. Values are always bound as parameters.
 */
public class DbUtils {

    private static final String DB_NAME = "app_data.db";
    private static final Map<String, DbUtils> OPEN = new HashMap<>();
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(DB_NAME).getPath();
        DbUtils db = OPEN.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            OPEN.put(path, db);
        }
        return db;
    }

    /** When true, replaceAll writes all its rows in one transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        // Only replaceAll reads this flag; in xUtils, saveOrUpdate, delete, deleteAll and its
        // other writes also each run in a transaction when the flag is set.
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        ensure(table(type));
    }

    public void saveOrUpdate(Object entity) throws DbException {
        save(ensure(table(entity.getClass())), entity);
    }

    /** Inserts each entity, replacing a row with the same key. */
    public void replaceAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                save(ensure(table(entity.getClass())), entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    /** Deletes the row whose key equals the entity's key. */
    public void delete(Object entity) throws DbException {
        Table t = ensure(table(entity.getClass()));
        Object key = t.id == null ? null : get(t.id, entity);
        if (key == null) {
            throw new DbException("no key to delete " + t.name + " by");
        }
        try {
            database.delete(t.quoted, '"' + t.id.getName() + "\" = ?", new String[]{Selector.toArg(key)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        Table t = ensure(table(type));
        try {
            database.delete(t.quoted, null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public long count(Class<?> type) throws DbException {
        Table t = ensure(table(type));
        try {
            return DatabaseUtils.queryNumEntries(database, t.quoted);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector<T> selector) throws DbException {
        List<T> rows = query(selector, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Selector<T> selector) throws DbException {
        // The table is created first, so a table never made gives an empty list here; xUtils
        // instead returns null from findAll when the table does not exist yet.
        return query(selector, null);
    }

    private <T> List<T> query(Selector<T> selector, String limit) throws DbException {
        Table t = ensure(table(selector.getEntityType()));
        List<T> rows = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.query(t.quoted, null, selector.getWhere(), selector.getWhereArgs(), null, null,
                    selector.getOrderBy(), limit);
            Constructor<T> make = selector.getEntityType().getDeclaredConstructor();
            make.setAccessible(true);
            while (c.moveToNext()) {
                T row = make.newInstance();
                for (Field f : t.columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !(c.isNull(i) && f.getType().isPrimitive())) {
                        f.set(row, c.isNull(i) ? null : read(c, i, f.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rows;
    }

    private void save(Table t, Object entity) throws DbException {
        Object key = t.id == null ? null : get(t.id, entity);
        boolean newRow = t.autoIncrement && (key == null || ((Number) key).longValue() == 0);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Field f : t.columns) {
            if (newRow && f == t.id) {
                continue;
            }
            names.append(values.isEmpty() ? "" : ", ").append('"').append(f.getName()).append('"');
            marks.append(values.isEmpty() ? "?" : ", ?");
            values.add(get(f, entity));
        }
        long rowId;
        SQLiteStatement insert = null;
        try {
            insert = database.compileStatement(values.isEmpty()
                    ? "INSERT INTO " + t.quoted + " DEFAULT VALUES"
                    : "INSERT OR REPLACE INTO " + t.quoted + " (" + names + ") VALUES (" + marks + ")");
            for (int i = 0; i < values.size(); i++) {
                Object v = values.get(i);
                if (v == null) {
                    insert.bindNull(i + 1);
                } else if (v instanceof String) {
                    insert.bindString(i + 1, (String) v);
                } else if (v instanceof Boolean) {
                    insert.bindLong(i + 1, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    insert.bindLong(i + 1, ((Date) v).getTime());
                } else if (v instanceof Double || v instanceof Float) {
                    insert.bindDouble(i + 1, ((Number) v).doubleValue());
                } else {
                    insert.bindLong(i + 1, ((Number) v).longValue());
                }
            }
            rowId = insert.executeInsert();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (insert != null) {
                insert.close();
            }
        }
        if (rowId == -1) {
            throw new DbException("could not save into " + t.name);
        }
        if (newRow) {
            try {
                Class<?> k = t.id.getType();
                t.id.set(entity, k == int.class || k == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    private Table ensure(Table t) throws DbException {
        if (!createdTables.contains(t.name)) {
            try {
                database.execSQL(t.createSql);
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            createdTables.add(t.name);
        }
        return t;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == String.class) {
            return c.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        }
        return new Date(c.getLong(i));
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static Table table(Class<?> type) {
        Table t = TABLES.get(type);
        if (t == null) {
            t = new Table(type);
            TABLES.put(type, t);
        }
        return t;
    }

    private static final class Table {
        final String name;
        final String quoted;
        final List<Field> columns = new ArrayList<>();
        final String createSql;
        Field id;
        boolean autoIncrement;

        Table(Class<?> type) {
            // Uses the simple class name; xUtils takes a @Table name when one is given, else the
            // full class name with dots turned into underscores, so here two models with the same
            // simple name in different packages share one table.
            name = type.getSimpleName();
            quoted = '"' + name + '"';
            Set<String> names = new HashSet<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // A field of any other type is skipped and gets no column; xUtils also maps
                    // short, byte, char, byte[] and java.sql.Date fields and their boxes.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || sqlType(f.getType()) == null || !names.add(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(f);
                    if (f.isAnnotationPresent(Id.class)) {
                        id = f;
                    }
                }
            }
            for (Field f : columns) {
                if (id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                    id = f;
                }
            }
            Class<?> k = id == null ? null : id.getType();
            autoIncrement = id != null && !id.isAnnotationPresent(NoAutoIncrement.class)
                    && (k == int.class || k == Integer.class || k == long.class || k == Long.class);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoted).append(" (");
            for (Field f : columns) {
                sql.append(f == columns.get(0) ? "" : ", ").append('"').append(f.getName()).append("\" ")
                        .append(sqlType(f.getType()));
                if (f == id) {
                    sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            createSql = sql.append(')').toString();
        }
    }
}
