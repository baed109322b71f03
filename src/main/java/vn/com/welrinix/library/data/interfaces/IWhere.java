/*
 * Step after a where filter, from which grouping, ordering, a limit or the closing select can
 * follow.
 */
package vn.com.welrinix.library.data.interfaces;

public interface IWhere {

    ISelect select(String... columns);

    IGroupBy groupBy(String columns);

    IOrderBy orderBy(String columns);

    ILimit limit(int limit);

    ILimit limit(int offset, int limit);


}
