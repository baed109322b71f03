/*
 * Stores one named setting as a text value in the SharedPreferences table, keyed by Name. Every
 * typed value is converted to and from StringValue. For example, calling getIntegerValue or
 * getLongValue after put(name, "abc") throws NumberFormatException.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("SharedPreferences")
public class SharedInfo extends EntityInfo {

	private static final long serialVersionUID = 7263501826915823420L;

	@Column(IsPrimaryKey = true)
	private String Name;

	@Column
	private String StringValue;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStringValue() {
		return StringValue;
	}

	public void setStringValue(String stringValue) {
		StringValue = stringValue;
	}

	/**
	 * Parses on each call. A null value also throws NumberFormatException, as Integer.parseInt
	 * does.
	 */
	public Integer getIntegerValue() {
		return Integer.parseInt(StringValue);
	}

	public void setIntegerValue(Integer integerValue) {
		StringValue = String.valueOf(integerValue);
	}

	public Long getLongValue() {
		return Long.parseLong(StringValue);
	}

	public void setLongValue(Long longValue) {
		StringValue = String.valueOf(longValue);
	}

	/**
	 * defValue is ignored, so a null StringValue is returned as null.
	 */
	@Override
	public String getString(String defValue) {
		return this.StringValue;
	}

	public boolean put(String name, String value) {
		this.Name = name;
		this.StringValue = value;
		return true;
	}

	/**
	 * Booleans are stored as "1" or "0", so getIntegerValue reads true back as 1.
	 */
	public boolean put(String name, boolean value) {
		this.Name = name;
		this.StringValue = value ? "1" : "0";
		return true;
	}

	/**
	 * A null value clears StringValue instead of storing text. Every put overload returns true.
	 */
	public boolean put(String name, Integer value) {
		this.Name = name;
		this.StringValue = null;
		if (value != null) {
			this.StringValue = String.valueOf(value.intValue());
		}
		return true;
	}

	public boolean put(String name, Long value) {
		this.Name = name;
		this.StringValue = null;
		if (value != null) {
			this.StringValue = String.valueOf(value.longValue());
		}
		return true;
	}

}
