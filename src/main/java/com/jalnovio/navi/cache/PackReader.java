/*
 * Opens one pack file, reads its whole index into a name-to-entry map and keeps a read-only handle
 * for random reads. open records the pack id and calls readIndex, which parses the header and the
 * entries in 5000-byte chunks and then reopens the file. contains and readBytes use only that map
 * and handle. isExpired compares the header version with a caller's index version, and close drops
 * the handle, the map and the header values.
 */
package com.jalnovio.navi.cache;

import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.Endian;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个离线包（单地图 ID）的索引 + 随机读。
 * <p>
 * 文件头为 4 字节版本号和 4 字节数据起始位置，之后是大端编码的索引条目
 * （名称长度、名称、偏移、长度），readBytes 用 RandomAccessFile seek 读图片字节。
 */
public final class PackReader {

    public int packId;
    private int indexVersion = 20141209;

    private Map<String, IndexEntry> entries = new HashMap<>();
    private RandomAccessFile file = null;
    private int dataStart = 0;

    public boolean open(int packId, String dirPath) {
        if (this.packId != packId) {
            close();
            this.packId = packId;
        }
        return readIndex(dirPath);

    }

    public boolean isExpired(int currentIndex) {
        // True when the pack version is newer than currentIndex; e.g. version 5 with currentIndex
        // 4 gives -1, so the pack is expired.
        return (currentIndex -indexVersion) <0;
    }

    private boolean readIndex(String dirPath) {
        try {
            // close resets packId to 0, so the id is saved across the call.
            int keepId = packId;
            close();
            packId = keepId;
            file = new RandomAccessFile(dirPath , "r");
            //读版本号：4字节
            indexVersion = file.readInt();
            //读取起始地址
            dataStart = file.readInt();
            //每次读取5k数据，减少io、申请内存开销
            byte[] bytes =new byte[5000];
            // The first chunk starts at byte 8, right after the two header ints, which is why
            // cpySize starts at 8.
            file.read(bytes,0, 5000);
           ByteReader reader = ByteReader.wrap(bytes);reader.setOrder(Endian.BIG_ENDIAN);
            int cpySize = 8;
            int pos = 0;
            int everyReaderSize = 5 * 1000;
            try {
                // cpySize counts bytes consumed from the start of the file, so parsing stops at
                // the data start. Each entry is a length int, the name, an offset int and a length
                // int.
                while (cpySize < dataStart) {
                    //缓冲区内的数据快读完时，从当前文件位置重新读一块
                    if (pos >= everyReaderSize-100) {
                        // Once pos reaches 4900, the next chunk is read from file offset cpySize,
                        // up to at most dataStart.
                        file.seek(cpySize);
                        int nCpy = dataStart - cpySize;
                        if(nCpy >= everyReaderSize ){
                            file.read(bytes,0, everyReaderSize);
                        }else{
                            file.read(bytes,0, nCpy);
                        }
                        reader = ByteReader.wrap(bytes);reader.setOrder(Endian.BIG_ENDIAN);
                        pos = 0;
                    }

                    IndexEntry indexEntry = new IndexEntry();

                    int currentPos = reader.position();
                    int sizeName = reader.readInt();
                    // A name length of 5000 or more cannot fit in the buffer and ends the read
                    // with false.
                    if (sizeName >= 5000) {
                        return false;
                    }
                    String name = reader.readModifiedUtf(sizeName);
                    indexEntry.setName(name);
                    indexEntry.setOffset(reader.readInt());
                    indexEntry.setLength(reader.readInt());
                    cpySize += reader.position() - currentPos;
                    pos +=reader.position() - currentPos;

                    entries.put(indexEntry.getName(), indexEntry);
                }
            } catch (Exception e) {
                // A parse error stops the loop but keeps the entries read so far, and the method
                // still returns true.
                e.printStackTrace();
            }

         file.close();
         file = new RandomAccessFile(dirPath, "r");     // 随机读用的句柄
         // readBytes seeks to dataStart plus offset, so after this step an entry at offset 1 with
         // dataStart 100 is read from byte 100.
         dataStart= dataStart-1;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (file!=null) {
                    file.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();

            }
            close();
        }
        return false;
    }

    public boolean contains(String name){
        // Null or blank names are never present, and lookups are exact, case-sensitive map keys.
        if(name == null || "".equalsIgnoreCase(name.trim())){
            return false;
        }
        return entries.get(name)!=null;
    }

    /** 随机读按包内索引 name 取字节；不存在返回 null。 */
    public byte[] readBytes(String name) {
        if(name == null || "".equalsIgnoreCase(name.trim())){
            return null;
        }
        IndexEntry index= entries.get(name);
        if (index == null) {
            return null;
        }
        // The buffer is sized from the index entry, and the bytes come from the handle reopened at
        // the end of readIndex.
        byte[] bytes = new byte[index.getLength()];
        try {
            file.seek(dataStart+index.getOffset());
            file.read(bytes,0,index.getLength());
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Resets state only when a handle is open; with no file, the map and header values are left as
     * they are.
     */
    public void close() {
        if (file != null) {
            try {
                file.close();
                if (entries != null) {
                    entries.clear();
                }
                dataStart = 0;
                indexVersion = 0;
                packId = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
