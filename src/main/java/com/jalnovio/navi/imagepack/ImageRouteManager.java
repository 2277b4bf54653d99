/*
 * Single shared entry point for downloading and reading cached images. init builds one each of
 * ImageDownloadState, DataEncryptor, ImageCache (given that same state), the inner ImageHandler
 * and TPInterface, and most other methods do nothing or return null, false or 0 until it has run.
 * StartImageThread hands control to ImageDownloader, and results come back as messages to
 * ImageHandler. ImageHandler records each image's status, renames a finished temporary file into
 * place, resets the flags and forwards message 779 to the caller's handler on success.
 */
package com.jalnovio.navi.imagepack;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.cache.ImageItem;

import java.io.File;
import java.util.List;

public final class ImageRouteManager
{

    // region 私有变量

    private ImageDownloader m_tImageThread = null;	//图片下载线程
    private ImageDownloadState m_nImageData = null;     //图片下载数据记录
    private ImageCache m_nImageTools = null;            //图片下载工具
    private Context m_cContext = null; //上下文
    private TPInterface tp = null;  //下载控制
    private int m_iType = 0;    //当前处理类型
    private Handler mHandler = null;    //图片下载消息传递处理
    private Handler handler = null;     //图片下载完成消息回调
    private String path = null; //保存路径，即原图保存路径
    private static ImageRouteManager instance = null; //实例
    private DataEncryptor nEncry = null;

    // endregion

    // region 构造与析构

    //构造函数
    private ImageRouteManager()
    {
    }

    // endregion

    // region 静态方法
    public static ImageRouteManager getInstance()
    {
        // Created lazily on the first call and kept afterwards; closeManager does not clear it.
        if (instance == null)
        {
            instance = new ImageRouteManager();
        }
        return instance;
    }
    // endregion

    // region 方法

    /**
     * 功能: 初始化操作（如果需要）
     * @param context 活动所在的应用上下文
     * @param type    下载类型
     * @param handlers 下载消息传递者
     */
    public void init(Context context,int type, Handler handlers)
    {
        // Only the first call builds the components; later calls replace the context, type and
        // callback handler, but the TPInterface already built keeps the context and type from the
        // first call.
        m_cContext = context;
        m_iType = type;
        handler = handlers;

        //初始化下载数据记录
        if (null == m_nImageData)
        {
            m_nImageData = new ImageDownloadState();
        }

        //初始化加密类
        if (nEncry == null)
        {
            nEncry = new DataEncryptor();
        }

        //初始化存储工具
        if (m_nImageTools == null)
        {
            // The cache is handed the same state instance that ImageDownloader later receives.
            m_nImageTools = new ImageCache(nEncry, ConfigManager.getInstance().getPath(ConfigManager.PathKey.ImagePath), m_nImageData);
        }

        //初始化消息处理
        if (null == mHandler)
        {
            // ImageHandler uses the no-argument Handler constructor, which binds to the calling
            // thread's Looper, so init must run on a thread that has one, and its messages are
            // then handled on that thread.
            mHandler = new ImageHandler();
        }

        //初始化下载控制
        if (null == tp)
        {
            // TPInterface gets the internal handler, not the caller's, so transfer results reach
            // ImageHandler first.
            tp = new TPInterface(m_cContext, mHandler, m_iType);
        }

    }

    /**
     * 功能: 获取加密后数据
     * @param sendBytes 需加密数据
     * @return 加密后数据
     */
    public byte[] encrypt(byte[] sendBytes) {
        if (nEncry == null)
        {
            return null;
        }
        else
        {
            // encodeBytes is static; going through the instance only makes the result depend on
            // init having run.
            return nEncry.encodeBytes(sendBytes);	//加密处理
        }
    }

    /**
     * 功能: 获取解密后数据
     * @param receiveBytes 需解密数据
     * @return 解密后数据
     */
    public byte[] decrypt(byte[] receiveBytes)
    {
        if(m_nImageTools == null){
            return null;
        }else
            return  m_nImageTools.decodeBytes(receiveBytes);
    }

    /**
     * 功能: 获取解密后图片
     * @param filename 文件名
     * @return 解密后图片
     */
    public Bitmap decrypt(String filename)
    {
        if(m_nImageTools == null){
            return null;
        }else
        return m_nImageTools.loadBitmap(filename);
    }

    /**
     * 功能: 获取解密后数据
     * @param filename 文件名
     * @return 解密后数据
     */
    public byte[] decryptByte(String filename)
    {
        if(m_nImageTools == null){
            return null;
        }else
        return m_nImageTools.loadBytes(filename);
    }

    /** 功能: 设置原图保存路径
     *
     * @param path 原图保存路径
     */
    public void SetImagePath(String path)
    {
        // Before init this setter and the similar ones below are silently ignored.
        if(m_nImageTools == null){
        }else
            m_nImageTools.setDirectory(path);

    }

    /**
     * 功能: 设置图片服务器配置文件默认
     * @param url 图片服务器配置文件
     */
    public void SetImageNetPath(String url)
    {
        if(m_nImageTools == null){
        }else
            m_nImageTools.setKey(url);
    }
    /**
     * 功能: 设置类型参数
     * @param type 类型参数
     */
    public void SetDataType(int type)
    {
        if(m_nImageData == null){
        }else
        m_nImageData.setDataType(type);
    }

