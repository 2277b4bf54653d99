/*
 * Holds eight file-system paths, one per PathKey, in public fields. loadPaths() copies them from a
 * map, and getPath() returns the one for a key. Fields start null and stay null until a map
 * containing their key is loaded.
 */
package com.jalnovio.navi.config;

import java.util.Map;

public final class PathConfig {

    public String naviPath;
    public String naviLogPath;
    public String imagePath;
    public String polyPath;
    public String usJspPath;
    public String testPath;
    public String researchPath;
    public String offlinePath;

    /**
     * Only keys present in the map are changed. A null value sets that path back to null, and a
     * null map throws.
     */
    public void loadPaths(Map<ConfigManager.PathKey, String> paths){
        for (java.util.Map.Entry<ConfigManager.PathKey, String> entry: paths.entrySet()){
            switch (entry.getKey()) {
                case NaviPath:
                    naviPath = entry.getValue();
                    break;
                case NaviLogPath:
                    naviLogPath = entry.getValue();
                    break;
                case ImagePath:
                    imagePath = entry.getValue();
                    break;
                case PolyPath:
                    polyPath = entry.getValue();
                    break;
                case UsJspPath:
                    usJspPath = entry.getValue();
                    break;
                case TestPath:
                    testPath = entry.getValue();
                    break;
                case ResearchPath:
                    researchPath = entry.getValue();
                    break;
                case OfflinePath:
                    offlinePath = entry.getValue();
                    break;
            }
        }

    }

    /**
     * Returns null, not "", for a path that was never loaded, because each case overwrites the
     * initial "" with the field's value.
     */
    public String getPath(ConfigManager.PathKey key){
        String path ="";
        switch (key){
            case NaviPath:
                path = naviPath;
                break;
            case NaviLogPath:
                path = naviLogPath;
                break;
            case ImagePath:
                path = imagePath;
                break;
            case PolyPath:
                path = polyPath;
                break;
            case UsJspPath:
                path = usJspPath;
                break;
            case TestPath:
                path = testPath;
                break;
            case ResearchPath:
                path = researchPath;
                break;
            case OfflinePath:
                path = offlinePath;
                break;
        }
        return path;
    }
}
