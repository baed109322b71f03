/*
 * End of the chain: asList reads the results as a list of the given entity type, and UnionAll
 * opens a new source for a union.
 */
package vn.com.welrinix.library.data.interfaces;

import java.util.List;

import vn.com.welrinix.library.entities.EntityInfo;

public interface ISelect {

    <T extends EntityInfo> List<T> asList(Class<T> t);

    IFrom UnionAll();

}
