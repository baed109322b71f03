/*
 * A runtime class annotation that names the table an entity maps to. ReflectionAnnotated.getTable
 * reads it into a TableAttribute. Both value and Name can give the name, and Name wins when both
 * are set. TableAttribute equality and hashing use the exact name, so case matters: "Users" and
 * "users" are unequal, unlike ColumnAttribute, which ignores case.
 */
package vn.com.welrinix.library.data.mapping;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface Table {

    // This lets the name be written without the element name, as in @Table("users"), and it is
    // used only when Name is blank.
    public String value() default "";
    public String Name() default "";
    public String Display() default "";

    public class TableAttribute {
        private String Name = null;
        private String Display = null;

        public String getDisplay() {
            return Display;
        }

        public void setDisplay(String display) {
            Display = display;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The hash depends on Name alone, which matches equals, and a null Name hashes to 31.
            result = prime * result + ((Name == null) ? 0 : Name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // An exact class match is required, so an instance of a subclass never equals a
            // TableAttribute.
            if (getClass() != obj.getClass())
                return false;
            TableAttribute other = (TableAttribute) obj;
            if (Name == null) {
                if (other.Name != null)
                    return false;
            } else if (!Name.equals(other.Name))
                return false;
            return true;
        }
    }
}
