/*
 * Wraps remote hydrometry interfaces as callback-driven calls: stations, test activities,
 * instances and their workflow, observation fields, equipment, measure methods, personnel roles,
 * data tables, logs and statistics. Each method builds a Conn with one or two named YCRequest
 * objects and starts it with the caller's ViewCallBack and a ModelCallback. In handleResponse the
 * method picks its own response by interface name, parses the JSON with fastjson into model
 * objects, stores them in one of the public fields and then calls onSuccess. Callers read results
 * from those fields after onSuccess. Several methods write the same field, so a later call
 * replaces what an earlier one left there.
 */
package com.dalbevex.cjsw.Manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.ActivityHydrometryModel;
import com.dalbevex.cjsw.Model.ActivityInstanceData;
import com.dalbevex.cjsw.Model.ApelDataModel;
import com.dalbevex.cjsw.Model.DataTableConfigModel;
import com.dalbevex.cjsw.Model.DicByCodeModel;
import com.dalbevex.cjsw.Model.EvaporationDataModel;
import com.dalbevex.cjsw.Model.HydrometryCountDataModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceDataModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceLogModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceStatusModel;
import com.dalbevex.cjsw.Model.HydrometryItemModel;
import com.dalbevex.cjsw.Model.HydrometryMesureMethodModel;
import com.dalbevex.cjsw.Model.HydrometryObservationModel;
import com.dalbevex.cjsw.Model.HydrometryRersonnelRoleModel;
import com.dalbevex.cjsw.Model.HydrometryStationCountModel;
import com.dalbevex.cjsw.Model.HydrometryStationEquipmentModel;
import com.dalbevex.cjsw.Model.HydrometryStationModel;
import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.Model.MethodConfigModel;
import com.dalbevex.cjsw.Model.PersonnelRoleModel;
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.StatusopModel;
import com.dalbevex.cjsw.Model.SurveyBureauCountModel;
import com.dalbevex.cjsw.Model.TableCountModel;
import com.dalbevex.cjsw.Model.UserEnabledOperationsModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.Model.WaterTemperatureDataModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * getResponse is not defined in this class and comes from BaseManager. Every public method reports
 * its outcome through the ViewCallBack it is given rather than through a return value, and its
 * results sit in the public fields below.
 */
public class HydrometryManager extends BaseManager {
	/**
	 * A new instance is created each time getStationByUser receives a response. It is used only
	 * there, where it is handed the station code list, the empty model list and the caller's
	 * callback.
	 */
	private StationManager stationManager;
	/**
	 * Recreated empty on every getStationByUser response and passed to
	 * StationManager.addStationModels together with userStationList. Nothing else in this class
	 * writes it.
	 */
	public ArrayList<StationModel> userStationModelList;
	/**
	 * Holds station codes from the reStcds array of the getStationByUser response, in response
	 * order. It is replaced rather than appended to on each response, and stays empty when reStcds
	 * is absent.
	 */
	public ArrayList<String> userStationList;
	// 水文站点
	public ArrayList<HydrometryStationModel> hydrometryStationList;
	/**
	 * Shared by getStationEquipments, getEquipments and getMeasureMethodEquipments. Each of them
	 * replaces the list only when its response array is non-empty, so the last call that received
	 * data decides the contents.
	 */
	public List<HydrometryStationEquipmentModel> hydrometryEquipmentList;
	// 测验活动
	public List<HyrometryActivitieModel> hyrometryActivitieList;
	/**
	 * Written only by getHyrometryActivitiesBySPSR, and only when that response carries an acts
	 * array in a non-empty object.
	 */
	public List<HyrometryActivitieModel> hyrometryActivitieBySPSRList;
	/**
	 * Written only by getHyrometryActivitiesBySTTR, under the same acts-array condition as the
	 * SPSR list above.
	 */
	public List<HyrometryActivitieModel> hyrometryActivitieBySTTRList;
	// 站点水文测验项
	public List<HydrometryItemModel> hydrometryItemList;
	// 已下达测验执行实例
	public Integer respAID;
	/**
	 * respHIID and respAID come from the lower-case hiid and aid keys of the
	 * putActivityAndHydrometryInstance response. fastjson's getInteger yields null for a missing
	 * key, so either can be null even after onSuccess.
	 */
	public Integer respHIID;
	/**
	 * Holds the whole data object of the last getActivityAndHydrometryInstance response. A
	 * response with null data leaves the previous model in place.
	 */
	public ActivityHydrometryModel activityHydrometryModel;
	/**
	 * Entries returned by putInstanceOperation. The list is replaced only when the returned array
	 * is non-empty.
	 */
	public List<StatusopModel> statusopList;
	// 用户列表
	public List<HydrometryUserModel> userList;
	// 水文测验方法
	public List<HydrometryMesureMethodModel> hmMethodlList;
	/**
	 * Set by getInstanceMeasureMethodConfig from the whole response object, and left unchanged
	 * when the data is null.
	 */
	public MethodConfigModel methodConfigModel;
	/**
	 * Filled by getPersonnelRole. That method creates a new list before checking the data, so an
	 * empty response leaves this list empty rather than stale.
	 */
	public ArrayList<PersonnelRoleModel> personnelRoleList;
	// 当前用户可操作的流程节点
	public UserEnabledOperationsModel userEnabledOperationsModel;
	// 包含当前测验项水文站点观测项列表
	public List<HydrometryObservationModel> hydrometryObservationList;

	/**
	 * Written by getHydrometryInstanceRersonnelRole, which empties it before parsing, and by
	 * getHydrometryRoleAndUserStation, which replaces it only when the hips array is non-empty.
	 */
	public ArrayList<HydrometryRersonnelRoleModel> rersonnelRoleList;

	/**
	 * Contains only the tableConfig entries from getDataTableConfig that parsed without error and
	 * have both dtnt and dturl set to non-empty text.
	 */
	public ArrayList<DataTableConfigModel> dataTableConfigList;

	/**
	 * Shared by the two-argument getInstanceData, getDataLog, getDataLogDetail and getAllLogs.
	 * Each of them resets it at the start of handleResponse, so it holds only the rows of
	 * whichever of these ran last.
	 */
	public ArrayList<ActivityInstanceData> activityInstanceDataList;
	/**
	 * Written by getInstanceLog and getAllLogs. Both reset it before parsing.
	 */
	public ArrayList<HydrometryInstanceLogModel> hydrometryInstanceLogList;
	/**
	 * The ID key of the last putInstanceData response. It is null when that key is missing, and in
	 * that case putInstanceData reports failure.
	 */
	public Integer evaporationInstanceID;
	/**
	 * This list and the three below are reset together by the typed getInstanceData overload.
	 * After that call, only the list matching its type argument can be non-empty.
	 */
	public ArrayList<EvaporationDataModel> evaporationDataList;
	public ArrayList<WaterTemperatureDataModel> waterTemperatureDataList;
	public ArrayList<WaterLevelDataModel> waterLevelDatalList;
	public ArrayList<PrecipitationDataModel> precipitationDataList;
	/**
	 * Filled from the tableCount array of getDataTableCount. It is recreated on every response.
	 */
	public ArrayList<TableCountModel> tableCountList;
	/**
	 * Written by both getApelData overloads. Each clears it before reading dataList.
	 */
	public ArrayList<ApelDataModel> apelDataList;

