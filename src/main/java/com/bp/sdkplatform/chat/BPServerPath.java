/*
 * Holds the endpoint strings the chat module calls. Most are built by appending a route to one of
 * two entry points, the message server or the service root. The SDK entry, third-party login and
 * picture download addresses stand alone. Every field is a compile-time constant string, and that
 * includes the concatenated ones. Java inlines such values into the classes that read them, so
 * changing one means recompiling those classes too.
 */
package com.bp.sdkplatform.chat;

public class BPServerPath {
    /**
     * No other field in this class builds on this value, and BPConstant declares its own separate
     * field with the same value.
     */
    public static final String                   SDK_SERVER_URL                       = "http://sdk10.gamehub.example/index.php";

    /**
     * 聊天消息的入口域名
     */

    public static final String                   MSG_SERVER_URL                       = "http://msg10.gamehub.example/index.php";

    /**
     * 获取敏感词汇的域名
     */
    public static final String                   SENTIVE_WORDS_ROOT_URL               = "http://service.gamehub.example/index.php";
    
    /**
     * The sensitive-word, offline chat, offline system message, receive-notice and click-notice
     * paths all extend SENTIVE_WORDS_ROOT_URL. Changing that root therefore moves all five of
     * them.
     */
    public static final String                   SENTIVIE_WORD_PATH                   = SENTIVE_WORDS_ROOT_URL
                                                                                              + "/sensitiveWord/sensitiveWords";

    /**
     * 聊天图片，录音，文本上传地址
     */
    public static final String                   UPLOAD_IMAGE_PATH                    = MSG_SERVER_URL
                                                                                              + "/files/uploadChatPic";

    /**
     * Text sending, image upload, audio upload and mark-read all extend MSG_SERVER_URL, so they
     * always point at the same server.
     */
    public static final String                   UPLOAD_TEXT_PATH                     = MSG_SERVER_URL
                                                                                              + "/userchat/sendMsg";

    /**
     * The audio and image uploads differ only in their final route segment under the files path.
     */
    public static final String                   UPLOAD_AUDIO_PATH                    = MSG_SERVER_URL
                                                                                              + "/files/uploadChatSound";

    /**
     * 第三方账号信息因为登录的入口地址
     */
    public static final String                   THIRD_LOGIN_PATH                     = "http://account20.playnet.example/sdk/index.php";
    /**
     * 下载图片的服务器地址
     */
    public static final String                   DOWNLOAD_PIC_PATH                    = "http://files.gamehub.example/";

    /**
     * 离线文本消息下载地址
     */
    public static final String                   DOWNLOAD_OFFLINE_SERVICE_CHAT_MSG    = SENTIVE_WORDS_ROOT_URL
                                                                                              + "/chat/getSDKOffLineChats";

    /**
     * 离线系统消息下载地址
     */
    public static final String                   GET_OFFLINE_SYSTEM_MSG_PATH          = SENTIVE_WORDS_ROOT_URL
                                                                                              + "/systemMsg/getSDKOffLineSystemMsg";

    /**
     * 确认已阅读信息路径
     */
    public static final String                   MAKE_READED_PATH                     = MSG_SERVER_URL
                                                                                              + "/userchat/markReaded";

    /**
     * 向服务器发送接收系统消息的地址
     */
    public static   final String                 SEND_RECEIVE_NOTE_TO_SERVER_PATH     = SENTIVE_WORDS_ROOT_URL + "/systemMsg/receiveServiceMessage";
    
    /**
     * 将点击通知栏的信息发送给服务器
     */
    public static   final String                 SEND_NOTICE_TO_SERVER_FOR_CLICKING_NOTEFICATION = 
                                                                                                                                                 SENTIVE_WORDS_ROOT_URL + "/systemMsg/clickServiceMessage";
}
