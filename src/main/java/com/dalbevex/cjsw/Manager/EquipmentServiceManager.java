/*
 * Fetches equipment-configuration statistics from a remote service and turns home-screen card data
 * into progress rows plus a pie chart. Each fetch method builds one YCRequest naming an
 * equipmentService interface and runs it through a new ConnHy. On a good reply it parses the
 * payload with fastjson into a public field, then calls onSuccess on the given ViewCallBack, or
 * onFailure with a message. Callers read that field only after onSuccess. Several fetches write
 * the same field, so the reply handled last wins. setHomeReportData does no network work: it
 * renders a ConfiguredModel such as stCompletionModel, and setItemOnClic must be applied before it
 * for rows to become clickable.
 */
package com.dalbevex.cjsw.Manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Equipment.CheckItemModel;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.Equipment.DistributeModel;
import com.dalbevex.cjsw.Model.Equipment.DistributeStationModel;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.Equipment.PickerTreeModel;
import com.dalbevex.cjsw.Model.Equipment.StCompletionCard;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.PieChart;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.YcChart.Manager.PicCharManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the results of the latest fetches in public fields, so one instance serves as both the
 * request issuer and the data holder that screens read after their ViewCallBack reports success.
 */
@SuppressWarnings({"unchecked", "unused"})
public class EquipmentServiceManager extends BaseManager {
    // Read only while setHomeReportData builds its rows, so changing it afterwards does not affect
    // rows already added.
    public boolean isOnClic = false;
    // Looked up at click time rather than when rows are built, so it may be set before or after
    // setHomeReportData; rows do nothing on click while it is null.
    public EquipmentServiceManagerCallback callback;
    // Filled by getConfiguredYears; may be an empty list after a successful call.
    public List<String> timeList;
    // Written by both countStCompletion and countStCompletionByItem, so whichever reply is handled
    // last is what this holds.
    public ConfiguredModel stCompletionModel;
    // Shared target of countStWithConfigured, the three ByAgcd/ByKind/ByItem counts,
    // countStDistributeByKind and getStCompletionList; each call replaces the whole list.
    public List<ConfiguredModel> configuredModelList;
    // Written by getAllSurveyBureaus and also by getCheckKindList, so the two overwrite each
    // other's result.
    public List<PickerTreeModel> surveyBureauList;
    // Filled by getKindItemsWithSelect only.
    public List<PickerTreeModel> kidePickerTreeModels;
    // Filled by getOrganizations only.
    public HyDevicePickerDataModel hyDevicePickerData;
    // Filled by getStCheckItems only.
    public CheckItemModel checkItemModel;
    // Filled by countStDistribute only.
    public DistributeModel distributeModel;
    // Filled by getStListByItem only.
    public DistributeStationModel distributeStationModel;

    // Leaves every field null and isOnClic false; each field stays null until its fetch succeeds.
    public EquipmentServiceManager() {

    }

