/*
 * Step after a having filter, from which ordering, a limit or the closing select can follow.
 */
package vn.com.welrinix.library.data.interfaces;

public interface IHaving {

    ISelect select(String... columns);

    IOrderBy orderBy(String columns);

    ILimit limit(int limit);

    ILimit limit(int offset, int limit);

}
