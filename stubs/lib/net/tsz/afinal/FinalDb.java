/*
 * Stand-in for afinal's FinalDb (not served): keeps plain objects in SQLite, one table a class and
 * one column a field. A field named "id" is the key; a class without one is keyed by rowid.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FinalDb {
	/** Told of schema changes; the tables here are only ever created. */
	public interface DbUpdateListener {
	}

	private final SQLiteDatabase db;
	private final Set<Class<?>> checked = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * The listener is ignored, whereas afinal calls a DbUpdateListener's onUpgrade when the
	 * database version changes.
	 */
	public static FinalDb create(Context context, String dbName, DbUpdateListener listener) {
		return new FinalDb(context, dbName);
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t.isEnum()) {
			return "TEXT";
		}
		if (t == int.class || t == long.class || t == boolean.class || t == short.class
				|| t == Integer.class || t == Long.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static String table(Class<?> clazz) {
		// Tables take the simple class name, whereas afinal by default uses the full class name
		// with dots turned into underscores.
		return clazz.getSimpleName();
	}

	private static boolean hasId(Class<?> clazz) {
		for (Field f : columns(clazz)) {
			if (f.getName().equals("id")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The app uses the database from more than one thread: a table counts as made only once its
	 * CREATE has run, which may run twice, harmlessly.
	 */
	private void checkTable(Class<?> clazz) {
		if (checked.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			sql.append(first ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			if (f.getName().equals("id")) {
				sql.append(" PRIMARY KEY");
			}
			first = false;
		}
		db.execSQL(sql.append(')').toString());
		checked.add(clazz);
	}

	private static ContentValues values(Object entity, boolean withZeroId) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (f.getName().equals("id") && !withZeroId && v instanceof Number && ((Number) v).longValue() == 0) {
					continue;
				}
				if (v == null) {
					cv.putNull(f.getName());
				} else if (v instanceof Boolean) {
					cv.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					cv.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					cv.put(f.getName(), ((Number) v).longValue());
				} else {
					cv.put(f.getName(), v instanceof Enum ? ((Enum<?>) v).name() : v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return cv;
	}

	public void save(Object entity) {
		checkTable(entity.getClass());
		db.insert(table(entity.getClass()), null, values(entity, false));
	}

	public void saveAll(List<?> entities) {
		db.beginTransaction();
		try {
			for (Object e : entities) {
				save(e);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Updates the row with the entity's id. */
	public void update(Object entity) {
		checkTable(entity.getClass());
		ContentValues cv = values(entity, true);
		db.update(table(entity.getClass()), cv, "id = ?", new String[] { String.valueOf(cv.get("id")) });
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(table(clazz), null, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		checkTable(clazz);
		String key = hasId(clazz) ? "id" : "rowid";
		List<T> list = query(clazz, key + " = ?", new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	/** where and orderBy are SQL written by the caller. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		return query(clazz, where, null, orderBy);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		List<T> result = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, where, args, null, null, orderBy);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			List<Field> fields = columns(clazz);
			while (c.moveToNext()) {
				T item = ctor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(item, read(c, i, f.getType()));
					}
				}
				result.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t.isEnum()) {
			return Enum.valueOf((Class) t, c.getString(i));
		}
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		}
		if (t == long.class || t == Long.class) {
			return c.getLong(i);
		}
		if (t == short.class) {
			return c.getShort(i);
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}
}
