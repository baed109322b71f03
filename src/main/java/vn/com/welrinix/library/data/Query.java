/*
 * Builds SQLite SELECT statements through a fluent chain of stage objects and runs them through a
 * DbContext. Each call copies the clause strings gathered so far into a new object for the next
 * stage, changing one part, so an earlier stage can still be reused; JOIN.on is the one call that
 * also edits its own object. The methods each stage exposes fix the order in which clauses may be
 * given: FROM, optional joins, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT, then SELECT. The SELECT
 * stage renders the statement with SQLiteQueryBuilder.buildQueryString and passes it to
 * DbContext.select with the requested entity type. Table names come either from plain strings or
 * from mapping annotations read by ReflectionAnnotated.
 */
package vn.com.welrinix.library.data;

import android.database.sqlite.SQLiteQueryBuilder;

import java.util.List;

import vn.com.welrinix.library.data.interfaces.IFrom;
import vn.com.welrinix.library.data.interfaces.IGroupBy;
import vn.com.welrinix.library.data.interfaces.IHaving;
import vn.com.welrinix.library.data.interfaces.IJoin;
import vn.com.welrinix.library.data.interfaces.ILimit;
import vn.com.welrinix.library.data.interfaces.IOrderBy;
import vn.com.welrinix.library.data.interfaces.IQuery;
import vn.com.welrinix.library.data.interfaces.ISelect;
import vn.com.welrinix.library.data.interfaces.IWhere;
import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

/**
 * Entry point of the chain; it only holds the context and turns a table source into the first FROM
 * stage.
 */
public class Query implements IQuery {
    /**
     * Passed unchanged to every stage created from this Query, so the final SELECT runs against
     * this same context.
     */
    private final DbContext dbContext;

    /**
     * Private, so create is the only way to obtain a Query.
     */
    private Query(DbContext context) {
        this.dbContext = context;
    }

    //region INITIAL
    public static Query create(DbContext context) {
        return new Query(context);
    }
    //endregion

    //region IQUERY
    @Override
    public IFrom from(String tables) {
        // The string becomes the FROM part as written, without quoting, so it may be one table
        // name or any valid SQLite table expression, such as "a, b".
        return new FROM(dbContext, tables);
    }

    @Override
    public IFrom from(Class<?> entity) {
        // The table name comes from the entity's mapping annotation rather than from the class
        // name.
        Table.TableAttribute table = ReflectionAnnotated.getTable(entity);
        return new FROM(dbContext, table.getName());
    }

    @Override
    public IFrom fromJoin(Class<?> entity, String entityAlias,
                          Class<?> joinEntity, String joinEntityAlias, String onJoin) {
        Table.TableAttribute table = ReflectionAnnotated.getTable(entity);
        Table.TableAttribute joinTable = ReflectionAnnotated.getTable(joinEntity);
        // For example, with aliases "u" and "r" and onJoin "u.roleId = r.id", the tables part
        // becomes "<table of entity> AS u INNER JOIN <table of joinEntity> AS r ON (u.roleId =
        // r.id)".
        return new FROM(dbContext, table.getName() + " AS " + entityAlias +
                " INNER JOIN " + joinTable.getName() + " AS " + joinEntityAlias + " ON (" + onJoin + ")");
    }

    @Override
    public IFrom from(ISelect select, String alias) {
        // The subquery is rendered once, here. A SELECT whose text is "SELECT * FROM t" and alias
        // "x" give "( SELECT * FROM t ) AS x".
        return new FROM(dbContext, "( " + select.toString() + " ) AS " + alias);
    }

    /**
     * Shared state of every stage: the eight parts passed to buildQueryString. A null part leaves
     * that clause out of the statement.
     */
    private class QUERY {
        private final DbContext dbContext;
        private String tables = null;
        private String where = null;
        private String groupBy = null;
        private String having = null;
        private String orderBy = null;
        private String limit = null;
        /**
         * When null, buildQueryString selects every column with "*".
         */
        private String[] columns = null;
        /**
         * Starts false in FROM and is copied forward by each stage's constructor call.
         */
        private boolean distinct = false;

