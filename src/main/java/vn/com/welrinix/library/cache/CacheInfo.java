/*
 * An entity mapped to the Caches table that pairs a string key with a payload of type T and the
 * time it was stored. Equality and hash code depend only on the key, so two objects of the same
 * class with equal keys, or both keys null, count as equal whatever their data or id.
 */
package vn.com.welrinix.library.cache;

import java.util.Date;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Caches")
public class CacheInfo<T extends ICache> extends EntityInfo {

    private static final long serialVersionUID = -3080921303524474781L;

    @Column private String Key;

    /**
     * T is bounded by ICache, which extends Serializable, so any stored payload is serializable.
     */
    @Column private T Data;

    @Column private Date TimeCreated;

    public String getKey()
    {
        return Key;
    }

    public void setKey(String key)
    {
        Key = key;
    }

    public T getData()
    {
        return Data;
    }

    public void setData(T data)
    {
        Data = data;
    }

    public Date getTimeCreated()
    {
        return TimeCreated;
    }

    public void setTimeCreated(Date timeCreated)
    {
        TimeCreated = timeCreated;
    }

    @Override
    public int hashCode()
    {
	final int prime = 31;
	int result = 1;
	// Only the key is hashed, which keeps hashCode consistent with equals.
	result = prime * result + ((Key == null) ? 0 : Key.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj)
    {
	if (this == obj) return true;
	if (obj == null) return false;
	if (getClass() != obj.getClass()) return false;
	CacheInfo other = (CacheInfo) obj;
	if (Key == null) {
	    if (other.Key != null) return false;
	} else if (!Key.equals(other.Key)) return false;
	return true;
    }

}
