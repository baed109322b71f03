/*
 * Thread that runs a runnable; subclasses must implement releaseAndStop.
 */
package vn.com.welrinix.library.RESTFul.java;

abstract class NetworkThread extends Thread {

    public NetworkThread(Runnable runnable) {
        super(runnable);
    }

    abstract void releaseAndStop();
}
