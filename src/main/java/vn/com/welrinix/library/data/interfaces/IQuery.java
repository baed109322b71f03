/*
 * Entry point of the chain, where the source is a table name, an entity class, an aliased nested
 * select, or two classes joined on a condition.
 */
package vn.com.welrinix.library.data.interfaces;

public interface IQuery {

    IFrom from(String table);

    IFrom from(Class<?> t);

    IFrom from(ISelect select, String alias);

    IFrom fromJoin(Class<?> tl, String tl_alias, Class<?> tr, String tr_alias, String on);
}
