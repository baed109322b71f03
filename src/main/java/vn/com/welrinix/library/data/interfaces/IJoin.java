/*
 * Join step whose only move is on, which supplies the join condition and returns to IFrom.
 */
package vn.com.welrinix.library.data.interfaces;

public interface IJoin {

    IFrom on(String on);

}
