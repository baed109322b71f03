/*
 * A SQLite-backed cache store: each instance opens one database file, global or per user, holding
 * the Caches and Searchs tables. saveCache inserts a CacheInfo stamped with the current time. Its
 * overloads can also attach SearchInfo rows linked by the new row id; the Bundle and Object[]
 * forms convert their input into a SearchInfo list and pass it to the list overload. getCache by
 * key reads Caches directly. getCache with criteria first collects CacheIds from Searchs and then
 * returns the first of those rows whose key also matches.
 */
package vn.com.welrinix.library.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import vn.com.welrinix.library.NotSupportedException;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.DbContext;

public class CacheProvider extends DbContext{
    private static final String DbName = "Cache";
    
    public final static int DbVersion = 1;
    
    
    /**
     * Private, so the file name is fixed by getGlobal or getUser; each of those calls builds a new
     * instance.
     */
    private CacheProvider(Context context, String dbName) {
	super(context, dbName, DbVersion);
    }

    public static CacheProvider getGlobal(Context context){
	// Opens the shared file Cache.db.
	return new CacheProvider(context, DbName + ".db");
    }
    
    public static CacheProvider getUser(Context context, String userName){
	// A null or empty user name throws; for user u1 the file is Cache_u1.db.
	if(StringUtils.isEmpty(userName))throw new RuntimeException("Username is not null or empty");
	return new CacheProvider(context, DbName + "_" +userName + ".db");
    }

    @Override
    public void onDbCreate(SQLiteDatabase db) {
	// Both tables are created together, since the search lookups join Searchs rows to Caches rows
	// by id.
	createTable(CacheInfo.class, db);
	createTable(SearchInfo.class, db);
    }
    
    public DbSet<SearchInfo> Search(){
	return DbSet(SearchInfo.class);
    }
        
    public <T extends ICache> DbSet<CacheInfo<T>> Caches(Class<CacheInfo<T>> classType){
	return DbSet(classType);
    }
    
    /**
     * Returns the new row id, read back from cacheInfo after a non-null insert, or -1 when insert
     * returns null.
     */
    public <T extends ICache> long saveCache(String key, T cache){
	CacheInfo<T> cacheInfo = new CacheInfo<T>();
	cacheInfo.setKey(key);
	cacheInfo.setData(cache);
	cacheInfo.setTimeCreated(new Date(System.currentTimeMillis()));
	long id = -1;
	if(insert(cacheInfo) == null)id = -1; else id = cacheInfo.get_id();
	return id;
    }
    
    
    /**
     * When the cache insert fails, no search rows are written. Rows whose field is empty are
     * dropped. Each kept row gets the new cache id, which changes the caller's SearchInfo objects
     * in place.
     */
    public <T extends ICache> long saveCache(String key, T cache, List<SearchInfo> searchInfos){
	CacheInfo<T> cacheInfo = new CacheInfo<T>();
	cacheInfo.setKey(key);
	cacheInfo.setData(cache);
	cacheInfo.setTimeCreated(new Date(System.currentTimeMillis()));
	long id = -1;
	if(insert(cacheInfo) == null)id = -1; else id = cacheInfo.get_id();
	if(id != -1){
	    List<SearchInfo> tmpSearchs = new ArrayList<SearchInfo>();
	    if(searchInfos != null)for(SearchInfo search : searchInfos){
		if(!StringUtils.isEmpty(search.getSearchField())){
		    search.setCacheId(id);
		    tmpSearchs.add(search);
		}
	    }
	    // Runs even when no rows were kept, such as for a null list.
	    insert(tmpSearchs);
	}

	return id;
    }
    
    /**
     * Each Bundle entry becomes one field/value row; a null value comes out of String.valueOf as
     * "null" and is mapped back to null.
     */
    public <T extends ICache> long saveCache(String key, T cache, Bundle bundle){
	List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();
	if(bundle != null){
	    Set<String> keys = bundle.keySet();
	    for(String name : keys){
		SearchInfo search = new SearchInfo();
		search.setSearchField(name);
		String value = String.valueOf(bundle.get(name));
		// This also turns a stored literal string "null" into a null value.
		if("null".equals(value))value = null;
		search.setSearchValue(value);
		searchInfos.add(search);
	    }
	}
	return saveCache(key, cache, searchInfos);
    }
    
    /**
     * 
     * @param key
     * @param cache
     * @param searchInfos ([0][0]:name, [0][1]:value);
     * @return id
     */
    public <T extends ICache> long saveCache(String key, T cache, Object[]... searchInfos){
	List<SearchInfo> searchs = new ArrayList<SearchInfo>();
	// Unlike the list overload, passing no criteria at all throws.
	if(searchInfos == null || searchInfos.length <= 0){
	    throw new NotSupportedException("searchInfos not empty");
	}else{
	    for(int i = 0; i < searchInfos.length; i ++){
		Object[] item = searchInfos[i];
		// Pairs that are empty, whose first element is not a String, or whose first element is
		// blank are skipped rather than rejected.
		if(item == null || item.length <= 0)continue; 
		if(item[0] instanceof String == false)continue; 
		if(StringUtils.IsNullOrWhiteSpace(item[0]))continue; 
		SearchInfo search = new SearchInfo();
		search.setSearchField(item[0].toString());
		// {"type","book"} gives field type with value book, while {"type"} gives field type with a
		// null value.
		String value = item.length > 1 ? String.valueOf(item[1]) : "null";
		if("null".equals(value))value = null;
		search.setSearchValue(value);
		searchs.add(search);
	    }
	}
	return saveCache(key, cache, searchs);
    }
    
