/*
 * A runtime field annotation marks a field as a mapped column. ColumnAttribute holds the values it
 * resolves to, which ReflectionAnnotated.getColumn fills in, so a blank name or type in the
 * annotation is replaced there by the field's name or a derived type. ColumnAttribute equality and
 * hashing go by name, ignoring case, so two fields whose names differ only in case count as the
 * same column.
 */
package vn.com.welrinix.library.data.mapping;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import vn.com.welrinix.library.core.StringUtils;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface Column {
    /**
     * When this is left blank, getColumn derives the type from the Java field type, adding NULL or
     * NOT NULL.
     */
    public String DbType() default "";
    /**
     * When this is left blank, the Java field name is used instead.
     */
    public String Name() default "";
    public String Description() default "";
    public String Display() default "";
    /**
     * getColumns sorts columns by this value in ascending order, and the default of 0 puts
     * unnumbered columns together.
     */
    public int Order() default 0;
    /**
     * A primary key always gets NOT NULL in a derived type, whatever CanBeNull says.
     */
    public boolean IsPrimaryKey() default false;
    public boolean CanBeNull() default true;

    public class ColumnAttribute {
        private String Name = null;
        private String Display = null;
        private String Description = null;
        private int Order = 0;
        private String DbType = null;
        private boolean PrimaryKey = false;
        private boolean CanBeNull = true;
        /**
         * This holds the reflected field, which getColumn has already made accessible so that
         * values can be read and written through it.
         */
        private final Field field;

        public ColumnAttribute(Field field) {
            this.field = field;
        }

        public String getDisplay() {
            return Display;
        }

        public void setDisplay(String display) {
            Display = display;
        }

        public int getOrder() {
            return Order;
        }

        public void setOrder(int order) {
            Order = order;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public boolean CanBeNull() {
            return CanBeNull;
        }

        public void setCanBeNull(boolean canBeNull) {
            CanBeNull = canBeNull;
        }

        public boolean isPrimaryKey() {
            return PrimaryKey;
        }

        public void setPrimaryKey(boolean primaryKey) {
            PrimaryKey = primaryKey;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getDbType() {
            return DbType;
        }

        public void setDbType(String dbType) {
            DbType = dbType;
        }

        public Field getField() {
            return field;
        }

        @Override
        public int hashCode() {
            // Null or blank names hash to 0, which agrees with equals, where two blank names are
            // equal.
            if (StringUtils.IsNullOrWhiteSpace(Name))
                return 0;
            int h = 0;
            for (int i = 0; i < Name.length(); i++)
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(Name.charAt(i)));
            // The multiplication can overflow and wrap, which is allowed for a hash value.
            return h * 10000;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            final ColumnAttribute a = (ColumnAttribute) obj;
            // Both names blank counts as equal, one blank name counts as unequal, and otherwise
            // the names are compared without regard to case.
            if (StringUtils.IsNullOrWhiteSpace(a.Name) && StringUtils.IsNullOrWhiteSpace(Name))
                return true;
            else if (StringUtils.IsNullOrWhiteSpace(a.Name) || StringUtils.IsNullOrWhiteSpace(Name))
                return false;
            return Name.equalsIgnoreCase(a.Name);
        }
    }
}