	/**
	 * Filled by getInstanceStatus. It is replaced only when the returned array is non-empty.
	 */
	public ArrayList<HydrometryInstanceStatusModel> instanceStatusList;

	/**
	 * Filled by getStationsHydrometryInstanceCount from its stationsHydrometryInstances array.
	 */
	public ArrayList<HydrometryCountDataModel> hydrometryCountModelList;
	/**
	 * Filled by getSurveyBureausAndCount from the surveyBureaus array. It is recreated on every
	 * response.
	 */
	public List<SurveyBureauCountModel> surveyBureauList;
	/**
	 * Filled by getSubSurveyBureausAndCount. It uses the same model class as
	 * hydrometryCountModelList but is a separate list.
	 */
	public List<HydrometryCountDataModel> subSurveyBureauList;
	/**
	 * Filled by getHydrometryStationAndCount from the hydrometryStations array.
	 */
	public List<HydrometryStationCountModel> hydrometryStationCountModelList;
	/**
	 * Filled by getHydrometryInstanceDataCount from the hydrometryInstances array.
	 */
	public List<HydrometryInstanceDataModel> hydrometryInstanceDataList;

	/**
	 * Assigned only by getApelData(STCD, CODE), and only when the dictionary response exists and
	 * has data. Otherwise it keeps its earlier value, which starts as null.
	 */
	public List<DicByCodeModel> dicByCodeList;

