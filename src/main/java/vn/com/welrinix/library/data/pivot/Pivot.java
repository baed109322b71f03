/*
 * Builds and runs a cross-tab query over one table. pivotColumn reads the distinct values of the
 * pivoted column and turns each into an aggregate-over-CASE expression named after that value.
 * exec then selects the grouping columns plus those expressions, grouped by the grouping columns,
 * and copies the cursor into a TableInfo made of ColumnInfo metadata and RowInfo string maps. The
 * Where filter reaches only the grouped query, so the set of output columns comes from every row
 * of the table.
 */
package vn.com.welrinix.library.data.pivot;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.DbContext;

public class Pivot {

	private DbContext dbContext;
	private String						Table;
	private String[]					SelectColumn;
	private String						PivotedColumn;
	private String						ValueColumn;
	private String Where;

	private Function		Func	= Function.SUM;

	private Pivot(DbContext dbContext, String table, String[] columns, String pivot, Pivot.Function func, String value) {
		this.dbContext = dbContext;
		Table = table;
		SelectColumn = columns;
		PivotedColumn = pivot;
		Func = func;
		ValueColumn = value;
	}

	public static Pivot create(DbContext dbContext, String table, String[] columns, String pivot, Pivot.Function func, String value) {
		return new Pivot(dbContext, table, columns, pivot, func, value);
	}

	private String[] pivotColumn() {
		// Descending order here fixes the left-to-right order of the generated pivot columns.
		String whereClause = "SELECT DISTINCT " + PivotedColumn + " FROM " + Table + " ORDER BY " + PivotedColumn + " DESC";
		Cursor cursor = dbContext.rawQuery(whereClause);
		List<String> list = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				// pivot value as an SQL string literal, quotes doubled
				String literal = String.valueOf(cursor.getString(0)).replace("'", "''");
				// The enum constant's name is used directly as the SQL aggregate function, e.g.
				// SUM.
				String sqlFormat = "" + Func;
				sqlFormat += "(CASE WHEN ";

				sqlFormat += PivotedColumn + (cursor.isNull(0) ? " IS NULL" : "='" + literal + "'");

				sqlFormat += " THEN ";

				sqlFormat += ValueColumn + " END)";
				// Example: PivotedColumn Month, ValueColumn Amount and value Jan give SUM(CASE
				// WHEN Month='Jan' THEN Amount END) AS "Jan". A NULL value reads back as the text
				// null, giving Month IS NULL and the alias "null". Rows that do not match yield
				// NULL, which the aggregate skips.
				sqlFormat += " AS \"" + String.valueOf(cursor.getString(0)).replace("\"", "\"\"") + "\"";

				list.add(sqlFormat);
			} while (cursor.moveToNext());
		}
		cursor.close();
		String result[] = new String[list.size()];
		list.toArray(result);
		return result;
	}

	public TableInfo exec() {
		TableInfo myTable = new TableInfo();
		String pivotColumn[] = pivotColumn();
		// An empty pivot list adds no trailing comma, and Where is appended only when
		// StringUtils.IsNullOrWhiteSpace rejects it.
		String sql = "SELECT " + TextUtils.join(",", SelectColumn) + (pivotColumn.length > 0 ? "," + TextUtils.join(",", pivotColumn) : "") + " FROM " + Table + ((StringUtils.IsNullOrWhiteSpace(Where)) ? "" : " WHERE " + Where) + " GROUP BY " + TextUtils.join(",", SelectColumn);
		Cursor cursor = dbContext.rawQuery(sql);
		// With no rows, neither columns nor rows are set, so getColumnCount returns 0 and getRows
		// returns null.
		if (cursor.moveToFirst()) {
			LinkedList<ColumnInfo> columns = new LinkedList<ColumnInfo>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				ColumnInfo columnInfo = new ColumnInfo();
				columnInfo.setName(cursor.getColumnName(i));
				// The column type is taken from the first row only.
				columnInfo.setType(cursor.getType(i));
				columns.add(columnInfo);
			}
			ColumnInfo result[] = new ColumnInfo[columns.size()];
			columns.toArray(result);
			myTable.setColumns(result);
			do {
				RowInfo rowInfo = new RowInfo();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every value is read as a string and keyed by its result column name.
					rowInfo.put(cursor.getColumnName(i), cursor.getString(i));
				}
				myTable.add(rowInfo);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return myTable;
	}

	public String getWhere() {
		return Where;
	}

	public void setWhere(String value) {
		Where = value;
	}

	public static enum Function {
		COUNT, SUM, MAX, MIN
	}

	public static class TableInfo {
		private LinkedList<RowInfo>	Rows;

		private ColumnInfo[]		Columns;

		public void setColumns(ColumnInfo[] columns) {
			Columns = columns;
		}

		public void add(RowInfo row) {
			// Rows is created lazily, so getRows stays null until the first add or setRows.
			if (Rows == null)
				Rows = new LinkedList<RowInfo>();
			Rows.add(row);
		}

		public int getRowCount() {
			if (Rows == null)
				return 0;
			return Rows.size();
		}

		public int getColumnCount() {
			if (Columns == null)
				return 0;
			return Columns.length;
		}

		public LinkedList<RowInfo> getRows() {
			return Rows;
		}

		public void setRows(LinkedList<RowInfo> rows) {
			Rows = rows;
		}

		public ColumnInfo[] getColumns() {
			return Columns;
		}

	}

	public static class ColumnInfo {
		private String	Name;

		private int		Type;

		public int getType() {
			return Type;
		}

		public void setType(int type) {
			Type = type;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

	}

	public static class RowInfo {
		private LinkedHashMap<String, String>	data	= new LinkedHashMap<String, String>();

		public void put(String name, String value) {
			data.put(name, value);
		}

		public LinkedHashMap<String, String> getData() {
			return data;
		}
	
	}
}
