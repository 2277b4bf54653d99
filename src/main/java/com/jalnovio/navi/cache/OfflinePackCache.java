/*
 * Keeps at most two open packs and answers per-item questions about them. Items of kind 0, 1 or 3
 * use the base pack, stored as file 0 in the offline directory, and all other kinds use the pack
 * file named after the item's packId. Only one indexed pack is held at a time, so a query for a
 * different packId closes the current pack and opens the new file. Packs are opened lazily by
 * whichever method needs them first and are checked against currentIndex, which callers set before
 * asking whether a pack is usable.
 */
package com.jalnovio.navi.cache;

import com.jalnovio.navi.config.ConfigManager;

import java.io.File;

/**
 * 离线包缓存：按需加载 base 包与单个地图 ID 的索引包。
 */
public final class OfflinePackCache {
    PackReader basePack = null;
    PackReader indexedPack =null;
    /** 当前索引版本，与离线包版本比较 */
    private int currentIndex = 0;

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }


    /**
     * 返回 true 表示离线包不可用：包未能加载，或包版本新于当前索引。
     */
    public boolean isReady(ImageItem temp) {
        // False is the usable result: the pack opened and its version is not newer than
        // currentIndex. E.g. pack version 5 with currentIndex 5 or 6 gives false, and with 4 gives
        // true.
        boolean ready;
        if(temp.kind == 0 || temp.kind == 1 || temp.kind == 3){
            if (basePack == null) {
                // While file 0 is missing, every call retries the load.
                loadBasePack();
            }
            if (basePack!= null && !basePack.isExpired(currentIndex)) {
                ready = false;
            }else{
                ready =true;
            }
        }else{
            // A pack is loaded when none is open or the open one belongs to another packId.
            if (indexedPack == null || temp.packId!=indexedPack.packId) {
                loadIndexPack(temp.packId);
            }
            if (indexedPack!= null && !indexedPack.isExpired(currentIndex)) {
                ready = false;
            }else{
                ready =true;
            }
        }
        return ready;
    }


    public boolean hasImageFiles(ImageItem temp) {
        try {
            if(temp.kind == 0 || temp.kind == 1 || temp.kind == 3){
                if (basePack == null) {
                    loadBasePack();
                }
                if (basePack == null) {
                    return false;
                }

                String name = temp.name;
                // Base-pack items need both name.png and key.png, while indexed-pack items need
                // only name.png.
                boolean contain = basePack.contains(name + ".png") ;
                contain = contain && basePack.contains(temp.key + ".png");
                return contain;
            }else{
                if (indexedPack == null || temp.packId!=indexedPack.packId) {
                    loadIndexPack(temp.packId);
                }
                if (indexedPack == null) {
                    return false;
                }

                String name = temp.name;
                return indexedPack.contains(  name + ".png");

            }
        } catch (Exception e) {
            // Any failure while loading or looking up counts as the files being absent.
            e.printStackTrace();
            return false;
        }

    }

    /** 按 key 取 png 字节：base 包或按地图 ID 的索引包。 */
    public byte[] loadImageBytes(ImageItem temp) {
        if(temp.kind == 0 || temp.kind == 1 || temp.kind == 3){
            if (basePack== null) {
                loadBasePack();
            }
            if (basePack== null) {
                return null;
            }
            // Reads key.png here, versus name.png in loadDataBytes; loadImage uses the name bytes
            // as the image data and these as its extra data.
            return basePack.readBytes( temp.key + ".png" );
        }else{
            if (indexedPack== null || temp.packId!=indexedPack.packId) {
                loadIndexPack(temp.packId);
            }
            if (indexedPack == null) {
                return null;
            }
            return indexedPack.readBytes( temp.key + ".png");

        }
    }

    /** 按 name 取数据字节：base 包或按地图 ID 的索引包。 */
    public byte[] loadDataBytes(ImageItem temp) {
        if(temp.kind == 0 || temp.kind == 1 || temp.kind == 3){
            if (basePack== null) {
                loadBasePack();
            }
            if (basePack== null) {
                return null;
            }
            return basePack.readBytes( temp.name + ".png" );
        }else{
            if (indexedPack== null || temp.packId!=indexedPack.packId) {
                loadIndexPack(temp.packId);
            }
            if (indexedPack == null) {
                return null;
            }
            return indexedPack.readBytes( temp.name + ".png");

        }
    }

    /** 按地图 ID 加载索引包：离线目录下以该 ID 命名的文件。 */
    public boolean loadIndexPack(int nMapId) {
        try {
            File file = new File(ConfigManager.getInstance().getPath(ConfigManager.PathKey.OfflinePath)
                    + File.separator + nMapId);
            // A missing file releases any previously loaded pack.
            if(!file.exists()){
                if (indexedPack != null) {
                    indexedPack.close();
                    indexedPack = null;
                }
                return false;
            }
            // The current pack is closed before it is replaced, so only one indexed file handle is
            // held at a time.
            if (indexedPack != null) {
                indexedPack.close();
            }
            indexedPack = new PackReader();
            // The reader loads its whole index here, and later lookups use the in-memory entries.
            return indexedPack.open(
                    nMapId,
                    ConfigManager
                            .getInstance()
                            .getPath(ConfigManager.PathKey.OfflinePath)
                            + File.separator + nMapId

             );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /** 加载 base 索引包：离线目录下的文件 0。 */
    public boolean loadBasePack() {
        try {
            File file = new File(ConfigManager.getInstance().getPath(ConfigManager.PathKey.OfflinePath)
                    + File.separator + "0");
            // Unlike loadIndexPack, a missing base file leaves an already loaded base pack in
            // place.
            if(!file.exists()){
                return false;
            }
            if (basePack != null) {
                basePack.close();
            }
            basePack = new PackReader();
            return basePack.open(
                            0,
                            ConfigManager
                                    .getInstance()
                                    .getPath(ConfigManager.PathKey.OfflinePath)
                                    + File.separator + "0"

                    );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both references are nulled, so the next query reloads from disk.
     */
    public void releasePacks() {
        if (basePack !=null) {
            basePack.close();
        }
        basePack =null;
        if ( indexedPack != null) {
            indexedPack.close();
        }
        indexedPack = null;
    }
}
