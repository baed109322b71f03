package vn.com.welrinix.library;

/**
 * Marker type for services registered through Builder.register and resolved by EngineContext.
 */
public interface IService {

}
