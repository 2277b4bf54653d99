/*
 * Stores route images as files named by key plus .ic in a .imageroute/ subfolder and reads them
 * back. readFile loads the raw bytes, decoder.stripHeader turns them into image data, and
 * BitmapFactory decodes that; loadBitmapFile decodes the file directly instead. setDirectory must
 * be called first: while directory is null, each method that touches the disk returns false or
 * null, or does nothing. ensureFreeSpace tries to keep 5 MB free by deleting files that the
 * ImageDownloadState does not list.
 */
package com.jalnovio.navi.imagepack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 缓存管理类
 */
public final class ImageCache {

    private String key = null;
    private String directory = null;
    private DataEncryptor decoder;
    private ImageDownloadState validator = null;
    /**
     * 文件拓展名
     */
    private String extension = ".ic";

    /**
     * @param decoder
     * @param folder
     * @param validator
     */
    public ImageCache(DataEncryptor decoder, String folder, ImageDownloadState validator) {
        // directory stays null here; only setDirectory assigns it.
        this.decoder = decoder;
        this.validator = validator;
    }

    /**
     * 获取文件拓展名
     *
     * @return String
     */
    public String getExtension() {
        return this.extension;
    }

    /**
     * 设置缓存文件夹
     *
     * @param folder
     */
    public void setDirectory(String folder) {
        // The folder is joined as a plain string, so it must end with a separator. Example:
        // /sdcard/app/ gives /sdcard/app/.imageroute/.
        this.directory = folder + ".imageroute/";
    }

    /**
     * 设置关键词
     *
     * @param key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 取关键词
     */
    public String getKey() {
        return this.key;
    }

    /**
     * 创建缓存目录并检查剩余空间
     *
     * @return boolean
     */
    public boolean prepareStorage() {
        // The result comes only from ensureFreeSpace; the result of ensureDirectory is not
        // checked.
        this.ensureDirectory();

        if (this.ensureFreeSpace()) {
            return true;
        }
        return false;
    }

    /**
     * 取图片存放位置
     *
     * @return String
     */
    public String getDirectory() {
        return this.directory;
    }

    /**
     * 判断图片文件夹是否存在 若不存在则以新建
     *
     * @return boolean
     */
    public boolean ensureDirectory() {
        // Returns true whenever directory is set, whether or not mkdir succeeds. mkdir creates
        // only the last path level.
        if (directory == null) {
            return false;
        }
        String path = this.directory;
        File file = new File(path);
        if (file != null) {
            if (!file.exists()) {
                file.mkdir();
            }
        }

        return true;
    }