    /**
     * 功能: 设置版本参数
     * @param version 版本参数
     */
    public void SetDataVer(String version)
    {
        if(m_nImageData == null){
        }else
        m_nImageData.setDataVersion(version);
    }

    /** 功能: 开始下载图片
     *
     * @return 是否可以下载
     */
    public boolean StartImageThread()
    {
        AppLogger.getInstance().e(" Image DownLoad StartImageThread 启动");
        // When storage cannot be prepared, the state is marked finished and not running, so later
        // startDownload calls stop instead of fetching, and false is returned.
        if (m_nImageTools == null || !m_nImageTools.prepareStorage())
        {

            m_nImageData.setEnabled(true);
            m_nImageData.setFinished(true);
            m_nImageData.setRunning(false);
            AppLogger.getInstance().e(" Image DownLoad StartImageThread 下载完成");
            Log.e("cross", "下载完成");
            return false;
        }

        if (null == m_tImageThread)
        {
            // The downloader is built once and reused by every later start and by the handler's
            // retries.
            m_tImageThread = new ImageDownloader(tp, m_nImageData, m_nImageTools, m_cContext, mHandler);
        }
        // These flags must be set before startDownload, whose first check pauses and stops the
        // transfer when the state is finished or not enabled.
        m_nImageData.setEnabled(true);
        m_nImageData.setFinished(false);
        m_nImageData.setRunning(true);
        AppLogger.getInstance().e(" Image DownLoad File 1 ");
        m_tImageThread.startDownload();
        Log.e("cross", "开始下载");
        AppLogger.getInstance().e(" Image DownLoad StartImageThread 开始下载");
        return true;
    }

    /**
     * 功能: 停止下载
     */
    public void StopImageThread()
    {
        // Marking the state disabled and finished makes any later startDownload, such as a retry
        // from message 778 or 782, pause and stop rather than fetch.
        if(tp != null)
            tp.stop();
        if (m_nImageData != null)
        {
            m_nImageData.setRunning(false);
            m_nImageData.setEnabled(false);
            m_nImageData.setFinished(true);
        }
    }

    /** 功能: 获取图片是否在下载队列里
     *
     * @return 是否下载
     */
    public boolean GetDownLoadRun()
    {
        if(m_nImageData == null){
            return  false;
        }else
        return m_nImageData.getRunning();
    }

    /** 功能: 获取图片数据
     *
     * @param imagename 图片索引名称
     * @return 图片数据
     */
    public byte[] getImageByte(String imagename)
    {
        if(m_nImageTools == null){
            return null;
        }else
        return m_nImageTools.readPlaceholder(imagename);
    }

    /** 功能: 获取图片
     *
     * @param imagename 图片索引名称
     * @return 图片
     */
    public Bitmap getImageBitmap(String imagename)
    {
        if(m_nImageTools == null){
            return null;
        }else{
            return m_nImageTools.loadBitmapFile(imagename);
        }
    }

    /** 功能: 获取图片文件
     *
     * @param filename 图片索引名称
     * @return 图片文件
     */
    public File getImageFile(String filename)
    {
        if(m_nImageTools == null){
            return null;
        }else
            return m_nImageTools.getFile(filename);
    }

    /**
     * 功能: 获取图片是否可以存在
     * @param filename 文件名称
     * @return 是否存在
     */
    public boolean getFileNameCanHave(String filename)
    {
        if(m_nImageTools == null){
            return false;
        }else

            return m_nImageTools.exists(filename);
    }

    /**
     * 功能: 获取图片当前下载索引
     * @return 索引
     */
    public int getImageDownIndex()
    {
        if(m_nImageData == null){
            // Before init this returns 0, while a fresh state reports -1.
            return 0;
        }else
        return m_nImageData.getIndex();
    }

    /**
     * 功能: 设置图片下载队列起始排队序号
     * @param index 改排队序号
     */
    public void SetThreadDataIndex(int index)
    {
        if(m_nImageData == null){
        }else
        m_nImageData.setIndex(index);
    }

    /**
     * 功能: 设置当前任务下载的图片列表
     * @param name 图片列表
     */
    public void setImageName(List<ImageItem> name )
    {
        if(m_nImageData == null){
        }else
        m_nImageData.setImageList(name);
    }

