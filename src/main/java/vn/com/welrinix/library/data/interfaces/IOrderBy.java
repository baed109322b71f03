/*
 * Step after ordering, from which only a limit or the closing select can follow.
 */
package vn.com.welrinix.library.data.interfaces;

public interface IOrderBy {

    ISelect select(String... columns);

    ILimit limit(int limit);

    ILimit limit(int offset, int limit);

}