        protected DbContext getDbContext() {
            return dbContext;
        }

        protected QUERY(DbContext context, String tables, boolean distinct, String[] columns, String where,
                        String groupBy, String having, String orderBy, String limit) {
            this.dbContext = context;
            this.tables = tables;
            this.distinct = distinct;
            this.columns = columns;
            this.where = where;
            this.groupBy = groupBy;
            this.having = having;
            this.orderBy = orderBy;
            this.limit = limit;
        }

        protected String getTables() {
            return tables;
        }

        protected void setTables(String tables) {
            this.tables = tables;
        }

        protected String getWhere() {
            return where;
        }

        protected void setWhere(String where) {
            this.where = where;
        }

        protected String getGroupBy() {
            return groupBy;
        }

        protected void setGroupBy(String groupBy) {
            this.groupBy = groupBy;
        }

        protected String getHaving() {
            return having;
        }

        protected void setHaving(String having) {
            this.having = having;
        }

        protected String getOrderBy() {
            return orderBy;
        }

        protected void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        protected String getLimit() {
            return limit;
        }

        protected void setLimit(String limit) {
            this.limit = limit;
        }

        protected String[] getColumns() {
            return columns;
        }

        protected void setColumns(String[] columns) {
            this.columns = columns;
        }

        protected boolean isDistinct() {
            return distinct;
        }

        protected void setDistinct(boolean distinct) {
            this.distinct = distinct;
        }

        @Override
        public String toString() {
            // Assembles "SELECT [DISTINCT] columns FROM tables [WHERE ...] [GROUP BY ...] [HAVING
            // ...] [ORDER BY ...] [LIMIT ...]". buildQueryString throws IllegalArgumentException
            // when HAVING is set without GROUP BY, or when the limit is not of the form "n" or
            // "n,m", so a negative number passed to limit() fails here.
            return SQLiteQueryBuilder.buildQueryString(distinct, tables, columns, where, groupBy, having, orderBy, limit);
        }
    }

    /**
     * First stage of a chain. Joins are built from here, and it can also go straight to where,
     * groupBy, orderBy or select. It has no limit, so a limit needs one of the later stages first.
     */
    private class FROM extends QUERY implements IFrom {
        public FROM(DbContext dbContext, String tables) {
            // Every FROM starts with only its tables. This includes those made by JOIN.on and
            // UnionAll, which resets distinct and every other clause.
            super(dbContext, tables, false, null, null, null, null, null, null);
        }