    /**
     * 判断该文件的缓存是否存在
     *
     * @param key
     * @return boolean
     */
    public boolean exists(String key) {
        if (directory == null) {
            return false;
        }
        // The path is directory + key + extension. Example: route1 maps to route1.ic inside the
        // cache folder.
        File file = new File(directory + key + extension);
        if ((file != null) && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * @param method
     * @return byte[]
     */
    public byte[] decodeBytes(byte[] method) {

        if (decoder == null) {
            return null;
        }

        if (method == null) {
            return null;
        }

        // Null for a missing decoder or input; otherwise whatever stripHeader returns.
        return decoder.stripHeader(method);
    }

    /**
     * @param file
     * @return Bitmap
     */
    public Bitmap loadBitmap(String file) {
        // Chain of readFile, then stripHeader, then BitmapFactory; a null at any step makes the
        // result null.
        if (decoder == null) {
            return null;
        }

        byte[] method = readFile(file);
        if (method == null) {
            return null;
        }

        byte[] t = decoder.stripHeader(method);
        if (t == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(t, 0, t.length);
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    /**
     * @param file
     * @return byte[]
     */
    public byte[] loadBytes(String file) {
        // Null when the file can't be read; otherwise the bytes after stripHeader.
        byte[] bytes = readFile(file);
        if (bytes == null) {
            return null;
        }
        return decoder.stripHeader(bytes);
    }

    /**
     * @param file
     * @return byte[]
     */
    private byte[] readFile(String file) {
        // Reads the whole file into memory in 1024-byte chunks. A missing file or an I/O error
        // yields null, and once the stream is open, finally closes it.
        if (directory == null) {
            return null;
        }
        try {
            File cacheFile = new File(directory + file + extension);
            if ((cacheFile != null) && cacheFile.exists()) {
                FileInputStream fis = new FileInputStream(cacheFile);
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int mread = 0;
                    byte[] buf = new byte[1024];
                    while ((mread = fis.read(buf)) != -1) {
                        bos.write(buf, 0, mread);
                    }
                    byte[] binary = bos.toByteArray();
                    bos.close();
                    return binary;
                } finally {
                    fis.close();
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
        return null;
    }

    /**
     * @param file
     * @return Bitmap
     */
    public Bitmap loadBitmapFile(String file) {
        // Decodes the file bytes directly, without stripHeader.
        if (directory == null) {
            return null;
        }
        File loadedFile = new File(directory + file + extension);
        Bitmap bitmap = null;
        if ((loadedFile != null) && loadedFile.exists()) {
            bitmap = BitmapFactory.decodeFile(directory + file + extension);
        }
        return bitmap;
    }

    /**
     * @param file
     * @return File
     */
    public File getFile(String file) {


        // Returns the File only if it exists on disk, otherwise null.
        if (directory == null) {
            return null;
        }
        File loadedFile = new File(directory + file + extension);

        if ((loadedFile != null) && loadedFile.exists()) {
            return loadedFile;
        }
        return null;
    }

    /**
     * 占位图片
     *
     * @param file
     * @return
     */
    public byte[] readPlaceholder(String file) {
        return null;
    }

    /**
     * SD卡剩余空间
     *
     * @return boolean
     */
    public boolean ensureFreeSpace() {
        long availableBlocks;
        int blockSize;
        try {
            // Without a directory there is nothing to measure, so the result is false.
            if (directory == null) {
                return false;
            }
            File f = new File(directory);
            if (!f.exists()) {
                f.mkdirs();
            }
            StatFs stat = new StatFs(f.getAbsolutePath());
            // Available blocks are cast to long before multiplying by block size, so large volumes
            // cannot overflow int.
            long freeSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();

            // More than 5 MB (5,242,880 bytes) free returns true at once.
            if (freeSpace > 5 * 1024 * 1024) {
                return true;
            }
            File file = new File(directory);
            if (!file.isFile()) {
                File[] listFiles = file.listFiles();
                // An empty or unlistable folder gives false, since nothing can be deleted.
                if (listFiles == null || listFiles.length == 0) {
                    return false;
                }
                for (int i = 0; i < listFiles.length; i++) {
                    File table = listFiles[i];
                    long thisL = table.length();
                    // Only plain files are checked. The cache key is the name minus .ic, or minus
                    // the last 5 characters for a name containing .temp, so abc.ic and abc.temp
                    // both map to abc. A file is deleted when the validator does not contain that
                    // key.
                    if (table.isFile()) {
                        // 删除不再需要的缓存文件
                        if ((!table.getName().contains(".temp") && !this.validator.containsImage(table.getName().substring(0, table.getName().length() - this.extension.length())))
                                || (table.getName().contains(".temp") && !this.validator.containsImage(table.getName().substring(0, table.getName().length() - 5)))) {
                            table.delete();
                            freeSpace -= thisL;
                            if (freeSpace > 1024 * 1024 * 5) {
                                return true;
                            }
                        }
                    }
                }
            }
            // After the loop the answer is read again from the file system: true if more than 1000
            // bytes are free.
            StatFs forSDCard = new StatFs(directory);
            availableBlocks = forSDCard.getAvailableBlocks();
            blockSize = forSDCard.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return availableBlocks * blockSize > 1000L;
    }

    /**
     * 删除缓存 type=0: 删除全部; 否则删除 fileName对应的文件
     *
     * @param type     形参是否删除的选项
     * @param fileName 文件名
     */
    public void deleteFiles(int type, String fileName) {
        if (directory == null) {
            return;
        }
        File dir = new File(directory);
        if (dir == null) {
            return;
        }
        // Type 0 deletes every entry in the folder; File.delete does not remove subfolders that
        // are not empty.
        if (type == 0) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    files[i].delete();
                }
            }
        } else {
            // Any other type deletes directory + fileName as given, without the .ic extension
            // added.
            final File file = new File(directory + fileName);
            file.delete();
        }
    }
}