	/**
	 * 水文站
	 * 
	 * @param viewCallBack
	 */
	public void getHydrometryStations(final ViewCallBack viewCallBack) {
		// Sends hydrometryApi.getHydrometryStations with no parameters. The response data is read
		// as a top-level JSON array, not as an object wrapping one.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getHydrometryStations");
		conn.addRequest(request);
		// handleResponse receives the successful responses and handleErrorResponse the failed
		// ones. Each looks up its own entry by the request's interface name, the pattern every
		// method below repeats.
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				// fastjson's parseArray returns null for null text, so an absent payload takes the
				// failure branch instead of throwing.
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					// The list is created only inside this branch. An empty or missing array
					// therefore leaves hydrometryStationList as it was before the call instead of
					// clearing it.
					hydrometryStationList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						// Each element is turned back into JSON text and parsed again into the
						// model class. The same two-step conversion is used throughout this class.
						HydrometryStationModel model = JSONObject.parseObject(element.toString(),
								HydrometryStationModel.class);
						hydrometryStationList.add(model);
					}
					viewCallBack.onSuccess();
				} else {
					viewCallBack.onFailure("数据为空");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				// Only the message of the failed response is forwarded. No field is touched on the
				// error path.
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 获取水文站点下的用户
	 * 
	 * @param STCD
	 * @param viewCallBack
	 */
	public void getUserStation(String STCD, final ViewCallBack viewCallBack) {
		// Sends one station code and, on a non-empty array, replaces userList. getNextOpUsers and
		// getHydrometryRoleAndUserStation also write userList, so the caller should read it right
		// after onSuccess.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getUserStation");
		request.addProperty("STCD", STCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					userList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryUserModel model = JSONObject.parseObject(element.toString(),
								HydrometryUserModel.class);
						userList.add(model);
					}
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

	/**
	 * 测验活动
	 * 
	 * @param all
	 * @param status
	 * @param pageNumber
	 * @param viewCallBack
	 */
	public void getHyrometryActivities(final Integer all, final Integer status, final Integer pageNumber,
			final ViewCallBack viewCallBack) {
		// Requests one page of activities ordered by AID descending. The arguments all, status and
		// pageNumber are forwarded as given.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getHyrometryActivities");
		request.addProperty("orderField", "AID");
		request.addProperty("orderType", "DESC");
		request.addProperty("all", all);
		request.addProperty("status", status);
		// The page size is fixed at 100 for this call, unlike the BySTTR and BySPSR variants,
		// which take it as a parameter.
		request.addProperty("pageSize", 100);
		request.addProperty("pageNumber", pageNumber);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// The list is replaced before the response is examined, so each call starts it
				// empty. Rows from an earlier page are gone unless the caller kept them.
				hyrometryActivitieList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				// The data is read as an object holding an acts array, unlike
				// getHydrometryStations, which expects a bare array.
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray hmitems = getData.getJSONArray("acts");
				// Only a missing acts key counts as failure. An empty acts array still reaches
				// onSuccess with an empty list.
				if (hmitems != null) {
					for (int i = 0; i < hmitems.size(); i++) {
						JSONObject element = hmitems.getJSONObject(i);
						HyrometryActivitieModel model = JSONObject.parseObject(element.toString(),
								HyrometryActivitieModel.class);
						hyrometryActivitieList.add(model);
					}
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

	/**
	 * 获取用户负责的监测站点接口
	 * 
	 * @param UID
	 * @param viewCallBack
	 */
	public void getStationByUser(Integer UID, final ViewCallBack viewCallBack) {
		// Sends the user id UID and collects the station codes the server lists under reStcds.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getStationByUser");
		request.addProperty("UID", UID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// 工具
				stationManager = new StationManager();
				// station信息
				userStationList = new ArrayList<>();
				// The StationManager and both station lists are created fresh on every response,
				// so results from a previous call are discarded even if this response carries no
				// codes.
				userStationModelList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				// reStcds holds plain strings, so each entry is read with getString rather than
				// parsed into a model.
				JSONArray STCDs = getData.getJSONArray("reStcds");
				if (STCDs != null) {
					for (int i = 0; i < STCDs.size(); i++) {
						String element = STCDs.getString(i);
						userStationList.add(element);
					}
				}
				// Completion is delegated: the caller's callback goes to addStationModels, so this
				// handler calls neither onSuccess nor onFailure itself. With no reStcds, the code
				// list passed on is empty.
				stationManager.addStationModels(userStationList, userStationModelList, viewCallBack);
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 获取站点的水文测验项
	 * 
	 * @param viewCallBack
	 */
	public void getStationHydrometryItems(final String STCD, final ViewCallBack viewCallBack) {
		// Reads the hmitems array inside the data object for station STCD.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getStationHydrometryItems");
		request.addProperty("STCD", STCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Cleared before the check, so an empty or missing hmitems array leaves an empty
				// list and reports failure.
				hydrometryItemList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray hmitems = getData.getJSONArray("hmitems");
				if (hmitems != null && hmitems.size() > 0) {
					for (int i = 0; i < hmitems.size(); i++) {
						JSONObject element = hmitems.getJSONObject(i);
						HydrometryItemModel model = JSONObject.parseObject(element.toString(),
								HydrometryItemModel.class);
						hydrometryItemList.add(model);
					}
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

	/**
	 * 提交活动及测验项实例接口
	 * 
	 * @param SPSR
	 * @param INTTN
	 * @param ACTSTTM
	 * @param STCD
	 * @param ITEMCD
	 * @param MMID
	 * @param reqAID: AID活动 为提交则为0,否则为活动Id
	 * @param reqHIID: HIID测验项实例 为提交则为0,否则为测验项Id
	 * @param viewCallBack
	 */
	public void putActivityAndHydrometryInstance(final Integer SPSR, String INTTN, String ACTSTTM, String STCD,
			String ITEMCD, Integer MMID, final Integer reqAID, final Integer reqHIID, ViewCallBack viewCallBack) {
		// Creates or updates an activity and its test-item instance in one call. Per the parameter
		// notes, 0 for reqAID or reqHIID marks a record not yet submitted, and any other value is
		// the existing id.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.putActivityAndHydrometryInstance");
		request.addProperty("INTTN", INTTN);
		request.addProperty("ACTSTTM", ACTSTTM);
		request.addProperty("STCD", STCD);
		request.addProperty("ITEMCD", ITEMCD);
		request.addProperty("MMID", MMID);
		// The AID and HIID properties take the reqAID and reqHIID arguments. The ids the server
		// assigns come back in the response and are stored separately in respAID and respHIID.
		request.addProperty("AID", reqAID);
		request.addProperty("HIID", reqHIID);
		request.addProperty("SPSR", SPSR);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				if (getData != null) {
					// Only a null data object counts as failure. If hiid or aid is missing, the
					// matching field becomes null and onSuccess is still called.
					respHIID = getData.getInteger("hiid");
					respAID = getData.getInteger("aid");
					viewCallBack.onSuccess();
				} else {
					viewCallBack.onFailure("提交失败");
				}

			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 获取AID活动信息和HIID测验实例信息
	 * 
	 * AID活动Id
	 * 
	 * @param viewCallBack
	 */
	public void getActivityAndHydrometryInstance(final Integer AID, final ViewCallBack viewCallBack) {
		// Fetches one activity by AID and maps the entire data object onto a single
		// ActivityHydrometryModel.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getActivityAndHydrometryInstance");
		request.addProperty("AID", AID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				if (getData != null) {
					// Parsing from the object's JSON text means fields the model does not declare
					// are simply not carried over.
					activityHydrometryModel = JSONObject.parseObject(getData.toString(),
							ActivityHydrometryModel.class);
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

	/**
	 * 根据任务实例ID，得到实例状态列表
	 * 
	 * @param HIID：任务实例ID
	 * @param viewCallBack
	 */
	public void getInstanceStatus(final Integer HIID, final ViewCallBack viewCallBack) {
		// Reads a top-level array of status entries for instance HIID.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getInstanceStatus");
		request.addProperty("HIID", HIID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					// Created only on non-empty data, so an empty result keeps the previous
					// statuses while still reporting failure.
					instanceStatusList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryInstanceStatusModel model = JSONObject.parseObject(element.toString(),
								HydrometryInstanceStatusModel.class);
						instanceStatusList.add(model);
					}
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

	/**
	 * 实例流程下一步操作接口
	 * 
	 * HIID: 任务实例ID
	 * 
	 * OPID： 操作ID
	 * 
	 * @param viewCallBack
	 */
	public void putInstanceOperation(Integer HIID, Integer OPID, final ViewCallBack viewCallBack) {
		// Applies workflow operation OPID to instance HIID and reads back an array of status
		// entries.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.putInstanceOperation");
		request.addProperty("HIID", HIID);
		request.addProperty("OPID", OPID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					// An empty returned array is reported as failure even though the response came
					// through handleResponse, and statusopList then keeps its old content.
					statusopList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						StatusopModel model = JSONObject.parseObject(element.toString(), StatusopModel.class);
						statusopList.add(model);
					}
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

	/**
	 * 获取当前登录用户为测验人的测验活动
	 * 
	 * pageNumber Page码
	 * 
	 * @param viewCallBack
	 */
	public void getHyrometryActivitiesBySTTR(Integer pageNumber, Integer pageSize, final ViewCallBack viewCallBack) {
		// Pages through activities where the current user is the tester. Ordering is by ACTCTTM
		// descending, and pageSize comes from the caller.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getHyrometryActivitiesBySTTR");
		request.addProperty("orderField", "ACTCTTM");
		request.addProperty("orderType", "DESC");
		request.addProperty("pageSize", pageSize);
		request.addProperty("pageNumber", pageNumber);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				// The ternary guards against null data; a null object leaves acts null and takes
				// the failure branch.
				JSONArray acts = getData != null ? getData.getJSONArray("acts") : null;
				// The size test is on the data object's key count, not on acts. For example, data
				// shaped like {acts: []} has one key and passes, giving onSuccess with an empty
				// list.
				if (acts != null && getData.size() > 0) {
					hyrometryActivitieBySTTRList = new ArrayList<>();
					for (int i = 0; i < acts.size(); i++) {
						JSONObject element = acts.getJSONObject(i);
						HyrometryActivitieModel model = JSONObject.parseObject(element.toString(),
								HyrometryActivitieModel.class);
						hyrometryActivitieBySTTRList.add(model);
					}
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

	/**
	 * 获取当前登录用户为创建人的测验活动
	 * 
	 * @param viewCallBack
	 */
	public void getHyrometryActivitiesBySPSR(Integer pageNumber, Integer pageSize, final ViewCallBack viewCallBack) {
		// Same request shape and parsing as getHyrometryActivitiesBySTTR. Only the interface name
		// and the target field, hyrometryActivitieBySPSRList, differ.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryApi.getHyrometryActivitiesBySPSR");
		request.addProperty("orderField", "ACTCTTM");
		request.addProperty("orderType", "DESC");
		request.addProperty("pageSize", pageSize);
		request.addProperty("pageNumber", pageNumber);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray acts = getData != null ? getData.getJSONArray("acts") : null;
				if (acts != null && getData.size() > 0) {
					hyrometryActivitieBySPSRList = new ArrayList<>();
					for (int i = 0; i < acts.size(); i++) {
						JSONObject element = acts.getJSONObject(i);
						HyrometryActivitieModel model = JSONObject.parseObject(element.toString(),
								HyrometryActivitieModel.class);
						hyrometryActivitieBySPSRList.add(model);
					}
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

	/**
	 * 获取站点当前测验项的观测字段集合
	 * 
	 * 
	 * @param STCD
	 * @param viewCallBack
	 */
	public void getStationObservationFields(String STCD, final ViewCallBack viewCallBack) {
		// Uses the hydrometryObservationApi group. Results go to hydrometryObservationList, which
		// getDatums and getObservationField also overwrite.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryObservationApi.getStationObservationFields");
		request.addProperty("STCD", STCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					hydrometryObservationList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryObservationModel model = JSONObject.parseObject(element.toString(),
								HydrometryObservationModel.class);
						hydrometryObservationList.add(model);
					}
					viewCallBack.onSuccess();
				}else{
					// On empty data the failure message is an empty string, unlike the fixed text
					// used by the station and activity methods.
					viewCallBack.onFailure("");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 获取基准名称分类列表
	 * 
	 * @param viewCallBack
	 */
	public void getDatums(final ViewCallBack viewCallBack) {
		// Datum categories are parsed with the same HydrometryObservationModel class, so any
		// observation fields loaded earlier are replaced when this returns data.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryObservationApi.getDatums");
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					// Replaced only when the array is non-empty; an empty datum list leaves
					// whatever observation data was there.
					hydrometryObservationList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryObservationModel model = JSONObject.parseObject(element.toString(),
								HydrometryObservationModel.class);
						hydrometryObservationList.add(model);
					}
					viewCallBack.onSuccess();
				}else{
					viewCallBack.onFailure("");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 为站点添加观测字段, :新增一个水位/流量观测记录所对应字段的数据接口
	 * 
	 * @param viewCallBack
	 */
	public void addStationObservationField(String STCD, String OFNM, Integer DTID, Double OFEL,
			final ViewCallBack viewCallBack) {
		// Sends station STCD, field name OFNM, DTID and the Double OFEL. Any successful response
		// counts as done and its data is not read.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryObservationApi.addStationObservationField");
		request.addProperty("STCD", STCD);
		request.addProperty("OFNM", OFNM);
		request.addProperty("DTID", DTID);
		request.addProperty("OFEL", OFEL);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Nothing in this class adds the new field to hydrometryObservationList; it
				// changes only when a read method is called again.
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 
	 * @param SFID
	 * @param viewCallBack
	 */
	public void removeStationObservationField(Integer SFID, final ViewCallBack viewCallBack) {
		// Removes the field identified by SFID. As with the add call, the cached
		// hydrometryObservationList is left as it is.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryObservationApi.removeStationObservationField");
		request.addProperty("SFID", SFID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * Fetches the data for one SFID, expecting a top-level array, and replaces
	 * hydrometryObservationList only when that array is non-empty; otherwise it fails with an
	 * empty message.
	 */
	public void getObservationField(Integer SFID, final ViewCallBack viewCallBack) {
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryObservationApi.getObservationField");
		request.addProperty("SFID", SFID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					hydrometryObservationList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryObservationModel model = JSONObject.parseObject(element.toString(),
								HydrometryObservationModel.class);
						hydrometryObservationList.add(model);
					}
					viewCallBack.onSuccess();
				}else{
					viewCallBack.onFailure("");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * Lists the equipment of station STCD into hydrometryEquipmentList. An empty array keeps the
	 * previous list and fails with an empty message.
	 */
	public void getStationEquipments(String STCD, final ViewCallBack viewCallBack) {
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryEquipmentApi.getStationEquipments");
		request.addProperty("STCD", STCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					// Because three methods share this field, a station lookup that returns
					// nothing leaves the result of an earlier getEquipments or method lookup
					// visible.
					hydrometryEquipmentList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryStationEquipmentModel model = JSONObject.parseObject(element.toString(),
								HydrometryStationEquipmentModel.class);
						hydrometryEquipmentList.add(model);
					}
					viewCallBack.onSuccess();
				}else{
					viewCallBack.onFailure("");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * Fetches equipment with no filter into hydrometryEquipmentList, the same field that the
	 * station and measure-method lookups fill.
	 */
	public void getEquipments(final ViewCallBack viewCallBack) {
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryEquipmentApi.getEquipments");
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					hydrometryEquipmentList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryStationEquipmentModel model = JSONObject.parseObject(element.toString(),
								HydrometryStationEquipmentModel.class);
						hydrometryEquipmentList.add(model);
					}
					viewCallBack.onSuccess();
				}else{
					viewCallBack.onFailure("");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * add
	 * 
	 * @param STCD
	 * @param EID
	 * @param QUA
	 * @param viewCallBack
	 */
	public void addStationEquipment(String STCD, Integer EID, Integer QUA, final ViewCallBack viewCallBack) {
		// Sends STCD, EID and QUA. Success is judged only by the response arriving in
		// handleResponse.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryEquipmentApi.addStationEquipment");
		request.addProperty("STCD", STCD);
		request.addProperty("EID", EID);
		request.addProperty("QUA", QUA);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 
	 * @param SEID
	 * @param viewCallBack
	 */
	public void removeStationEquipment(Integer SEID, final ViewCallBack viewCallBack) {
		// Removes the station-equipment link identified by SEID. hydrometryEquipmentList is not
		// updated here.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryEquipmentApi.removeStationEquipment");
		request.addProperty("SEID", SEID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 
	 * @param MMID
	 * @param viewCallBack
	 */
	public void getMeasureMethodEquipments(Integer MMID, final ViewCallBack viewCallBack) {
		// Lists the equipment tied to measure method MMID into the shared hydrometryEquipmentList.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryEquipmentApi.getMeasureMethodEquipments");
		request.addProperty("MMID", MMID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray getData = JSONObject.parseArray(resp.getData());
				if (getData != null && getData.size() > 0) {
					hydrometryEquipmentList = new ArrayList<>();
					for (int i = 0; i < getData.size(); i++) {
						JSONObject element = getData.getJSONObject(i);
						HydrometryStationEquipmentModel model = JSONObject.parseObject(element.toString(),
								HydrometryStationEquipmentModel.class);
						hydrometryEquipmentList.add(model);
					}
					viewCallBack.onSuccess();
				}else{
					viewCallBack.onFailure("");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 
	 * @param MMID
	 * @param HIID
	 * @param paramsList
	 * @param viewCallBack
	 */
	public void putEquipmentConfig(final int MMID, final int HIID, ArrayList<HashMap<String, Object>> paramsList,
			final ViewCallBack viewCallBack) {
		// MMID and HIID are primitive ints here, so they cannot be null, unlike the Integer
		// parameters elsewhere.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryEquipmentApi.putEquipmentConfig");
		request.addProperty("MMID", MMID);
		request.addProperty("HIID", HIID);
		// The whole caller-built list of key-value maps goes out as the single CONFIG property;
		// its per-entry keys are set by the caller.
		request.addProperty("CONFIG", paramsList);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 根据测验项ID，得到测量方式ID列表
	 * 
	 * @param ITEMCD： HydrometryItemModel: ITEMCD
	 * @param viewCallBack
	 */
	public void getMesureMethods(String ITEMCD, final ViewCallBack viewCallBack) {
		// Lists measure methods for test item ITEMCD from the msmts array in the data object.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryMethodApi.getMesureMethods");
		request.addProperty("ITEMCD", ITEMCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Cleared before parsing, so an empty msmts array leaves an empty list as well as
				// reporting failure.
				hmMethodlList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray hmitems = getData.getJSONArray("msmts");
				if (hmitems != null && hmitems.size() > 0) {
					for (int i = 0; i < hmitems.size(); i++) {
						JSONObject element = hmitems.getJSONObject(i);
						HydrometryMesureMethodModel model = JSONObject.parseObject(element.toString(),
								HydrometryMesureMethodModel.class);
						hmMethodlList.add(model);
					}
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

	/**
	 * 
	 * @param MMID
	 * @param HIID
	 * @param CONFTEXT
	 * @param viewCallBack
	 */
	public void putMethodConfig(Integer MMID, Integer HIID, String CONFTEXT, final ViewCallBack viewCallBack) {
		// Stores a measure-method configuration for instance HIID.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryMethodApi.putMethodConfig");
		request.addProperty("MMID", MMID);
		request.addProperty("HIID", HIID);
		// CONFTEXT is sent as one string exactly as given; no parsing or validation happens here.
		request.addProperty("CONFTEXT", CONFTEXT);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 
	 * @param HIID
	 * @param viewCallBack
	 */
	public void getInstanceMeasureMethodConfig(Integer HIID, final ViewCallBack viewCallBack) {
		// Reads the configuration stored for instance HIID back into methodConfigModel.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryMethodApi.getInstanceMeasureMethodConfig");
		request.addProperty("HIID", HIID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				if (getData != null) {
					// The whole data object maps onto one model; a null payload keeps the earlier
					// methodConfigModel.
					methodConfigModel = JSONObject.parseObject(getData.toString(), MethodConfigModel.class);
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

	/**
	 * 
	 * @param MMID
	 * @param HIID
	 * @param SFID
	 * @param viewCallBack
	 */
	public void putEnviromentConfig(Integer MMID, Integer HIID, Integer SFID, final ViewCallBack viewCallBack) {
		// Sends MMID, HIID and SFID together and reports success without reading the response
		// data.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryEnviromentApi.putEnviromentConfig");
		request.addProperty("MMID", MMID);
		request.addProperty("HIID", HIID);
		request.addProperty("SFID", SFID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 获取 测验人员角色分类 接口
	 * 
	 * @param viewCallBack
	 */
	public void getPersonnelRole(final ViewCallBack viewCallBack) {
		// Lists personnel role categories from a top-level array.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryRoleApi.getPersonnelRole");
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Cleared before the check, so a failed or empty fetch leaves personnelRoleList
				// empty rather than stale.
				personnelRoleList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONArray objects = JSONObject.parseArray(resp.getData());
				if (objects != null && objects.size() > 0) {
					for (int i = 0; i < objects.size(); i++) {
						JSONObject element = objects.getJSONObject(i);
						PersonnelRoleModel model = JSONObject.parseObject(element.toString(), PersonnelRoleModel.class);
						personnelRoleList.add(model);
					}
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

	/**
	 * 获取当前用户可操作的流程节点的接口
	 * 
	 * HIID：指定的实例ID
	 * 
	 * @param viewCallBack
	 */
	public void getUserEnabledOperations(Integer HIID, final ViewCallBack viewCallBack) {
		// Reads the workflow operations the current user may perform on instance HIID into one
		// model.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryRoleApi.getUserEnabledOperations");
		request.addProperty("HIID", HIID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				if (getData != null) {
					// A null payload keeps the earlier userEnabledOperationsModel while reporting
					// failure.
					userEnabledOperationsModel = JSONObject.parseObject(getData.toString(),
							UserEnabledOperationsModel.class);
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

	/**
	 * 获取测验任务实例发起人及可用的可作者等信息 HIID：指定实例ID（hiid）
	 * 
	 * @param viewCallBack
	 */
	public void getHydrometryInstanceRersonnelRole(Integer HIID, final ViewCallBack viewCallBack) {
		// Reads the instance's role assignments from the hips array in the data object.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryRoleApi.getHydrometryInstanceRersonnelRole");
		request.addProperty("HIID", HIID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Unlike getHydrometryRoleAndUserStation, this method clears the list first, so an
				// empty hips array leaves it empty.
				rersonnelRoleList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				// The key is the lower-case hips; putHydrometryInstancePersonnelRole sends its
				// list under the upper-case HIPS.
				JSONArray hips = getData.getJSONArray("hips");
				if (hips != null && hips.size() > 0) {
					for (int i = 0; i < hips.size(); i++) {
						JSONObject element = hips.getJSONObject(i);
						HydrometryRersonnelRoleModel model = JSONObject.parseObject(element.toString(),
								HydrometryRersonnelRoleModel.class);
						rersonnelRoleList.add(model);
					}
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

	/**
	 * 
	 * 
	 * @param viewCallBack
	 */
	public void putHydrometryInstancePersonnelRole(Integer HIID, ArrayList<Map<String, Object>> paramsList,
			final ViewCallBack viewCallBack) {
		// Saves role assignments for instance HIID and reports success without reading the
		// response.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryRoleApi.putHydrometryInstancePersonnelRole");
		request.addProperty("HIID", HIID);
		// The caller's list of maps is sent as one HIPS property; the keys inside each map are
		// chosen by the caller.
		request.addProperty("HIPS", paramsList);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 获取下一个节点的操作人
	 * 
	 * @param viewCallBack
	 */
	public void getNextOpUsers(Integer HIID, Integer OPID, final ViewCallBack viewCallBack) {
		// Lists the users who can act on the step reached by operation OPID on instance HIID.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryRoleApi.getNextOpUsers");
		request.addProperty("HIID", HIID);
		request.addProperty("OPID", OPID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				userList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				// Whatever the local variable is called, this array comes from the users key and
				// feeds userList, which is cleared just above.
				JSONArray stationsHydrometryInstances = getData.getJSONArray("users");
				if (stationsHydrometryInstances != null && stationsHydrometryInstances.size() > 0) {
					for (int i = 0; i < stationsHydrometryInstances.size(); i++) {
						JSONObject element = stationsHydrometryInstances.getJSONObject(i);
						HydrometryUserModel model = JSONObject.parseObject(element.toString(), HydrometryUserModel.class);
						userList.add(model);
					}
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

	/**
	 * 返回所有与实例相关的数据表配置列表
	 * 
	 * HIID：实例HIID
	 * 
	 * @param viewCallBack
	 */
	public void getDataTableConfig(Integer HIID, final ViewCallBack viewCallBack) {
		// Lists the data tables linked to instance HIID from the tableConfig array in the data
		// object.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryDataApi.getDataTableConfig");
		request.addProperty("HIID", HIID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// The list is recreated on every response, so it never mixes entries from two
				// calls.
				dataTableConfigList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray dataList = getData.getJSONArray("tableConfig");
				if (dataList != null && dataList.size() > 0) {

					for (int i = 0; i < dataList.size(); i++) {
						// Each entry is parsed inside its own try, so an entry that fails to parse
						// is dropped silently and the remaining ones are still read.
						try{
							JSONObject element = dataList.getJSONObject(i);
							if (element != null) {
								DataTableConfigModel model = JSONObject.parseObject(element.toString(), DataTableConfigModel.class);
								if(model != null){
									String dtnt = model.getDtnt();
									String dturl = model.getDturl();
									// TextUtils.isEmpty is true for null and for empty text. An
									// entry needs both dtnt and dturl with at least one character;
									// for example, dtnt set but dturl null drops the entry.
									if ((!TextUtils.isEmpty(dtnt)) && (!TextUtils.isEmpty(dturl))) {
										dataTableConfigList.add(model);
									}
								}

							}
						}catch (Exception e){

						}

					}
					// onSuccess follows any non-empty tableConfig array, even if every entry was
					// filtered out and the list ends up empty.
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

	/**
	 * 返回间接测验项的某条数据
	 * 
	 * HIID：实例HIID DTID：目标表的表ID
	 * 
	 * @param viewCallBack
	 */
	public void getInstanceData(Integer HIID, Integer DTID, final ViewCallBack viewCallBack) {
		// Reads the rows of table DTID for instance HIID from dataList into the shared
		// activityInstanceDataList.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryDataApi.getInstanceData");
		request.addProperty("HIID", HIID);
		request.addProperty("DTID", DTID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Reset on every response; getDataLog, getDataLogDetail and getAllLogs reset the
				// same field, so only the latest of these calls is visible.
				activityInstanceDataList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray dataList = getData.getJSONArray("dataList");
				if (dataList != null && dataList.size() > 0) {
					for (int i = 0; i < dataList.size(); i++) {
						JSONObject element = dataList.getJSONObject(i);
						ActivityInstanceData model = JSONObject.parseObject(element.toString(),
								ActivityInstanceData.class);
						activityInstanceDataList.add(model);
					}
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

	/**
	 * type = 1 evaporationDataList type = 2 waterTemperatureDataList type = 3 waterLevelDatalList
	 * type = 4 precipitationDataList
	 * 
	 * @param viewCallBack
	 */
	public void getInstanceData(final int type, Integer HIID, Integer DTID, String MEANO, final ViewCallBack
			viewCallBack) {
		// Sends the same interface as the two-argument getInstanceData plus MEANO. type picks the
		// model class: 1 evaporation, 2 water temperature, 3 water level, 4 precipitation.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryDataApi.getInstanceData");
		request.addProperty("HIID", HIID);
		request.addProperty("DTID", DTID);
		request.addProperty("MEANO", MEANO);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// All four lists are reset before parsing. For example, a type 3 call leaves
				// evaporationDataList, waterTemperatureDataList and precipitationDataList empty
				// and fills only waterLevelDatalList.
				evaporationDataList = new ArrayList<>();
				waterTemperatureDataList = new ArrayList<>();
				waterLevelDatalList = new ArrayList<>();
				precipitationDataList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray dataList = getData.getJSONArray("dataList");
				if (dataList != null && dataList.size() > 0) {
					// type is the caller's statement of which table DTID refers to; the code does
					// not check it against the returned rows. Only the values 1 to 4 fill a list
					// and call onSuccess.
					if (type == 1) {// 蒸发数据
						for (int i = 0; i < dataList.size(); i++) {
							JSONObject element = dataList.getJSONObject(i);
							EvaporationDataModel model = JSONObject.parseObject(element.toString(),
									EvaporationDataModel.class);
							evaporationDataList.add(model);
						}
						viewCallBack.onSuccess();
					} else if (type == 2) {// 水温数据
						for (int i = 0; i < dataList.size(); i++) {
							JSONObject element = dataList.getJSONObject(i);
							WaterTemperatureDataModel model = JSONObject.parseObject(element.toString(),
									WaterTemperatureDataModel.class);
							waterTemperatureDataList.add(model);
						}
						viewCallBack.onSuccess();
					} else if (type == 3) {// 水位数据
						for (int i = 0; i < dataList.size(); i++) {
							JSONObject element = dataList.getJSONObject(i);
							WaterLevelDataModel model = JSONObject.parseObject(element.toString(),
									WaterLevelDataModel.class);
							waterLevelDatalList.add(model);
						}
						viewCallBack.onSuccess();
					} else if (type == 4) {// 降雨数据
						for (int i = 0; i < dataList.size(); i++) {
							JSONObject element = dataList.getJSONObject(i);
							PrecipitationDataModel model = JSONObject.parseObject(element.toString(),
									PrecipitationDataModel.class);
							precipitationDataList.add(model);
						}
						viewCallBack.onSuccess();
					}
				} else {
					// An empty or missing dataList reports failure after the four lists were
					// already cleared, so none of them keeps older rows.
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

	/**
	 * 
	 * @param map
	 * @param viewCallBack
	 */
	public void putInstanceData1(HashMap<String, Object> map, final ViewCallBack viewCallBack) {
		// Submits one data row built from exactly eight fixed keys of map, and reports success
		// without reading the response.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryDataApi.putInstanceData");
		// A key absent from map is sent with a null value, since HashMap.get returns null, and any
		// extra keys in the map are ignored.
		request.addProperty("HIID", map.get("HIID"));
		request.addProperty("DTID", map.get("DTID"));
		request.addProperty("ID", map.get("ID"));
		request.addProperty("MSID", map.get("MSID"));
		request.addProperty("OBTM", map.get("OBTM"));
		request.addProperty("INTP", map.get("INTP"));
		request.addProperty("NT", map.get("NT"));
		request.addProperty("RSN", map.get("RSN"));
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 提交间接测验项数据接口
	 * 
	 * @param map
	 * @param viewCallBack
	 */
	public void putInstanceData(HashMap<String, Object> map, final ViewCallBack viewCallBack) {
		// Submits a data row and reads back its ID. Unlike putInstanceData1, every entry of map is
		// forwarded, so the caller decides the column set.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryDataApi.putInstanceData");
		Set<String> keys = map.keySet();
		// HashMap fixes no iteration order, so the order in which properties are added varies;
		// only the key-value pairs themselves are defined.
		for (String key : keys) {
			request.addProperty(key, map.get(key));
		}
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				// Success requires the response to carry ID. For example, data {ID: 57} sets
				// evaporationInstanceID to 57 and succeeds, while data without ID stores null and
				// fails with the submit-failed message.
				evaporationInstanceID = getData.getInteger("ID");
				if (evaporationInstanceID != null) {
					viewCallBack.onSuccess();
				} else {
					viewCallBack.onFailure("提交失败");
				}
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 提交蒸发时间间隔和平均值的接口
	 * 
	 * @param ID
	 * @param MEANO
	 * @param viewCallBack
	 */
	public void calcEvaporation(Integer ID, String MEANO, final ViewCallBack viewCallBack) {
		// Sends record ID and MEANO and reports success without reading the response.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryDataApi.calcEvaporation");
		request.addProperty("ID", ID);
		request.addProperty("MEANO", MEANO);
		// TIMEINTV is fixed at 24 here and cannot be set by the caller.
		request.addProperty("TIMEINTV", 24);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 获取数据表统计
	 * 
	 * @param MEANO
	 * @param viewCallBack
	 */
	public void getDataTableCount(String MEANO, final ViewCallBack viewCallBack) {
		// Reads table statistics for MEANO from the tableCount array in the data object.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryCountApi.getDataTableCount");
		request.addProperty("MEANO", MEANO);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Recreated before the check, so an empty tableCount leaves an empty list and
				// reports failure.
				tableCountList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray dataList = getData.getJSONArray("tableCount");
				if (dataList != null && dataList.size() > 0) {
					for (int i = 0; i < dataList.size(); i++) {
						JSONObject element = dataList.getJSONObject(i);
						TableCountModel model = JSONObject.parseObject(element.toString(), TableCountModel.class);
						tableCountList.add(model);
					}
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

	/**
	 * 蒸发数据的最近一天的最后一次记录
	 * 
	 * @param STCD
	 * @param viewCallBack
	 */
	public void getApelData(String STCD, final ViewCallBack viewCallBack) {
		// Reads dataList for station STCD into apelDataList; an empty array reports failure.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryDataApi.getApelData");
		request.addProperty("STCD", STCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Cleared first, so a failed lookup does not leave rows from the other getApelData
				// overload.
				apelDataList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray dataList = getData.getJSONArray("dataList");
				if (dataList != null && dataList.size() > 0) {
					for (int i = 0; i < dataList.size(); i++) {
						JSONObject element = dataList.getJSONObject(i);
						ApelDataModel model = JSONObject.parseObject(element.toString(), ApelDataModel.class);
						apelDataList.add(model);
					}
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

	/**
	 * 返回数据表的日志记录
	 * 
	 * HIID  DTID：表ID
	 * 
	 * @param viewCallBack
	 */
	public void getDataLog(Integer HIID, Integer DTID, final ViewCallBack viewCallBack) {
		// Reads the data-log entries of table DTID for instance HIID from the logs array.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryLogApi.getDataLog");
		request.addProperty("HIID", HIID);
		request.addProperty("DTID", DTID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Log rows are parsed with the ActivityInstanceData model into the shared
				// activityInstanceDataList, replacing any instance data loaded by getInstanceData.
				activityInstanceDataList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray logs = getData.getJSONArray("logs");
				if (logs != null && logs.size() > 0) {
					for (int i = 0; i < logs.size(); i++) {
						JSONObject element = logs.getJSONObject(i);
						ActivityInstanceData model = JSONObject.parseObject(element.toString(),
								ActivityInstanceData.class);
						activityInstanceDataList.add(model);
					}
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

	/**
	 * 返回与实例相关的日志列表
	 * 
	 * @param viewCallBack
	 */
	public void getInstanceLog(Integer HIID, final ViewCallBack viewCallBack) {
		// Reads the instance-level log for HIID from the logs array into
		// hydrometryInstanceLogList.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryLogApi.getInstanceLog");
		request.addProperty("HIID", HIID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Reset before parsing, so an empty logs array leaves no older entries behind.
				hydrometryInstanceLogList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray logs = getData.getJSONArray("logs");
				if (logs != null && logs.size() > 0) {
					for (int i = 0; i < logs.size(); i++) {
						JSONObject element = logs.getJSONObject(i);
						HydrometryInstanceLogModel model = JSONObject.parseObject(element.toString(),
								HydrometryInstanceLogModel.class);
						hydrometryInstanceLogList.add(model);
					}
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

	/**
	 * LID：日志ID DTID：0的时候，为测验项，否则，为表ID ID：数据ID
	 * 
	 * @param viewCallBack
	 */
	public void getDataLogDetail(Integer LID, Integer DTID, Integer ID, final ViewCallBack viewCallBack) {
		// Per the parameter note, DTID 0 asks for the test item's own log detail and any other
		// value names a table. Rows come from the logDetail key.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryLogApi.getDataLogDetail");
		request.addProperty("LID", LID);
		request.addProperty("DTID", DTID);
		request.addProperty("ID", ID);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Shares activityInstanceDataList with the data and data-log readers, so detail
				// rows replace whatever those calls stored.
				activityInstanceDataList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray logs = getData.getJSONArray("logDetail");
				if (logs != null && logs.size() > 0) {
					for (int i = 0; i < logs.size(); i++) {
						JSONObject element = logs.getJSONObject(i);
						ActivityInstanceData model = JSONObject.parseObject(element.toString(),
								ActivityInstanceData.class);
						activityInstanceDataList.add(model);
					}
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

	/**
	 * 获取水利局，并且响应他们下面各自的站点数量
	 * 
	 * @param viewCallBack
	 */
	public void getSurveyBureausAndCount(final ViewCallBack viewCallBack) {
		// Takes no parameters and reads the surveyBureaus array into surveyBureauList.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryCountApi.getSurveyBureausAndCount");
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				surveyBureauList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray surveyBureaus = getData.getJSONArray("surveyBureaus");
				if (surveyBureaus != null && surveyBureaus.size() > 0) {
					for (int i = 0; i < surveyBureaus.size(); i++) {
						JSONObject element = surveyBureaus.getJSONObject(i);
						SurveyBureauCountModel model = JSONObject.parseObject(element.toString(),
								SurveyBureauCountModel.class);
						surveyBureauList.add(model);
					}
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

	/**
	 * 获取水利局，并且响应各自的监测次数
	 * 
	 * @param viewCallBack
	 */
	public void getSubSurveyBureausAndCount(String AGCD, String STTM, String EDTM, String ITEMCD,
			final ViewCallBack viewCallBack) {
		// Sends AGCD, the STTM to EDTM range and ITEMCD unchanged as strings and reads the
		// subSurveyBureaus array.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryCountApi.getSubSurveyBureausAndCount");
		request.addProperty("AGCD", AGCD);
		request.addProperty("STTM", STTM);
		request.addProperty("EDTM", EDTM);
		request.addProperty("ITEMCD", ITEMCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Recreated before parsing, so a failed or empty lookup leaves subSurveyBureauList
				// empty.
				subSurveyBureauList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray subSurveyBureaus = getData.getJSONArray("subSurveyBureaus");
				if (subSurveyBureaus != null && subSurveyBureaus.size() > 0) {
					for (int i = 0; i < subSurveyBureaus.size(); i++) {
						JSONObject element = subSurveyBureaus.getJSONObject(i);
						HydrometryCountDataModel model = JSONObject.parseObject(element.toString(),
								HydrometryCountDataModel.class);
						subSurveyBureauList.add(model);
					}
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

	/**
	 * 获取某水利局下面的水文站，并且响应他们下面各自的监测次数
	 * 
	 * @param viewCallBack
	 */
	public void getHydrometryStationAndCount(String AGCD, String STTM, String EDTM, String ITEMCD,
			final ViewCallBack viewCallBack) {
		// Takes the same AGCD, STTM, EDTM and ITEMCD filters as the sub-bureau count but reads the
		// hydrometryStations array into hydrometryStationCountModelList.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryCountApi.getHydrometryStationAndCount");
		request.addProperty("AGCD", AGCD);
		request.addProperty("STTM", STTM);
		request.addProperty("EDTM", EDTM);
		request.addProperty("ITEMCD", ITEMCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				hydrometryStationCountModelList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray subSurveyBureaus = getData.getJSONArray("hydrometryStations");
				if (subSurveyBureaus != null && subSurveyBureaus.size() > 0) {
					for (int i = 0; i < subSurveyBureaus.size(); i++) {
						JSONObject element = subSurveyBureaus.getJSONObject(i);
						HydrometryStationCountModel model = JSONObject.parseObject(element.toString(),
								HydrometryStationCountModel.class);
						hydrometryStationCountModelList.add(model);
					}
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

	/**
	 * 获取某水文站下，某个时间段的测验实例统计
	 * 
	 * @param viewCallBack
	 */
	public void getStationsHydrometryInstanceCount(String STCD, String STTM, String EDTM, final ViewCallBack
			viewCallBack) {
		// Sends station STCD and the STTM to EDTM range, with no ITEMCD filter, and reads
		// stationsHydrometryInstances.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryCountApi.getStationsHydrometryInstanceCount");
		request.addProperty("STCD", STCD);
		request.addProperty("STTM", STTM);
		request.addProperty("EDTM", EDTM);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				hydrometryCountModelList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray stationsHydrometryInstances = getData.getJSONArray("stationsHydrometryInstances");
				if (stationsHydrometryInstances != null && stationsHydrometryInstances.size() > 0) {
					for (int i = 0; i < stationsHydrometryInstances.size(); i++) {
						JSONObject element = stationsHydrometryInstances.getJSONObject(i);
						HydrometryCountDataModel model = JSONObject.parseObject(element.toString(),
								HydrometryCountDataModel.class);
						hydrometryCountModelList.add(model);
					}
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

	/**
	 * 获取某水文测验项实例数据
	 * 
	 * @param viewCallBack
	 */
	public void getHydrometryInstanceDataCount(String STCD, String STTM, String EDTM, String ITEMCD,
			final ViewCallBack viewCallBack) {
		// Adds ITEMCD to the station and time filters and reads the hydrometryInstances array into
		// hydrometryInstanceDataList.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryCountApi.getHydrometryInstanceDataCount");
		request.addProperty("STCD", STCD);
		request.addProperty("STTM", STTM);
		request.addProperty("EDTM", EDTM);
		request.addProperty("ITEMCD", ITEMCD);
		conn.addRequest(request);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				hydrometryInstanceDataList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				JSONObject getData = JSONObject.parseObject(resp.getData());
				JSONArray stationsHydrometryInstances = getData.getJSONArray("hydrometryInstances");
				if (stationsHydrometryInstances != null && stationsHydrometryInstances.size() > 0) {
					for (int i = 0; i < stationsHydrometryInstances.size(); i++) {
						JSONObject element = stationsHydrometryInstances.getJSONObject(i);
						HydrometryInstanceDataModel model = JSONObject.parseObject(element.toString(),
								HydrometryInstanceDataModel.class);
						hydrometryInstanceDataList.add(model);
					}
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

	/**
	 * 获取用户下水文测验实例角色，水文测验实例内水文站点下所有用户
	 * 
	 * @param STCD
	 * @param viewCallBack
	 */
	public void getHydrometryRoleAndUserStation(Integer HIID, String STCD, final ViewCallBack viewCallBack) {
		// Combines the requests of getHydrometryInstanceRersonnelRole and getUserStation in one
		// Conn, so both results arrive in a single handleResponse.
		Conn conn = new Conn();
		final YCRequest request1 = new YCRequest();
		request1.setInterface("hydrometryRoleApi.getHydrometryInstanceRersonnelRole");
		request1.addProperty("HIID", HIID);
		conn.addRequest(request1);

		// A second YCRequest on the same Conn; its response is found later by its own interface
		// name.
		final YCRequest request2 = new YCRequest();
		request2.setInterface("hydrometryApi.getUserStation");
		request2.addProperty("STCD", STCD);
		conn.addRequest(request2);

		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Each response is looked up and null-checked separately, so a missing role
				// response does not stop the user list from being parsed.
				YCResponse resp1 = getResponse(request1.getInterfaceName(), respListOK);
				if (resp1 != null) {
					JSONObject getData = JSONObject.parseObject(resp1.getData());
					JSONArray hips = getData.getJSONArray("hips");
					if (hips != null && hips.size() > 0) {
						// Unlike the single-request role method, the list is replaced only when
						// hips is non-empty, so an empty result keeps the earlier roles.
						rersonnelRoleList = new ArrayList<>();
						for (int i = 0; i < hips.size(); i++) {
							JSONObject element = hips.getJSONObject(i);
							HydrometryRersonnelRoleModel model = JSONObject.parseObject(element.toString(),
									HydrometryRersonnelRoleModel.class);
							rersonnelRoleList.add(model);
						}
					}
				}

				// The user part expects a top-level array, matching getUserStation.
				YCResponse resp2 = getResponse(request2.getInterfaceName(), respListOK);
				if (resp2 != null) {
					JSONArray getData2 = JSONObject.parseArray(resp2.getData());
					if (getData2 != null && getData2.size() > 0) {
						userList = new ArrayList<>();
						for (int i = 0; i < getData2.size(); i++) {
							JSONObject element = getData2.getJSONObject(i);
							HydrometryUserModel model = JSONObject.parseObject(element.toString(),
									HydrometryUserModel.class);
							userList.add(model);
						}
					}
				}
				// onSuccess is called whenever handleResponse runs, even if both lists were left
				// unchanged, so the callback alone does not tell an empty result from a full one.
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				// The failure message is taken from the role request's response only.
				YCResponse resp = getResponse(request1.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});

	}

	/**
	 * 返回数据表的日志记录，和实例相关的日志
	 * 
	 * @param viewCallBack
	 */
	public void getAllLogs(Integer HIID, final Integer DTID, final ViewCallBack viewCallBack) {
		// Sends the data-log and instance-log requests together and fills activityInstanceDataList
		// and hydrometryInstanceLogList from one callback.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("hydrometryLogApi.getDataLog");
		request.addProperty("HIID", HIID);
		request.addProperty("DTID", DTID);
		conn.addRequest(request);

		// The second request reuses HIID but not DTID, matching getInstanceLog.
		final YCRequest request2 = new YCRequest();
		request2.setInterface("hydrometryLogApi.getInstanceLog");
		request2.addProperty("HIID", HIID);
		conn.addRequest(request2);

		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				// Both target lists are reset up front, so each ends empty when its response is
				// missing or has no logs, rather than keeping older content.
				activityInstanceDataList = new ArrayList<>();
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				if(resp != null) {
					JSONObject getData = JSONObject.parseObject(resp.getData());
					JSONArray logs = getData.getJSONArray("logs");
					if (logs != null && logs.size() > 0) {
						for (int i = 0; i < logs.size(); i++) {
							JSONObject element = logs.getJSONObject(i);
							ActivityInstanceData model = JSONObject.parseObject(element.toString(),
									ActivityInstanceData.class);
							activityInstanceDataList.add(model);
						}
					}
				}

				// Reset even when the data-log part above found nothing, so the two lists always
				// come from the same call.
				hydrometryInstanceLogList = new ArrayList<>();
				YCResponse resp2 = getResponse(request2.getInterfaceName(), respListOK);
				if(resp2 != null){
					JSONObject getData2 = JSONObject.parseObject(resp2.getData());
					JSONArray logs2 = getData2.getJSONArray("logs");
					if (logs2 != null && logs2.size() > 0) {
						for (int i = 0; i < logs2.size(); i++) {
							JSONObject element2 = logs2.getJSONObject(i);
							HydrometryInstanceLogModel model2 = JSONObject.parseObject(element2.toString(),
									HydrometryInstanceLogModel.class);
							hydrometryInstanceLogList.add(model2);
						}
					}
				}
				// Success is reported regardless of how many log rows were found in either part.
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				// The message comes from the data-log request's failed response.
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}

	/**
	 * 蒸发数据的最近一天的最后一次记录
	 * 
	 * @param STCD
	 * @param viewCallBack
	 */
	public void getApelData(String STCD, String CODE, final ViewCallBack viewCallBack) {
		// Pairs a sysService.getDicByCode dictionary lookup for CODE with the same getApelData
		// request as the one-argument overload, in one Conn.
		Conn conn = new Conn();
		final YCRequest request = new YCRequest();
		request.setInterface("sysService.getDicByCode");
		request.addProperty("CODE", CODE);
		conn.addRequest(request);
		// The data request is added second, so both responses are delivered together to the
		// callback below.
		final YCRequest request2 = new YCRequest();
		request2.setInterface("hydrometryDataApi.getApelData");
		request2.addProperty("STCD", STCD);
		conn.addRequest(request2);
		conn.startWithCallbacks(viewCallBack, new ModelCallback() {
			@Override
			public void handleResponse(List<YCResponse> respListOK) {
				YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
				if(resp != null && resp.getData() != null){
					// parseArray with a class maps the array straight to DicByCodeModel objects.
					// When the dictionary response or its data is missing, dicByCodeList keeps its
					// earlier value.
					dicByCodeList = JSONObject.parseArray(resp.getData(), DicByCodeModel.class);
				}
				// Cleared first; unlike the one-argument overload, an empty dataList still ends in
				// onSuccess below.
				apelDataList = new ArrayList<>();
				YCResponse resp2 = getResponse(request2.getInterfaceName(), respListOK);
				JSONObject getData2 = JSONObject.parseObject(resp2.getData());
				JSONArray dataList2 = getData2.getJSONArray("dataList");
				if (dataList2 != null && dataList2.size() > 0) {
					for (int i = 0; i < dataList2.size(); i++) {
						JSONObject element2 = dataList2.getJSONObject(i);
						ApelDataModel model2 = JSONObject.parseObject(element2.toString(), ApelDataModel.class);
						apelDataList.add(model2);
					}
				}
				// Success is reported whether or not dictionary entries or data rows were found.
				viewCallBack.onSuccess();
			}

			@Override
			public void handleErrorResponse(List<YCResponse> respListError) {
				// The failure message is taken from the dictionary request's response.
				YCResponse resp = getResponse(request.getInterfaceName(), respListError);
				viewCallBack.onFailure(resp.getMsg());
			}
		});
	}
}
