/*
 * Defines the SQLite schema for the app's local store of contacts, one-to-one and group messages,
 * block list, groups, circles and album photos, and moves older database files forward to it. A
 * new file gets the full current schema from onCreate, which builds most tables inline and then
 * calls the album photo, circle and group helpers. A file stamped with an older version goes
 * through onUpgrade, which runs numbered steps in ascending order. Those steps reuse the album and
 * circle helpers, so the helpers' current column lists also shape upgraded databases. Errors
 * inside each step's try block are printed and swallowed, so a failing statement ends only the
 * rest of its own step.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 联系人数据库辅助类
 */
class ContactDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens nothing here: the file "taldazo.db" is opened or created in the app's
     * database directory on the first getReadableDatabase or getWritableDatabase call, and the
     * null factory selects the default cursor.
     */
    public ContactDatabaseHelper(Context context) {
        // 10 is the schema version written into the file: a new file runs onCreate and is stamped
        // 10, while a file stamped lower runs onUpgrade(old, 10); raising this number is what
        // triggers the upgrade chain.
        super(context,"taldazo.db",null,10);
    }


    /**
     * Runs only for a file with no schema yet and never passes through the upgrade steps, so every
     * column a step adds must already be listed here; for example, TB_IMMESSAGELOG below already
     * has MESSAGEVERSION, UTCOFFSET and EXTCOL1 to EXTCOL5, which upgradeToV10 adds to older
     * files.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declared types follow SQLite affinity rules: nvarchar(n) gives TEXT affinity with no
        // length check, int and int64 give INTEGER, bit gives NUMERIC, and a bare name like
        // EXTCOL1 gives none. upgradeToV2 repeats this TB_COULDCALL definition word for word, so a
        // change here must be made there too for fresh and upgraded files to match. In
        // TB_IMCONTACTMSG, LASTCHATTIME is nvarchar and so has text affinity: it stores numbers as
        // text and sorts them as strings, putting "9" after "10".
        db.execSQL("create table TB_COULDCALL("
                +"_id integer primary key autoincrement,"   //@ID
                +"user_id nvarchar(100),"                   //@用户ID
                +"username nvarchar(100),"                  //@姓名:like qq_name
                +"phone nvarchar(100),"                     //@电话号码( 通号)
                +"lookupkey nvarchar(100),"                 //@系统表索引
                +"sort_key nvarchar(100),"                  //@需排序的字符 转换汉语成大写字母:A-Z
                +"spellchar nvarchar(100),"                 //@排序字符 通号 100
                +"CONTACTID nvarchar(100),"                 //@系统中ID，用于过滤过期的数据,当前表中按用户放讲住这里应该没有此值
                +"LASTMESSAGE nvarchar(50),"                //@最后一消息内容, like qq lastmessage
                +"LASTCHATTIME  int64,"                   //@最后一条消息的日期, like qq lastchattime
                +"UNREADMESSAGECOUNT int,"                  //@未读消息,like qq 未读消息
                +"cloudusernumber nvarchar(100),"           //@用户绑定的通号
                +"remark nvarchar(100),"                    //@备注
                +"IDENTITY int default 0," //@身份 0  普通,1 VIP
                +"potraitthumbnailurl nvarchar(100),"      //@头像小图     like qq iconurl
                +"gender nvarchar(4)," //@性别 男,女,其它
                +"birthday nvarchar(30)," //@出身日期
                +"email nvarchar(100)," //@email
                +"qq nvarchar(30)," //@qq
                +"weibo nvarchar(100)," //@微博
                +"portraiturl nvarchar(100)," //@头像大图 like qq vasileaddress
                +"facebook nvarchar(100)," //@facebook地址
                +"twitter nvarchar(100)," //@twitter
                +"regions nvarchar(100)," //@地区
                +"note nvarchar(100)," //notes like qq personalsign (单人聊天资料) 个性说明
                +"ALBUMID nvarchar(100)," //@Circle ID like qq groupid
                + "ALBUM_UPDATE_DATE int64,"
                +"viplevel int" //@VipLevel
                +")");

        // Shares most of TB_COULDCALL's columns but has no IDENTITY, ALBUMID or ALBUM_UPDATE_DATE,
        // and lists note before the portrait columns, so the two tables differ in column order as
        // well as content.
        db.execSQL("create table TB_COULDNUMBER("
                +"_id integer primary key autoincrement,"     //@ID
                +"user_id nvarchar(100),"                    //@用户ID
                +"username nvarchar(100),"                    //@昵称
                +"phone nvarchar(100),"                       //@电话号码
                +"lookupkey nvarchar(100),"                   //@系统lookupkey
                +"sort_key nvarchar(100),"                    //@排序字符
                +"spellchar nvarchar(100),"                   //@排序字符
                +"CONTACTID nvarchar(100),"                   //@系统中ID，用于过滤过期的数据
                +"LASTMESSAGE nvarchar(50),"                  //@最后一条消息内容
                +"LASTCHATTIME  int64,"                     //@最后一条消息日期
                +"UNREADMESSAGECOUNT int,"                    //@未读消息数量
                +"cloudusernumber nvarchar(100),"             //@用户绑定的通号
                +"remark nvarchar(100),"                      //@备注
                +"note nvarchar(100)," //notes like qq personalsign (单人聊天资料) 个性说明
                +"potraitthumbnailurl nvarchar(100)," //@头像小图,
                +"gender nvarchar(4)," //@性别 男,女,其它
                +"birthday nvarchar(30)," //@出身日期
                +"email nvarchar(100)," //@email
                +"qq nvarchar(30)," //@qq
                +"weibo nvarchar(100)," //@微博
                +"portraiturl nvarchar(100)," //@头像大图
                +"facebook nvarchar(100)," //@facebook地址
                +"twitter nvarchar(100)," //@twitter
                +"regions nvarchar(100)," //@地区
                +"viplevel int" //@VipLevel
                +")");
        // Unlike the two tables above, CONTACTID here is an integer that defaults to 0 rather than
        // text. No upgrade step alters or recreates TB_CONTACT, and its phone column gets the
        // IX_CONTACT index below.
        db.execSQL("create table TB_CONTACT("
                +"_id integer primary key autoincrement,"   //@ID
                +"username nvarchar(100),"                  //@用户
                +"phone nvarchar(100),"                     //@电话号码
                +"sort_key nvarchar(100),"                  //@需排序的字符 转换汉语成大写字母:A-Z
                +"lookupkey nvarchar(200),"                  //@索引
                +"CONTACTID int DEFAULT 0,"                 //@联系人ID
                +"spellchar nvarchar(100)"                  //@排序字符 拼音
                +")");

        //拉黑表
        db.execSQL("create table TB_BLOCKLIST("
                +"_id integer primary key autoincrement,"
                +"user_id nvarchar(100) unique,"
                +"username nvarchar(100),"                  //@姓名:like qq_name
                +"phone nvarchar(100),"                     //@电话号码( 通号)
                +"cloudusernumber nvarchar(100),"           //@用户绑定的通号
                +"potraitthumbnailurl nvarchar(100)," //@头像小图     like qq iconurl
                +"gender nvarchar(4)," //@性别 男,女,其它
                +"portraiturl nvarchar(100)," //@头像大图 like qq vasileaddress
                +"regions nvarchar(100)," //@地区
                +"note nvarchar(100)" //notes like qq personalsign (单人聊天资料) 个性说明
                +")");
        //用户联系人索引
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_CONTACT on TB_CONTACT(phone)");

        //用户相册照片
        db.execSQL("CREATE TABLE IF NOT EXISTS  CCAPP_USER_ALBUM_PHOTO("
                +"_id integer primary key autoincrement,"         //@ID
                +"SELECT_TYPE int,"                          		  //@选种类型
                +"ALBUMID nvarchar(100),"                         //@相册ID
                +"CREATE_TIME  int64,"                                //@创建时间

                +"PRIVATES  int64,"                                   //@private 1:私密照片 0:公开照片
                +"PTOTO_ID nvarchar(50),"                         //@照片ID
                +"PTOTOURL nvarchar(500),"                        //@照片路径
                +"UPLOADUSERID nvarchar(50),"                     //@上传用户ID
                +"SMALLPHOTOURL nvarchar(500),"                   //@小照片路径

                +"DESCRIPTION nvarchar(50),"                      //@照片描述
                + "ALBUM_UPDATE_DATE int64,"
                +"USERID nvarchar(50)"                                //@当前登录的用户ID
                +")");


        //联系人消息
        db.execSQL("create table TB_IMCONTACTMSG("
                +"_id integer primary key autoincrement,"          //@id to
                +"userid nvarchar(100),"                           //@用户id
                +"lookupkey nvarchar(100),"                        //@系统表索引
                +"sort_key nvarchar(100),"                         //@排序字符 大写英文
                +"spellchar nvarchar(100),"                        //@排序字符 汉语
                +"CONTACTID int DEFAULT 0,"                  //@联系人ID

                +"GROUPID nvarchar(50),"                           //@群组ID
                +"GROUPCODE nvarchar(50),"                         //@群组CODE
                +"GROUPNAME nvarchar(50),"                         //@群组名称
                +"ROSTERNAME nvarchar(50),"                        //@联系人名称
                +"ROSTERNUMBER nvarchar(50),"                      //@联系人号码

                +"LASTMESSAGE nvarchar(50),"                       //@最后一条消息内容
                +"DRAFT nvarchar(50),"                             //@草稿
                +"ISCIRCLE int,"                                   //@是否是圈群
                +"LASTCHATTIME nvarchar(50),"                      //@最后一条消息日期
                +"UNREADMESSAGECOUNT int DEFAULT 0,"               //@未读消息数
                +"ORIENTATION nvarchar(6),"                        //@消息类型
                +"MESSAGELOGID nvarchar(50),"                      //@消息内容类型
                +"DURATION int,"                                   //@音频长度
                +"FILETYPE int,"                                   //@文件类型
                +"MESSAGETYPE int,"                                //@消息类型
                +"TEXT_TYPE nvarchar(50) DEFAULT 'text',"          //@json字符串:voip,txt图片信息
                +"TIME_STAMP int64"                            //@时间戳

                +")");

        //即时消息日志
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_IMMESSAGELOG("
                +"_id integer primary key autoincrement,"   //@id

                +"cloudusernumber nvarchar(10),"                 //@当前绑定到会话的帐户
                +"CLOUDCONTACTID int,"                              //@联系人ID
                +"ROSTERNAME nvarchar(50),"                 //@当前绑定用户的通号
                +"ROSTERNUMBER nvarchar(50),"               //@联系人通号

                +"SENDER nvarchar(50),"                     //@消息发送者
                +"RECEIVER nvarchar(50),"                   //@消息接收者
                +"SENDERNAME nvarchar(50),"                 //@消息发送者名称
                +"RECEIVERNAME nvarchar(50),"               //@消息接收者名称
                +"TITLE nvarchar(50),"                      //@消息的名称
                +"CONTENT nvarchar(50),"                    //@文件名称

                +"FILEPATH nvarchar(50),"                   //@消息文件路径
                +"FILEPROCESS nvarchar(50),"                //@下载进度
                +"FILESIZE nvarchar(50),"                   //@文件字节大小or消息长度
                +"VIDEO_IMAGE_FILEPATH nvarchar(50),"       //@网络路径
                +"ORIGINALFILEPATH nvarchar(80),"           //@本地文件路径

                +"MESSAGETIME int64,"                     //@消息时间 （本地）
                +"SERVERMESSAGETIME int64,"             //@消息时间 (服务器)
                +"FILETYPE int,"                            //@消息文件类型
                +"MESSAGETYPE int,"                         //@消息类型

                +"ORIENTATION nvarchar(6),"                //@消息出入量的方向 in为接收到的消息,其它为发的消息方式
                +"SENDSTATUS int,"                         //@发送状态 0:正在发送消息 1:消息发送成功 2:消息发送失败
                +"DURATION int,"                           //@音频时长 只有音频的时候有值,否则都是0
                +"MEDIAPLAYED bit,"                        //@是否播放过  0:没有播放过 1:播放过 只在音频消息时有用
                +"MEDIAFILEPATH nvarchar(80),"             //@对array消息判断是否是音频
                +"SERVERMESSAGEID int64,"                  //@服务器端消息id
                +"READTIME int64,"                       //@消息阅读时间
                +"IMG_HEIGHT int64,"                         //@图片的原始高度,国定值
                +"IMG_WIDTH int64,"                          //@图片的原始宽度,固定值
                +"TEXT_TYPE nvarchar(50) DEFAULT 'text',"  //@消息文本类型
                +"LASTCHATSESSIONID int64,"                //@会话id
                +"MESSAGEVERSION int,"                     //@消息版本
                +"UTCOFFSET int,"                          //@utc时间
                +"EXTCOL1,"                                 //@扩展列1(send 4 action,clean 4 is byscan)
                +"EXTCOL2,"                                 //@扩展列2(enddate)
                +"EXTCOL3,"                                 //@扩展列3
                +"EXTCOL4,"                                 //@扩展列4
                +"EXTCOL5"                                  //@扩展列5
                +")");
        //即时消息日志索引
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_MESSAGELOG on TB_IMMESSAGELOG(MESSAGETIME)");

        //相册上传缓存
        db.execSQL("CREATE TABLE IF NOT EXISTS  TB_UPLOAD_ALBUM_CACHE("
                +"_id integer primary key autoincrement,"        //@id
                +"ALBUMID nvarchar(100),"                        //@相册ID
                +"CREATE_TIME  int64,"                             //@创建时间
                +"STATE  int64,"                                 //@状态,1相册上传成功,0上传失败
                +"CIRCLEID nvarchar(50),"                        //@照片ID
                +"PATH nvarchar(500),"                           //@照片的路径
                +"DESCRIPTION nvarchar(50),"                     //@描述
                +"UPLOADER nvarchar(50)"                         //@上传用户的id
                +")");
        /*
   * 创建照片表
   */
        createAlbumPhotoTable(db);

        //圈群表
        createCircleTables(db);

        // Group tables are created last and only here; upgrade steps add columns to TB_GROUPINFO,
        // TB_GROUPMEMBER and TB_GROUPMESSAGE but never recreate them.
        createGroupTables(db);
    }
    /**
     * Creates five group-related tables and three indexes, each with IF NOT EXISTS, so calling it
     * again on the same file changes nothing, and an existing table of the same name is kept even
     * if its columns differ.
     */
    private void createGroupTables(SQLiteDatabase db) {
        // EXTCOL1 to EXTCOL6 have no declared type and so no affinity. Each value is kept in the
        // storage class it was bound with, without conversion: a bound string "12" stays text and
        // a bound long 12 stays integer. The same holds for the EXTCOL columns of TB_GROUPMEMBER,
        // TB_GROUPMESSAGE and TB_IMMESSAGELOG. DEFAULT values such as GROUP_TYPE 'public' apply
        // only to inserts that leave that column out.
        db.execSQL("CREATE TABLE IF NOT EXISTS  TB_GROUPINFO("
                +"_id integer primary key autoincrement,"   //@id
                +"USERID nvarchar(50),"                     //@用户ID,剩余服务器但每用户显示
                +"GROUPID nvarchar(50),"                    //@群组ID
                +"GROUPCODE nvarchar(50),"                  //@群组CODE
                +"NAME nvarchar(50),"                       //@群组名称
                +"MEMBERCOUNT int,"                         //@群组人数
                +"GROUP_TYPE nvarchar(10) DEFAULT 'public',"  //@群组类型 public:公群,private:私群
                +"UPDATETIME nvarchar(50),"                 //@更新时间
                +"GROUPFOUNDER nvarchar(50),"               //@群组创建者
                +"ISALLOWADD int DEFAULT 1,"                //@能否加人
                +"ISMESSAGENOTIFY int DEFAULT 1,"           //@群组消息设置
                +"ISACTIVESHARE int DEFAULT 0,"             //@群组已存到通讯录
                +"PORTRAIT_URL nvarchar(200),"              //@头像URL

                +"GROUP_EXTENDS_TYPE int DEFAULT 0 ,"       //@群组扩展类型
                +" PORTRAIT_THUMBNAIL_URL nvarchar(200),"    //@头像缩略图URL
                +"EXTCOL1,"
                +"EXTCOL2,"
                +"EXTCOL3,"
                +"EXTCOL4,"
                +"EXTCOL5,"
                +"EXTCOL6"
                +")");

        //用户会话群组成员
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPMEMBER("
                +"_id integer primary key autoincrement,"    //@id
                +"GROUPID nvarchar(50),"                    //@群组ID
                +"GROUPCODE nvarchar(50),"                  //@群组CODE
                +"MEMBERID nvarchar(50),"                   //@群组成员ID
                +"MEMBERNAME nvarchar(50),"                 //@群组成员名称
                +"MEMBERNUMBER nvarchar(50),"               //@群组成员通号
                +"ISCCUSER int DEFAULT 0,"                  //@是否为CC用户
                +"GENDER nvarchar(10),"                     //@性别
                +"CONTACTID int64 DEFAULT 0,"                 //@联系人ID
                +"PORTRAIT_THUMBNAIL_URL nvarchar(200),"    //@头像缩略图URL
                +"PORTRAIT_URL nvarchar(200),"              //@头像URL
                +"EXTCOL1,"
                +"EXTCOL2,"
                +"EXTCOL3,"
                +"EXTCOL4"
                +")");
        //用户会话群组索引
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_GROUPCHAT on TB_GROUPINFO(USERID)");
        // Indexes GROUPCODE so that lookups of a group and of its members by code can use an index
        // instead of a full scan. Index names must be unique across the whole file, because CREATE
        // INDEX IF NOT EXISTS silently skips a name that is already taken.
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_GROUPCHAT_CODE on TB_GROUPINFO(GROUPCODE)");
        db.execSQL("CREATE INDEX IF NOT EXISTS IX_GROUPMEMEBER_CODE on TB_GROUPMEMBER(GROUPCODE)");

        //用户会话群组消息
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPMESSAGE("
                +"_id integer primary key autoincrement,"                //@id
                +"cloudusernumber nvarchar(10),"                    //@当前绑定到会话的帐户
                +"GROUPID nvarchar(50),"                            //@群组ID
                +"GROUPCODE nvarchar(50),"                          //@群组CODE
                +"GROUPNAME nvarchar(50),"                          //@群组名称
                +"ROSTERNAME nvarchar(50),"                         //@群组成员名称
                +"ROSTERNUMBER nvarchar(50),"                       //@群组成员通号
                +"SENDER nvarchar(50),"                             //@消息发送者
                +"RECEIVER nvarchar(50),"                           //@消息接收者
                +"SENDERNAME nvarchar(50),"                         //@消息发送者名称
                +"RECEIVERNAME nvarchar(50),"                       //@消息接收者名称
                +"TITLE nvarchar(50),"                              //@消息的名称
                +"CONTENT nvarchar(50),"                            //@文件名称
                +"FILEPATH nvarchar(50),"                           //@消息文件路径
                +"FILEPROCESS nvarchar(50),"                        //@下载进度
                +"FILESIZE nvarchar(50),"                           //@文件字节大小or消息长度
                +"VIDEO_IMAGE_FILEPATH nvarchar(50),"               //@消息视频缩略图路径
                +"ORIGINALFILEPATH nvarchar(80),"                   //@消息原本文件路径
                +"MESSAGETIME int64,"                             //@消息时间 （本地）
                +"SERVERMESSAGETIME int64,"                     //@消息时间 (服务器)
                +"ORIENTATION nvarchar(6),"                         //@消息出入量的方向 in为接收到的消息,其它为发的消息方式
                +"FILETYPE int,"                                    //@文件类型
                +"MESSAGETYPE int,"                                 //@消息类型
                +"SENDSTATUS int,"                                  //@发送状态 3:正在发送消息 0:消息发送成功2.消息发送失败
                +"DURATION int,"                                    //@音频时长
                +"MEDIAPLAYED bit,"                                 //@是否播放过 1：播放过 0：没有播放过
                +"MEDIAFILEPATH nvarchar(80),"                      //@对array消息对象进行判断是否是音频对象
                +"SERVERMESSAGEID int64,"                           //@服务器端消息id
                +"READTIME int64,"                                //@消息阅读时间
                +"TEXT_TYPE nvarchar(50) DEFAULT 'text',"           //@消息文本类型
                +"IMG_HEIGHT int64,"                                  //@图片的原始高度
                +"IMG_WIDTH int64,"                                   //@图片的原始宽度
                +"LASTCHATSESSIONID int64,"                        //@会话id
                +"MESSAGEVERSION int,"                             //@消息版本
                +"UTCOFFSET int,"                                  //@utc时间
                +"EXTCOL1,"
                +"EXTCOL2,"
                +"EXTCOL3,"
                +"EXTCOL4,"
                +"EXTCOL5"
                +")");
        //会话管理类群组表
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPORDER("
                +"_id integer primary key autoincrement,"
                +"GROUPID nvarchar(50),"
                +"grouptyle nvarchar(10),"
                +"NAME nvarchar(50),"
                +"style nvarchar(10),"
                +"topic nvarchar(100),"
                +"time nvarchar(50),"
                +"phone nvarchar(20)"
                +")");
        //群组语音呼叫记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_GROUPCALLHISTORY("
                +"_id integer primary key autoincrement,"
                +"GROUPCALLID nvarchar(50),"                //@语音呼叫id
                +"GROUPID nvarchar(50),"                    //@群组ID
                +"GROUPNAME nvarchar(50),"                  //@群组名称
                +"STARTTIME nvarchar(50),"                  //@呼叫开始时间
                +"DURATION nvarchar(50),"                   //@持续时间
                +"MEMBERNUMBER int"                         //@成员数
                +")");

    }
    /**
     * Builds TB_CIRCLE and its label and type tables with today's column list, both from onCreate
     * and from upgradeToV2. A file upgraded from version 1 therefore already has the TB_CIRCLE
     * columns that upgradeToV3, V6, V7 and V9 try to add: WEBURL, ALBUM_UPDATE_DATE,
     * IS_CIRCLE_VISIBLE, IS_MEMBER_VISIBLE and ISALLOW_DYNAMIC_NOTIFY.
     */
    private  void createCircleTables(SQLiteDatabase db) {

        //圈群列表
        db.execSQL("CREATE TABLE IF NOT EXISTS  TB_CIRCLE("
                +"_id integer primary key autoincrement,"
                +"GROUPID nvarchar(50),"
                +"USERID nvarchar(50),"
                +"ALBUMID nvarchar(255),"
                +"WEBURL nvarchar(255),"
                +"CIRCLETYPE int ,"
                +"CREATETIME nvarchar(20),"
                +"DESCRIPTION nvarchar(255),"
                +"DISTANCE nvarchar(100),"
                +"FEMALEAMOUNT int DEFAULT 0,"
                +"LEVEL int,"
                +"FOUNDERNAME nvarchar(100),"
                +"LEVELNAME nvarchar(50),"
                +"ISALLOWADDPHOTO int DEFAULT 1,"//@是否允许添加照片
                +"IS_CIRCLE_VISIBLE int DEFAULT 1,"//@是否是圈主可见
                +"ISALLOW_DYNAMIC_NOTIFY int DEFAULT 1,"
                +"IS_MEMBER_VISIBLE int DEFAULT 1," // @是否是会员可见
                +"LOCATION nvarchar(50),"
                +"LONGITUDE REAL ,"
                +"LATITUDE REAL ,"
                + "ALBUM_UPDATE_DATE int64,"
                +"MALEAMOUNT int DEFAULT 0 " //@男会员数
                +")");

        //圈群标签
        db.execSQL("CREATE TABLE IF NOT EXISTS  TB_CIRCLE_LABEL("
                +"_id integer primary key autoincrement,"
                + "GROUPID nvarchar(50),"
                + "LABELID nvarchar(50),"
                +"LABELNAME nvarchar(255)"
                +")");
        //圈群类型
        db.execSQL("CREATE TABLE IF NOT EXISTS  TB_CIRCLE_TYPE("
                +"_id integer primary key autoincrement,"
                + "GROUPID nvarchar(50),"
                + "TYPEID nvarchar(50),"
                +"TYPEICON nvarchar(255),"
                +"TYPE_BG_URL nvarchar(255),"
                +"TYPENAME nvarchar(100)"
                +")");
    }
    /**
     * onCreate writes this same CCAPP_USER_ALBUM_PHOTO definition inline just before calling this
     * method, so by then the table exists and IF NOT EXISTS makes the call change nothing.
     * upgradeToV2 relies on this method to add the table. IF NOT EXISTS compares only the table
     * name, so an existing table with fewer columns is left as it is.
     */
    private  void createAlbumPhotoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS  CCAPP_USER_ALBUM_PHOTO("
                +"_id integer primary key autoincrement,"         //@ID
                +"SELECT_TYPE int,"                          		  //@选种类型
                +"ALBUMID nvarchar(100),"                         //@相册ID
                +"CREATE_TIME  int64,"                                //@创建时间

                +"PRIVATES  int64,"                                   //@private 1:私密照片 0:公开照片
                +"PTOTO_ID nvarchar(50),"                         //@照片ID
                +"PTOTOURL nvarchar(500),"                        //@照片路径
                +"UPLOADUSERID nvarchar(50),"                     //@上传用户ID
                +"SMALLPHOTOURL nvarchar(500),"                   //@小照片路径

                +"DESCRIPTION nvarchar(50),"                      //@照片描述

                + "ALBUM_UPDATE_DATE int64,"
                +"USERID nvarchar(50)"                                //@当前登录的用户ID
                +")");
    }

    /**
     * The checks are separate ifs, not else-if, so every step whose threshold is above oldVersion
     * runs, in ascending order. From version 3 the steps V4, V6, V7, V8, V9 and V10 run; from
     * version 7, V8, V9 and V10 run. newVersion is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        // From version 1 every step runs. upgradeToV2 drops and rebuilds tables with today's
        // definitions, which is why several later ALTERs on that path find their column already
        // present and throw.
        if(oldVersion<2) {
            upgradeToV2(db);
        }
        if (oldVersion<3) {
            upgradeToV3(db);
        }
        if (oldVersion<4) {
            upgradeToV4(db);
        }
        // No step is keyed to version 5, so a file at version 4 or 5 goes straight to upgradeToV6.
        if(oldVersion<6){
            upgradeToV6(db);
        }
        if(oldVersion<7){
            upgradeToV7(db);
        }
        if(oldVersion<8){
            upgradeToV8(db);
        }
        if(oldVersion<9){
            upgradeToV9(db);
        }
        // onUpgrade is only called with oldVersion below 10, so this step runs on every upgrade.
        if (oldVersion<10) {
            upgradeToV10(db);
        }
    }

    /**
     * The two helper calls sit outside the try block, so an error in them leaves onUpgrade.
     * SQLiteOpenHelper runs onUpgrade inside a transaction, so such an error rolls the upgrade
     * back and the open fails. Inside the try, the step adds two group columns, then drops and
     * rebuilds TB_COULDCALL, TB_COULDNUMBER and TB_BLOCKLIST, which discards all of their rows.
     */
    private void upgradeToV2(SQLiteDatabase db) {
        createAlbumPhotoTable(db);
        createCircleTables(db);
        try {
            // If TB_GROUPINFO already has GROUP_EXTENDS_TYPE, this ALTER throws a duplicate-column
            // error and every later statement in the block is skipped, including the drops and
            // rebuilds, so the three tables keep their older form.
            db.execSQL("ALTER TABLE TB_GROUPINFO ADD COLUMN GROUP_EXTENDS_TYPE int DEFAULT 0");
            db.execSQL("ALTER TABLE TB_GROUPMEMBER ADD COLUMN GENDER nvarchar(10)");

            // DROP TABLE without IF EXISTS throws when the table is absent, and that ends the step
            // at that point. No rows are copied from the dropped tables into the new ones.
            db.execSQL("DROP TABLE TB_COULDCALL");
            db.execSQL("DROP TABLE TB_COULDNUMBER");
            db.execSQL("DROP TABLE TB_BLOCKLIST");
            // This matches onCreate's TB_COULDCALL, including ALBUMID and ALBUM_UPDATE_DATE, which
            // upgradeToV6 later tries to add.
            db.execSQL("create table TB_COULDCALL("
                    +"_id integer primary key autoincrement,"   //@ID
                    +"user_id nvarchar(100),"                   //@用户ID
                    +"username nvarchar(100),"                  //@姓名:like qq_name
                    +"phone nvarchar(100),"                     //@电话号码( 通号)
                    +"lookupkey nvarchar(100),"                 //@系统表索引
                    +"sort_key nvarchar(100),"                  //@需排序的字符 转换汉语成大写字母:A-Z
                    +"spellchar nvarchar(100),"                 //@排序字符 通号 100
                    +"CONTACTID nvarchar(100),"                 //@系统中ID，用于过滤过期的数据,当前表中按用户放讲住这里应该没有此值
                    +"LASTMESSAGE nvarchar(50),"                //@最后一消息内容, like qq lastmessage
                    +"LASTCHATTIME  int64,"                   //@最后一条消息的日期, like qq lastchattime
                    +"UNREADMESSAGECOUNT int,"                  //@未读消息,like qq 未读消息
                    +"cloudusernumber nvarchar(100),"           //@用户绑定的通号
                    +"remark nvarchar(100),"                    //@备注
                    +"IDENTITY int default 0," //@身份 0  普通,1 VIP
                    +"potraitthumbnailurl nvarchar(100),"      //@头像小图     like qq iconurl
                    +"gender nvarchar(4)," //@性别 男,女,其它
                    +"birthday nvarchar(30)," //@出身日期
                    +"email nvarchar(100)," //@email
                    +"qq nvarchar(30)," //@qq
                    +"weibo nvarchar(100)," //@微博
                    +"portraiturl nvarchar(100)," //@头像大图 like qq vasileaddress
                    +"facebook nvarchar(100)," //@facebook地址
                    +"twitter nvarchar(100)," //@twitter
                    +"regions nvarchar(100)," //@地区
                    +"note nvarchar(100)," //notes like qq personalsign (单人聊天资料) 个性说明
                    +"ALBUMID nvarchar(100)," //@Circle ID like qq groupid
                    + "ALBUM_UPDATE_DATE int64,"
                    +"viplevel int" //@VipLevel
                    +")");

            db.execSQL("create table TB_COULDNUMBER("
                    +"_id integer primary key autoincrement,"     //@ID
                    +"user_id nvarchar(100),"                    //@用户ID
                    +"username nvarchar(100),"                    //@昵称
                    +"phone nvarchar(100),"                       //@电话号码
                    +"lookupkey nvarchar(100),"                   //@系统lookupkey
                    +"sort_key nvarchar(100),"                    //@排序字符
                    +"spellchar nvarchar(100),"                   //@排序字符
                    +"CONTACTID nvarchar(100),"                   //@系统中ID，用于过滤过期的数据
                    +"LASTMESSAGE nvarchar(50),"                  //@最后一条消息内容
                    +"LASTCHATTIME  int64,"                     //@最后一条消息日期
                    +"UNREADMESSAGECOUNT int,"                    //@未读消息数量
                    +"cloudusernumber nvarchar(100),"             //@用户绑定的通号
                    +"remark nvarchar(100),"                      //@备注
                    +"note nvarchar(100)," //notes like qq personalsign (单人聊天资料) 个性说明
                    +"potraitthumbnailurl nvarchar(100)," //@头像小图,
                    +"gender nvarchar(4)," //@性别 男,女,其它
                    +"birthday nvarchar(30)," //@出身日期
                    +"email nvarchar(100)," //@email
                    +"qq nvarchar(30)," //@qq
                    +"weibo nvarchar(100)," //@微博
                    +"portraiturl nvarchar(100)," //@头像大图
                    +"facebook nvarchar(100)," //@facebook地址
                    +"twitter nvarchar(100)," //@twitter
                    +"regions nvarchar(100)," //@地区
                    +"viplevel int" //@VipLevel
                    +")");
            // Because user_id is unique, inserting a second row with the same user_id fails with a
            // constraint error unless the insert uses a conflict algorithm such as REPLACE; SQLite
            // does allow several rows whose user_id is NULL.
            db.execSQL("create table TB_BLOCKLIST("
                    +"_id integer primary key autoincrement,"
                    +"user_id nvarchar(100) unique,"
                    +"username nvarchar(100),"                  //@姓名:like qq_name
                    +"phone nvarchar(100),"                     //@电话号码( 通号)
                    +"cloudusernumber nvarchar(100),"           //@用户绑定的通号
                    +"potraitthumbnailurl nvarchar(100)," //@头像小图     like qq iconurl
                    +"gender nvarchar(4)," //@性别 男,女,其它
                    +"portraiturl nvarchar(100)," //@头像大图 like qq vasileaddress
                    +"regions nvarchar(100)," //@地区
                    +"note nvarchar(100)" //notes like qq personalsign (单人聊天资料) 个性说明
                    +")");

        } catch (Throwable e) {
            // The error is only printed. onUpgrade goes on to the next step, the file is still
            // stamped with the new version, and nothing reruns the skipped statements later.
            e.printStackTrace();
        }

    }

    /**
     * Adds DRAFT to TB_IMCONTACTMSG and WEBURL to TB_CIRCLE, and creates the upload cache table.
     * An ALTER that throws skips everything after it in this step.
     */
    private void upgradeToV3(SQLiteDatabase db) {

        try {
            // This ALTER comes first, so a file whose TB_IMCONTACTMSG already has DRAFT skips both
            // the cache table and the WEBURL column.
            db.execSQL("ALTER TABLE TB_IMCONTACTMSG ADD COLUMN DRAFT nvarchar(50)");
            // IF NOT EXISTS leaves an existing cache table untouched, whatever its columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS  TB_UPLOAD_ALBUM_CACHE("
                    +"_id integer primary key autoincrement,"        //@id
                    +"ALBUMID nvarchar(100),"                        //@相册ID
                    +"CREATE_TIME  int64,"                             //@创建时间
                    +"STATE  int64,"                                 //@状态,1相册上传成功,0上传失败
                    +"CIRCLEID nvarchar(50),"                        //@照片ID
                    +"PATH nvarchar(500),"                           //@照片的路径
                    +"DESCRIPTION nvarchar(50),"                     //@描述
                    +"UPLOADER nvarchar(50)"                         //@上传用户的id
                    +")");
            // On a file upgraded from version 1, createCircleTables has just built TB_CIRCLE with
            // WEBURL, so this ALTER throws; because it is the last statement, nothing else is
            // skipped.
            db.execSQL("ALTER TABLE TB_CIRCLE ADD COLUMN WEBURL nvarchar(255)");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void upgradeToV4(SQLiteDatabase db) {

        try {
            // When upgradeToV3 has just created the cache table, it already has DESCRIPTION, so
            // this ALTER throws and the CCAPP_USER_ALBUM_PHOTO ALTER after it is skipped. On the
            // version 1 path, that table also came from createAlbumPhotoTable with DESCRIPTION
            // already present.
            db.execSQL("ALTER TABLE TB_UPLOAD_ALBUM_CACHE ADD COLUMN DESCRIPTION nvarchar(50)");
            db.execSQL("ALTER TABLE CCAPP_USER_ALBUM_PHOTO ADD COLUMN DESCRIPTION nvarchar(50)");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void upgradeToV6(SQLiteDatabase db) {

        try {
            // Order matters on the version 1 path: ISCIRCLE is added, then the TB_CIRCLE ALTER
            // throws because createCircleTables already added ALBUM_UPDATE_DATE, and the three
            // ALTERs after it are skipped. TB_COULDCALL and CCAPP_USER_ALBUM_PHOTO have those
            // columns on that path only if upgradeToV2 built them fresh.
            db.execSQL("ALTER TABLE TB_IMCONTACTMSG ADD COLUMN ISCIRCLE int");
            db.execSQL("ALTER TABLE TB_CIRCLE ADD COLUMN ALBUM_UPDATE_DATE int64");
            db.execSQL("ALTER TABLE TB_COULDCALL ADD COLUMN ALBUMID nvarchar(100)");
            db.execSQL("ALTER TABLE TB_COULDCALL ADD COLUMN ALBUM_UPDATE_DATE int64");
            db.execSQL("ALTER TABLE CCAPP_USER_ALBUM_PHOTO ADD COLUMN ALBUM_UPDATE_DATE int64");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void upgradeToV7(SQLiteDatabase db) {

        try {
            // Adding a column with DEFAULT 1 makes every existing row read 1 for it, so circles
            // that existed before the upgrade count as visible.
            db.execSQL("ALTER TABLE TB_CIRCLE ADD COLUMN IS_CIRCLE_VISIBLE int DEFAULT 1");
            db.execSQL("ALTER TABLE TB_CIRCLE ADD COLUMN IS_MEMBER_VISIBLE int DEFAULT 1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void upgradeToV8(SQLiteDatabase db) {

        try {
            // Here IMG_HEIGHT and IMG_WIDTH are added as int DEFAULT 0, while onCreate declares
            // them int64 with no default. Both have INTEGER affinity, but on an upgraded file a
            // row inserted without these columns reads 0, where on a fresh file it reads NULL.
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN IMG_HEIGHT int  DEFAULT 0");
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN IMG_WIDTH int  DEFAULT 0");
            db.execSQL("ALTER TABLE TB_GROUPMESSAGE ADD COLUMN IMG_HEIGHT int  DEFAULT 0 ");
            db.execSQL("ALTER TABLE TB_GROUPMESSAGE ADD COLUMN IMG_WIDTH int  DEFAULT 0 ");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加 TB_CIRCLE 表的 ISALLOW_DYNAMIC_NOTIFY 列
     * @param db
     */
    private void upgradeToV9(SQLiteDatabase db) {
        try {
            // Existing circles read 1 for ISALLOW_DYNAMIC_NOTIFY after this ALTER, the same value
            // onCreate's DEFAULT gives new rows.
            db.execSQL("ALTER TABLE TB_CIRCLE ADD COLUMN ISALLOW_DYNAMIC_NOTIFY int  DEFAULT 1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void upgradeToV10(SQLiteDatabase db) {
        try {
            // If TB_IMMESSAGELOG already has MESSAGEVERSION, every later ALTER is skipped,
            // including the two TB_GROUPMESSAGE columns.
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN MESSAGEVERSION int");
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN UTCOFFSET int");
            db.execSQL("ALTER TABLE TB_GROUPMESSAGE ADD COLUMN MESSAGEVERSION int");
            db.execSQL("ALTER TABLE TB_GROUPMESSAGE ADD COLUMN UTCOFFSET int");
            // These columns are added without a type, so, as in onCreate, they have no affinity.
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN EXTCOL1");
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN EXTCOL2");
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN EXTCOL3");
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN EXTCOL4");
            db.execSQL("ALTER TABLE TB_IMMESSAGELOG ADD COLUMN EXTCOL5");

        } catch (Throwable e) {
            // The error is only printed, so the file is still stamped 10 and any skipped column
            // stays missing.
            e.printStackTrace();
        }
    }

}
