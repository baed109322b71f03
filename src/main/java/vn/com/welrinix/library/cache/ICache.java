/*
 * A marker interface for cache payloads, requiring them to be Serializable.
 */
package vn.com.welrinix.library.cache;

import java.io.Serializable;

public interface ICache extends Serializable{

}
