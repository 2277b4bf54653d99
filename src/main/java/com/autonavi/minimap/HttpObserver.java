package com.autonavi.minimap;

interface HttpObserver
{
	//状态标志
	final int   Http_None = 1;//没有网络操作
	final int   Http_Prepared = 2;//准备操作网络
	final int   Http_Connection = 3;//正在连接网络
	final int   Http_GetHead = 4;//解析HEAD
	final int   Http_StartDownload = 5;//开始下载到文件
	final int   Http_OpenFile = 6;//下载完，打开文件
	final int   Http_END = 7;//正常
	final int   Http_ConnectionError = -1;//连接错误
	final int   Http_Error = -2;//http状态码不为200或者206
	
	public void httpObserverType(
			int status,//状态标志
			long lCurrentLong,//当前长度
			long lMaxLong,//总共的长度
			String sLocalFile);//本地文件路径,
	                           //当status = Http_OpenFile时，sLocalFile打开本地文件the file of local path file
	                           //当status = Http_END时，完成下载，同时为最后产生的文件路径
}
