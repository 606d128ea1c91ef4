/*
 * Shows a messages screen with two parts. A header row sums up official messages with an unread
 * badge and the latest content. Below it is a paged list of evaluation entries. A pull-to-refresh
 * sets the shared mPage field to 1 and starts both requests. Load-more requests only the list page
 * mPage names. The list callback clears the list on page 1, appends the page that came back and
 * increments mPage, so mPage always names the next page to fetch. Tapping the official row clears
 * the badge locally and opens MessageOfficalActivity.
 */
package net.belvitec.dev.android.treechat.ui.setting.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult;
import net.belvitec.dev.android.treechat.Http.ApiResult4List;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.common.EvaluateData;
import net.belvitec.dev.android.treechat.bean.common.OfficalMessageData;
import net.belvitec.dev.android.treechat.ui.user.evaluate.EvaluateAdapter;

public class MessageActivity extends BaseActivity {

    /**
     * Created once in initMessageRecycleView and handed to the adapter. After that it is only
     * cleared and appended to, each time followed by notifyDataSetChanged, and never replaced.
     */
    List<EvaluateData> evaluateDataList;
    EvaluateAdapter evaluateAdapter;

    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    @BindView(R.id.ivOfficalHead)
    ImageView ivOfficalHead;
    @BindView(R.id.tvOfficalTitle)
    TextView tvOfficalTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.tvOfficalCount)
    TextView tvOfficalCount;
    @BindView(R.id.groupNodata)
    Group groupNodata;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_message);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvHeadTitle.setText("消息");
        initMessageRecycleView();
    }

    /*
获取官方消息
 * */
    private void getOfficalMessage(RefreshLayout refreshlayout) {
        // No parameters are sent; the request relies on whatever RequestData adds to it.
        HashMap<String, Object> map = new HashMap<>();

        RequestData.GetPost(API.getMessageNotRead, map, new RequestData.Http() {

            @Override
            public void Success(String response) {

                try {
                    // A null result or null data leaves the header as it was. A parse exception is
                    // printed and swallowed, so the badge and title keep their previous values.
                    ApiResult<OfficalMessageData> readData = ApiResult.fromJson(response, OfficalMessageData.class);
                    if (null != readData) {
                        OfficalMessageData baseInfo = readData.getData();
                        if (null != baseInfo) {

                            int count = baseInfo.getCount();
                            // A count of 3 shows a visible "3" badge. A count of 0 or less hides
                            // the badge and resets its text to "0".
                            if (count > 0) {
                                tvOfficalCount.setVisibility(View.VISIBLE);
                                tvOfficalCount.setText(String.valueOf(count));
                            } else {
                                tvOfficalCount.setVisibility(View.GONE);
                                tvOfficalCount.setText(String.valueOf(0));
                            }

                            // An empty content string clears the title, so the previous message's
                            // text does not stay on screen.
                            String title = baseInfo.getContent();
                            if (!TextUtils.isEmpty(title)) {
                                tvOfficalTitle.setText(title);
                            } else {
                                tvOfficalTitle.setText("");
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A failed request leaves the header unchanged. The refresh spinner is stopped by the
            // getMessageData request started alongside it.
            @Override
            public void Error(String error) {
            }
        });
    }


    private void initMessageRecycleView() {

        evaluateDataList = new ArrayList<>();
        // The adapter receives the same list instance that getMessageData later fills.
        evaluateAdapter = new EvaluateAdapter(MessageActivity.this, evaluateDataList, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(evaluateAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMessageData(refreshlayout);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset before both requests start, so the list callback sees page 1, clears the
                // old entries and ends the refresh animation.
                mPage=1;
                getOfficalMessage(refreshlayout);
                getMessageData(refreshlayout);
            }
        });
        // Triggers onRefresh programmatically, which performs the first load of both the header
        // and the list when the screen opens.
        smartRefreshLayout.autoRefresh();
    }

    /*
       获取常规消息
        * */
    private void getMessageData(RefreshLayout refreshlayout) {
        HashMap<String, Object> map = new HashMap<>();
        // Page number sent to the server comes from mPage, which is 1 after a refresh and grows by
        // one with each page received.
        map.put("pageNum", mPage);
        RequestData.GetPost(API.getEvaluationList, map, new RequestData.Http() {

            @Override
            public void Success(String response) {
                // mPage is read before it is incremented: 1 stops the refresh, and the load-more
                // is stopped either way. The spinner is stopped before parsing, so it ends even if
                // parsing throws.
                if (refreshlayout != null) {
                    if (mPage == 1)
                        refreshlayout.finishRefresh();
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshlayout.finishLoadMore();
                }
                try {
                    ApiResult4List<EvaluateData> listMessage = ApiResult4List.fromJson(response, EvaluateData.class);
                    if (null != listMessage) {
                        List<EvaluateData> list = listMessage.getData();
                        if (null != list) {
                            // Both are set in initMessageRecycleView before any request can start.
                            if (null != evaluateDataList && null != evaluateAdapter) {
                                if (mPage == 1) {
                                    evaluateDataList.clear();
                                }
                                evaluateDataList.addAll(list);

                                evaluateAdapter.notifyDataSetChanged();
                                // Only reached when a list was parsed; an empty list still counts.
                                // If page 2 arrives, mPage becomes 3. If it fails or does not
                                // parse, mPage stays 2 and the next load-more asks for page 2
                                // again.
                                mPage++;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try block even when parsing failed, so the empty-state group
                // reflects whatever the list now holds.
                if (evaluateDataList.size() <= 0) {
                    groupNodata.setVisibility(View.VISIBLE);
                } else {
                    groupNodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String error) {
                // On failure, nothing is cleared and mPage is unchanged, so the entries already
                // loaded stay visible.
                if (refreshlayout != null) {
                    if (mPage == 1)
                        refreshlayout.finishRefresh();
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshlayout.finishLoadMore();
                }

            }
        });
    }


    @OnClick(R.id.ivHeadBack)
    public void onIvHeadBackViewClicked() {
        finish();
    }

    @OnClick(R.id.viewClickOfficalMessage)
    public void onViewClickOfficalMessageViewClicked() {
        // Clears the badge before the official list opens; the count is fetched again only by the
        // next refresh of this screen.
        tvOfficalCount.setVisibility(View.GONE);
        tvOfficalCount.setText(String.valueOf(0));


        MessageOfficalActivity.startActivity(MessageActivity.this);
    }
}
