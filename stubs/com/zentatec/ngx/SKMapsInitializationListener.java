// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx;

public interface SKMapsInitializationListener {
    void onLibraryInitialized(boolean isSuccess);

    void onLibraryAlreadyInitialized();
}
