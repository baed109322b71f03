/*
 * Base class for entities whose persisted fields are found by reflection through
 * ReflectionAnnotated and the Column annotation. Subclasses inherit an _id that drives equality
 * and hashing, get and set by name, conversion to ContentValues, and conversion to and from JSON.
 * They also inherit serialization helpers that store Serializable fields other than plain scalars,
 * strings, dates and byte arrays as byte arrays. get, displayFields and toValues use the annotated
 * column name, while set, keys, toJSON and bindFrom match on the Java field name.
 */
package vn.com.welrinix.library.entities;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

import vn.com.welrinix.library.NotSupportedException;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;

public abstract class EntityInfo implements Serializable {

	private static final long	serialVersionUID	= 7552980165716368288L;

	/**
	 * toValues leaves out any column named _id, so this value is set only through set_id, set or
	 * bindFrom.
	 */
	@Column
	private long				_id;

	public final long get_id() {
		return _id;
	}

	public final void set_id(long _id) {
		this._id = _id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into one int by xoring its high and low halves, e.g. _id 5 gives 31
		// * 1 + 5 = 36.
		result = prime * result + (int) (_id ^ (_id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EntityInfo other = (EntityInfo) obj;
		// Equality rests on the exact class and _id alone, so two distinct entities of the same
		// class that both still hold _id 0 compare equal.
		if (_id != other._id)
			return false;
		return true;
	}

	public <T> T getValue(String key) throws Exception {
		// Unchecked cast: a mismatched T fails with ClassCastException at the caller's assignment,
		// not here.
		return (T) get(key);
	}

	public Object get(String key) throws Exception {
		Column.ColumnAttribute[] columns = ReflectionAnnotated.getColumns(getClass());
		for (Column.ColumnAttribute column : columns) {
			// Matches the column name case-insensitively and the first match wins; null comes back
			// both for an unknown key and for a field holding null.
			if (column.getName().equalsIgnoreCase(key)) {
				if (!column.getField().isAccessible())
					column.getField().setAccessible(true);
				return column.getField().get(this);
			}
		}
		return null;
	}

	public void set(String key, Object value) {
		// Values that StringUtils.IsNullOrWhiteSpace rejects are ignored, so this method cannot
		// clear a field.
		if (StringUtils.IsNullOrWhiteSpace(value))
			return;
		Field[] fields = ReflectionAnnotated.getAllFields(getClass());
		for (Field field : fields) {
			// Matches the Java field name case-insensitively and keeps scanning, so every field
			// whose name matches is assigned.
			if (field.getName().equalsIgnoreCase(key)) {
				if (!field.isAccessible())
					field.setAccessible(true);
				Class<?> fieldType = field.getType();
				try {
					// A directly assignable value is stored as is. Otherwise its text form is
					// parsed for the primitive and boxed numeric types, e.g. "42" into an int
					// field becomes 42, and any other Number subclass is built through its String
					// constructor.
					if (fieldType.isAssignableFrom(value.getClass()))
						field.set(this, value);
					else if (int.class.isAssignableFrom(fieldType) || Integer.class.isAssignableFrom(fieldType))
						field.set(this, Integer.parseInt(String.valueOf(value)));
					else if (boolean.class.isAssignableFrom(fieldType) || Boolean.class.isAssignableFrom(fieldType)) {
						String temp = String.valueOf(value);
						// Only 1, true or yes in any case give true; every other text, including
						// 0, gives false.
						if ("1".equalsIgnoreCase(temp) || "true".equalsIgnoreCase(temp) || "yes".equalsIgnoreCase(temp))
							field.set(this, true);
						else
							field.set(this, false);
					} else if (float.class.isAssignableFrom(fieldType) || Float.class.isAssignableFrom(fieldType))
						field.set(this, Float.parseFloat(String.valueOf(value)));
					else if (long.class.isAssignableFrom(fieldType) || Long.class.isAssignableFrom(fieldType))
						field.set(this, Long.parseLong(String.valueOf(value)));
					else if (short.class.isAssignableFrom(fieldType) || Short.class.isAssignableFrom(fieldType))
						field.set(this, Short.parseShort(String.valueOf(value)));
					else if (double.class.isAssignableFrom(fieldType) || Double.class.isAssignableFrom(fieldType))
						field.set(this, Double.parseDouble(String.valueOf(value)));
					else if (Number.class.isAssignableFrom(fieldType))
						field.set(this, fieldType.getConstructor(String.class).newInstance(String.valueOf(value)));
					else
						field.set(this, String.valueOf(value));
				} catch (Exception e) {
					// Parse and assignment failures are printed and the field keeps its previous
					// value; this includes a Date field receiving text, since the last branch
					// assigns a String.
					e.printStackTrace();
				}
			}
		}
	}

	public String getString(String key) throws Exception {
		Object value = get(key);
		return value == null ? null : String.valueOf(value);
	}

	public Set<String> keys() {
		// Returns Java field names, not column names, in no set order.
		Set<String> rs = new HashSet<String>();
		Field[] fields = ReflectionAnnotated.getAllFields(getClass());
		for (Field field : fields)
			rs.add(field.getName());
		return rs;
	}

	public LinkedHashMap<String, String> displayFields() throws NotSupportedException {
		LinkedHashMap<String, String> rs = new LinkedHashMap<String, String>();
		Column.ColumnAttribute[] columns = ReflectionAnnotated.getColumns(getClass());
		// Maps column name to display text, in the order ReflectionAnnotated.getColumns returns
		// them.
		for (Column.ColumnAttribute column : columns)
			rs.put(column.getName(), column.getDisplay());
		return rs;
	}

	public String _toString() {
		return toJSON().toString();
	}

	public JSONObject toJSON() {
		JSONObject rs = null;
		Field fields[] = ReflectionAnnotated.getAllFields(getClass());
		// Returns null rather than an empty object when the class has no fields.
		if (fields == null || fields.length <= 0)
			return rs;
		rs = new JSONObject();
		for (Field field : fields) {
			if (!field.isAccessible())
				field.setAccessible(true);
			try {
				if (field.get(this) == null)
					rs.put(field.getName(), null);
				else
					rs.put(field.getName(), field.get(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rs;
	}

	public static byte[] toByte(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutput out = null;
			try {
				out = new ObjectOutputStream(bos);
				out.writeObject(obj);
				return bos.toByteArray();
			} finally {
				if (out != null) {
					out.close();
				}
				bos.close();
			}
		} catch (Exception e) {
			// Any failure, such as a value that cannot be serialized, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static Object toObject(byte[] b) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(b);
			ObjectInput in = null;
			try {
				in = new ObjectInputStream(bis);
				// The caller must cast the result; the bytes are expected to be Java serialization
				// output such as toByte produces.
				Object obj = in.readObject();
				return obj;
			} finally {
				bis.close();
				if (in != null)
					in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Object getValue(Field field) {
		try {
			// Dates become epoch milliseconds, and a null date stays null.
			if (Date.class.isAssignableFrom(field.getType())) {
				Date date = (Date) field.get(this);
				if (date == null)
					return null;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				return calendar.getTimeInMillis();
			}
			// Serializable types outside the listed scalars, strings, dates and byte arrays, such
			// as an enum or an ArrayList field, are serialized to bytes so that toValues can store
			// them as a blob.
			if (Serializable.class.isAssignableFrom(field.getType()) && !int.class.isAssignableFrom(field.getType()) && !Integer.class.isAssignableFrom(field.getType()) && !long.class.isAssignableFrom(field.getType()) && !Long.class.isAssignableFrom(field.getType()) && !Number.class.isAssignableFrom(field.getType()) && !double.class.isAssignableFrom(field.getType()) && !Double.class.isAssignableFrom(field.getType()) && !float.class.isAssignableFrom(field.getType()) && !Float.class.isAssignableFrom(field.getType()) && !boolean.class.isAssignableFrom(field.getType()) && !Boolean.class.isAssignableFrom(field.getType()) && !Date.class.isAssignableFrom(field.getType()) && !String.class.isAssignableFrom(field.getType()) && !byte.class.isAssignableFrom(field.getType()) && !byte[].class.isAssignableFrom(field.getType()))
				return EntityInfo.toByte(field.get(this));
			return field.get(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ContentValues toValues() {
		ContentValues rs = new ContentValues();
		Column.ColumnAttribute[] columns = ReflectionAnnotated.getColumns(getClass());
		// With no mapped columns the result is null, not an empty ContentValues.
		if (columns == null || columns.length <= 0)
			return null;
		for (Column.ColumnAttribute column : columns) {
			Field field = column.getField();
			if (!field.isAccessible())
				field.setAccessible(true);
			Class<?> fielType = field.getType();
			String fieldName = column.getName();
			if ("_id".equalsIgnoreCase(fieldName))
				continue;
			// getValue has already turned dates into Long millis and other Serializable objects
			// into byte arrays, and the casts below depend on that.
			Object value = getValue(field);
			if (int.class.isAssignableFrom(fielType) || Integer.class.isAssignableFrom(fielType))
				rs.put(fieldName, (Integer) value);
			else if (long.class.isAssignableFrom(fielType) || Long.class.isAssignableFrom(fielType))
				rs.put(fieldName, (Long) value);
			else if (double.class.isAssignableFrom(fielType) || Double.class.isAssignableFrom(fielType))
				rs.put(fieldName, (Double) value);
			else if (float.class.isAssignableFrom(fielType) || Float.class.isAssignableFrom(fielType))
				rs.put(fieldName, (Float) value);
			else if (boolean.class.isAssignableFrom(fielType) || Boolean.class.isAssignableFrom(fielType))
				rs.put(fieldName, (Boolean) value);
			else if (Date.class.isAssignableFrom(fielType))
				rs.put(fieldName, (Long) value);
			else if (String.class.isAssignableFrom(fielType))
				rs.put(fieldName, (String) value);
			else if (byte.class.isAssignableFrom(fielType))
				rs.put(fieldName, (Byte) value);
			else if (byte[].class.isAssignableFrom(fielType))
				rs.put(fieldName, (byte[]) value);
			else if (Number.class.isAssignableFrom(fielType)) {
				if (value == null)
					rs.putNull(fieldName);
				else
					rs.put(fieldName, ((Number) value).doubleValue());
			} else if (Serializable.class.isAssignableFrom(fielType))
				rs.put(fieldName, (byte[]) value);
		}
		return rs;
	}

	@SuppressLint("SimpleDateFormat")
	public void bindFrom(JSONObject jObject) throws NotSupportedException {
		if (jObject == null)
			return;
		Column.ColumnAttribute[] columns = ReflectionAnnotated.getColumns(getClass());
		if (columns == null || columns.length == 0)
			return;
		for (Column.ColumnAttribute column : columns) {
			Field field = column.getField();
			if (!field.isAccessible())
				field.setAccessible(true);
			Class<?> fielType = field.getType();
			// JSON keys are Java field names, not the column names that toValues writes.
			String fieldName = field.getName();
			try {
				// Missing keys and JSON null leave the field untouched.
				if (!jObject.isNull(fieldName)) {
					if (int.class.isAssignableFrom(fielType) || Integer.class.isAssignableFrom(fielType))
						field.set(this, jObject.getInt(fieldName));
					else if (long.class.isAssignableFrom(fielType) || Long.class.isAssignableFrom(fielType))
						field.set(this, jObject.getLong(fieldName));
					else if (double.class.isAssignableFrom(fielType) || Double.class.isAssignableFrom(fielType))
						field.set(this, jObject.getDouble(fieldName));
					else if (float.class.isAssignableFrom(fielType) || Float.class.isAssignableFrom(fielType))
						field.set(this, (float) jObject.getDouble(fieldName));
					else if (boolean.class.isAssignableFrom(fielType) || Boolean.class.isAssignableFrom(fielType)) {
						String value = jObject.getString(fieldName);
						// Text forms are tried first, so 1 or yes and 0 or no work. Anything else
						// falls back to getBoolean, and a failure there skips the field.
						if ("1".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value))
							field.set(this, true);
						else if ("0".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value))
							field.set(this, false);
						else
							field.set(this, jObject.getBoolean(fieldName));
					} else if (Number.class.isAssignableFrom(fielType)) {
						Object obj = jObject.get(fieldName);
						// A JSON value already of the field's type is stored directly. Otherwise
						// its text goes through the type's String constructor, e.g. JSON 3 into a
						// Short field becomes new Short("3").
						if (fielType.isInstance(obj))
							field.set(this, obj);
						else
							field.set(this, fielType.getConstructor(String.class).newInstance(String.valueOf(obj)));
					} else if (Date.class.isAssignableFrom(fielType)) {
						try {
							// Epoch millis are tried first; text then goes to the MM/dd/yyyy
							// HH:mm:ss pattern and after that to yyyy-MM-dd HH:mm:ss.
							long timeInmillis = jObject.getLong(fieldName);
							field.set(this, new Date(timeInmillis));
						} catch (Exception e) {
							String strValue = jObject.getString(fieldName);
							SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							try {
								field.set(this, formatter.parse(strValue));
							} catch (ParseException e1) {
								try {
									field.set(this, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strValue));
								} catch (ParseException e2) {
									// unparseable date leaves the field unchanged
								}
							}
						}
					} else
						field.set(this, jObject.getString(fieldName));
				}
			} catch (Exception e) {
				// fields that cannot be bound are skipped
			}
		}
	}
}
