/*
 * Wraps the news service's operations: most calls go to one HTTP address and pick the operation
 * with the "scid" query parameter, while the channel catalogue goes through a Conn request. Each
 * method builds its own request, starts it asynchronously and, on a usable reply, parses the
 * payload into a public field before calling ViewCallBack.onSuccess, so views should read the
 * field only after that signal. The subscribe, like and sort calls send a change and report
 * success without reading the reply text. Every fetch overwrites its field, so the field holds
 * whichever reply finished last.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.ChannelsModel;
import com.dalbevex.cjsw.Model.NewsChannelsModel;
import com.dalbevex.cjsw.Model.NewsDescribeModel;
import com.dalbevex.cjsw.Model.NewsLblistModel;
import com.dalbevex.cjsw.Model.NewsPagerModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewsManager extends BaseManager {

    /**
     * Rebuilt from scratch by getChannels on each reply, one ChannelsModel per element of the
     * "channels" array.
     */
    public List<ChannelsModel> channelsList;

    public List<NewsLblistModel> newsLblistList;                //  轮播图列表

    public List<NewsChannelsModel> subChannelList;          //  新闻可订阅栏目列表

    public List<NewsChannelsModel> userChannelList;         //  用户已订阅栏目列表

    public List<NewsPagerModel> newsPagerList;              //  栏目新闻列表

    public NewsDescribeModel newsDescribe;                  //  查询新闻详情


    /**
     * Base address shared by every ConnGET call in this class; the scid parameter added per call
     * selects the server operation.
     */
    private String url = "http://news.example/data/sc.action?";


    /**
     * 查询新闻可订阅栏目列表
     */
    public void subscribeColumnList(final ViewCallBack viewCallBack) {

        // A fresh ConnGET per call is needed because the callback below captures this instance to
        // parse the reply into its respListOK.
        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        connGET.addParam("scid", "app.url");

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                // Must run before respListOK is read, since getResponse searches that list for the
                // matching reply.
                connGET.initResponseLists(resultStr);

                YCResponse response = getResponse("app.url", connGET.respListOK);

                if(response != null){

                    // The reply's data is a JSON object, and its "channels" member holds the array
                    // that is parsed into NewsChannelsModel entries.
                    String data = JSON.parseObject(response.getData()).getString("channels");

                    subChannelList = JSON.parseArray(data, NewsChannelsModel.class);

                    // An empty array counts as a failure, so onSuccess means at least one
                    // subscribable channel is stored.
                    if(subChannelList != null && subChannelList.size() > 0){

                        viewCallBack.onSuccess();

                    }else {

                        viewCallBack.onFailure("可订阅栏目列表未取得");

                    }

                }

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("可订阅栏目列表未取得");

            }

        });

    }



    /**
     * 查询已订阅栏目列表
     */
    public void userColumnList(final ViewCallBack viewCallBack, String userid) {

        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        connGET.addParam("scid", "app.channels.user");
        // The user id scopes the query, so the result is that user's own channel list rather than
        // the full catalogue.
        connGET.addParam("userid", userid);

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                connGET.initResponseLists(resultStr);

                YCResponse response = getResponse("app.channels", connGET.respListOK);

                if(response != null){

                    String data = JSON.parseObject(response.getData()).getString("channels");

                    userChannelList = JSON.parseArray(data, NewsChannelsModel.class);

                    // Same rule as the full channel list: zero subscribed channels is reported
                    // through onFailure, not as an empty success.
                    if(userChannelList != null && userChannelList.size() > 0){

                        viewCallBack.onSuccess();

                    }else {

                        viewCallBack.onFailure("用户已订阅栏目列表未取得");

                    }

                }

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("用户已订阅栏目列表未取得");

            }

        });

    }



    /**
     * 订阅/取消栏目
     */
    public void subscribeCancelColumn(final ViewCallBack viewCallBack, String cid, String userid) {

        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        // The same call both subscribes and cancels, so the server decides the direction for the
        // given cid and userid.
        connGET.addParam("scid", "app.channels.user.tate");
        connGET.addParam("cid", cid);
        connGET.addParam("userid", userid);

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                // The reply body is not inspected, so success here only means the request
                // completed and any stored channel list is now stale until it is fetched again.
                viewCallBack.onSuccess();

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("用户订阅/取消栏目未取得");

            }

        });

    }



    /**
     * 查询栏目新闻列表
     */
    public void newsColumnList(final ViewCallBack viewCallBack, int pageno, String cid) {

        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        connGET.addParam("scid", "app.page");
        // The page number is sent as decimal text, for example page 2 becomes "2"; paging starts
        // wherever the server counts from.
        connGET.addParam("pageno", String.valueOf(pageno));
        connGET.addParam("cid", cid);
        // Reads the application's current user model, so a user must be set before this call or
        // the request cannot be built.
        connGET.addParam("inout", String.valueOf(HydrologyApplication.getInstance().userModel.getInoutState()));

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                // The try block turns a malformed reply, such as data that is not a JSON object,
                // into onFailure instead of an exception inside the callback.
                try {

                    connGET.initResponseLists(resultStr);

                    YCResponse response = getResponse("app.page", connGET.respListOK);

                    if(response != null){

                        // News items sit under the "list" member, unlike the "channels" member
                        // used by the channel calls.
                        String data = JSON.parseObject(response.getData()).getString("list");

                        // Each call replaces the whole list with one page, so a view that shows
                        // more than one page must keep earlier pages itself.
                        newsPagerList = JSON.parseArray(data, NewsPagerModel.class);

                        if(newsPagerList != null && newsPagerList.size() > 0){

                            viewCallBack.onSuccess();

                        }else {

                            viewCallBack.onFailure("栏目新闻列表未取得");

                        }

                    }

                }catch (Exception e){

                    viewCallBack.onFailure("栏目新闻列表未取得");

                }

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("栏目新闻列表未取得");

            }

        });

    }



    /**
     * 新闻详情
     */
    public void newsDescribe(final ViewCallBack viewCallBack, String userid, String id) {

        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        connGET.addParam("scid", "app.news");
        connGET.addParam("userid", userid);
        connGET.addParam("id", id);

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                try {

                    connGET.initResponseLists(resultStr);

                    YCResponse response = getResponse("app.news", connGET.respListOK);

                    if (response != null) {

                        String data = response.getData();

                        // Here the data payload itself is the news object, with no wrapping member
                        // to unpack first.
                        newsDescribe = JSON.parseObject(data, NewsDescribeModel.class);

                        if(newsDescribe != null){

                            viewCallBack.onSuccess();

                        }else {

                            viewCallBack.onFailure("查询新闻未取得");

                        }

                    }

                }catch (Exception e){

                    viewCallBack.onFailure("查询新闻未取得");

                }

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("查询新闻未取得");

            }

        });

    }



    /**
     * 新闻点赞/取消
     */
    public void newsLike(final ViewCallBack viewCallBack, String userid, String id) {

        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        connGET.addParam("scid", "app.news.like");
        connGET.addParam("userid", userid);
        connGET.addParam("id", id);

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                // Like and unlike share this call, and the reply text is ignored, so the caller
                // has to track the new like state itself.
                viewCallBack.onSuccess();

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("新闻点赞/取消未取得");

            }

        });

    }



    /**
     * 新闻轮播图片
     */
    public void newsCarousel(final ViewCallBack viewCallBack) {

        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        connGET.addParam("scid", "app.carousel");

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                try {

                    connGET.initResponseLists(resultStr);

                    YCResponse response = getResponse("app.carousel", connGET.respListOK);

                    if (response != null) {

                        // Carousel entries arrive under "blist" and are stored in newsLblistList;
                        // an empty array is reported as a failure.
                        String data = JSON.parseObject(response.getData()).getString("blist");

                        newsLblistList = JSON.parseArray(data, NewsLblistModel.class);

                        if(newsLblistList != null && newsLblistList.size() > 0){

                            viewCallBack.onSuccess();

                        }else {

                            viewCallBack.onFailure("获取轮播图信息未取得");

                        }

                    }

                }catch (Exception e){

                    viewCallBack.onFailure("获取轮播图信息未取得");

                }

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("获取轮播图信息未取得");
            }

        });

    }



    /**
     * 栏目排序
     */
    public void newsSort(final ViewCallBack viewCallBack, String userid, String cids) {

        final ConnGET connGET = new ConnGET();

        connGET.setUrl(url);
        connGET.addParam("scid", "app.channels.user.sort");
        connGET.addParam("userid", userid);
        // The cids string is sent as given, so the order and separator are set by the caller and
        // must match what the server expects.
        connGET.addParam("cids", cids);

        connGET.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {

                viewCallBack.onSuccess();

            }

            @Override
            public void onFailure() {

                viewCallBack.onFailure("排序失败");

            }
        });


    }




    /**
     * 查询分类列表
     */
    public void getChannels(final ViewCallBack viewCallBack){

        // Unlike the other calls, this one uses Conn with a named interface, and the ViewCallBack
        // is also passed to startWithCallbacks alongside the model callback.
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("webchannelsApi.getChannels");

        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // The list is replaced before parsing, so a reply never mixes new channels with
                // those from an earlier call.
                channelsList = new ArrayList<>();

                // The reply is matched by the interface name set above, so renaming the interface
                // changes the lookup key too.
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);

                JSONArray jsonArray = JSONObject.parseObject(response.getData()).getJSONArray("channels");

                if (jsonArray != null){

                    for(int i = 0; i < jsonArray.size(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each array element is serialized back to text and parsed into a
                        // ChannelsModel, one model per element in server order.
                        ChannelsModel channelsModel = JSONObject.parseObject(jsonObject.toString(), ChannelsModel.class);

                        channelsList.add(channelsModel);
                    }

                    // Called only when the "channels" array exists, but an empty array still
                    // succeeds and leaves channelsList empty.
                    viewCallBack.onSuccess();

                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {

            }

        });

    }

}
