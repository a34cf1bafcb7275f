/*
 * Bridges an app to a native Wi-Fi device library and exposes a single shared instance. Loading
 * the class loads the native library first, then builds that instance, whose constructor
 * initializes the library. Playback, recording, SD card, parameter and upgrade operations are
 * plain native calls. Results coming from the native side enter through the private lgCallback
 * methods, which wrap each result in a Message and post it to a Handler on the main looper. The
 * handler casts the payload according to the message code and hands it first to the shared
 * Interface object and then to the listener registered for that kind. Static and instance helpers
 * also save a view, a bitmap or a byte array to a file and format byte arrays for logging.
 */
package com.zenvevan.lgwifilib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class LogicWiFi
{

    /**
     * Static initializers run in textual order, and this block comes before the SingleClass
     * initializer at the end of the class. The library is therefore loaded before the constructor
     * calls any native method. If loading fails, the error is only logged, and any later native
     * call throws UnsatisfiedLinkError.
     */
    static
    {
        try
        {
            System.loadLibrary("logicWiFiLib");
        }
        catch(UnsatisfiedLinkError ignored)
        {
            Log.e("lgError", "Can not load liblogicWifiLib.so");
        }
    }

    /**
     * The constructor is private, so the only instance is SingleClass. Instance field initializers
     * run before this body, so the handler, the null listener slots and the storage paths already
     * exist. InitLogicWiFi runs before SetSelfId, in keeping with the section note below that
     * initialization must come first. The library version is then written to the log.
     */
    private LogicWiFi()
    {

        InitLogicWiFi(0, new int[]{0});
        SetSelfId((byte)5);

        Log.i("lgInFo", "构造函数 logicWiFiLib.Version: " + LibVersion());
    }

    /**
     * Each setter fills exactly one listener slot, and there is no list. A second registration
     * replaces the first, and passing null stops delivery of that kind to a listener. Delivery to
     * the shared Interface object is not affected.
     */
    public void setCallbackUpgradeListener(CallbackUpgradeListener l)
    {
        callbackUpgradeListener = l;
    }

    public void setCallbackRecYuvListener(CallbackRecYuvListener l)
    {
        callbackRecYuvListener = l;
    }

    public void setCallbackH264StreamListener(CallbackH264StreamListener l)
    {
        callbackH264StreamListener = l;
    }

    public void setCallbackStreamListener(CallbackStreamListener l)
    {
        callbackStreamListener = l;
    }

    public void setCallbackCapturePhotoListener(CallbackCapturePhotoListener l)
    {
        callbackCapturePhotoListener = l;
    }

    public void setCallbackParametersListener(CallbackParametersListener l)
    {
        lgCallbackParametersListener = l;
    }

    public void setCallbackConnectStateListener(CallbackConnectStateListener l)
    {
        connectStateListener = l;
    }

    public void setCallbackBroadcastInFoListener(CallbackBroadcastInFoListener l)
    {
        broadcastInFoListener = l;
    }


    public void setCallbackSdCarFileInFoLisener(CallbackSdCarFileInFoLisener l)
    {
        sdCarFileInFoListener = l;
    }

    public void setCallbackSdCarDlStateListener(CallbackSdCarDlStateListener l)
    {
        sdCarDlStateListener = l;
    }

    public void setCallbackSdCarBasicInFoListener(CallbackSdCarBasicInFoListener l)
    {
        sdCarBasicInFoListener = l;
    }

    public void setCallbackSdCarStateListener(CallbackSdCarStateListener l)
    {
        sdCarStateListener = l;
    }

    /**
     * A single object that can receive every callback kind. It is assigned through the public
     * Interface field. For each message, the handler calls it before the matching per-kind
     * listener, so an app may use this interface, the separate listeners, or both at once.
     */
    public interface LogicWiFiInterface
    {
        //Sd卡状态回调
        public void CallbackSdCarState(lgSdCarStatusInFo info);

        //Sd卡容量状态回调
        public void CallbackSdCarBasicInFo(lgSdCarBasicInFo info);

        //Sd卡文件下载状态回调
        public void CallbackSdCarDlState(lgSdCarDlState dlState);

        //Sd卡文件信息回调
        public void CallbackSdCarFileInFo(lgSdCarFileInFo fileInFo);

        //视频直播广播回调
        public void CallbackBroadcastInFo(lgBroadcastInFo broadcastInFo);

        //设备信息通道连接回调
        public void CallbackConnectState(int LgConnectState);

        //参数命令回调
        public void CallbackParameters(lgRecvInFo[] RecvData);


        /**
         * Receives the upgrade return code and progress exactly as they arrived in arg1 and arg2,
         * with no filtering in between.
         */
        public void CallbackUpgrade(int LgReturn, int progress);

        //获取到视频H264数据回调
        public void CallbackStream(lgFrameInFo frameInFo, byte[] h264Data);

        //本地拍照回调
        public void CallbackCapturePhoto(String PicturePath);

        //YUV格式录像
        public void CallbackRecYuv(byte[] yuvData, int frameType, int width);

        //AVC格式录像
        public void CallbackH264Stream(lgH264StreamInFo h264StreamInFo, byte[] sps);
    }

    /**
     * The first call triggers class initialization, which loads the library and runs the
     * constructor. Every call returns that same object.
     */
    public static LogicWiFi getInstance()
    {
        return SingleClass;
    }

    ///////////////////////////////////////////////////////////
    //
    //    初始化 配置函数(必须最先执行)
    //
    ///////////////////////////////////////////////////////////
    //初始化 WiFi功能  Mode=0 JNI [App] ; Mode=1 App Private[Jni]
    //BoardType-> 0 小板；1 大板 否则按小板处理
    //IcType  ->  OV9750 =0, AR0330 =1, XC6123 =2 否则按 OV处理
    //IoType  ->  MINI GPIO 配置索引  按USR驱动配置的顺序来，对应板子处理
    public native int InitLogicWiFi(int Mode, int[] LgWiFi_Pt);

    //释放WiFi 功能资源
    public native void ReleaseLogicWiFi();

    //写自身的ID  OutId
    public native void SetSelfId(byte SelfId);

    //动态库版本
    public native String LibVersion();


    ///////////////////////////////////////////////////////////
    //
    //    开始 停止 播放 [连接]
    //
    ///////////////////////////////////////////////////////////

    //StreamType  ->  0  Iot ; 1  Usb ;
    //DecodeType  ->  0  IjkPlayer ; 1  Mjx AVC  ; 2  Mjx YUV ; True
    public native void StartPlay(int StreamType, int DecodeType);

    public native void StopPlay();

    public native void RestartPlay();


    ///////////////////////////////////////////////////////////
    //
    //    发送 数据 响应 接收 函数
    //
    ///////////////////////////////////////////////////////////
    //设置连接凭证 传入参数 0 无效
    public native int lgSetPrivilege(boolean Free);

    //发送数据 -> 先加密后发送   Len=24   BoardBySp=true
    public native int SendEncryptinCtrlData(byte[] packet);

    //直接发送数据                    BoardBySp=true
    public native int SendCtrlData(byte[] data, int len);

    ///////////////////////////////////////////////////////////
    //
    //    录制视频 录制语音 抓拍照片
    //
    ///////////////////////////////////////////////////////////
    //开始录音 参数 di-语音录制  BoardInFo
    public native int SetAudioCapture(boolean en);


    ///////////////////////////////////////////////////////////
    //
    //    录制视频 录制语音 抓拍照片
    //
    ///////////////////////////////////////////////////////////
    //改变录制参数 di-录制质量 0-AVI 1-MP4  BoardInFo   pPic-录制名称  new_mj->录制类型(0-IOT 1 APP 2 IjKPlayer )
    public native int StartRecord(boolean AudioEnable, String RecordName);

    public native int StartRecordOfsMs(int OfsMs, int CollectVideoMs, boolean AudioEnable, String RecordPath, int WidthResolution);

    //确保已经成功录制好，才能停止录制 否则产生BUG
    public native int StopRecord();

    //根据Data和时间戳设置要固件解析/保存的视频流
    public native int SetRecordSrc(byte[] Data, long TimeNs);

    //App 调用固件录制
    public native int StartAppRecord(int AvcWidth, int AvcHeight, boolean AudioRecEn, String RecordPath);

    //录制Mjx AVC格式视频 传入AVC视频流的SPS和PPS 不包含起始码0x00 0x00 0x00 0x01 [传入IjkPlay 获得的Sps pPps]
    public native int RecSpsPps(byte[] SpsData, byte[] PpsData);


    ///////////////////////////////////////////////////////////
    //
    //    视频直流 NetConn->GetH264Stream NetConn->GetYuvStream 回调返回视频流
    //
    ///////////////////////////////////////////////////////////

    //根据Data和时间戳设置要固件解析/返回的视频流
    public native int RecH26(byte[] Data, long TimeNs, int streamType);

    ///////////////////////////////////////////////////////////
    //
    //    Sd卡 录像文件 图片文件 回放 录像 截图 下载 专用
    //
    ///////////////////////////////////////////////////////////
    //开始 媒体回放（原理在线录制） [参数：sFile(录像文件)]
    public native int SdCarVODStart(String sFile);

    //暂停 媒体回放
    public native int SdCarVODPause();

    //结束 媒体回放
    public native int SdCarVODStop();

    //开始 媒体拖动定位 [参数：Ts(拖动时间)]
    public native int SdCarVODSeek(long Ts);

    //恢复 媒体回放
    public native int SdCarVODContinue();

    //下载 Sd卡文件 LgName(Sd卡路径)
    public native int SdCarFileDownloadStart(String LgName);

    //下载 Sd卡文件 LgName(Sd卡路径) Offset(需偏移的大小)
    public native int SdCarFileDownloadStartOfs(String LgName, long Offset);

    //下载 Sd卡文件 LgName(Sd卡路径)  (偏移的大小)
    public native int SdCarFileDownloadContinue(String LgName, long Offset);

    //暂停 Sd卡文件
    public native int SdCarFileDownloadPause();

    //停止 Sd卡文件
    public native int SdCarFileDownloadStop();

    //直接获取 Sd卡文件缩略图
    public native int SdCarRecordThumbnail(String LgName);

    //设置 配置到APP的播放文件类型 LgShowTp(-1 不设置 0 Sd卡录像文件 1 Sd卡图片文件 2 LocalRec) FilePath(录制文件上传路径:本地录像[UPan][TFlash][...])
    public native int SetSdCarFileFormat(int LgShowTp, String FilePath);

    //获取 Sd卡路径信息  Path 0 Sd卡根目录  非0 数据库用户路径
    public native int GetSdCarPathInfo(int Tp);

    public static final byte LgWiFi_Resolution_HVGA = 1;
    public static final byte LgWiFi_Resolution_VGA = 2;
    public static final byte LgWiFi_Resolution_SVGA = 3;
    public static final byte LgWiFi_Resolution_720P = 4;
    public static final byte LgWiFi_Resolution_1080P = 5;

    //设置 Sd卡文件是否覆盖写状态
    public native int SetSdCarFileIsCover(boolean co);

    //直接删除 Sd卡文件
    public native int DeleteSdCarFile(String LgName);

    // 录像直播 [参数：DomainName:服务器地址]
    // [Back：开始(0)  停止(-1) 等待(-2)]
    public native int StartPushUrl(String url);

    public native void StopPushUrl();

    // Sd卡 拍照
    public native int SdCarGeneralPhoto(int Res);

    // 设置 开始录像切片   [参数：Time:切片分钟  0：停止切片]
    public native int SetSdCarRecorSubsection(int Time);

    // 删除所有行车记录仪路径文件
    public native int CleanSdFilePath(int Tp);

    // 格式化Sd卡
    public native int SdCarFormat();

    // Sd卡 调整720P全景录像角度
    public native int SetSdCarPanoramaAngle(int Angle);

    ///////////////////////////////////////////////////////////
    //
    //    Sd卡 录像 启动 暂停 停止
    //
    ///////////////////////////////////////////////////////////
    //抓拍 单张照片
    public native int CapturePhoto(String PhotoPath, int width, int height);

    //Sd卡 录像 启动
    public native int StartSdCarRecord();

    //Sd卡 录像 停止
    public native int StopSdCarRecord();

    public native boolean SdOnLine(); //SD卡是否在线

    public native boolean SdRecing();

    public native int SdRecTimeS();

    public native boolean SdIsFull();

    public native boolean SdCover();

    //获取Sd卡的基本信息
    public native int GetSdCarBasicInfo();

    //广播接收状态
    public native int getRecvBroadcastStatus();

    public native int CurPlayListCount();

    public native int AudioFps();

    ///////////////////////////////////////////////////////////
    //
    //    新增功能的接口
    //
    ///////////////////////////////////////////////////////////
    public native int RecordState();          //录制状态 //录制类型  (1-音视频 2-视频) 0-IOT 1 APP 2 IPlayer +0x80(语音录制)
    public native long RecordTimes();         //录制时间
    public native int PushState();            //0-停止 1-直流 2-API直流 3-APP直流
    public native long PushTimeMs();          //直流录制时间
    public native int WiFiAudioState();       //语音播放状态 0-音视频 1-视频 2-IOT录制视频 3-APP录制视频 4-本地播放。  WiFi_bAudio_Play

    public native long VMissBgCont();         //视频丢帧处理次数
    public native long AMissBgCont();         //语音丢包处理次数
    public native long VRecvBgCont();         //视频已接收帧统计
    public native long ARecvBgCont();         //语音已接收帧统计

    public native long FrameIntervalTime();   //帧间隔时间
    public native int GetAVRecModel();        //录制模式
    public native int GopSize();
    public native int PlayFps();              //播放帧率
    public native int StreamFps();            //视频流帧率
    public native int Streambps(int Tp);      //视频流码率
    public native int VideoWidth();           //视频宽
    public native int VideoHeight();          //视频高

    public native byte IsConnect(); //链接状态

    public native byte Protocol(); //协议类型

    public native boolean IsFreePrivilege();

    public native boolean IsCtrlPrivilege();


    public native boolean IsMjxBoard();


    //主板版本
    public native int BoardVersion();


    public native int BoardID();

    /**
     * These codes become Message.what values. Each one has exactly one case in handleMessage, and
     * that case casts msg.obj to a fixed type. A message posted with a code whose payload type
     * does not match that cast would throw ClassCastException on the main thread.
     */
    private static final int LgWiFi_ITF_SdCarState = 0; //Sd卡状态数据
    private static final int LgWiFi_ITF_SdCarBasicInFo = 1; //Sd卡基本信息(文件总数、目录数、Sd卡满否、使用百分比 容量)
    private static final int LgWiFi_ITF_SdCarDlState = 2; //Sd卡下载文件状态信息
    private static final int LgWiFi_ITF_SdCarFileInFo = 3; //文件信息
    private static final int LgWiFi_ITF_BroadcastInFo = 4; //发送固件广播
    private static final int LgWiFi_ITF_ConnectState = 5; //连接状态
    private static final int LgWiFi_ITF_Parameters = 6; //参数
    private static final int LgWiFi_ITF_Stream = 7; //视频流
    private static final int LgWiFi_ITF_CapturePhoto = 8; //本地拍照
    private static final int LgWiFi_ITF_H264Stream = 9; //H264码流
    private static final int LgWiFi_ITF_RecYuv = 10; //录制Yuv视频
    private static final int LgWiFi_ITF_Upgrade = 11; //在线升级


    public native int ForCedIframeCount();         //启动播放强制Iframe的次数
    public native int BoardMainID();               //主板ID
    public native int LibMainID();                 //动态库，固件对接的ID
    public native char BoardMaxResolution();       //最大分辨率索引
    public native char BoardIcType();              //硬件的IC型号类型
    public native boolean BoardIsSupportSdCar();
    public native boolean BoardSdCarIsOnLine();    //接上SDcar后，是否还在线， 现在很多板子存在放入SD卡后就在线，没有SD卡就判定是不在线 ，影响插入U盘的逻辑
    public native boolean BoardIsSupportAudioRec();

    ///////////////////////////////////////////////////////////
    //     参数 KeyId
    ///////////////////////////////////////////////////////////
    public native int getBoardIDKId();             //硬件ID
    public native int getBoardTypeKId();           //硬件类型
    public native int getBoardVersionKId();
    public native int getSdCmdCleanKId();
    public native int getSdCmdFileCoverKId();
    public native int getSdCmdFileDeleteKId();
    public native int getSdCmdFileFormatKId();
    public native int getSdCmdFormatKId();
    public native int getSdCmdSubsectionKId();
    public native int getSerialNFCDataKid();
    public native int getSetToAppDbugDataKId();
    public native int getSetToAppFlyDbugDataKId();
    public native int getSetToAppPhtotKId();
    public native int getSetToAppRecordKId();
    public native int getStBitRateKId();
    public native int getStBrightnessKId();
    public native int getStContrastsKId();
    public native int getStMirrorImgKId();
    public native int getStResolutionKId();
    public native int getStSaturationKId();
    public native int getStSharpnessKId();
    public native int getStSwitchSensorKId();
    public native int getStWiFiNameKId();
    public native int getStWiFiPassWordKId();
    public native int getWiFiAllNameKId();
    public native int getWiFiChannelKId();
    public native int getWiFiModeKId();
    public native int getWiFiNameKId();
    public native int getWiFiPassWordKId();
    public native int getWiFiPowerKId();


    ///////////////////////////////////////////////////////////
    //     获取 IOT 参数 配置
    ///////////////////////////////////////////////////////////
    //恢复设备默认配置
    public native int ResetDefaultsSetting();

    //获取 IOT 参数 配置
    public native int GetParameters(int[] lgParameterList);

    ///////////////////////////////////////////////////////////
    //     设置 IOT 参数 配置
    ///////////////////////////////////////////////////////////
    //设置 IOT 参数 配置
    public native int SetParameters(ArrayList<lgRecvInFo> RecvListIn);

    ///////////////////////////////////////////////////////////
    //     固件升级
    ///////////////////////////////////////////////////////////
    //获取设备断点固件升级
    public native int Upgrade(String uPath);


    ///////////////////////////////////////////////////////////
    //     结构体
    ///////////////////////////////////////////////////////////
    //dTy
    //-1  -> 错误连接
    //0   -> 正在获取数据
    //1   -> 文件下载中
    //2   -> 下载完成
    //3   -> 连接超时
    //4   -> 文件暂停下载
    //5   -> 继续下载失败
    //6   -> 下载停止/取消/删除
    //7   -> Sd卡状态错误
    //8   -> 其他App请求文件片
    ///////////////////////////////////////////////////////////

    //设置是否接收广播
    public native int setRecvBroadcast(boolean Session);


    //图传视频结构体
    public class lgFrameInFo
    {
        /**
         * StreamFormat tells whether the bytes delivered with this frame through CallbackStream
         * are H264 or YUV, according to the field note.
         */
        public byte StreamFormat; //0 -> h264 ; 1 -> Yuv
        public int Width; //宽
        public int Height; //高
        public boolean IsRtStream; //是否直播
        public long RtStPtsMs; //当前播放时间
        public long VodStCurTimeMs; //当前回放时间
        public long VodStDurTimeMs; //最后回放时间
        public boolean GyroAccAvl; //陀螺仪数据有效
        public int Roll;     //翻滚角 Roll
        public int Yaw;      //偏航角 Yaw
        public int Pitch;    //俯仰角 Pitch
        public int Accx;              //加速度X轴
        public int Accy;              //加速度Y轴
        public int Accz;              //加速度Z轴

        public boolean BoardSpGyroAcc; //板子是否支持陀螺仪加速度
    }

    //发送视屏直流UPDP广播，固件是否识别返回的结构体
    public class lgBroadcastInFo
    {
        public int BId; //数据ID
        public int CId; //控制IP
        public int IpAddr; //IP地址
        public String WiFiName; //连接的WiFi名称
    }

    //Sd卡下载状态结构体
    public class lgSdCarDlState
    {
        public int Even;        //事件
        public byte FileType;    //文件类型
        public int FileId;       //文件Id
        public long RecvSize;    //已收到文件字节
        public long FileSize;    //文件的总字节大小
        public String FileName;  //用来返回错误的文件
    }

    public class lgSdCarStatusInFo
    {
        public boolean IsOnLine; //是否在线
        public boolean Recording; //Sd卡是否在录制
        public boolean IsFull; //是否Sd卡已满
        public boolean IsCover; //是否覆盖写状态
        public boolean IsCtrl; //是否拥有控制权限
        public boolean IsFree; //是否拥有免费权限
        public int RecTimes; //录制时间 单位秒
    }

    ///////////////////////////////////////////////////////////
    //     Sd卡的基本信息
    ///////////////////////////////////////////////////////////
    public class lgSdCarBasicInFo
    {
        public byte IsOnLine; //是否在线
        public byte UsePerSent; //使用的百分比
        public int Capacity; //Sd卡容量
        public int PicCount; //图片个数
        public int RecCount; //录像个数
        public int Reserv; //预留
    }

    //Sd卡节点信息
    public class lgSdCarFileNode
    {
        public byte FileType; //Sd A Dir
        public String FileName;
        public long FileSize;
    }

    public class lgSdCarFileInFo
    {
        public int AllCount; //所有节点数量
        /**
         * The log in lgCallbackSdCarFileInfo prints NodeList.length next to AllCount. It also
         * iterates NodeList without a null check, so the native side is expected to supply an
         * array, possibly an empty one.
         */
        public lgSdCarFileNode[] NodeList; //大小{ListNodeOut.Length}
        public byte Even; //事件
        public byte IsNewPro; //是否更新下载进度 //0 表示不用更新 其他 及 进度

    }

    //ITF 结构体
    public class lgRecvInFo
    {
        /**
         * This is a non-static inner class, so code outside LogicWiFi needs an enclosing instance
         * to create it, for example LogicWiFi.getInstance().new lgRecvInFo(key, data). The same
         * applies to the other nested structure classes.
         */
        public lgRecvInFo(int lgK, byte[] lgD)
        {
            KeyId = lgK;
            Data = lgD;
        }

        public int KeyId; //KeyId
        public byte[] Data; //数据
        /**
         * Type is not set by the constructor, so an entry built from Java has Type 0 until it is
         * assigned.
         */
        public byte Type; //数据类型
    }

    //AVC接口返回文件头视频结构体
    public class lgH264StreamInFo
    {
        public long Pts;
        public int Width; //宽
        public int Height; //高
        public int FrameType; //0P 1I 2SPS PPS 0x80 Data
    }

    ///////////////////////////////////////////////////////////
    //
    //     回调
    //
    ///////////////////////////////////////////////////////////

    //Sd卡状态数据结构体
    public interface CallbackSdCarStateListener
    {

        void CallbackSdCarState(lgSdCarStatusInFo statusInFo);
    }

    //Sd卡基本信息结构体
    public interface CallbackSdCarBasicInFoListener
    {

        void CallbackSdCarBasicInFo(lgSdCarBasicInFo sdCarBasicInFo);
    }

    private CallbackSdCarBasicInFoListener sdCarBasicInFoListener;

    //Sd卡下载状态结构体
    public interface CallbackSdCarDlStateListener
    {

        void CallbackSdCarDlState(lgSdCarDlState dlStatus);
    }


    public interface CallbackSdCarFileInFoLisener
    {

        void CallbackSdCarFileInFo(lgSdCarFileInFo fileInFo);
    }


    public interface CallbackBroadcastInFoListener
    {

        void CallbackBroadcastInFo(lgBroadcastInFo broadcastInFo);
    }


    public interface CallbackConnectStateListener
    {

        void CallbackConnectState(int lgConnectState);
    }


    public interface CallbackParametersListener
    {

        void CallbackParameters(lgRecvInFo[] recvInFos);
    }


    public interface CallbackStreamListener
    {

        void CallbackStream(lgFrameInFo info, byte[] picData);
    }


    public interface CallbackCapturePhotoListener
    {

        void CallbackCapturePhoto(String PicturePath);
    }

    public interface CallbackRecYuvListener
    {

        void CallbackRecYuv(byte[] yuvData, int frameType, int width);
    }

    public interface CallbackH264StreamListener
    {

        void CallbackH264Stream(lgH264StreamInFo h264StreamInFo, byte[] sps);
    }


    public interface CallbackUpgradeListener
    {

        void CallbackUpgrade(int LgReturn, int progress);
    }


    /**
     * Null by default and set directly instead of through a setter. When it is null, the handler
     * skips it and only calls the per-kind listeners.
     */
    public LogicWiFi.LogicWiFiInterface Interface = null;

    private CallbackUpgradeListener callbackUpgradeListener;
    private CallbackRecYuvListener callbackRecYuvListener;
    private CallbackH264StreamListener callbackH264StreamListener;
    private CallbackStreamListener callbackStreamListener;
    private CallbackCapturePhotoListener callbackCapturePhotoListener;
    private CallbackParametersListener lgCallbackParametersListener;
    private CallbackConnectStateListener connectStateListener;
    private CallbackBroadcastInFoListener broadcastInFoListener;
    private CallbackSdCarFileInFoLisener sdCarFileInFoListener;
    private CallbackSdCarDlStateListener sdCarDlStateListener;
    private CallbackSdCarStateListener sdCarStateListener;

    /**
     * In this class, this flag is read only in lgCallbackConnectStatus.
     */
    public boolean PrintfLibInFo = true;
    /**
     * These paths are computed once, when the single instance is constructed, from the external
     * storage root. Each one ends with a slash, so a file name can be appended to it directly.
     */
    public String CapturePhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleCo/LcPIC/"; // 本地拍照存放路径
    public String LocalRecordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleCo/LcREC/"; // 本地录像存放路径
    public String SdPhotoDlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleCo/SdPIC/"; // Sd卡文件下载保存路径
    public String SdRecordDlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleCo/SdREC/"; // Sd卡文件下载保存路径
    public long ConnetTimeOut = 500; //500ms 超时
    public int RecvTimeOutMs = 4 * 1000; //4s 超时
    public int DecodeType = 1;
    public int ListBufferType = 1; //0-IPlayer  1-Mjx-硬解
    public int ListCount = 5;
    public boolean EnableSendData = false; //发送数据
    public byte AudioPlay = 80;
    public boolean AudioCapture = true;
    public int AudioRecType = 2;
    public int AudioPushType = 2;
    public boolean AutoGetPriv = true; //设备连接时自动获取凭证
    public boolean EableFlyDbugData = false; //发送飞控DBUG数据

    //Sd卡根路径文件标志 0-已下载 1-待下载
    public native byte SdCarPathNewPro();

    ///////////////////////////////////////////////////////////
    //
    //    回调函数
    //
    ///////////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private Handler lgHandler = new Handler(Looper.getMainLooper())
    {
        // Runs on the main thread because the handler is bound to the main looper, so listeners
        // may touch views. Codes outside 0 to 11 match no case and are dropped silently. For each
        // known code, Interface is called first and then the listener, and both receive the same
        // object or array reference.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Message.getData creates an empty Bundle when none was attached. The getByteArray
            // calls below therefore return null rather than throwing when no bytes came with the
            // message.
            Bundle data = msg.getData();
            switch(msg.what)
            {
                case LgWiFi_ITF_SdCarState: //Sd卡状态数据
                    if(Interface != null)
                    {
                        Interface.CallbackSdCarState((LogicWiFi.lgSdCarStatusInFo)msg.obj);
                    }
                    if(sdCarStateListener != null)
                    {
                        sdCarStateListener.CallbackSdCarState((LogicWiFi.lgSdCarStatusInFo)msg.obj);
                    }

                    break;

                case LgWiFi_ITF_SdCarBasicInFo: //Sd卡基本信息(文件总数、目录数、Sd卡满否、使用百分比 容量)
                    if(Interface != null)
                    {
                        Interface.CallbackSdCarBasicInFo((LogicWiFi.lgSdCarBasicInFo)msg.obj);
                    }
                    if(sdCarBasicInFoListener != null)
                    {
                        sdCarBasicInFoListener.CallbackSdCarBasicInFo((LogicWiFi.lgSdCarBasicInFo)msg.obj);
                    }

                    break;

                case LgWiFi_ITF_SdCarDlState: //Sd卡下载文件状态信息
                    if(Interface != null)
                    {
                        Interface.CallbackSdCarDlState((LogicWiFi.lgSdCarDlState)msg.obj);
                    }
                    if(sdCarDlStateListener != null)
                    {
                        sdCarDlStateListener.CallbackSdCarDlState((LogicWiFi.lgSdCarDlState)msg.obj);
                    }
                    break;

                case LgWiFi_ITF_SdCarFileInFo: //文件信息
                    if(Interface != null)
                    {
                        Interface.CallbackSdCarFileInFo((LogicWiFi.lgSdCarFileInFo)msg.obj);
                    }
                    if(sdCarFileInFoListener != null)
                    {
                        sdCarFileInFoListener.CallbackSdCarFileInFo((LogicWiFi.lgSdCarFileInFo)msg.obj);
                    }
                    break;

                case LgWiFi_ITF_BroadcastInFo: //发送固件广播

                    if(Interface != null)
                    {
                        Interface.CallbackBroadcastInFo((LogicWiFi.lgBroadcastInFo)msg.obj);
                    }
                    if(broadcastInFoListener != null)
                    {
                        broadcastInFoListener.CallbackBroadcastInFo((LogicWiFi.lgBroadcastInFo)msg.obj);
                    }
                    break;

                // The status travels in arg1 with obj set to null, matching how
                // lgCallbackConnectStatus posts it.
                case LgWiFi_ITF_ConnectState: //连接状态
                    if(Interface != null)
                    {
                        Interface.CallbackConnectState(msg.arg1);
                    }
                    if(connectStateListener != null)
                    {
                        connectStateListener.CallbackConnectState(msg.arg1);
                    }
                    break;

                case LgWiFi_ITF_Parameters: //参数
                    if(Interface != null)
                    {
                        Interface.CallbackParameters((LogicWiFi.lgRecvInFo[])msg.obj);
                    }
                    if(lgCallbackParametersListener != null)
                    {
                        lgCallbackParametersListener.CallbackParameters((LogicWiFi.lgRecvInFo[])msg.obj);
                    }
                    break;

                // The frame description comes in msg.obj and the raw bytes come from the bundle
                // under the key "byte[]". Both listeners receive the same array instance, so if
                // one of them changes it, the other sees the change.
                case LgWiFi_ITF_Stream: //视频流
                    //msg.obj -> lgFrameInFo  , data字段 -> picData
                    byte[] picData3 = data.getByteArray("byte[]");
                    if(Interface != null)
                    {
                        Interface.CallbackStream((LogicWiFi.lgFrameInFo)msg.obj, picData3);
                    }
                    if(callbackStreamListener != null)
                    {
                        callbackStreamListener.CallbackStream((LogicWiFi.lgFrameInFo)msg.obj, picData3);
                    }
                    break;

                case LgWiFi_ITF_CapturePhoto: //本地拍照
                    if(Interface != null)
                    {
                        Interface.CallbackCapturePhoto((String)msg.obj);
                    }
                    if(callbackCapturePhotoListener != null)
                    {
                        callbackCapturePhotoListener.CallbackCapturePhoto((String)msg.obj);
                    }
                    break;

                // The bytes may be null here, because lgCallbackH264Stream checks only the info
                // object and lgHandlerSendMessage attaches no bundle for a null or empty array.
                case LgWiFi_ITF_H264Stream: //H264码流
                    //msg.obj -> lgH264StreamInFo  , data字段 -> picData
                    byte[] picData = data.getByteArray("byte[]");
                    if(Interface != null)
                    {
                        Interface.CallbackH264Stream((LogicWiFi.lgH264StreamInFo)msg.obj, picData);
                    }
                    if(callbackH264StreamListener != null)
                    {
                        callbackH264StreamListener.CallbackH264Stream((LogicWiFi.lgH264StreamInFo)msg.obj, picData);
                    }
                    break;

                // There is no object payload. The frame type comes from arg1 and the width from
                // arg2, the order in which lgCallbackRecYUV packs them.
                case LgWiFi_ITF_RecYuv: //录制Yuv视频
                    byte[] picData2 = data.getByteArray("byte[]");
                    if(Interface != null)
                    {
                        Interface.CallbackRecYuv(picData2, msg.arg1, msg.arg2);
                    }
                    if(callbackRecYuvListener != null)
                    {
                        callbackRecYuvListener.CallbackRecYuv(picData2, msg.arg1, msg.arg2);
                    }
                    break;

                case LgWiFi_ITF_Upgrade: //在线升级
                    if(Interface != null)
                    {
                        Interface.CallbackUpgrade(msg.arg1, msg.arg2);
                    }
                    if(callbackUpgradeListener != null)
                    {
                        callbackUpgradeListener.CallbackUpgrade(msg.arg1, msg.arg2);
                    }
                    break;
            }
        }
    };


    /**
     * Packs one native-side result into a Message so that the handler can deliver it on the main
     * thread, whichever thread called this method. The two ints go into arg1 and arg2 and the
     * object into obj. The byte array is the only value that needs a Bundle.
     */
    private void lgHandlerSendMessage(int LgRType, int Parameter1, int Parameter2, Object obj, byte[] Data)
    {
        Message msg = new Message();
        msg.what = LgRType;
        msg.arg1 = Parameter1;
        msg.arg2 = Parameter2;
        msg.obj = obj;
        // A bundle is attached only for a non-null, non-empty array. For example, a zero-length
        // array attaches nothing, and the handler then sees null rather than an empty array.
        if(Data != null)
        {
            if(Data.length > 0)
            {
                Bundle data = new Bundle();
                data.putByteArray("byte[]", Data);
                msg.setData(data);
            }
        }
        // Messages are queued behind earlier ones, so calls made from one thread reach the
        // listeners in the same order, only later.
        lgHandler.sendMessage(msg);
    }

    //Sd卡状态回调
    private void lgCallbackSdCarStatus(lgSdCarStatusInFo StatusInFo)
    {
        // Posting happens only when the info is non-null. The log line below reads its fields
        // directly.
        if(StatusInFo != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_SdCarState, 0, 0, StatusInFo, null);
        }
        Log.i("lgSdCarStatusInFo", " Recording:" + StatusInFo.Recording
            + "  RecTimes:" + StatusInFo.RecTimes
            + "   IsCover:" + StatusInFo.IsCover
            + "   IsFull:" + StatusInFo.IsFull
            + " IsOnLine:" + StatusInFo.IsOnLine
            + " IsCtrl:" + StatusInFo.IsCtrl
            + " IsFree:" + StatusInFo.IsFree
        );
    }

    // Sd卡基本信息回调
    private void lgCallbackSdCarBasicInFo(lgSdCarBasicInFo BasicInFo)
    {
        // Posts the basic SD card information for the handler's SdCarBasicInfo case, then logs the
        // counts, the percentage used and the capacity.
        if(BasicInFo != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_SdCarBasicInFo, 0, 0, BasicInFo, null);
        }
        Log.i("lgApp", "Sd卡基本信息回调  "
            + "是否在线: " + BasicInFo.IsOnLine
            + "  录像:" + BasicInFo.RecCount + "个"
            + "   图片:" + BasicInFo.PicCount + "个"
            + "   已用:" + BasicInFo.UsePerSent + "%"
            + "  (" + BasicInFo.Capacity + ")"
        );
    }

    // Sd卡文件下载状态回调
    private void lgCallbackSdCarDlState(lgSdCarDlState dlState)
    {
        // Posts the download state and logs its event, file type, id, received size against total
        // size, and name.
        if(dlState != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_SdCarDlState, 0, 0, dlState, null);
        }
        Log.i("lgApp", "文件下载信息回调  "
            + "事件:" + dlState.Even
            + "  文件类型:" + dlState.FileType
            + "   文件ID:" + dlState.FileId
            + "    大小: " + dlState.RecvSize + " / " + dlState.FileSize
            + "   名字:" + dlState.FileName
        );
    }

    //lgFileInFo 文件节点信息回调
    private void lgCallbackSdCarFileInFo(lgSdCarFileInFo ListNodeInFo)
    {
        // The message is posted before the null check that ends the method. With null input,
        // nothing is posted and nothing is logged.
        if(ListNodeInFo != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_SdCarFileInFo, 0, 0, ListNodeInFo, null);
        }

        if(ListNodeInFo == null)
        {
            return;
        }
        Log.i("lgApp", "文件节点信息回调 "
            + "共" + ListNodeInFo.NodeList.length + "/" + ListNodeInFo.AllCount + "个节点"
            + "   使能文件大小: " + ListNodeInFo.IsNewPro
            + "    Even: " + ListNodeInFo.Even
        );
        // Logs one line per node, including the length of the file name before the name itself.
        for(int i = 0; i < ListNodeInFo.NodeList.length; i++)
        {
            Log.i("lgApp", "文件大小："
                + ListNodeInFo.NodeList[i].FileSize
                + " \t类型: " + ListNodeInFo.NodeList[i].FileType
                + " \t名字: [" + ListNodeInFo.NodeList[i].FileName.length() + "] "
                + ListNodeInFo.NodeList[i].FileName
            );
        }
    }

    //H264码流 回调
    private void lgCallbackH264Stream(lgH264StreamInFo h264StreamInFo, byte[] picData)
    {
        // Only the info object is required. The bytes may be null or empty, and in that case
        // listeners get null for them.
        if(h264StreamInFo != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_H264Stream, 0, 0, h264StreamInFo, picData);
        }
    }

    //本地拍照视频流 回调
    private void lgCallbackCapturePhoto(String photoPath)
    {
        // The path string itself becomes msg.obj, which the handler casts back to String.
        if(photoPath != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_CapturePhoto, 0, 0, photoPath, null);
        }
    }

    //广播发现 回调
    private void lgCallbackBroadcastInFo(lgBroadcastInFo RecvStreamInfo)
    {
        if(RecvStreamInfo != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_BroadcastInFo, 0, 0, RecvStreamInfo, null);
        }
        // Integer.toHexString prints the address as unsigned hex without leading zeros. For
        // example, 255 prints as ff, and a negative value prints all eight digits of its
        // two's-complement form.
        Log.i("lgBroadcastInFo", " Bid:" + RecvStreamInfo.BId
            + "  Cid:" + RecvStreamInfo.CId
            + "   Ip:0x" + Integer.toHexString(RecvStreamInfo.IpAddr)
            + "   Name:" + RecvStreamInfo.WiFiName
        );
    }

    //通道连接 回调 LgWiFi_ConnectionState
    private void lgCallbackConnectStatus(int ConnectStatus)
    {
        // Every status value is posted unchanged in arg1, before the PrintfLibInfo check, so
        // listeners receive it whatever that flag is set to.
        lgHandlerSendMessage(LgWiFi_ITF_ConnectState, ConnectStatus, 0, null, null);
        if(PrintfLibInFo)
        {
            String[] LgConnector =
                {
                    "0-图像连接中",
                    "1-图像已连接",
                    "2-图像断开",
                    "3-操控连接中",
                    "4-操控已连接",
                    "5-操控断开",
                    "6-操控停止",
                    "7-连接校验失败",
                    "8-连接校验成功",
                    "9-开始播放",
                };
        }
    }

    //接收参数指令ID 回调
    private void lgCallbackParameters(lgRecvInFo[] RecvData)
    {
        // The whole array is delivered in a single message, and the logging loop below reads it
        // again afterwards.
        if(RecvData != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_Parameters, 0, 0, RecvData, null);
        }
        if(RecvData != null)
        {
            // Skips null entries. Each non-null entry is logged as its key, its type and a dump of
            // at most 100 bytes of its data.
            for(int i = 0; i < RecvData.length; i++)
            {
                if(RecvData[i] != null)
                {
                    // Called with ByteHex false, so the bytes are shown in decimal, and with
                    // wrapInfo false, so the dump is logged only once, as part of the line below.
                    String LgWifiCallback = lgShowByteArray(RecvData[i].Data, false, false);
                    Log.i("lgCallbackParameters", " KeyId: " + RecvData[i].KeyId + "  Type：" + RecvData[i].Type + "  " + LgWifiCallback);
                }
            }
        }
    }

    //原生的视频流 回调
    private void lgCallbackStreamYUV(lgFrameInFo frameInFo, byte[] h264Data)
    {
        // Both the frame description and the bytes must be non-null. Otherwise the frame is
        // dropped without any message.
        if(frameInFo != null && h264Data != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_Stream, 0, 0, frameInFo, h264Data);
        }
    }

    //录制YUV视频 回调
    private void lgCallbackRecYUV(byte[] h264Data, int frameType, int width)
    {
        // All three checks must pass. For example, a frameType of 0 or a width of 0 drops the
        // frame. The frame type goes into arg1 and the width into arg2, which is the order the
        // handler reads back.
        if(width > 0 && frameType > 0 && h264Data != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_RecYuv, frameType, width, null, h264Data);
        }
    }

    //在线升级 回调
    private void lgCallbackUpgrade(int LgReturn, int progress)
    {
        // No filtering. Every call is posted.
        lgHandlerSendMessage(LgWiFi_ITF_Upgrade, LgReturn, progress, null, null);
    }

    /**
     * This is the last static initializer in the class, so it runs after the library load in the
     * static block. That ordering is what lets the constructor's native calls resolve.
     */
    private static final LogicWiFi SingleClass = new LogicWiFi();

    ///////////////////////////////////////////////////////////
    //
    //    截屏保存函数 公开函数
    //
    ///////////////////////////////////////////////////////////
    public static void lgSaveGLSurfaceView2Jpg(View surfaceView, String FileName)
    {
        // Allocates a bitmap the size of the view. This happens before the try block, so if either
        // dimension is zero, the IllegalArgumentException from createBitmap reaches the caller.
        Bitmap b = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        // Turns on the view's drawing cache so that getDrawingCache can return a rendered copy.
        // This method leaves the cache on.
        surfaceView.setDrawingCacheEnabled(true);
        Bitmap bp = surfaceView.getDrawingCache();
        try
        {
            Canvas canvas = new Canvas(b);
            // Copies the cached rendering onto the new bitmap at the origin. If the cache bitmap
            // is null, the exception thrown here is caught and printed, and nothing is saved.
            canvas.drawBitmap(bp, 0f, 0f, new Paint());
            SaveBitmap(b, FileName);
        }
        catch(Exception ex)
        {
            Log.i("SaveBitmap", "1111111");
            ex.printStackTrace();
        }
        finally
        {
            Log.i("SaveBitmap", "0000000");

        }
    }

    ///////////////////////////////////////////////////////////
    //
    //    存储工具函数 公开函数
    //
    ///////////////////////////////////////////////////////////
    public static void lgSaveView2Jpg(View savePic, String PicSavePath)
    {
        savePic.setDrawingCacheEnabled(true);
        Bitmap bm = savePic.getDrawingCache();
        // The cache bitmap is copied so the saved image no longer depends on the cache, which is
        // turned off after saving. A view with no size has no cache, and nothing is saved.
        if (bm != null) bm = Bitmap.createBitmap(bm);
        SaveBitmap(bm, PicSavePath);
        // Turned off after saving, so later draws skip the cache.
        savePic.setDrawingCacheEnabled(false);// 禁用DrawingCache否则会影响性能
    }


    /**
     * A null bitmap or path returns false without writing anything. Errors are printed, the stream
     * is closed and false is returned.
     */
    public static boolean SaveBitmap(Bitmap bitmap, String path)
    {
        if(bitmap == null || path == null)
        {
            return false;
        }
        // The parent directory must already exist. Otherwise opening the stream fails, the failure
        // is printed and false is returned.
        File Sd_local_path = new File(path);
        // 如果文件存在，删除它
        if(Sd_local_path.exists())
        {
            Sd_local_path.delete();
        }
        FileOutputStream OutS = null;
        try
        {
            OutS = new FileOutputStream(Sd_local_path);
            // Writes JPEG at quality 100. JPEG has no alpha channel, so any transparency in the
            // bitmap is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, OutS);
            OutS.flush();
            OutS.close();
            Log.i("SaveBitmap", "已经保存");
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            try
            {
                // The stream may fail before it is assigned, which leaves OutS null. The close
                // here also guards against a second failure.
                if(OutS != null) OutS.close();
            }
            catch(IOException ignored)
            {
            }
            return false;
        }
    }


    //打印字节数组的数据 最多100Byte
    public String lgShowByteArray(byte[] TextIn, boolean ByteHex, boolean wrapInfo)
    {
        // A null array gives an empty string, and nothing is logged even when wrapInfo is set.
        if(TextIn == null)
        {
            return "";
        }
        String Showed = "";
        // At most 100 bytes are formatted. Longer input is cut off, and the count of omitted bytes
        // is appended.
        int ShowSize = Math.min(100, TextIn.length);
        // The header gives the shown count and the total count, then the base. For example, the
        // bytes 1, 2 and -1 in decimal give "[  3/3    ] DEC-> {   1   2  -1 }".
        String Info = String.format(Locale.ENGLISH, "[%3d/%-5d] %s-> { ", ShowSize, TextIn.length, (ByteHex ? "HEX" : "DEC"));
        Showed += Info;
        for(int i = 0; i < ShowSize; i++)
        {
            // 输出16进制格式
            if(ByteHex)
            {
                // Formatter treats a negative byte as unsigned for %x, so -1 prints as ff rather
                // than a sign and digits.
                Showed += String.format(Locale.ENGLISH, "%02x ", TextIn[i]);
            }
            else
            {
                Showed += String.format(Locale.ENGLISH, "%3d ", TextIn[i]);
            }
        }
        // For example, a 250-byte array shows 100 values, then a note that 150 bytes were not
        // displayed, then the closing brace.
        if(ShowSize < TextIn.length)
        {
            Showed += " ...(还有" + (TextIn.length - ShowSize) + "个字节没显示)" + " ";
        }
        Showed += "}";
        // The string is always returned. Setting wrapInfo also writes it to the log under its own
        // tag.
        if(wrapInfo)
        {
            Log.i("lgShowByteArray", Showed);
        }
        return Showed;
    }

    //使用byte[]数组保存文件
    public void lgSaveByteToFileWithPath(byte[] b, String PicSavePath)
    {
        // Writes the whole array to the path through a buffered stream. Any failure is logged and
        // printed, and nothing is thrown to the caller.
        OutputStream output = null;
        BufferedOutputStream bufferedOutput = null;
        try
        {
            // 根据以上的文件路径创建文件
            File file = new File(PicSavePath);
            // FileOutputStream creates the file or truncates an existing one, so the file ends up
            // holding only the new bytes. The parent directory must already exist.
            output = new FileOutputStream(file);
            //构造一个缓冲写输出流
            bufferedOutput = new BufferedOutputStream(output);
            //写入方式
            bufferedOutput.write(b);
        }
        catch(Exception e)
        {
            Log.e("SaveByteToFile", "helper:get file from byte process error!");
            e.printStackTrace();
        }
        finally
        {
            // Closing the buffered stream flushes its buffer and closes the underlying file
            // stream. The bytes held in the buffer reach the file only at this point.
            if(bufferedOutput != null)
            {
                try
                {
                    bufferedOutput.close();
                }
                catch(IOException e)
                {
                    Log.e("SaveByteToFile", "helper:get file from byte process error!");
                    e.printStackTrace();
                }
            }
        }
    }
}