        @Override
        public IGroupBy groupBy(String groupBy) {
            // Skipping WHERE is allowed; the new stage carries a null where.
            return new GROUPBY(getDbContext(), this.getTables(), this.isDistinct(), this.getColumns(),
                    this.getWhere(), groupBy, this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IOrderBy orderBy(String orderBy) {
            return new ORDERBY(getDbContext(), this.getTables(), this.isDistinct(), this.getColumns(),
                    this.getWhere(), this.getGroupBy(), this.getHaving(), orderBy, this.getLimit());
        }

        @Override
        public IWhere where(String where) {
            return new WHERE(getDbContext(), this.getTables(), this.isDistinct(), this.getColumns(),
                    where, this.getGroupBy(), this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public ISelect select(String... columns) {
            // Selecting straight after FROM gives "SELECT columns FROM tables". No columns, or a
            // null array, select "*".
            return new SELECT(getDbContext(), this.getTables(), this.isDistinct(), columns,
                    this.getWhere(), this.getGroupBy(), this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin join(String table, String tableAlias) {
            // The returned JOIN only offers on(), so each join must be closed with its condition
            // before the chain goes on; join("b", "x").on("a.id = x.aid") turns tables "a" into "a
            // INNER JOIN b AS x ON (a.id = x.aid)".
            return new JOIN(getDbContext(), this.getTables() + " INNER JOIN " + table + " AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin join(ISelect select, String tableAlias) {
            // select.toString() is evaluated now, so the subquery text is fixed at this call and
            // later chains built from that select do not change it.
            return new JOIN(getDbContext(), this.getTables() + " INNER JOIN (" + select.toString() + ") AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin leftJoin(String table, String tableAlias) {
            // Same as join but with LEFT JOIN; the condition still comes from on().
            return new JOIN(getDbContext(), this.getTables() + " LEFT JOIN " + table + " AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin leftJoin(ISelect select, String tableAlias) {
            return new JOIN(getDbContext(), this.getTables() + " LEFT JOIN (" + select.toString() + ") AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin rightJoin(String table, String tableAlias) {
            // Same pattern with RIGHT JOIN; the keyword is passed to SQLite as written.
            return new JOIN(getDbContext(), this.getTables() + " RIGHT JOIN " + table + " AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin rightJoin(ISelect select, String tableAlias) {
            return new JOIN(getDbContext(), this.getTables() + " RIGHT JOIN (" + select.toString() + ") AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin fullJoin(String table, String tableAlias) {
            // Same pattern with FULL JOIN; the keyword is passed to SQLite as written.
            return new JOIN(getDbContext(), this.getTables() + " FULL JOIN " + table + " AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }

        @Override
        public IJoin fullJoin(ISelect select, String tableAlias) {
            return new JOIN(getDbContext(), this.getTables() + " FULL JOIN (" + select.toString() + ") AS " + tableAlias,
                    this.isDistinct(), this.getColumns(), this.getWhere(), this.getGroupBy(),
                    this.getHaving(), this.getOrderBy(), this.getLimit());
        }
    }

    /**
     * Intermediate stage whose tables end in "... AS alias" with no condition yet; on() is its
     * only way forward.
     */
    private class JOIN extends QUERY implements IJoin {
        protected JOIN(DbContext dbContext, String tables, boolean distinct, String[] columns,
                       String where, String groupBy, String having, String orderBy, String limit) {
            super(dbContext, tables, distinct, columns, where, groupBy, having, orderBy, limit);
        }

        @Override
        public IFrom on(String onJoin) {
            // Unlike other stages this edits its own tables. Calling on twice on the same JOIN
            // appends a second "ON (...)" clause.
            this.setTables(this.getTables() + " ON (" + onJoin + ")");
            // Only the tables are carried over. Nothing is lost, because a FROM that reaches a
            // join still has every other clause null.
            return new FROM(getDbContext(), this.getTables());
        }
    }

    /**
     * Stage after where(). It can no longer join or add another condition; a second filter must go
     * into the one where string.
     */
    private class WHERE extends QUERY implements IWhere {
        public WHERE(DbContext dbContext, String tables, boolean distinct, String[] columns, String where,
                     String groupBy, String having, String orderBy, String limit) {
            super(dbContext, tables, distinct, columns, where, groupBy, having, orderBy, limit);
        }

        @Override
        public ISelect select(String... columns) {
            // The columns given here replace any earlier ones; the where text is kept.
            return new SELECT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    columns, this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), this.getLimit());
        }

        @Override
        public IGroupBy groupBy(String groupBy) {
            return new GROUPBY(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), groupBy, this.getHaving(),
                    this.getOrderBy(), this.getLimit());
        }

        @Override
        public IOrderBy orderBy(String orderBy) {
            return new ORDERBY(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    orderBy, this.getLimit());
        }

        @Override
        public ILimit limit(int limit) {
            // The count becomes a string, so limit(10) yields "LIMIT 10" in the final statement.
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), "" + limit);
        }

        @Override
        public ILimit limit(int offset, int length) {
            // Built as "offset,length"; SQLite reads limit(20, 10) as "skip 20 rows, return 10".
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), offset + "," + length);
        }
    }

    /**
     * Stage after groupBy(). HAVING is offered only from here, which keeps HAVING from appearing
     * without GROUP BY in normal use.
     */
    private class GROUPBY extends QUERY implements IGroupBy {
        public GROUPBY(DbContext dbContext, String tables, boolean distinct, String[] columns, String where,
                       String groupBy, String having, String orderBy, String limit) {
            super(dbContext, tables, distinct, columns, where, groupBy, having, orderBy, limit);
        }

        @Override
        public IHaving having(String having) {
            // Only the having part changes; where and groupBy are copied so the grouping stays in
            // effect.
            return new HAVING(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), having,
                    this.getOrderBy(), this.getLimit());
        }

        @Override
        public IOrderBy orderBy(String orderBy) {
            // Ordering after grouping skips HAVING, which stays null.
            return new ORDERBY(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    orderBy, this.getLimit());
        }

        @Override
        public ISelect select(String... columns) {
            return new SELECT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    columns, this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), this.getLimit());
        }

        @Override
        public ILimit limit(int limit) {
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), "" + limit);
        }

        @Override
        public ILimit limit(int offset, int length) {
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), offset + "," + length);
        }
    }

