/*
 * Keeps the local address book: it reads orgs, users and contacts from the xUtils database and
 * syncs them from the server. A sync starts in getSyncDataSWJ, which posts the last sync time and
 * gets back a zip link. handleZipUrl downloads the zip into the temp folder, unzip checks every
 * entry path and extracts it, and handleDataFile parses the text file on a worker thread, writes
 * each block into its table and reports back through a Handler. All readers share the one DbUtils
 * made in the constructor; they log database errors and return empty or null results instead.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class AddressBookManager {

    /**
     * Field separator for every line of the sync text file: block heads, field-name rows and the
     * data rows that the element classes split.
     */
    final static public String HTRF_SEPARATOR = "ú";

    /**
     * Prefixed only to the sync request; addCUser and removeCUser give Conn relative paths.
     */
    private String url_prefix = "http://203.0.113.10:8081/swjmysql/api";

    private Context context;
    /**
     * Made from the context in the constructor and used by every query and by the sync writer
     * thread.
     */
    DbUtils db;

    public AddressBookManager(Context context) {
        this.context = context;
        db = DbUtils.create(context);
    }

    /**
     * The root org is the row whose parent_org_id is the empty string. Returns "" when no such row
     * exists or the query fails, and logs only the first case.
     */
    public String getInitOrgId() {
        String result = "";

        try {
            OrgTree ot = db.findFirst(Selector.from(OrgTree.class).where("parent_org_id", "=", ""));

            if (ot != null){
                result = ot.org_id;
            }
            if (result.equals("")){
                YCDebug.Print(this,"InitOrgId ERROR");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only rows with status_flag 1 are taken, each list sorted by display_order. If a query
     * throws, that list keeps its previous value, so the caller gets the initial empty list on
     * that path rather than null.
     */
    public ChildUserOrg getChildOfOrg(String orgId){
        ChildUserOrg cuo = new ChildUserOrg();

        try {
            cuo.orgArray = db.findAll(Selector.from(OrgTree.class).where("parent_org_id","=",orgId).and("status_flag","=",1).orderBy("display_order"));
            cuo.userArray = db.findAll(Selector.from(OrgUser.class).where("org_id","=",orgId).and("status_flag","=",1).orderBy("display_order"));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return cuo;
    }

    public List<OrgUser> doSearch(String keyword){
        List<OrgUser> result = new ArrayList<>();

        // Wraps the keyword for a substring LIKE match, e.g. "li" becomes "%li%"; a keyword
        // holding % or _ acts as a wildcard too.
        String s = "%"+keyword+"%";

        try {
            // Matches on user_nickname or user_pyname; on a DbException the empty list made above
            // is returned.
            result = db.findAll(Selector.from(OrgUser.class).where("user_nickname","like",s).or("user_pyname","like",s).and("status_flag","=",1));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }
    public List<OrgUser> getAllUserOrderByName(){
        List<OrgUser> result = new ArrayList<>();

        try {
            // Active users sorted by user_pyname; a query failure returns the empty list.
            result = db.findAll(Selector.from(OrgUser.class).where("status_flag","=",1).orderBy("user_pyname"));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean hasUserData(){
        List<OrgUser> result = new ArrayList<>();

        try {
            result = db.findAll(Selector.from(OrgUser.class).where("status_flag","=",1).orderBy("user_pyname"));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // True when at least one active user row exists; the null check covers a null result from
        // findAll.
        return (result != null && result.size() >= 1);
    }


    public List<UserContact> getUserContacts(){
        // Unlike the other readers, this one applies no status_flag filter, and it returns null
        // rather than an empty list when the query fails.
        List<UserContact> list = null;
        try {
            list = db.findAll(Selector.from(UserContact.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Posts both ids as a JSON body to a path relative to Conn's base.
     */
    public void addCUser(String UserId, final String CUserId, final ViewCallBack viewCallBack){
        Conn conn = new Conn();
        conn.setUrl("/User/AddCUser");

        JSONObject jo = new JSONObject();
        jo.put("UserId",UserId);
        jo.put("CUserId",CUserId);

        // viewCallBack is also handed to Conn. From this method, onSuccess is called only when the
        // reply has Status 1; any other reply triggers no callback here.
        conn.startWithBodyStringParamsAndCallbacks(jo.toJSONString(), viewCallBack, new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                JSONObject jo = JSONObject.parseObject(resultStr);

                if (jo.containsKey("Status") && jo.getInteger("Status") == 1) {
                    viewCallBack.onSuccess();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
    public void removeCUser(String UserId, final String CUserId, final ViewCallBack viewCallBack){
        Conn conn = new Conn();
        conn.setUrl("/User/RemoveCUser");

        JSONObject jo = new JSONObject();
        jo.put("UserId",UserId);
        jo.put("CUserId",CUserId);

        // Same request and reply handling as addCUser, on the remove path.
        conn.startWithBodyStringParamsAndCallbacks(jo.toJSONString(), viewCallBack, new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                JSONObject jo = JSONObject.parseObject(resultStr);

                if (jo.containsKey("Status") && jo.getInteger("Status") == 1) {
                    viewCallBack.onSuccess();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * First step of the sync chain. The body carries UserLoginName and LastSyncTime. A reply with
     * Status 1 holds the zip link in Result and passes it on; any other reply reports
     * Message.StatusMessage, and a transport failure reports a fixed message.
     */
    public void getSyncDataSWJ(String lastSyncTime, String userLoginName, final ViewCallBack viewCallBack){

        Conn conn = new Conn();
        conn.setUrl(url_prefix + "/GetMobileData/GetSyncDataSWJ");

        JSONObject jo = new JSONObject();
        jo.put("UserLoginName",userLoginName);
        jo.put("LastSyncTime",lastSyncTime);

        conn.startWithBodyStringParamsAndCallbacks(jo.toJSONString(), viewCallBack, new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                JSONObject jo = JSONObject.parseObject(resultStr);

                if (jo.containsKey("Status") && jo.getInteger("Status") == 1){
                    String zipUlrStr = jo.getString("Result");

                    handleZipUrl(zipUlrStr,viewCallBack);

                }else{
                    viewCallBack.onFailure(jo.getJSONObject("Message").getString("StatusMessage"));
                }

            }

            @Override
            public void onFailure() {
                viewCallBack.onFailure("通讯录接口请求失败");
            }
        });



    }

    /**
     * Derives file names from the last path segment of the link. For a link ending in
     * "pack.a.zip", zipFileName is "pack.a.zip" and zipFileNameBody is "pack", because only the
     * part before the first dot is kept; the expected data file is then "pack.txt".
     */
    private void handleZipUrl(String targetUrl,final ViewCallBack viewCallBack){
        String[] array = targetUrl.split("/");
        final String zipFileName = array[array.length - 1];
        final String zipFileNameBody = zipFileName.split("\\.")[0];

        final String dirPath = PathUtil.getFolderPathOfTemp();
        // The temp folder path is joined without adding a separator, so it must already end with
        // one.
        final String filePath = PathUtil.getFolderPathOfTemp() + zipFileName;

        HttpUtils http = new HttpUtils();
        http.download(targetUrl, filePath, true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File zipFile = new File(filePath);
                File file = new File(dirPath);
                // Used only when the archive is encrypted; see unzip.
                String password = "password";

                try {
                    // Extracts into the same temp folder the zip was saved in, so the text file is
                    // looked up there.
                    unzip(filePath,PathUtil.getFolderPathOfTemp(),password);

                    File textFile = new File(dirPath + zipFileNameBody + ".txt");
                    if (textFile.exists()){
                        YCDebug.Print(this,"txt file exist");

                        // Parsing continues on a worker thread, so this callback returns straight
                        // away.
                        handleDataFile(textFile,viewCallBack);


                    }else{
                        YCDebug.Print(this,"txt file not exist");
                        viewCallBack.onFailure("未从Zip结果中找到通讯录数据文件");
                    }

                } catch (ZipException e) {

                    e.printStackTrace();
                    // Both an invalid archive and an entry path outside the folder end here.
                    viewCallBack.onFailure("解压数据文件失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                viewCallBack.onFailure("下载数据文件时遇到网络错误:" + s);
            }
        });

    }

    /**
     * 对压缩文件进行解压
     *
     * @param zipFilePath
     *            压缩文件路径
     * @param destFilePath
     *            解压路径
     * @param passwd
     *            解压密码
     */
    private void unzip(String zipFilePath, String destFilePath, String passwd)
            throws ZipException {
        // Order matters here. The archive is validated, the password set and every entry path
        // checked before extractAll, so nothing is written if any check throws.
        ZipFile zFile = new ZipFile(zipFilePath);
        // 设置文件名编码,在GBK系统中需要设置
        zFile.setFileNameCharset("GBK");
        if (!zFile.isValidZipFile()) {
            // 检查文件是否有效（是否真正是Zip文件）
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File destDir = new File(destFilePath); // 解压目录
        if (destDir.isDirectory() && !destDir.exists()) {
            destDir.mkdir();
        }
        if (zFile.isEncrypted()) { // 是否需要密码
            zFile.setPassword(passwd.toCharArray()); // 设置密码
        }
        // Must run before extractAll; a rejected entry throws ZipException and stops extraction.
        checkEntryPaths(zFile, destDir);
        zFile.extractAll(destFilePath); // 将文件抽出到解压目录(解压)
    }

    /**
     * Rejects any entry whose canonical path falls outside destDir, such as a name with ../
     * segments. With destDir /t/x, an entry resolving to /t/x/a.txt passes and /t/y.txt throws.
     * The prefix carries a trailing separator, so /t/xy/a.txt is not taken as a child of /t/x. The
     * destination path itself is allowed.
     */
    private void checkEntryPaths(ZipFile zFile, File destDir) throws ZipException {
        try {
            String destCanonical = destDir.getCanonicalPath();
            String destPrefix = destCanonical.endsWith(File.separator) ? destCanonical : destCanonical + File.separator;
            List<?> headers = zFile.getFileHeaders();
            // No headers means nothing to check, and extraction proceeds.
            if (headers == null) {
                return;
            }
            for (Object header : headers) {
                String entryName = ((FileHeader) header).getFileName();
                String entryPath = new File(destDir, entryName).getCanonicalPath();
                if (!entryPath.equals(destCanonical) && !entryPath.startsWith(destPrefix)) {
                    throw new ZipException("压缩文件条目路径不合法: " + entryName);
                }
            }
        } catch (IOException e) {
            // Rewrapped so that callers handle a single exception type.
            throw new ZipException(e.getMessage());
        }
    }

    /**
     * Text file layout: a first line holding the sync timestamp, then a series of blocks. Each
     * block has a head line of three separated fields (section id, row count, clear flag), a
     * field-name row when the count is above zero, and then that many data rows.
     */
    private void handleDataFile(final File file,final ViewCallBack viewCallBack){

        // A no-argument Handler binds to the looper of the thread that calls handleDataFile, so
        // viewCallBack.onSuccess runs there and not on the worker thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                viewCallBack.onSuccess();
            }
        };

        new Thread(){
            @Override
            public void run() {
                try {
                    FileReader fr = new FileReader(file);
                    BufferedReader br = new BufferedReader(fr);

                    String cursorStr = null;

                    cursorStr = br.readLine();

                    // The timestamp is saved and persisted before any block is read, so it is
                    // stored even if parsing stops partway.
                    String timeStamp = cursorStr;

                    HydrologyApplication.userModel.setAddressBookLastSyncAt(timeStamp);
                    UserManager.save();

                    // 每个数据块：块头(编号、行数、是否清表)，字段行，数据行
                    while ((cursorStr = br.readLine()) != null) {
                        String dataBlockHead = cursorStr;
                        String[] arrayDBH = dataBlockHead.split(HTRF_SEPARATOR);
                        // Only this line is skipped; the next line is read as a new block head.
                        if (arrayDBH.length != 3) {
                            YCDebug.Print(this, "data format error :" + dataBlockHead);
                            continue;
                        }

                        String sectionID = arrayDBH[0];
                        int dataCount = Integer.parseInt(arrayDBH[1]);
                        boolean needClearDataInTable;
                        // Any value other than "1" keeps the existing rows.
                        if (arrayDBH[2].equals("1")) {
                            needClearDataInTable = true;
                        } else {
                            needClearDataInTable = false;
                        }

                        String[] dataField = {};
                        // The field-name row is present, and read, only when the block has rows; a
                        // head with count 0 and flag 1 just clears the table.
                        if (dataCount > 0) {
                            String dataFieldString = br.readLine();
                            dataField = dataFieldString.split(HTRF_SEPARATOR);
                        }

                        // Each known section creates its table if needed, clears it when flagged,
                        // reads exactly dataCount rows and writes them in one replaceAll call. An
                        // id that matches none of the branches reads no further lines.
                        if (sectionID.equals("2-0")) {
                            db.createTableIfNotExist(OrgTree.class);
                            if (needClearDataInTable) {
                                db.deleteAll(OrgTree.class);
                            }

                            List<OrgTree> arrayList = new ArrayList<>();
                            for (int i = 0; i < dataCount; i++) {
                                OrgTree ot = new OrgTree();
                                String cursorStr2 = br.readLine();
                                ot.readValuesFromLine(cursorStr2);

                                arrayList.add(ot);
                            }

                            // replaceAll inserts or overwrites by primary key, so unless the clear
                            // flag was set, stored rows absent from this block remain.
                            db.replaceAll(arrayList);

                            YCDebug.Print("DBData of OrgTree : "+ db.count(OrgTree.class));

                        } else if (sectionID.equals("2-1")) {
                            db.createTableIfNotExist(OrgUser.class);
                            if (needClearDataInTable) {
                                db.deleteAll(OrgUser.class);
                            }

                            // Only the user block passes its field-name row on, and it must be
                            // handed over before any row is parsed.
                            OrgUser.initDBMapFromArray(dataField);
                            List<OrgUser> arrayList = new ArrayList<>();

                            for (int i = 0; i < dataCount; i++) {
                                OrgUser ou = new OrgUser();
                                String cursorStr2 = br.readLine();
                                ou.readValuesFromLine(cursorStr2);

                                arrayList.add(ou);
                            }

                            db.replaceAll(arrayList);

                            YCDebug.Print("DBData of OrgUser : "+db.count(OrgUser.class));

                        } else if (sectionID.equals("2-2")) {
                            // 跳过该数据块
                            for (int i = 0; i < dataCount; i++) {
                                // The 2-2 block is read and discarded so that the reader stays
                                // aligned for the next head.
                                cursorStr = br.readLine();
                            }
                        } else if (sectionID.equals("2-3")) {
                            db.createTableIfNotExist(OrgUserField.class);
                            if (needClearDataInTable) {
                                db.deleteAll(OrgUserField.class);
                            }

                            List<OrgUserField> arrayList = new ArrayList<>();
                            for (int i = 0; i < dataCount; i++) {
                                OrgUserField ou = new OrgUserField();
                                String cursorStr2 = br.readLine();
                                ou.readValuesFromLine(cursorStr2);

                                arrayList.add(ou);
                            }

                            db.replaceAll(arrayList);

                            YCDebug.Print("DBData of OrgUserField : "+ db.count(OrgUserField.class));

                        }else if (sectionID.equals("2-4")) {
                            db.createTableIfNotExist(UserContact.class);
                            if (needClearDataInTable) {
                                db.deleteAll(UserContact.class);
                            }

                            List<UserContact> arrayList = new ArrayList<>();
                            for (int i = 0; i < dataCount; i++) {
                                UserContact ou = new UserContact();
                                String cursorStr2 = br.readLine();
                                ou.readValuesFromLine(cursorStr2);

                                arrayList.add(ou);
                            }
                            db.replaceAll(arrayList);
                            YCDebug.Print("DBData of UserContact : "+ db.count(UserContact.class));

                        }else if (sectionID.equals("2-5")) {
                            db.createTableIfNotExist(CMPicture.class);
                            if (needClearDataInTable) {
                                db.deleteAll(CMPicture.class);
                            }

                            List<CMPicture> arrayList = new ArrayList<>();
                            for (int i = 0; i < dataCount; i++) {
                                CMPicture ou = new CMPicture();
                                String cursorStr2 = br.readLine();
                                ou.readValuesFromLine(cursorStr2);

                                arrayList.add(ou);
                            }
                            db.replaceAll(arrayList);
                            YCDebug.Print("DBData of CMPicture : "+ db.count(CMPicture.class));
                        }

                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Sent after the try block, so onSuccess follows even when a caught exception
                // stopped parsing early.
                handler.sendEmptyMessage(1);

            }
        }.start();




    }

    public boolean isUserCollected(){
        return false;
    }

    /**
     * Looks up by user_id with no status_flag filter and fills orgName from the matching OrgTree
     * when one exists. Returns null if there is no such user or the query fails.
     */
    public OrgUser getOrgUser(String userId){

        try {
            OrgUser user = db.findFirst(Selector.from(OrgUser.class).where("user_id","=",userId));
            if (user != null){
                OrgTree ot = db.findFirst(Selector.from(OrgTree.class).where("org_id","=",user.org_id));
                if (ot != null){
                    user.orgName = ot.org_name;
                }

                return user;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getOrgName(String orgid){
        // Returns "" for an id that YCTool.isStringNull accepts, for an unknown id and on a query
        // error.
        if (YCTool.isStringNull(orgid)){
            return "";
        }
        try {
            OrgTree ot = db.findFirst(Selector.from(OrgTree.class).where("org_id","=",orgid));
            if (ot != null){
                return ot.org_name;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return "";
    }
    public String getCorpName(String corpid){
        if (YCTool.isStringNull(corpid)){
            return "";
        }
        try {
            // Matches on corp_id and returns the org_name of the first org found; returns "" when
            // none matches.
            OrgTree ot = db.findFirst(Selector.from(OrgTree.class).where("corp_id","=",corpid));
            if (ot != null){
                return ot.org_name;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return "";
    }
}
