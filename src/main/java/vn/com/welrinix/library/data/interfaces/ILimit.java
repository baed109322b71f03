/*
 * Last clause step, so only the closing select can follow a limit.
 */
package vn.com.welrinix.library.data.interfaces;

public interface ILimit {

    ISelect select(String... columns);

}
