/*
 * An entity mapped to the Searchs table in which each row tags one cache entry, by CacheId, with a
 * field name and an optional value. CacheProvider writes these rows after a successful cache
 * insert and queries them to find entries matching any given field/value pair.
 */
package vn.com.welrinix.library.cache;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Searchs")
public class SearchInfo extends EntityInfo {

    private static final long serialVersionUID = -5754931930566502890L;

    /**
     * Holds the _id of the owning Caches row, set by CacheProvider.saveCache after the cache
     * insert.
     */
    @Column(CanBeNull = false) private long CacheId;

    @Column(CanBeNull = false) private String SearchField;

    /**
     * Null means the field was given without a value; lookups then match it with IS NULL.
     */
    @Column private String SearchValue;

    public long getCacheId()
    {
        return CacheId;
    }

    public void setCacheId(long cacheId)
    {
        CacheId = cacheId;
    }

    public String getSearchField()
    {
        return SearchField;
    }

    public void setSearchField(String searchField)
    {
        SearchField = searchField;
    }

    public String getSearchValue()
    {
        return SearchValue;
    }

    public void setSearchValue(String searchValue)
    {
        SearchValue = searchValue;
    }
    
    
}
