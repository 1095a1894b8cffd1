// Stand-in for the unavailable map SDK com.zentatec.ngx: navigation state (no navigation engine).
package com.zentatec.ngx.navigation;

public class SKNavigationState {
    public enum SKStreetType { UNKNOWN }
}
