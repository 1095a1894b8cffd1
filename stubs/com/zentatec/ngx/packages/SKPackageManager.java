// Stand-in for the unavailable map SDK com.zentatec.ngx: installs offline map packages (<path><name>.skm) into a list.
package com.zentatec.ngx.packages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SKPackageManager {
    private static SKPackageManager instance;
    private final List<SKPackage> installed = new ArrayList<>();

    public static synchronized SKPackageManager getInstance() {
        if (instance == null) {
            instance = new SKPackageManager();
        }
        return instance;
    }

    public boolean addOfflinePackage(String packagePath, String packageName) {
        if (!new File(packagePath, packageName + ".skm").isFile()) {
            return false;
        }
        for (SKPackage skPackage : installed) {
            if (skPackage.getName().equals(packageName)) {
                return true;
            }
        }
        installed.add(new SKPackage(packageName));
        return true;
    }

    public SKPackage[] getInstalledPackages() {
        return installed.toArray(new SKPackage[0]);
    }
}