    /**
     * 功能: 删除全部图片
     */
    public void deleteAllFile()
    {
        if(m_nImageTools == null){
            return;
        }else {
            // Deleting everything is skipped unless external storage is mounted.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && m_nImageTools != null) {
                m_nImageTools.deleteFiles(0,null);
            }
        }
    }

    /**
     * 功能: 删除文件
     * @param name 文件名称
     */
    public void deleteFile(String name)
    {
        if(m_nImageTools == null){
            return;
        }else
            m_nImageTools.deleteFiles(1,name);
    }

    /**
     * 功能: 关闭管理工具
     */
    public void closeManager()
    {
        // Only pauses the transfer and releases the state; the singleton and its other components
        // stay, and init will not rebuild the released state.
        if(this.tp != null)
        {
            this.tp.pause();
            this.tp.stop();
        }
        if(this.m_nImageData != null)
        {
            this.m_nImageData.release();
        }
    }

    // endregion

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 2 are sent by ImageDownloader. Cases that break reach the shared flag
            // reset below; cases that return skip both it and super.handleMessage.
            switch (msg.what) {
                case 779:
                    Log.e("cross", "路口放大图下载成功");
                    //成功后状态记录
                    m_nImageData.recordStatus(m_nImageData.getCurrentImageName(), ImageDownloadState.STATE_SUCCESS);
                    File file = null;
                    // The final name joins directory, image name and extension with no separator,
                    // so the directory string must already end with one.
                    file = new File(m_nImageTools.getDirectory()+m_nImageData.getCurrentImageName()+m_nImageTools.getExtension());

                    // Hands the final file to the transfer object that startDownload set up for
                    // the .temp file.
                    tp.reNameTo(file);
                    Log.i("cross", "路口放大图保存位置：" + file.getAbsolutePath());
                    m_nImageData.setRunning(false);
                    m_nImageData.setFinished(true);
                    // Only successful downloads reach the caller's handler, always as 779, whether
                    // the code received was 779 or 785.
                    handler.sendMessage(handler.obtainMessage(779));	//回调记录
                    tp.stop();
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 7 ");

                    break;
                // Same handling as 779, except the transfer is not stopped here.
                case 785:

                    Log.i("cross", "路口放大图下载成功");
                    //成功后状态记录
                    m_nImageData.recordStatus(m_nImageData.getCurrentImageName(), ImageDownloadState.STATE_SUCCESS);
                    String ImageName = m_nImageData.getCurrentImageName();
                    file = new File(m_nImageTools.getDirectory()+ImageName+m_nImageTools.getExtension());
                    Log.i("cross", "路口放大图保存位置：" + file.getAbsolutePath());
                    tp.reNameTo(file);
                    m_nImageData.setRunning(false);
                    m_nImageData.setFinished(true);
                    handler.sendMessage(handler.obtainMessage(779));	//回调记录
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 3 ");
                    break;
                case 778:

                    //连接错误
                    Log.i("cross", "路口放大图下载"+ "链接错误");
                    //记录失败状态
                    m_nImageData.recordStatus(m_nImageData.getCurrentImageName(), ImageDownloadState.STATE_ERROR);
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 8 ");
                    // An error status still lets canDownload accept the image, so this retries the
                    // same image. It returns before the reset below, so the retry keeps its flags.
                    m_tImageThread.startDownload();	//重新下载
                    return;
                case 784:
                    Log.i("cross", "路口放大图下载失败");
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 2 ");
                    // 783 and 784 are only logged; the break still resets the flags below.
                    break;
                case 780:
                    m_nImageData.recordStatus(m_nImageData.getCurrentImageName(), ImageDownloadState.STATE_ERROR);
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 5 ");
                // 780 has no break, so after recording ERROR it falls through to this flag reset.
                case 786:
                case 787:
                case 788:
                case 781:
                case 790:
                    m_nImageData.setRunning(false);
                    m_nImageData.setFinished(true);
                    break;
                case 783:
                    Log.i("cross", "路口放大图重新下载出错");
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 4 ");
                    break;
                case 789:
                    Log.i("cross", "服务器端文件未找到");
                    //记录404
                    m_nImageData.recordStatus(m_nImageData.getCurrentImageName(), ImageDownloadState.STATE_404);
                    tp.stop();
                    m_nImageData.setRunning(false);
                    m_nImageData.setFinished(true);
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 10 ");
                    break;
                case 782:
                    Log.i("cross", "文件检查出现位置错误");
                    m_nImageData.recordStatus(m_nImageData.getCurrentImageName(), ImageDownloadState.STATE_ERROR);
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 6 ");
                    // As with 778, the retry resumes from a .temp file when one exists;
                    // StopImageThread ends such retries because startDownload then finds the state
                    // disabled.
                    m_tImageThread.startDownload();	//重新下载
                    return;
                case 1:
                    // ImageDownloader sends 1 when the queue has no current name, the file already
                    // exists or its status blocks it; all three are recorded as SUCCESS, and with
                    // no current name the map stores the null key.
                    m_nImageData.recordStatus(m_nImageData.getCurrentImageName(), ImageDownloadState.STATE_SUCCESS);
                    tp.stop();
                    m_nImageData.setRunning(false);
                    m_nImageData.setFinished(true);
                    AppLogger.getInstance().e(" Image DownLoad 路口放大图下载失败 9 ");
                    break;
                case 2: //空间挪做他用
                    // No space: the flags are set directly and the method returns, so
                    // super.handleMessage is not called.
                    m_nImageData.setRunning(false);
                    m_nImageData.setFinished(true);
                    return;
                // Unknown codes are ignored and leave the flags unchanged.
                default:
                    return;
            }
            //已处理的消息统一复位下载状态
            m_nImageData.setRunning(false);
            m_nImageData.setFinished(true);
            super.handleMessage(msg);
        }

    }

}