    public <T extends ICache> CacheInfo<T> getCache(String key){
	CacheInfo<T> cacheInfoTemplate = new CacheInfo<T>();
	// escapeSql doubles quotes, so the key it's becomes 'it''s'; only the first matching row is
	// returned.
	List<CacheInfo<T>> caches = (List<CacheInfo<T>>) select(cacheInfoTemplate.getClass(), "SELECT * FROM Caches WHERE key='" + escapeSql(key) + "'");
	if(caches == null || caches.size() == 0){
	    return null;
	}
	return caches.get(0);
    }
    
    public boolean hasCache(String key){
	// True when at least one row carries the key.
	long count = count("Caches", "key='" + escapeSql(key) + "'");
	return count == 0 ? false : true;
    }
    
    /**
     * Criteria are joined with OR, so a cache matching any one field/value pair qualifies. For a=1
     * and b with no value, the query becomes WHERE ([SearchField]='a' AND [SearchValue]='1' ) OR
     * ([SearchField]='b' AND [SearchValue] IS NULL ).
     */
    public <T extends ICache> CacheInfo<T> getCache(String key, List<SearchInfo> searchInfos){
	String sql = "SELECT DISTINCT CacheId FROM Searchs";
	if(searchInfos != null){
	    sql = sql + " WHERE";
	    for(SearchInfo search : searchInfos){
		if(!StringUtils.isEmpty(search.getSearchField())){
		    sql = sql + " ([SearchField]='"+ escapeSql(search.getSearchField()) +"' ";
		    if(search.getSearchValue() == null){
			sql = sql + " AND [SearchValue] IS NULL )";
		    }else{
			sql = sql + " AND [SearchValue]='"+ escapeSql(search.getSearchValue()) +"' )";
		    }
		    sql = sql + " OR";
		}
	    }
	}
	// The trailing OR is trimmed first; then a bare WHERE, left when no criterion had a field, is
	// removed, so a null or empty list selects every CacheId.
	if(sql.endsWith("OR"))sql = sql.substring(0, sql.length() - 2);
	if(sql.endsWith(" WHERE"))sql = sql.substring(0, sql.length() - 6);
	Cursor cursor = rawQuery(sql);
	List<Long> ids = new ArrayList<Long>();
	if(cursor.moveToFirst()){
	    do{
		long id = cursor.getLong(0);
		ids.add(id);
	    }while(cursor.moveToNext());
	}
	// The cursor is closed before the per-id selects run.
	cursor.close();
	if(ids.size() > 0){
	    // The key is applied here, not in the search query. Ids are tried in the order the cursor
	    // returned them, and the first whose row has the key wins.
	    for(Long id : ids){
		// The template serves only to supply the class for select.
		CacheInfo<T> cacheInfoTemplate = new CacheInfo<T>();
		cacheInfoTemplate.set_id(id);
		cacheInfoTemplate.setKey(key);
		List<CacheInfo<T>> caches = (List<CacheInfo<T>>) select(cacheInfoTemplate.getClass(), "SELECT * FROM Caches WHERE _id="+id+" AND Key='"+escapeSql(key)+"'");
		Log.i("sql", key + "");
		if(caches != null && caches.size() > 0)return caches.get(0);
	    }
	}
	return null;
    }
    
    public <T extends ICache> CacheInfo<T> getCache(String key, Object[]... searchs){
	List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();
	// An empty or null varargs array throws, just as in the matching saveCache overload.
	if(searchs == null || searchs.length <= 0){
	    throw new NotSupportedException("searchInfos not empty");
	}else{
	    for(int i = 0; i < searchs.length; i ++){
		Object[] item = searchs[i];
		if(item == null || item.length <= 0)continue; 
		if(item[0] instanceof String == false)continue; 
		if(StringUtils.IsNullOrWhiteSpace(item[0]))continue; 
		SearchInfo search = new SearchInfo();
		search.setSearchField(item[0].toString());
		// Same pair conversion as saveCache: a missing or null second element becomes a null
		// value.
		String value = item.length > 1 ? String.valueOf(item[1]) : "null";
		if("null".equals(value))value = null;
		search.setSearchValue(value);
		searchInfos.add(search);
	    }
	}
	return getCache(key, searchInfos);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value){
	// A null input stays null, which the callers' concatenation turns into the text null, as in
	// key='null'.
	return value == null ? null : value.replace("'", "''");
    }
}
