/*
 * Shows a list of problem reasons for the current live channel or VOD title and posts the chosen
 * one to a server as a JSON complaint. A caller first fills the list with initLiveData or
 * initVodData, which set mStreamType and the program details. Row clicks then update
 * mComplaintInfo, and the submit button passes its id to commitByOkHttp and dismisses the window.
 * commitByOkHttp checks a five-minute throttle stored in SharedPreferences, builds a live or VOD
 * body from the shared fields, and sends it asynchronously through OkHttp. Results come back only
 * as ComplaintRetInfoEvent posts on the default EventBus, and only a successful server reply
 * records the submit time used by the next throttle check.
 */
package com.privavel.view.popupwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privavel.MyApplication;
import com.privavel.adapter.ComplaintInfoAdapter;
import com.privavel.bean.ComplaintInfo;
import com.privavel.bean.ComplaintRetInfo;
import com.privavel.bean.ComplaintRetInfoEvent;
import com.privavel.util.Configs;
import com.privavel.util.DeviceUtil;
import com.privavel.util.Logger;
import com.vontronix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ComplaintPopupWindow extends PopupWindow {

    /**
     * Content type for every complaint POST; each body is a Gson-serialized map encoded as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Any value other than 0 is treated as VOD when choosing the throttle key, the URL suffix and
     * the body builder.
     */
    public int mStreamType; //0live;1vod
    public Context mContext;
    public View mContentView;
    public LayoutInflater mInflater;
    public ComplaintInfo mComplaintInfo;

    /**
     * Program details copied in by the init methods and read later by the body builders; mPathPos
     * is sent only for live, while mSeason and mEpisode are sent only for VOD.
     */
    public int mProgramId;
    public int mPathPos;

    /**
     * A season above zero also selects the series reasons instead of the movie reasons in
     * initVodData.
     */
    public int mSeason;
    public int mEpisode;
    public String mName;

    public ListView mComplaintListView;
    public ComplaintInfoAdapter mComplaintInfoAdapter;
    public Button mBtnSubmit;

    public Logger logger = Logger.getInstance();

    // The live menu items
    public ArrayList<Complaint> mLives = new ArrayList<>();
    /**
     * Reason tables are filled once by initComplaint, and mComplaintInfos is rebuilt from one of
     * them on each init call; that rebuilt list is the one handed to the adapter.
     */
    public ArrayList<Complaint> mMovies = new ArrayList<>();
    public ArrayList<Complaint> mSeries = new ArrayList<>();
    public ArrayList<ComplaintInfo> mComplaintInfos = new ArrayList<>(6);

    public OkHttpClient mOkHttpClient;

    /**
     * Minimum gap between successful submits of the same stream type, compared against a stored
     * millisecond timestamp in canCommitAdvice.
     */
    public final long TIME_INTERVAL = 300000; // 5 minutes

    /**
     * Pairs the numeric reason id, which is sent as exceptionId, with the string resource that
     * labels its row.
     */
    public class Complaint {
        public int id;
        public int descId;
        public Complaint(int id, int descId) {
            this.id = id;
            this.descId = descId;
        }
    }

    public ComplaintPopupWindow(Context context) {
        super(context);

        logger.info("ComplaintPopupWindow");

        mContext = context;

        mComplaintInfos.clear();
        // The reason tables must exist before any init*Data call reads them.
        initComplaint();

        // One client per window; only the connect timeout is set, and the other timeouts keep
        // OkHttp defaults.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the popup window itself hosts the view.
        mContentView = mInflater.inflate(R.layout.p_complaint_pop, null);
        // 设置弹出窗体的View
        this.setContentView(mContentView);
        // 设置弹出菜单宽度
        this.setWidth(((int) context.getResources().getDimension(R.dimen.dp_130)));
        // 设置弹出菜单高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ReviewsPopupWindow);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // Returning true consumes ACTION_OUTSIDE events before the popup's own handling sees them,
        // while every other action returns false and reaches the list and button as usual.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;//这里如果返回true的话，touch事件将被拦截
            }
        });

        // initView must run before initListener, because the listener setup uses the
        // mComplaintListView found in initView.
        initView();
        initListener();
    }

    /**
     * Prepares the window for a live channel: stores the details, rebuilds mComplaintInfos from
     * the six live reasons with their labels resolved through resources, and preselects the first
     * one (id 400) so that submit works without a click.
     */
    public void initLiveData(String name, int pathPos, int programId) {

        logger.info(name + " " + pathPos + " " + programId);

        mStreamType = 0;

        mName = name;
        mProgramId = programId;
        mPathPos = pathPos;

        mComplaintInfos.clear();
        for (int i = 0; i < mLives.size(); i++) {
            mComplaintInfos.add(new ComplaintInfo(mLives.get(i).id, mContext.getResources().getString(mLives.get(i).descId)));
        }

        // The adapter is created only on the first init call; later calls refill the same list and
        // reuse this adapter.
        if (null == mComplaintInfoAdapter) {
            mComplaintInfoAdapter = new ComplaintInfoAdapter(mContext, mComplaintInfos);
            mComplaintListView.setAdapter(mComplaintInfoAdapter);
        }

        // Index 0 is passed as the highlighted row, matching the selection and the mComplaintInfo
        // set just below.
        mComplaintInfoAdapter.notifyDataSetChanged(0, mComplaintInfos);
        mComplaintListView.setSelection(0);

        mComplaintInfo = mComplaintInfos.get(0);
    }

    /**
     * Works like initLiveData but for VOD. For example, season 0 picks the seven movie reasons,
     * while season 2 picks the eight series reasons, which add 407.
     */
    public void initVodData(String name, int season, int episode, int programId) {

        logger.info(name + " " + season + " " + episode + " " + programId);

        mName = name;
        mSeason = season;
        mEpisode = episode;
        mProgramId = programId;

        mStreamType = 1;

        mComplaintInfos.clear();

        if (mSeason > 0) {
            for (int i = 0; i < mSeries.size(); i++) {
                mComplaintInfos.add(new ComplaintInfo(mSeries.get(i).id, mContext.getResources().getString(mSeries.get(i).descId)));
            }
        } else {
            for (int i = 0; i < mMovies.size(); i++) {
                mComplaintInfos.add(new ComplaintInfo(mMovies.get(i).id, mContext.getResources().getString(mMovies.get(i).descId)));
            }
        }

        if (null == mComplaintInfoAdapter) {
            mComplaintInfoAdapter = new ComplaintInfoAdapter(mContext, mComplaintInfos);
            mComplaintListView.setAdapter(mComplaintInfoAdapter);
        }

        mComplaintInfoAdapter.notifyDataSetChanged(0, mComplaintInfos);
        mComplaintListView.setSelection(0);

        mComplaintInfo = mComplaintInfos.get(0);
    }

    /**
     * Fixed reason tables: live has 400–404 and 408, movies leave out 401 and add 405 and 406, and
     * series also add 407. Each id is what the server receives; each string resource is what the
     * row shows.
     */
    private void initComplaint() {
        // Add lives
        mLives.add(new Complaint(400, R.string.c400));
        mLives.add(new Complaint(401, R.string.c401));
        mLives.add(new Complaint(402, R.string.c402));
        mLives.add(new Complaint(403, R.string.c403));
        mLives.add(new Complaint(404, R.string.c404));
        mLives.add(new Complaint(408, R.string.c408));

        // Add movies
        mMovies.add(new Complaint(400, R.string.c400));
        mMovies.add(new Complaint(402, R.string.c402));
        mMovies.add(new Complaint(403, R.string.c403));
        mMovies.add(new Complaint(404, R.string.c404));
        mMovies.add(new Complaint(405, R.string.c405));
        mMovies.add(new Complaint(406, R.string.c406));
        mMovies.add(new Complaint(408, R.string.c408));

        // Add series
        mSeries.add(new Complaint(400, R.string.c400));
        mSeries.add(new Complaint(402, R.string.c402));
        mSeries.add(new Complaint(403, R.string.c403));
        mSeries.add(new Complaint(404, R.string.c404));
        mSeries.add(new Complaint(405, R.string.c405));
        mSeries.add(new Complaint(406, R.string.c406));
        mSeries.add(new Complaint(407, R.string.c407));
        mSeries.add(new Complaint(408, R.string.c408));
    }

    /**
     * Submit uses whatever mComplaintInfo holds, so an init method or a row click must have set it
     * first. dismiss runs right after the request is queued or refused, without waiting for the
     * reply.
     */
    private void initView() {

        mComplaintListView = (ListView) mContentView.findViewById(R.id.lv_first);

        mBtnSubmit = (Button) mContentView.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitByOkHttp(mComplaintInfo.getId());
                dismiss();
            }
        });

    }

    /**
     * A click makes the row the pending choice and repaints the list with that row marked;
     * selection changes only log and leave the pending choice alone.
     */
    private void initListener() {

        mComplaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ComplaintInfo complaintInfo = (ComplaintInfo) adapterView.getAdapter().getItem(position);

                mComplaintInfo = complaintInfo;

                logger.info("OnItemClick: " + complaintInfo.getId() + "-" + complaintInfo.getName());

                mComplaintInfoAdapter.notifyDataSetChanged(position, mComplaintInfos);

            }
        });

        mComplaintListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                ComplaintInfo lastComplaintInfo = (ComplaintInfo) adapterView.getAdapter().getItem(position);
                logger.info("onItemSelected: " + lastComplaintInfo.getId() + "-" + lastComplaintInfo.getName() +
                        " vs " + mComplaintInfo.getId() + "-" + mComplaintInfo.getName());


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Nothing to do
            }
        });
    }

    /**
     * Reads the last successful submit time for the current stream type, stored as a decimal
     * millisecond string, and allows the submit when it is missing or empty. Example: stored
     * 1,000,000 and now 1,200,000 gives 200,000, which is under 300,000, so the result is false;
     * at 1,300,000 the gap equals the limit and the result is true. A value that does not parse
     * also gives false.
     */
    private boolean canCommitAdvice() {

        Context context = mContext;
        String time;
        String date;
        boolean ret = false;

        // Live and VOD use separate keys, so each has its own five-minute window.
        String key = "time_interval_vod";
        date = "";

        if (0 == mStreamType) {
            key = "time_interval_live";
        }

        try {

            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);

            date = sp.getString(key, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(date)) {
            time = date;
            Long lastTime;
            Long newTime;

            newTime = System.currentTimeMillis();

            try {
                lastTime = Long.valueOf(time);

                if (newTime - lastTime < TIME_INTERVAL) {
                    ret = false;
                } else {
                    ret = true;
                }

            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Stores the current time as a decimal string under the same key that canCommitAdvice reads.
     * apply writes asynchronously, and the onResponse call in this class ignores the returned
     * flag.
     */
    private boolean saveCommitTime() {
        Context context = mContext;
        String key = "time_interval_vod";
        String time = "";

        boolean ret = false;

        if (0 == mStreamType) {
            key = "time_interval_live";
        }

        time = time + System.currentTimeMillis();

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE).edit();
            editor.putString(key, time);
            editor.apply();
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns silently for id 0, and shows a toast and sends nothing while throttled. Otherwise it
     * POSTs to COMPLAINT_URL plus "broadcast" for live or "tapplay" for VOD. The callbacks run on
     * an OkHttp worker thread, so they report only through EventBus and read string resources but
     * touch no views.
     */
    private void commitByOkHttp(int exceptionId) {

        String url;

        if (0 == exceptionId) {
            return;
        }

        if (!canCommitAdvice()) {
            Toast.makeText(mContext, R.string.advice2, Toast.LENGTH_SHORT).show();
            return;
        }

        if (0 == mStreamType) {
            url = Configs.COMPLAINT_URL + "broadcast";
        } else {
            url = Configs.COMPLAINT_URL + "tapplay";
        }

        logger.debug("commit--->url=" + url);

        RequestBody body;

        if (0 == mStreamType) {

            body = getLiveBody("" + exceptionId);

        } else {

            body = getVodBody("" + exceptionId);

        }

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("cache-control", "no-cache")
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                logger.debug("onFailure commit:" + e.getMessage());

                ComplaintRetInfoEvent event = new ComplaintRetInfoEvent(null, mContext.getResources().getString(R.string.submit_failed));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                logger.info("commit:" + response.protocol() + " " + "code:" + response.code() + " " + response.message());

                // A response body can be read only once, so it is kept in strInfo for both logging
                // and parsing.
                String strInfo = response.body().string();
                logger.info("commit onResponse: " + strInfo);

                ComplaintRetInfo info;

                // Success has two levels: HTTP 200, and then a JSON code field equal to the string
                // "200". Only the second level saves the submit time, so failed or rejected
                // submits do not start the throttle.
                if (200 == response.code()) {

                    if (!TextUtils.isEmpty(strInfo)) {
                        logger.debug("onSuccess");
                        try {

                            if (!TextUtils.isEmpty(strInfo)) {
                                try {
                                    Gson gson = new Gson();
                                    info = gson.fromJson(strInfo, ComplaintRetInfo.class);
                                    logger.info("info:" + info.getCode() + " " + info.getMsg());

                                    if ("200".equals(info.getCode())) {
                                        //提交成功
                                        saveCommitTime();

                                        ComplaintRetInfoEvent event = new ComplaintRetInfoEvent(info, mContext.getResources().getString(R.string.submit_success));
                                        EventBus.getDefault().post(event);

                                    } else {
                                        // Server rejection: the event carries the parsed info, and
                                        // its msg is appended to the failure text.
                                        ComplaintRetInfoEvent event = new ComplaintRetInfoEvent(info, mContext.getResources().getString(R.string.submit_failed) + " " + info.getMsg());
                                        EventBus.getDefault().post(event);
                                    }

                                } catch (Exception e) {

                                    // Malformed JSON ends here, with the event's info left null
                                    // and " 200 Error" appended.
                                    ComplaintRetInfoEvent event = new ComplaintRetInfoEvent(null, mContext.getResources().getString(R.string.submit_failed) + " 200 Error");
                                    EventBus.getDefault().post(event);
                                }
                            }
                        } catch (Exception e) {

                            ComplaintRetInfoEvent event = new ComplaintRetInfoEvent(null, mContext.getResources().getString(R.string.submit_failed) + " 200 Error");
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        // An HTTP 200 with an empty body posts no event, so listeners get no
                        // result for that submit.
                        logger.verbose("response is null");
                    }

                } else {
                    logger.debug("onFailure commit:" + response.code());

                    // Example: HTTP 500 posts the failure text followed by " 500".
                    ComplaintRetInfoEvent event = new ComplaintRetInfoEvent(null, mContext.getResources().getString(R.string.submit_failed) + " " + response.code());
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Builds the live JSON. Every value is a string, programType is "0" and pathPos is included;
     * mac joins the two DeviceUtil values with a dash.
     */
    private RequestBody getLiveBody(String exceptionId) {
        RequestBody body;
        Gson gson;

        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.clear();
        hashMap.put("exceptionId", "" + exceptionId);
        hashMap.put("programId", "" + mProgramId);
        hashMap.put("programType", "" + mStreamType);
        hashMap.put("programName", mName);
        hashMap.put("appName", Configs.PKG_NAME);
        hashMap.put("appVersion", DeviceUtil.getAppVersionName(mContext));
        hashMap.put("boxModel", Build.MODEL);
        hashMap.put("mac", DeviceUtil.getMac() + "-" + DeviceUtil.getWifiMac());
        hashMap.put("pathPos", "" + mPathPos);
        hashMap.put("username", MyApplication.getInstance().getUserInfo().getUsername());

        // All keys are plain strings, so they serialize as ordinary JSON names.
        gson = new GsonBuilder().enableComplexMapKeySerialization().create();

        String gsonString = gson.toJson(hashMap);

        logger.info("Live json:" + gsonString);

        body = RequestBody.create(JSON, gsonString);
        return body;
    }

    /**
     * Has the same fields as the live body, minus pathPos and plus season and episode as strings;
     * programType is "1" after initVodData.
     */
    private RequestBody getVodBody(String exceptionId) {
        RequestBody body;
        Gson gson;

        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.clear();
        hashMap.put("exceptionId", "" + exceptionId);
        hashMap.put("programId", "" + mProgramId);
        hashMap.put("season", "" + mSeason);
        hashMap.put("episode", "" + mEpisode);
        hashMap.put("programType", "" + mStreamType);
        hashMap.put("programName", mName);
        hashMap.put("appName", Configs.PKG_NAME);
        hashMap.put("appVersion", DeviceUtil.getAppVersionName(mContext));
        hashMap.put("boxModel", Build.MODEL);
        hashMap.put("mac", DeviceUtil.getMac() + "-" + DeviceUtil.getWifiMac());
        hashMap.put("username", MyApplication.getInstance().getUserInfo().getUsername());

        gson = new GsonBuilder().enableComplexMapKeySerialization().create();

        String gsonString = gson.toJson(hashMap);

        logger.info("Vod json:" + gsonString);

        body = RequestBody.create(JSON, gsonString);
        return body;
    }

    /**
     * Both show overrides only delegate to PopupWindow. Call initLiveData or initVodData first so
     * that the list and mComplaintInfo are filled.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
