/*
 * Reads the Table and Column annotations by reflection and turns them into TableAttribute and
 * ColumnAttribute objects. getColumns asks getAllFields for the fields of a class and its
 * superclasses. It passes each one to getColumn, which keeps only annotated fields, fills in blank
 * names and types, and makes the field accessible. The result is then sorted by Order.
 */
package vn.com.welrinix.library.data.mapping;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import vn.com.welrinix.library.NotSupportedException;
import vn.com.welrinix.library.core.StringUtils;

public final class ReflectionAnnotated {

    /**
     * Returns null when the class has no Table annotation. Display is left unset.
     */
    public static Table.TableAttribute getTable(Class<?> cls) {
        if (cls.isAnnotationPresent(Table.class)) {
            Table table = cls.getAnnotation(Table.class);
            Table.TableAttribute attribute = new Table.TableAttribute();
            // The table name is taken from Name first, then from value, and then from the simple
            // class name. For example, @Table("users") on class User resolves to "users", and a
            // bare @Table resolves to "User".
            attribute.setName(table.Name());
            if (StringUtils.IsNullOrWhiteSpace(attribute.getName()))
                attribute.setName(table.value());
            if (StringUtils.IsNullOrWhiteSpace(attribute.getName()))
                attribute.setName(cls.getSimpleName());
            return attribute;
        }
        return null;
    }

    public static Column.ColumnAttribute[] getColumns(Class<?> cls) throws NotSupportedException {
        ArrayList<Column.ColumnAttribute> columns = new ArrayList<Column.ColumnAttribute>();
        // Fields come out of a HashMap, so they arrive in no particular order before the sort.
        Field[] fields = getAllFields(cls);
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {

                Column.ColumnAttribute attribute = getColumn(field);
                if (attribute != null) {
                    columns.add(attribute);
                }
            }
        }
        Column.ColumnAttribute[] attributes = columns.toArray(new Column.ColumnAttribute[columns.size()]);
        // Arrays.sort on objects is stable, so columns with equal Order keep the order in which
        // they were collected.
        Arrays.sort(attributes, new Comparator<Column.ColumnAttribute>() {
            @Override
            public int compare(Column.ColumnAttribute o1, Column.ColumnAttribute o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });
        return attributes;
    }

    /**
     * The fields of the class are collected first, and the superclasses are handled by recursion
     * up to Object, whose superclass is null. Because a name is only added if it is not already
     * present, a subclass field hides a superclass field with the same name.
     */
    public static Field[] getAllFields(Class<?> aClass) {
        HashMap<String, Field> declaredFields = new HashMap<String, Field>();
        for (Field field : aClass.getDeclaredFields()) {
            if (isToIgnore(field))
                continue;
            if (!declaredFields.containsKey(field.getName())) {
                declaredFields.put(field.getName(), field);
            }
        }
        if (aClass.getSuperclass() != null) {
            for (Field field : getAllFields(aClass.getSuperclass())) {
                if (isToIgnore(field))
                    continue;
                if (!declaredFields.containsKey(field.getName())) {
                    declaredFields.put(field.getName(), field);
                }
            }
        }
        return declaredFields.values().toArray(new Field[]{});
    }

    public static Column.ColumnAttribute getColumn(Field field) throws NotSupportedException {
        if (field.isAnnotationPresent(Column.class)) {
            Column column = field.getAnnotation(Column.class);
            // Making the field accessible lets private fields be read and written later through
            // getField.
            field.setAccessible(true);
            Column.ColumnAttribute attribute = new Column.ColumnAttribute(field);
            attribute.setName(column.Name());
            attribute.setDisplay(column.Display());
            attribute.setDescription(column.Description());
            attribute.setOrder(column.Order());
            attribute.setDbType(column.DbType());
            attribute.setPrimaryKey(column.IsPrimaryKey());
            attribute.setCanBeNull(column.CanBeNull());
            if (StringUtils.IsNullOrWhiteSpace(attribute.getName())) {
                attribute.setName(field.getName());
            }
            // Only a blank DbType is derived, so an explicit DbType is kept as it is and
            // nullability does not change it.
            if (StringUtils.IsNullOrWhiteSpace(attribute.getDbType())) {
                String CanBeNull;
                if (attribute.isPrimaryKey() || !attribute.CanBeNull()) {
                    CanBeNull = "NOT NULL";
                } else {
                    CanBeNull = "NULL";
                }
                // All primitives, every Number subtype, Boolean and Date map to INTEGER. For
                // example, an @Column(IsPrimaryKey = true) long id gives Name "id" and DbType
                // "INTEGER NOT NULL".
                if (int.class.isAssignableFrom(field.getType())
                        || long.class.isAssignableFrom(field.getType())
                        || float.class.isAssignableFrom(field.getType())
                        || double.class.isAssignableFrom(field.getType())
                        || boolean.class.isAssignableFrom(field.getType())
                        || short.class.isAssignableFrom(field.getType())
                        || byte.class.isAssignableFrom(field.getType())
                        || char.class.isAssignableFrom(field.getType())
                        || Number.class.isAssignableFrom(field.getType())
                        || Float.class.isAssignableFrom(field.getType())
                        || Integer.class.isAssignableFrom(field.getType())
                        || Double.class.isAssignableFrom(field.getType())
                        || Long.class.isAssignableFrom(field.getType())
                        || Boolean.class.isAssignableFrom(field.getType())
                        || Date.class.isAssignableFrom(field.getType())) {
                    attribute.setDbType("INTEGER " + CanBeNull);
                } else if (Byte.class.isAssignableFrom(field.getType())) {
                    attribute.setDbType("REAL " + CanBeNull);
                } else if (String.class.isAssignableFrom(field.getType())) {
                    attribute.setDbType("TEXT " + CanBeNull);
                } else if (Serializable.class.isAssignableFrom(field.getType())) {
                    attribute.setDbType("BLOB " + CanBeNull);
                } else {
                    throw new NotSupportedException("Not supported type " + field.getType().getName());
                }
            }
            return attribute;
        }
        return null;
    }


    /**
     * Final fields, static constants included, and enum constants are never columns. Static fields
     * that are not final are not filtered out.
     */
    private static boolean isToIgnore(Field field) {
        if (Modifier.isFinal(field.getModifiers()))
            return true;
        if (field.isEnumConstant()) {
            return true;
        }
        return false;
    }


}
