/*
 * Maps annotated entity classes to the tables of one Android SQLite database through reflection.
 * Table and column metadata for each class are read once by registerFor and kept in two static
 * caches shared by every instance. Each operation calls open() first, which builds the connection
 * lazily, and most operations close it again, so callers usually need no open/close pairing.
 * Queries are built as SQL strings, and fromCursor turns the resulting rows into new entity
 * objects by matching column names to annotated fields. DbSet presents one entity class as a List
 * whose reads and writes go back to this context.
 */
package vn.com.welrinix.library.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import vn.com.welrinix.library.DbContextException;
import vn.com.welrinix.library.NotSupportedException;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.interfaces.IFrom;
import vn.com.welrinix.library.data.interfaces.IQuery;
import vn.com.welrinix.library.data.mapping.Column.ColumnAttribute;
import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;
import vn.com.welrinix.library.data.mapping.Table.TableAttribute;
import vn.com.welrinix.library.entities.EntityInfo;
import vn.com.welrinix.library.entities.SettingInfo;
import vn.com.welrinix.library.logs.Logs;

public class DbContext {
	/**
	 * Table metadata per entity class, filled by registerFor. If the reflection lookup yields
	 * null, that null is stored, and containsKey still prevents a second lookup for the same
	 * class.
	 */
	private static final Map<Class<?>, TableAttribute> TABLES = Collections
			.synchronizedMap(new LinkedHashMap<Class<?>, TableAttribute>());

	/**
	 * Annotated column metadata per class, filled alongside TABLES. fromCursor, createTable and
	 * the query-by-example builder all walk this array in its stored order.
	 */
	private static final Map<Class<?>, ColumnAttribute[]> COLUMNS = Collections
			.synchronizedMap(new LinkedHashMap<Class<?>, ColumnAttribute[]>());

	private final Context context;
	
	private final int dbVersion;
	private final String dbName;

	/**
	 * The one connection in use. openConnection replaces it when it is null, closed or read-only.
	 * close() closes it but keeps the reference, so the next open() builds a new one.
	 */
	private SQLiteDatabase db;

	/**
	 * Each call returns a new DbSet bound to this context. The set keeps no rows of its own.
	 */
	public synchronized <T extends EntityInfo> DbSet<T> DbSet(Class<T> classTable) {
		return new DbSet<T>(this, classTable);
	}

	public DbContext(Context context, String dbName, int dbVersion) {
		this.context = context;
		this.dbVersion = dbVersion;
		this.dbName = dbName;
	}

	/**
	 * Reads this app's versionCode from the PackageManager. If the package lookup throws
	 * NameNotFoundException, the trace is printed and 1 is returned.
	 */
	public static int getVersion(Context context, int def) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Create Backup database
	 * 
	 * @param folderBackup
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void export(File folderBackup) {
		// Copies the database file into folderBackup byte for byte. The yyyyMMddHHmmss pattern
		// adds a 14-digit timestamp directly after the name with no separator, so a database named
		// app.db is saved as bk_app.db followed by those digits. mkdir creates only the last
		// directory level, so the parent of folderBackup must already exist.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		if (!folderBackup.exists()) {
			folderBackup.mkdir();
		}

		// getDbPath opens and then closes the connection, so the copy reads the file while this
		// context holds no open handle.
		String srTarget = getDbPath();
		String srFileName = "bk_" + getDbName() + df.format(c.getTime());