    /**
     * Stage after having(). From here only ORDER BY, LIMIT or SELECT may follow.
     */
    private class HAVING extends QUERY implements IHaving {
        public HAVING(DbContext dbContext, String tables, boolean distinct, String[] columns, String where, String groupBy, String having, String orderBy, String limit) {
            super(dbContext, tables, distinct, columns, where, groupBy, having, orderBy, limit);
        }

        @Override
        public IOrderBy orderBy(String orderBy) {
            // Copies groupBy and having unchanged, so the order applies to the grouped and
            // filtered rows.
            return new ORDERBY(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    orderBy, this.getLimit());
        }

        @Override
        public ISelect select(String... columns) {
            return new SELECT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    columns, this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), this.getLimit());
        }

        @Override
        public ILimit limit(int limit) {
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), "" + limit);
        }

        @Override
        public ILimit limit(int offset, int length) {
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), offset + "," + length);
        }
    }

    /**
     * Stage after orderBy(). Only LIMIT and SELECT remain, so ORDER BY is always rendered before
     * LIMIT.
     */
    private class ORDERBY extends QUERY implements IOrderBy {
        public ORDERBY(DbContext dbContext, String tables, boolean distinct, String[] columns, String where, String groupBy, String having, String orderBy, String limit) {
            super(dbContext, tables, distinct, columns, where, groupBy, having, orderBy, limit);
        }

        @Override
        public ISelect select(String... columns) {
            return new SELECT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    columns, this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), this.getLimit());
        }

        @Override
        public ILimit limit(int limit) {
            // Copies the order so the limit applies to the sorted rows.
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), "" + limit);
        }

        @Override
        public ILimit limit(int offset, int length) {
            return new LIMIT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    this.getColumns(), this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), offset + "," + length);
        }
    }

    /**
     * Last clause stage; only select() follows, and a second limit cannot be set.
     */
    private class LIMIT extends QUERY implements ILimit {
        public LIMIT(DbContext dbContext, String tables, boolean distinct, String[] columns, String where, String groupBy, String having, String orderBy, String limit) {
            super(dbContext, tables, distinct, columns, where, groupBy, having, orderBy, limit);
        }

        @Override
        public ISelect select(String... columns) {
            // Keeps the limit string, so the final statement ends with "LIMIT n" or "LIMIT
            // offset,length".
            return new SELECT(this.getDbContext(), this.getTables(), this.isDistinct(),
                    columns, this.getWhere(), this.getGroupBy(), this.getHaving(),
                    this.getOrderBy(), this.getLimit());
        }
    }

    /**
     * Terminal stage. It either runs the statement or wraps it as a table source for a new chain.
     */
    private class SELECT extends QUERY implements ISelect {
        public SELECT(DbContext dbContext, String tables, boolean distinct, String[] columns, String where, String groupBy, String having, String orderBy, String limit) {
            super(dbContext, tables, distinct, columns, where, groupBy, having, orderBy, limit);
        }

        @Override
        public <T extends EntityInfo> List<T> asList(Class<T> type) {
            // Renders the statement through toString and passes that SQL with the entity type to
            // DbContext.select, which produces the result list.
            return this.getDbContext().select(type, this.toString());
        }

        // The built statement becomes the table source of a new FROM
        @Override
        public IFrom UnionAll() {
            // The wrapped statement carries no alias, and the new FROM starts with distinct false
            // and every other clause empty, so a later select(...) builds "SELECT ... FROM ( <this
            // statement> )".
            return new FROM(this.getDbContext(), "( " + this.toString() + " )");
        }
    }
    //endregion
}