    /**
     * 首页图表与报表卡片数据
     *
     * @param mActivity       上下文
     * @param configuredModel 模型
     * @param layoutRoot      报表根布局
     * @param mChartPic       图表
     * @param type            图表类型，为 2 时绘制实心饼图
     */
    public void setHomeReportData(Activity mActivity, ConfiguredModel configuredModel, LinearLayout layoutRoot, PieChart mChartPic, int type) {
        // CARD drives both the rows and the chart; without it the method returns before clearing
        // layoutRoot, so old rows stay on screen.
        ArrayList<StCompletionCard> data = configuredModel.CARD;
        if (data == null) {
            return;
        }
        // Default center text; under type 2 it is replaced by card 0's VALUE, which then also
        // serves as the total for the remainder slice.
        String centernums = configuredModel.CENTERNUMS;
        //移除所有布局中view
        layoutRoot.removeAllViews();
        //绘制历程图表颜色
        ArrayList<Integer> colors = new ArrayList<>();
        if (data != null) {
            // Holds one value per card from index 1 on, added in step with colors so both lists
            // have the same length when handed to the chart.
            List<Float> dataList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                StCompletionCard stCompletionCard = data.get(i);
                String color = stCompletionCard.COLOR;
                String label = stCompletionCard.LABEL;
                String value = stCompletionCard.VALUE;
                String iscomplete = stCompletionCard.ISCOMPLETE;
                // Card 0 yields no slice and no color, only a row; it supplies the center number
                // when type is 2.
                if (i == 0) {
                    if (type == 2) {
                        centernums = value;
                    }
                } else {
                    // Card 1 keeps its own COLOR when one is given. Under type 2, every other
                    // slice, and card 1 without a color, is drawn in card 0's color. Colors are
                    // parsed outside the try below; only value parsing falls back to 0. A slice
                    // left without any COLOR is drawn gray.
                    if (!TextUtils.isEmpty(color) && i == 1) {
                        colors.add(Color.parseColor(color));
                    } else {
                        if (type == 2) {
                            colors.add(TextUtils.isEmpty(data.get(0).COLOR) ? Color.GRAY : Color.parseColor(data.get(0).COLOR));
                        } else {
                            colors.add(TextUtils.isEmpty(color) ? Color.GRAY : Color.parseColor(color));
                        }
                    }
                    // Under type 2 the chart shows card 1 against what is left of card 0's total.
                    // Example: card 0 VALUE "100", card 1 VALUE "30" gives slices 60 and
                    // (100-30)*2=140, a 30:70 split. Every card after index 1 repeats that
                    // remainder slice. Otherwise each card's VALUE is simply doubled, so
                    // proportions match the raw values.
                    try {
                        if (type == 2) {
                            if (i == 1) {
                                dataList.add(Float.valueOf(value) * 2);
                            } else {
                                // Integer.valueOf rejects decimals and empty text; "12.5" or a
                                // missing card 1 value throws here and the catch below records a
                                // zero slice.
                                int num = Integer.valueOf(centernums) - Integer.valueOf(data.get(1).VALUE);
                                dataList.add(num * 2f);
                            }
                        } else {
                            dataList.add(Float.valueOf(value) * 2);
                        }
                    } catch (Exception e) {
                        // A value that fails to parse still adds a slice of 0, keeping dataList
                        // aligned with the color already added for this card.
                        dataList.add(0f);
                    }
                }
                // Every card, card 0 included, gets a row, and rows are added in CARD order.
                View inflate = View.inflate(mActivity, R.layout.item_equipment_progress, null);
                View view_bg = inflate.findViewById(R.id.view_bg);
                TextView tvDataTitle = inflate.findViewById(R.id.tv_data_title);
                TextView tvDataNum = inflate.findViewById(R.id.tv_data_num);
                // Empty or null label and value show "-" instead of blank text.
                tvDataTitle.setText(TextUtils.isEmpty(label) ? "-" : label);
                tvDataNum.setText(TextUtils.isEmpty(value) ? "-" : value);
                // Weight 1 with MATCH_PARENT width gives each row an equal share of the layout's
                // space when layoutRoot is horizontal.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                inflate.setLayoutParams(lp);
                layoutRoot.addView(inflate);
                // The row swatch uses only the card's own COLOR, unlike the chart slice, so under
                // type 2 swatch and slice can differ.
                if (!TextUtils.isEmpty(color)) {
                    view_bg.setBackgroundColor(Color.parseColor(color));
                }
                // Clickable rows are recolored with equipment_btn so they look tappable; without
                // the flag rows keep their default color and no listener.
                if (isOnClic) {
                    tvDataNum.setTextColor(mActivity.getResources().getColor(R.color.equipment_btn));
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                // Passes the ISCOMPLETE of the card captured when this row was
                                // built, not of whichever card was built last.
                                callback.onItemClick(iscomplete);
                            }
                        }
                    });
                }
            }
            //图表
            Float[] dataArray = dataList.toArray(new Float[2]);
            // toArray fills the two-element array passed in when dataList fits in it, otherwise it
            // allocates one sized to the list; a new PicCharManager is created on every call.
            PicCharManager picCharManager = new PicCharManager();
            // Type 2 draws a solid pie without center text; any other type draws a pie with
            // centernums in the middle.
            if (type == 2) {
                picCharManager.loadSolidPieData(mChartPic, colors, dataArray);
            } else {
                picCharManager.loadPieData(mChartPic, colors, dataArray, centernums, 25);
            }
        }
    }

    public void setCallback(EquipmentServiceManagerCallback callback) {
        this.callback = callback;
    }

    public interface EquipmentServiceManagerCallback {
        //首页模板点击事件
        void onItemClick(String isComplete);
    }

    //首页点击事件
    public void setItemOnClic(boolean isOnClic) {
        this.isOnClic = isOnClic;
    }

    //设备配置首页历程完成情况
    public void countStCompletion(final String cyear,
                                  final String agcd, final ViewCallBack viewCallBack) {
        // Pattern shared by every fetch below: one ConnHy per call carrying a single request, with
        // the ViewCallBack passed both to ConnHy and to the result handlers.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        // The interface name is reused below as the key for picking this request's reply out of
        // the returned list.
        request.setInterface("equipmentService.countStCompletion");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // The payload is parsed to a JSONObject first and then serialized again into
                // ConfiguredModel; a null parse result leaves the field null.
                stCompletionModel = getData == null ? null : JSONObject.parseObject(getData.toString(), ConfiguredModel.class);
                // Success depends only on the object existing, not on CARD being present;
                // setHomeReportData returns without drawing when CARD is null.
                if (stCompletionModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                // The server's message is forwarded as is, and the stored field keeps its previous
                // value.
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //设备配置驾驶舱历程
    public void countStWithConfigured(final String cyear, final ViewCallBack viewCallBack) {
        // Sends only CYEAR, unlike most other counts here, which also need AGCD.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.countStWithConfigured");
        request.addProperty("CYEAR", cyear);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null) {
                    // Parsed as a generic array first, then re-serialized into ConfiguredModel
                    // entries.
                    configuredModelList = JSONObject.parseArray(objects.toString(), ConfiguredModel.class);
                    // An empty array is reported as a failure with the same message as a missing
                    // payload.
                    if (configuredModelList != null && configuredModelList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //所有调查局数据
    public void getAllSurveyBureaus(final ViewCallBack viewCallBack) {
        // Takes no parameters; the request carries only its interface name.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getAllSurveyBureaus");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null) {
                    // Result lands in surveyBureauList, the same field getCheckKindList writes.
                    surveyBureauList = JSONObject.parseArray(objects.toString(), PickerTreeModel.class);
                    if (surveyBureauList != null && surveyBureauList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //根据调查局获取其下的站点配置情况
    public void countStWithConfiguredByAgcd(final String cyear, String agcd, final ViewCallBack viewCallBack) {
        // Parses the payload straight into ConfiguredModel without the intermediate JSONArray step
        // used by countStWithConfigured.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.countStWithConfiguredByAgcd");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                configuredModelList = JSONObject.parseArray(resp.getData(), ConfiguredModel.class);
                // Empty and missing lists both end in onFailure.
                if (configuredModelList != null && configuredModelList.size() > 0) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //根据调查局获取其下的分类配置情况
    public void countStWithConfiguredByKind(String cyear, String agcd, final ViewCallBack viewCallBack) {
        // Same request and parsing shape as countStWithConfigured but with AGCD added; it replaces
        // configuredModelList as well.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.countStWithConfiguredByKind");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null) {
                    configuredModelList = JSONObject.parseArray(objects.toString(), ConfiguredModel.class);
                    if (configuredModelList != null && configuredModelList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //下面是分类检测项
    public void getCheckKindList(String cyear, String agcd, final ViewCallBack viewCallBack) {
        // Stores kind entries as PickerTreeModel in surveyBureauList, replacing any survey-bureau
        // list loaded earlier.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getCheckKindList");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null) {
                    surveyBureauList = JSONObject.parseArray(objects.toString(), PickerTreeModel.class);
                    // Unlike getAllSurveyBureaus, an empty list counts as success here.
                    if (surveyBureauList != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //根据调查局和分类获取配置信息
    public void countStWithConfiguredByItem(String cyear, String agcd, String ckid, final ViewCallBack viewCallBack) {
        // Adds CKID to CYEAR and AGCD; all three are sent even when empty or null.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.countStWithConfiguredByItem");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        request.addProperty("CKID", ckid);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                configuredModelList = JSONObject.parseArray(resp.getData(), ConfiguredModel.class);
                // An empty result ends in onFailure, so a caller must not expect
                // configuredModelList to be emptied on that path.
                if (configuredModelList != null && configuredModelList.size() > 0) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    // Same parameters and success rule as countStWithConfiguredByItem, but targets
    // countStDistributeByKind; both write configuredModelList.
    public void countStDistributeByKind(String cyear, String agcd, String ckid, final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.countStDistributeByKind");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        request.addProperty("CKID", ckid);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                configuredModelList = JSONObject.parseArray(resp.getData(), ConfiguredModel.class);
                if (configuredModelList != null && configuredModelList.size() > 0) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //设备分配
    public void countStDistribute(String cyear, String agcd, final ViewCallBack viewCallBack) {
        // Parses a single DistributeModel object rather than a list.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.countStDistribute");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                distributeModel = JSONObject.parseObject(resp.getData(), DistributeModel.class);
                // Success means only that an object was produced; its contents are not checked.
                if (distributeModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //获取指定检测项站点信息
    public void getStListByItem(String cyear, String agcd, String ckid, String ciid, final ViewCallBack viewCallBack) {
        // Sends all four keys unconditionally, including CIID, and stores one
        // DistributeStationModel.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getStListByItem");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        request.addProperty("CKID", ckid);
        request.addProperty("CIID", ciid);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                distributeStationModel = JSONObject.parseObject(resp.getData(), DistributeStationModel.class);
                // A null parse result reports failure and leaves distributeStationModel null for
                // the caller.
                if (distributeStationModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //完成情况列表
    public void getStCompletionList(String cyear, String agcd, String ckid, String ciid, String iscomplete, int pageno, final ViewCallBack viewCallBack) {
        // CYEAR and PAGENO are always sent; the four filters are added only when non-empty, so an
        // empty string drops that filter from the request instead of sending it blank.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getStCompletionList");
        request.addProperty("CYEAR", cyear);
        if (!TextUtils.isEmpty(agcd)) {
            request.addProperty("AGCD", agcd);
        }
        if (!TextUtils.isEmpty(ckid)) {
            request.addProperty("CKID", ckid);
        }
        if (!TextUtils.isEmpty(ciid)) {
            request.addProperty("CIID", ciid);
        }
        if (!TextUtils.isEmpty(iscomplete)) {
            request.addProperty("ISCOMPLETE", iscomplete);
        }
        // PAGENO goes out as an int, with no range check here.
        request.addProperty("PAGENO", pageno);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                configuredModelList = JSONObject.parseArray(resp.getData(), ConfiguredModel.class);
                // An empty page counts as success, so the caller must handle an empty
                // configuredModelList after onSuccess.
                if (configuredModelList != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //完成情况饼图
    public void countStCompletionByItem(String cyear, String agcd, String ckid, String ciid, final ViewCallBack viewCallBack) {
        // CYEAR and AGCD are always sent; CKID and CIID only when non-empty.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.countStCompletionByItem");
        request.addProperty("CYEAR", cyear);
        request.addProperty("AGCD", agcd);
        if (!TextUtils.isEmpty(ckid)) {
            request.addProperty("CKID", ckid);
        }
        if (!TextUtils.isEmpty(ciid)) {
            request.addProperty("CIID", ciid);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Uses the same two-step parse as countStCompletion and overwrites the same
                // stCompletionModel field.
                stCompletionModel = getData == null ? null : JSONObject.parseObject(getData.toString(), ConfiguredModel.class);
                if (stCompletionModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //获取站点监测项
    public void getStCheckItems(String cyear, String iid, final ViewCallBack viewCallBack) {
        // Sends CYEAR and IID and stores the reply as one CheckItemModel.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getStCheckItems");
        request.addProperty("CYEAR", cyear);
        request.addProperty("IID", iid);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                checkItemModel = JSONObject.parseObject(resp.getData(), CheckItemModel.class);
                // A null payload or parse result reports "数据为空" and leaves checkItemModel null.
                if (checkItemModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //当前站点的调查局和中心
    public void getOrganizations(final ViewCallBack viewCallBack) {
        // Takes no parameters; the reply is parsed to a JSONObject before being mapped to
        // HyDevicePickerDataModel.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getOrganizations");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // A null intermediate object short-circuits to null, so the second parse never
                // sees a null string.
                hyDevicePickerData = getData == null ? null : JSONObject.parseObject(getData.toString(), HyDevicePickerDataModel.class);
                if (hyDevicePickerData != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    //站点的分类和检测项
    public void getKindItemsWithSelect(final ViewCallBack viewCallBack) {
        // Parses directly into a list of PickerTreeModel stored in kidePickerTreeModels.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getKindItemsWithSelect");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                kidePickerTreeModels = JSONObject.parseArray(resp.getData(), PickerTreeModel.class);
                // An empty list is treated as success.
                if (kidePickerTreeModels != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    public void getStationOBITM() {

    }

    //年份
    public void getConfiguredYears(String agcd, final ViewCallBack viewCallBack) {
        // AGCD is optional here; when empty the request carries only its interface name.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("equipmentService.getConfiguredYears");
        // Skipping the key instead of sending an empty value lets the server see the filter as
        // absent.
        if (!TextUtils.isEmpty(agcd)){
            request.addProperty("AGCD", agcd);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                //数据处理
                timeList = JSONObject.parseArray(resp.getData(), String.class);
                // Only a null list fails; an empty year list still calls onSuccess.
                if (timeList != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }
}
