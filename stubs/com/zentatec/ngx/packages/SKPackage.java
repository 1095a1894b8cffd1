// Stand-in for the unavailable map SDK com.zentatec.ngx: an installed offline map package.
package com.zentatec.ngx.packages;

public class SKPackage {
    private final String name;

    public SKPackage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
