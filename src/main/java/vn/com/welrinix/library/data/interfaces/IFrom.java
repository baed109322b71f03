/*
 * One step of a fluent query chain, reached once a source is chosen. Each join variant takes a
 * table name or a nested select plus an alias and returns IJoin, whose on leads back here, so
 * every join needs its condition before the chain goes on.
 */
package vn.com.welrinix.library.data.interfaces;

public interface IFrom {

    ISelect select(String... columns);

    IWhere where(String where);

    IJoin join(ISelect select, String alias);
    IJoin join(String table, String alias);

    IJoin leftJoin(ISelect select, String alias);
    IJoin leftJoin(String table, String alias);

    IJoin rightJoin(ISelect select, String alias);
    IJoin rightJoin(String table, String alias);

    IJoin fullJoin(ISelect select, String alias);
    IJoin fullJoin(String table, String alias);

    IGroupBy groupBy(String columns);
    IOrderBy orderBy(String columns);

}
