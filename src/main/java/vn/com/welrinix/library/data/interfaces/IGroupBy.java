/*
 * Step after grouping, from which having, ordering, a limit or the closing select can follow.
 */
package vn.com.welrinix.library.data.interfaces;

public interface IGroupBy {

    ISelect select(String... columns);

    IHaving having(String having);


    IOrderBy orderBy(String columns);

    ILimit limit(int limit);

    ILimit limit(int offset, int limit);

}