		// backupDB is the live database being read (the source), and fCurrentDB is the new backup
		// file being written (the destination).
		File backupDB = new File(srTarget);
		File fCurrentDB = new File(folderBackup, srFileName);
		FileChannel src = null;
		FileChannel dst = null;
		try {
			src = new FileInputStream(backupDB).getChannel();
			dst = new FileOutputStream(fCurrentDB).getChannel();
			dst.transferFrom(src, 0, src.size());
			Toast.makeText(getContext(), "DB Export!", Toast.LENGTH_LONG)
					.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Logs.e("Export", ex.getMessage(), ex);
		} finally {
			// The two channels are closed in separate try blocks, so a failure closing the source
			// still lets the destination close. Any earlier failure was only logged, so the caller
			// receives no error and no Toast is shown.
			if (src != null)
				try {
					src.close();
				} catch (Exception ex) {
				}

			if (dst != null)
				try {
					dst.close();
				} catch (Exception ex) {
				}

		}
	}

	/**
	 * Passing false for isClose leaves the connection open for the next step. dropColumn relies on
	 * this to keep several statements on one connection.
	 */
	public synchronized <T> void createTable(Class<T> classTable, boolean isClose)
			throws NotSupportedException {
		open();
		createTable(classTable, this.db);

		if (isClose)
			this.close();
	}

	public synchronized <T> void createTable(Class<T> classTable)
			throws NotSupportedException {
		createTable(classTable, true);
	}

	public synchronized <T> void dropTable(Class<T> classTable, boolean isClose) {
		open();
		dropTable(classTable, this.db);

		if (isClose)
			this.close();
	}

	public synchronized <T> void dropTable(Class<T> classTable)
			throws NotSupportedException {
		dropTable(classTable, true);
	}

	/**
	 * Runs one statement on the shared connection. If execSQL throws, the exception propagates
	 * before close() is reached.
	 */
	public synchronized void execSQL(String sql, boolean isClose) {
		open();
		db.execSQL(sql);

		if (isClose)
			this.close();
	}

	public synchronized void execSQL(String sql) {
		execSQL(sql, true);
	}

	/**
	 * Leaves the connection open because the returned Cursor still reads from it. The caller
	 * closes the cursor and then calls close().
	 */
	public synchronized Cursor rawQuery(String sql) {
		open();
		return db.rawQuery(sql, null);
	}

	/**
	 * Removes columns by rebuilding the table: rename it to name_old, create a fresh table from
	 * the annotations, copy the remaining columns across, then drop the old table. Each String[]
	 * in values is one group of names to remove, and null groups are skipped.
	 */
	public synchronized <T extends EntityInfo> void dropColumn(
			Class<T> classTable, String[]... values) {
		registerFor(classTable);
		TableAttribute table = TABLES.get(classTable);
		if (table == null)
			throw new NotSupportedException("Class " + classTable.getName()
					+ " not register annotation @Table");

		// The column list comes from the live table, not from the annotations. removeAll uses
		// case-sensitive equals, so the names must match exactly. For example, with columns a, b,
		// c and _id and values {"b"}, columnNames becomes a,c,_id.
		List<String> columns = getTableColumns(table.getName(), false);
		for (String[] names : values) {
			if (names != null)
				columns.removeAll(Arrays.asList(names));
		}
		String columnNames = TextUtils.join(",", columns);

		execSQL("ALTER TABLE " + table.getName() + " RENAME TO "
				+ table.getName() + "_old;", false);
		// The rename must run first. createTable uses IF NOT EXISTS and would do nothing while a
		// table with this name still exists.
		createTable(classTable, false);

		// The same list names both the target and the source columns, so _id values carry over
		// whenever _id is among them.
		execSQL("INSERT INTO " + table.getName() + "(" + columnNames
				+ ") SELECT " + columnNames + " FROM " + table.getName()
				+ "_old;", false);

		// This call uses the closing overload, so the connection is released once the old table is
		// gone.
		execSQL("DROP TABLE " + table.getName() + "_old;");

	}

	/**
	 * Throws NullPointerException for a null or blank name before touching the database. Any other
	 * failure is wrapped in DbContextException. Column names are compared ignoring case, and the
	 * connection is closed in finally.
	 */
	public synchronized boolean existsColumn(String tableName, String columnName) {
		boolean isExists = false;
		if (StringUtils.IsNullOrWhiteSpace(columnName))
			throw new NullPointerException("Column name not empty");
		open();
		try {
			List<String> columns = getTableColumns(tableName, false);
			for (String s : columns) {
				if (s.equalsIgnoreCase(columnName)) {
					isExists = true;
					break;
				}
			}
		} catch (Exception ex) {
			throw new DbContextException(ex);
		} finally {
			close();
		}

		return isExists;
	}

	private synchronized ArrayList<String> getTableColumns(String tableName,
			boolean isCloseDb) {
		ArrayList<String> columns = new ArrayList<String>();
		String cmd = "pragma table_info(" + tableName + ");";
		open();
		Cursor cur = rawQuery(cmd);
		while (cur.moveToNext()) {
			columns.add(cur.getString(cur.getColumnIndex("name")));
		}
		cur.close();
		close();
		return columns;
	}

	/**
	 * Returns false when the class has no table mapping or the column already exists, and true
	 * after ALTER TABLE runs. colType is appended verbatim after the name, so it can carry extra
	 * clauses such as INTEGER DEFAULT 0.
	 */
	public synchronized <T extends EntityInfo> boolean addColumn(
			Class<T> classTable, String colName, String colType) {
		registerFor(classTable);
		TableAttribute table = TABLES.get(classTable);
		if (table == null)
			return false;
		try {
			// existsColumn closes the connection here; execSQL reopens it through open().
			if (existsColumn(table.getName(), colName)) {
				return false;
			}
			this.execSQL("ALTER TABLE " + table.getName() + " ADD COLUMN "
					+ colName + " " + colType, false);
			close();
		} catch (Exception ex) {
			throw new DbContextException(ex);
		} finally {
			close();
		}
		return true;
	}

	/**
	 * Same as the class-based overload, but the table is named directly and no annotation lookup
	 * is made.
	 */
	public synchronized boolean addColumn(String tableName, String colName,
			String colType) {
		try {
			if (existsColumn(tableName, colName))
				return false;
			this.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName
					+ " " + colType);
			close();
		} catch (Exception ex) {
			throw new DbContextException(ex);
		} finally {
			close();
		}
		return true;
	}

	/**
	 * The class must have a table mapping; otherwise getName() is called on null. Like select,
	 * this returns null when the table has no rows.
	 */
	public synchronized <T extends EntityInfo> List<T> all(Class<T> classTable) {
		registerFor(classTable);
		String sql = "SELECT * FROM " + TABLES.get(classTable).getName();
		return select(classTable, sql);
	}

	/**
	 * Reads every row through fromCursor and closes the connection in finally. Returns null, not
	 * an empty list, when nothing matches.
	 */
	public synchronized <T extends EntityInfo> List<T> select(
			Class<T> classTable, String sql) {
		List<T> items = null;
		Cursor c = null;
		try {
			c = rawQuery(sql);
			items = fromCursor(classTable, c);
			if (c != null)
				c.close();
		} finally {
			this.close();
		}

		return items;
	}

	public synchronized <T extends EntityInfo> T first(Class<T> classTable,
			String sql) {
		List<T> items = null;
		Cursor c = null;
		try {
			// The check looks for " limit " with spaces on both sides of the lowercased SQL. For
			// example, SELECT * FROM t becomes SELECT * FROM t LIMIT 1.
			if (StringUtils.lowerCase(sql).indexOf(" limit ") == -1)
				sql += " LIMIT 1 ";
			c = rawQuery(sql);
			items = fromCursor(classTable, c);
			if (c != null)
				c.close();
		} finally {
			this.close();
		}
		if (items == null || items.size() == 0)
			return null;
		return items.get(0);
	}

	/**
	 * Builds a query by example. Each entry in names is matched to a column ignoring case, and an
	 * AND test on the entity's current field value is added; a null value becomes IS NULL. Names
	 * that match no column, and fields of types not listed below, add nothing. startIndex and size
	 * add paging.
	 */
	public <T extends EntityInfo> List<T> select(T entity, String[] names,
			int startIndex, int size) {
		synchronized (this) {
			// Metadata is looked up for the runtime class of entity, so a subclass instance is
			// queried against the subclass's own mapping.
			Class<T> classTable = (Class<T>) entity.getClass();
			registerFor(classTable);
			TableAttribute table = TABLES.get(classTable);
			ColumnAttribute[] columns = COLUMNS.get(classTable);

			if (table == null || columns == null || columns.length == 0) {
				return null;
			}

			String sql = "SELECT * FROM " + table.getName();

			// WHERE 1=1 lets every condition below begin with AND, whichever column comes first.
			if (names != null && names.length != 0)
				sql += " WHERE 1=1 ";

			String jObj = null;
			for (int j = 0; names != null && j < names.length; j++) {
				for (ColumnAttribute column : columns) {
					if (column.getName().equalsIgnoreCase(names[j])) {
						if (!column.getField().isAccessible()) {
							column.getField().setAccessible(true);
						}
						Class<?> typeField = column.getField().getType();
						Object value = null;
						try {
							value = column.getField().get(entity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (value == null) {
							sql += " AND [" + column.getName() + "] IS NULL";
						} else if (String.class.isAssignableFrom(typeField)) {
							// Single quotes are doubled, which is how SQLite escapes them inside a
							// string literal. For example, it's becomes 'it''s'.
							jObj = String.valueOf(value).replace("'", "''");

							sql += " AND [" + column.getName() + "] ='" + jObj
									+ "'";
						} else if (boolean.class.isAssignableFrom(typeField)
								|| Boolean.class.isAssignableFrom(typeField)) {
							// Booleans are compared as 0 or 1, the same encoding fromCursor reads
							// back.
							sql += " AND [" + column.getName() + "] ="
									+ ((value == null || !Boolean
											.valueOf(value.toString())) ? "0"
											: "1");
						} else if (int.class.isAssignableFrom(typeField)
								|| Integer.class.isAssignableFrom(typeField)
								|| long.class.isAssignableFrom(typeField)
								|| Long.class.isAssignableFrom(typeField)
								|| Number.class.isAssignableFrom(typeField)
								|| double.class.isAssignableFrom(typeField)
								|| Double.class.isAssignableFrom(typeField)
								|| float.class.isAssignableFrom(typeField)
								|| Float.class
										.isAssignableFrom(typeField)) {
							// The value is written with String.valueOf, for example 42 or 2.5. A
							// large double such as 1.0E10 comes out in exponent form, which SQLite
							// also reads as a number.
							sql += " AND [" + column.getName() + "] ="
									+ String.valueOf(value);
						} else if (Date.class.isAssignableFrom(typeField)) {
							// Dates are compared as epoch milliseconds, the same form fromCursor
							// reads back with getLong. The Calendar round trip gives the same
							// number as date.getTime().
							Date date = (Date) value;
							Calendar cal = Calendar.getInstance();
							cal.setTime(date);
							sql += " AND [" + column.getName() + "] ="
									+ cal.getTimeInMillis();
						}

					}
				}

			}

			// Uses SQLite's LIMIT offset,count form. startIndex 20 with size 10 gives LIMIT 20,10,
			// which is rows 21 to 30. Size alone gives LIMIT size. startIndex alone pairs the
			// offset with a count of Integer.MAX_VALUE - 1, which returns all remaining rows. Zero
			// or negative values for both add no LIMIT.
			if (size >= 1) {
				if (startIndex >= 1) {
					sql += " LIMIT " + startIndex + "," + size;
				} else
					sql += " LIMIT " + size;
			} else if (startIndex >= 1) {
				sql += " LIMIT " + startIndex + "," + (Integer.MAX_VALUE - 1);
			}

			Log.i("SQL", sql);
			return select(classTable, sql);
		}
	}

	public synchronized <T extends EntityInfo> List<T> select(T entity,
			String... names) {
		return select(entity, names, 0, 0);
	}

	/**
	 * Reads every matching row and keeps the first. Because both paging arguments are 0 here, no
	 * LIMIT is added.
	 */
	public synchronized <T extends EntityInfo> T first(T entity, String... names) {
		List<T> ts = select(entity, names);
		if (ts != null && ts.size() != 0)
			return ts.get(0);
		return null;
	}

	public synchronized <T extends EntityInfo> T getEntity(T entity,
			String... names) {
		return first(entity, names);
	}

	private synchronized <T> void registerFor(T entity) {
		registerFor(entity.getClass());
	}

	/**
	 * Computes metadata only on the first call for each class; later calls only read the caches.
	 * The two maps are checked separately, so each is filled on its own.
	 */
	private synchronized void registerFor(Class<?> classTable) {
		if (!TABLES.containsKey(classTable)) {
			TableAttribute table = ReflectionAnnotated.getTable(classTable);
			TABLES.put(classTable, table);
		}

		if (!COLUMNS.containsKey(classTable)) {
			ColumnAttribute[] columns = ReflectionAnnotated
					.getColumns(classTable);
			COLUMNS.put(classTable, columns);
		}
	}

	/**
	 * Every table created by createTable has an _id autoincrement key. The long id is added to the
	 * SQL as a plain number with no quoting. Returns null when the class is unmapped or no row has
	 * that id.
	 */
	public synchronized <T extends EntityInfo> T getById(
			Class<T> classTable, long id) {
		registerFor(classTable);
		TableAttribute table = TABLES.get(classTable);
		ColumnAttribute[] columns = COLUMNS.get(classTable);

		if (table == null || columns == null || columns.length == 0) {
			return null;
		}
		String sql = "SELECT * FROM " + table.getName() + " WHERE _id=" + id;
		List<T> items = select(classTable, sql);
		if (items == null || items.size() == 0)
			return null;
		return items.get(0);
	}

	/**
	 * Reloads the row with the entity's _id and returns a new instance. The object passed in is
	 * not changed.
	 */
	public synchronized <T extends EntityInfo> T getEntity(T entity) {
		return getById((Class<T>) entity.getClass(), entity.get_id());
	}

	/**
	 * Expects db to be open already; the callers open it and decide when to close.
	 * SQLiteDatabase.insert returns -1 on failure. That -1 is written into the entity's _id before
	 * null is returned.
	 */
	private synchronized <T extends EntityInfo> T _insert(T entity) {
		registerFor(entity);
		TableAttribute table = TABLES.get(entity.getClass());

		ContentValues values = entity.toValues();
		entity.set_id(db.insert(table.getName(), null, values));
		if (entity.get_id() != -1)
			return entity;
		return null;
	}

	public synchronized <T extends EntityInfo> T insert(T entity) {
		open();
		try {
			return _insert(entity);
		} finally {
			this.close();
		}
	}

	public synchronized <T extends EntityInfo> boolean insert(List<T> entities) {
		return insert(entities, null);
	}

	/**
	 * Inserts every row in one transaction and reaches setTransactionSuccessful only when all of
	 * them succeed. Returning false early therefore rolls back in endTransaction. The callback
	 * receives each result, including null for a failed row, with a 0-based position. An empty or
	 * null list returns true without opening the database.
	 */
	public synchronized <T extends EntityInfo> boolean insert(
			List<T> entities, Action<T> callback) {
		if (entities == null || entities.size() == 0) {
			return true;
		}

		open();

		db.beginTransaction();
		try {
			int count = 0;
			for (T t : entities) {
				t = _insert(t);

				// If another thread is waiting, this commits the work so far and starts a new
				// transaction. A later failure then rolls back only the rows inserted since the
				// last yield.
				db.yieldIfContendedSafely();

				if (callback != null) {
					callback.run(t, count);
					count++;
				}

				if (t == null) {
					return false;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			this.close();
		}
		return true;
	}

	/**
	 * Does no opening, closing or transaction handling. The caller must already hold an open db
	 * inside beginTransaction.
	 */
	private synchronized <T extends EntityInfo> boolean insertTransaction(
			List<T> entities) {
		if (entities == null || entities.size() == 0) {
			return true;
		}
		for (T t : entities) {
			t = _insert(t);

			db.yieldIfContendedSafely();

			if (t == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Inserts the three lists in order inside one transaction, and a null or empty list counts as
	 * success. Unlike the single-list form, this returns false when all three lists are empty.
	 */
	public synchronized <T extends EntityInfo, V extends EntityInfo, Z extends EntityInfo> boolean insert(
			List<T> entities1, List<V> entities2, List<Z> entities3) {
		if ((entities1 == null || entities1.size() == 0)
				&& (entities2 == null || entities2.size() == 0)
				&& (entities3 == null || entities3.size() == 0)) {
			return false;
		}

		open();

		db.beginTransaction();
		try {
			if (!insertTransaction(entities1)) {
				return false;
			}

			if (!insertTransaction(entities2)) {
				return false;
			}

			if (!insertTransaction(entities3)) {
				return false;
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			this.close();
		}
		return true;
	}

	/**
	 * Opens the connection only to read its file path, then closes it.
	 */
	public synchronized String getDbPath() {
		open();
		String val = db.getPath();
		close();
		return val;
	}

	/**
	 * Matches the row by _id alone and writes every value from toValues. Returns null when no row
	 * has that _id (an update count of 0); otherwise returns the same entity object.
	 */
	public synchronized <T extends EntityInfo> T update(T entity) {
		try {
			registerFor(entity);
			TableAttribute table = TABLES.get(entity.getClass());

			ContentValues values = entity.toValues();
			open();
			int count = db.update(table.getName(), values, "_id=?",
					new String[] { String.valueOf(entity.get_id()) });

			if (count == 0)
				return null;
			this.close();
		} finally {
			this.close();
		}
		return entity;
	}

	public synchronized <T extends EntityInfo> boolean saveOrUpdate(
			final T entity) {
		// An _id of 0 or less means the entity is not stored yet. A new entity with _id 0 is
		// inserted and receives its row id. An entity with _id 7 updates row 7, and the result is
		// false if that row no longer exists.
		if (entity.get_id() <= 0) {
			return this.insert(entity) != null;
		} else {
			return this.update(entity) != null;
		}
	}

	/**
	 * DELETE with no WHERE clause removes every row but keeps the table. It also keeps the
	 * AUTOINCREMENT counter, so new ids continue from the highest ever used.
	 */
	public synchronized <T extends EntityInfo> void deleteAll(Class<T> classTable) {
		registerFor(classTable);
		execSQL("DELETE FROM " + TABLES.get(classTable).getName());
	}

	/**
	 * where is raw SQL appended after WHERE. A null where deletes every row.
	 */
	public synchronized void delete(String tableName, String where) {
		execSQL("DELETE FROM " + tableName + " "
				+ (where == null ? "" : "WHERE " + where));
	}

	public synchronized <T extends EntityInfo> void delete(Class<T> classTable,
			String where) {
		registerFor(classTable);
		TableAttribute table = TABLES.get(classTable);
		if (table == null)
			return;
		delete(table.getName(), where);
	}

	/**
	 * Works on the given database, so it can run inside onUpgrade with the helper's db. It reads
	 * the annotation directly rather than through the cache. Returns quietly for a null class or
	 * an unmapped class.
	 */
	public synchronized void dropTable(Class<?> classTable, SQLiteDatabase db) {
		if (classTable == null)
			return;
		TableAttribute table = ReflectionAnnotated.getTable(classTable);
		if (table == null)
			return;

		// Built the same way as in createTable. A negative hash has its minus sign replaced, so
		// -42 gives IX__42_PrimaryKeys. The index is found only if both places compute the same
		// hashCode.
		String indexName = "IX_"
				+ String.valueOf(table.hashCode()).replace('-', '_')
				+ "_PrimaryKeys";
		String indexSql = "DROP INDEX IF EXISTS " + indexName;
		try {
			// A failed index drop is only logged, so the table drop below still runs.
			db.execSQL(indexSql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ").append(table.getName());
		db.execSQL(sb.toString());
	}

	private synchronized void autoCreateTable(SQLiteDatabase db) {

	}

	/**
	 * Takes the database explicitly so it can run inside the helper's onCreate, before this.db has
	 * been assigned. Returns without doing anything for a null class, an unmapped class, or a
	 * class with no columns.
	 */
	public void createTable(Class<?> classTable, SQLiteDatabase db1) {
		synchronized (this) {
			if (classTable == null)
				return;
			registerFor(classTable);
			TableAttribute table = TABLES.get(classTable);
			if (table == null)
				return;

			ColumnAttribute[] columns = COLUMNS.get(classTable);

			if (columns == null || columns.length == 0)
				return;

			// Every column except one named _id is written as [name] type followed by a comma, and
			// _id INTEGER PRIMARY KEY AUTOINCREMENT is always added last. Columns marked primary
			// key become a unique index rather than the SQL key. For example, columns code (key)
			// and name on table items give items([code] TEXT,[name] TEXT,_id INTEGER PRIMARY KEY
			// AUTOINCREMENT) plus a unique index on (code).
			String sql = "CREATE TABLE IF NOT EXISTS " + table.getName();
			sql += "(";
			List<String> primarys = new ArrayList<String>();
			for (ColumnAttribute column : columns) {
				if ("_id".equalsIgnoreCase(column.getName())) {
					continue;
				}
				sql += "[" + column.getName() + "] " + column.getDbType() + ",";

				if (column.isPrimaryKey()) {
					primarys.add(column.getName());
				}
			}

			sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT); ";

			// IF NOT EXISTS leaves an existing table unchanged, so fields added to the class later
			// reach the table only through addColumn.
			db1.execSQL(sql);

			if (primarys.size() > 0) {
				// create index for column primary key
				String indexName = "IX_"
						+ String.valueOf(table.hashCode()).replace('-', '_')
						+ "_PrimaryKeys";
				String indexSql = "CREATE UNIQUE INDEX IF NOT EXISTS "
						+ indexName + " ON " + table.getName();

				indexSql += " (" + TextUtils.join(",", primarys) + ");";
				// If the unique index cannot be built, for example because duplicate values
				// already exist, the failure is logged and the table stays without that
				// constraint.
				try {
					db1.execSQL(indexSql);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps the reference after closing. open() checks isOpen() and builds a fresh helper on the
	 * next call.
	 */
	public synchronized void close() {
		if (db != null)
			this.db.close();
	}

	public synchronized IQuery getQuery() {
		return Query.create(this);
	}

	public synchronized IQuery Query() {
		return Query.create(this);
	}

	/**
	 * Returns true when it opened a new connection and false when the existing one was kept.
	 * getWritableDatabase calls onCreate for a new file, or onUpgrade when the stored version is
	 * lower than dbVersion. A stored version higher than dbVersion reaches the helper's default
	 * onDowngrade, which throws.
	 */
	private synchronized boolean openConnection() {
		if (db == null || !db.isOpen()
				|| (db != null && db.isReadOnly())) {
			if (db != null)
				db.close();
			db = new SQLiteOpenHelper(getContext(), dbName, null, dbVersion) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
					// The helper's own db parameter is passed on, because this.db is assigned only
					// after getWritableDatabase returns.
					DbContext.this.onDbUpgrade(db, oldVersion, newVersion);
				}

				@Override
				public void onCreate(SQLiteDatabase db) {

					// The SettingInfo table is created for every new database, before the subclass
					// hook runs.
					createTable(SettingInfo.class, db);

					autoCreateTable(db);

					DbContext.this.onDbCreate(db);
				}
			}.getWritableDatabase();
			return true;
		}
		return false;
	}

	/**
	 * Returns the live connection. Any later call on this context that closes it will also close
	 * it under the caller.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		this.open();
		return this.db;
	}

	/**
	 * Returns true both when the connection was already open and when it has just been opened.
	 */
	public synchronized boolean open() {
		if (db != null && db.isOpen()) {
			return true;
		}

		return openConnection();
	}

	public Context getContext() {
		return context;
	}

	public String getDbName() {
		return dbName;
	}

	public int getDbVersion() {
		return this.dbVersion;
	}

	/**
	 * _id is the integer primary key and is never null, so COUNT(_id) counts every row. The class
	 * must be mapped, and the connection is closed in finally.
	 */
	public synchronized <T extends EntityInfo> int count(Class<T> classTable) {
		int count = 0;
		Cursor c = null;
		try {
			registerFor(classTable);
			String sql = "SELECT COUNT(_id) AS COUNTROWS FROM ["
					+ TABLES.get(classTable).getName() + "]";
			c = this.rawQuery(sql);
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} finally {
			this.close();
		}

		return count;
	}

	/**
	 * where is appended as raw SQL; a null or blank value counts the whole table.
	 */
	public synchronized int count(String tableName, String where) {
		int count = 0;
		Cursor c = null;
		try {
			String sql = "SELECT COUNT(_id) AS COUNTROWS FROM [" + tableName
					+ "] ";
			c = this.rawQuery(StringUtils.IsNullOrWhiteSpace(where) ? sql
					: (sql + " WHERE " + where));
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		} finally {
			this.close();
		}

		return count;
	}

	/**
	 * Returns null for a null, closed or empty cursor; otherwise creates one new instance per row
	 * with the no-argument constructor. Fields whose column is missing or SQL NULL keep the value
	 * the constructor set. A row whose instance cannot be created is skipped. A field that fails
	 * to convert is logged and left unset while the rest of the row is still filled. The cursor is
	 * closed before returning.
	 */
	private <T> List<T> fromCursor(Class<T> clazz, Cursor cursor) {
		synchronized (this) {
			try {
				if (cursor == null || cursor.isClosed())
					return null;
				if (!cursor.moveToFirst()) {
					return null;
				}

				List<T> items = new ArrayList<T>();
				registerFor(clazz);
				ColumnAttribute[] columns = COLUMNS.get(clazz);
				int index = 0;
				// Maps each lowercased cursor column name to its index. A repeated name overwrites
				// the earlier entry, so with SELECT a.name, b.name the index of b.name is used.
				Map<String, Integer> mapColumn = new LinkedHashMap<String, Integer>();
				for (index = 0; index < cursor.getColumnCount(); index++) {
					String columnName = cursor.getColumnName(index)
							.toLowerCase(Locale.US);
					// drop a table prefix such as "t.name"
					int i = columnName.indexOf('.');
					if (i != -1) {
						columnName = columnName
								.substring(i + 1);
					}
					mapColumn.put(columnName, index);
				}

				do {
					T item = null;
					try {
						item = clazz.newInstance();

						for (ColumnAttribute column : columns) {
							if (!column.getField().isAccessible()) {
								column.getField().setAccessible(true);
							}

							Class<?> typeField = column.getField().getType();
							try {
								String name = column.getName().toLowerCase(
										Locale.US);
								if (!mapColumn.containsKey(name)) {
									continue;
								}
								index = mapColumn.get(name);
								if (cursor.isNull(index))
									continue;
								// The order of these type checks matters. Number is matched only
								// after the specific numeric types, so a field declared simply as
								// Number receives a Double.
								if (int.class.isAssignableFrom(typeField)
										|| Integer.class
												.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)
											&& Integer.class
													.isAssignableFrom(typeField)) {
										column.getField().set(item, null);
									} else {
										column.getField().set(item,
												cursor.getInt(index));
									}
								} else if (boolean.class
										.isAssignableFrom(typeField)
										|| Boolean.class
												.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)
											&& Boolean.class
													.isAssignableFrom(typeField)) {
										column.getField().set(item, null);
									} else {
										// Only the stored value 1 becomes true; 0, 2 and -1 all
										// read as false.
										column.getField()
												.set(item,
														(cursor.getInt(index) == 1));
									}
								} else if (float.class
										.isAssignableFrom(typeField)
										|| Float.class
												.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)
											&& Float.class
													.isAssignableFrom(typeField)) {
										column.getField().set(item, null);
									} else {
										column.getField().set(item,
												cursor.getFloat(index));
									}
								} else if (long.class
										.isAssignableFrom(typeField)
										|| Long.class.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)
											&& Long.class
													.isAssignableFrom(typeField)) {
										column.getField().set(item, null);
									} else {
										column.getField().set(item,
												cursor.getLong(index));
									}
								} else if (short.class
										.isAssignableFrom(typeField)
										|| Short.class
												.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)
											&& Short.class
													.isAssignableFrom(typeField)) {
										column.getField().set(item, null);
									} else {
										column.getField()
												.set(item,
														cursor.getShort(index));
									}
								} else if (double.class
										.isAssignableFrom(typeField)
										|| Double.class
												.isAssignableFrom(typeField)
										|| Number.class
												.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)
											&& (Double.class
													.isAssignableFrom(typeField) || Number.class
													.isAssignableFrom(typeField))) {
										column.getField().set(item, null);
									} else {
										column.getField().set(item,
												cursor.getDouble(index));
									}
								} else if (Date.class
										.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)) {
										column.getField().set(item, null);
									} else {
										// Dates are stored as epoch milliseconds, which is the
										// same form the query builder compares against.
										column.getField().set(
												item,
												new Date(cursor.getLong(index)));
									}
								} else if (byte[].class
										.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)) {
										column.getField().set(item, null);
									} else {
										column.getField().set(
												item,
												cursor.getBlob(index));
									}
								} else if (Byte.class
										.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)) {
										column.getField().set(item, null);
									} else {
										column.getField().set(
												item,
												(byte) cursor.getInt(index));
									}
								} else if (String.class
										.isAssignableFrom(typeField)) {
									if (cursor.isNull(index)) {
										column.getField().set(item, null);
									} else {
										column.getField().set(
												item,
												cursor.getString(index));
									}
								} else if (Serializable.class
										.isAssignableFrom(typeField)) {
									// String, Date and the boxed numbers are Serializable too.
									// Their branches above must therefore come first, or they
									// would be read here as blobs.
									if (cursor.isNull(index)) {
										column.getField().set(item, null);
									} else {
										// The stored blob is turned back into an object by
										// EntityInfo.toObject.
										byte[] bytes = cursor
												.getBlob(index);
										column.getField().set(
												item,
												EntityInfo.toObject(
														bytes));

									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						items.add(item);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());

				cursor.close();

				return items;
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Runs inside the helper's onCreate, after the SettingInfo table exists. Subclasses can
	 * override it to create their own tables with createTable(Class, db) on the db passed in.
	 */
	public void onDbCreate(SQLiteDatabase db) {

	}

	/**
	 * Runs when the stored version is lower than dbVersion. Schema changes here go through the db
	 * passed in, not through this.db.
	 */
	public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * A List view of one entity table. size, isEmpty, add, remove, contains and clear query the
	 * database on every call, while iterators and subList copy rows into an in-memory list.
	 */
	public static class DbSet<T extends EntityInfo> implements List<T> {
		private final DbContext dbContext;
		private final Class<T> classTable;

		public DbSet(DbContext dbContext, Class<T> classTable) {
			this.dbContext = dbContext;
			this.classTable = classTable;
		}

		public DbContext getDbContext() {
			return dbContext;
		}

		public boolean update(T entity) {
			return dbContext.update(entity) != null;
		}

		public T byId(long id) {
			return dbContext.getById(this.classTable, id);
		}

		public boolean insert(T entity) {
			return dbContext.insert(entity) != null;
		}

		public boolean insert(List<T> entities) {
			return dbContext.insert(entities);
		}

		public boolean saveOrUpdate(final T entity) {
			return this.dbContext.saveOrUpdate(entity);
		}

		/**
		 * Starts a query that is already bound to this set's entity class.
		 */
		public IFrom Query()
		{
			return this.dbContext.Query().from(classTable);
		}



		@Override
		public boolean add(T t) {
			return this.insert(t);
		}

		/**
		 * The index is ignored; the row is inserted like add(t), and rows have no order beyond
		 * what a query imposes.
		 */
		@Override
		public void add(int i, T t) {
			this.add(t);
		}

		@Override
		public boolean addAll(Collection<? extends T> ts) {
			return true;
		}

		@Override
		public boolean addAll(int i, Collection<? extends T> ts) {
			return true;
		}

		/**
		 * Deletes every row of this set's table.
		 */
		@Override
		public void clear() {
			this.dbContext.deleteAll(this.classTable);

		}

		/**
		 * Presence is decided by _id alone; the object's other field values are not compared.
		 */
		@Override
		public boolean contains(Object o) {
			return this.byId((((T) o).get_id())) != null;
		}

		@Override
		public boolean containsAll(Collection<?> objects) {
			return false;
		}

		@Override
		public T get(int i) {
			return null;
		}

		@Override
		public int indexOf(Object o) {
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return this.dbContext.count(this.classTable) == 0;
		}

		/**
		 * Holds all rows read at this call. An empty table gives an empty iterator, since
		 * fromCursor returns null for no rows.
		 */
		@Override
		public Iterator<T> iterator() {
			List<T> all = dbContext.all(this.classTable);
			if (all != null)
				return all.iterator();
			return Collections.emptyIterator();
		}

		@Override
		public int lastIndexOf(Object o) {
			return 0;
		}

		@Override
		public ListIterator<T> listIterator() {
			// Like iterator(), this works on a snapshot, so set or add through the returned
			// iterator changes only the in-memory list.
			List<T> all = dbContext.all(this.classTable);
			if (all != null)
				return all.listIterator();
			return Collections.emptyListIterator();
		}

		@Override
		public ListIterator<T> listIterator(int i) {
			return null;
		}

		/**
		 * Deletes by _id and returns true whether or not a row matched.
		 */
		@Override
		public boolean remove(Object o) {
			T entity = (T) o;
			this.dbContext.delete(this.classTable, "_id=" + entity.get_id());
			return true;
		}

		@Override
		public T remove(int i) {
			return null;
		}

		@Override
		public boolean removeAll(Collection<?> objects) {
			if(objects!=null && objects.size()>0)
			{
				// Builds an IN list from the ids; the substring drops the trailing comma. For
				// example, ids 3, 8 and 9 give _id IN(3,8,9).
				String where = "(";
				for(T t :(Collection<T>) objects)
					where += t.get_id() +",";
				where = where.substring(0,where.length()-1 )+")";
				this.dbContext.delete(this.classTable,"_id IN" +where );
			}
			return false;
		}

		@Override
		public boolean retainAll(Collection<?> objects) {
			return false;
		}

		@Override
		public T set(int i, T t) {
			return null;
		}

		/**
		 * Runs one COUNT query per call, so a loop written as i < size() queries the database on
		 * every pass.
		 */
		@Override
		public int size() {
			return this.dbContext.count(this.classTable);
		}

		/**
		 * Turns the List range into paging: subList(10, 15) becomes offset 10 with count 5, giving
		 * LIMIT 10,5, and subList(0, n) gives LIMIT n. Because names is null there is no WHERE
		 * clause, so the new instance only supplies the runtime class. It needs a public
		 * no-argument constructor, and the result is null when the range holds no rows.
		 */
		@Override
		public List<T> subList(int i, int i1) {
			try {
				T t = this.classTable.newInstance();
				return this.dbContext.select(t, null, i, i1 - i);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Object[] toArray() {
			return null;
		}

		@Override
		public <T> T[] toArray(T[] ts) {
			return null;
		}
	}
}
