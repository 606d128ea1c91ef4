/*
 * Shows the list of official messages, with pull-to-refresh as the only way to load. The list is
 * created empty and given to the adapter. autoRefresh then starts the first fetch. The request
 * carries no page number, so each call fetches the same endpoint with an empty map. On success,
 * page 1 clears the list before the results are appended, so every refresh replaces the contents.
 * mPage is set to 1 on refresh and incremented after each parsed response, but it only decides
 * whether the list is cleared and which spinner ends.
 */
package net.belvitec.dev.android.treechat.ui.setting.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import net.belvitec.dev.android.treechat.Http.ApiResult4List;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.common.OfficalMessageData;

public class MessageOfficalActivity extends BaseActivity {

    /**
     * Filled only by getMessageData, and shared with the adapter, which renders it.
     */
    List<OfficalMessageData> officalMessageDataList;
    OfficalMessageAdapter messageOfficalAdapter;

    @BindView(R.id.tvHeadTitle)
    TextView tvHeadTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MessageOfficalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_officalmessage);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvHeadTitle.setText("消息");
        initMessageRecycleView();
    }

    private void initMessageRecycleView() {

        officalMessageDataList = new ArrayList<>();
        // The adapter receives the same list instance that the response handler clears and
        // refills.
        messageOfficalAdapter = new OfficalMessageAdapter(MessageOfficalActivity.this,officalMessageDataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MessageOfficalActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(messageOfficalAdapter);

        // With load-more off, the refresh gesture and autoRefresh are what call getMessageData.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMessageData(refreshlayout);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset before the request, so the response handler clears the old entries and
                // ends the refresh animation.
                mPage=1;
                getMessageData(refreshlayout);
            }
        });

        // Triggers onRefresh programmatically, which performs the first load when the screen
        // opens.
        smartRefreshLayout.autoRefresh();
    }

    private void getMessageData(RefreshLayout refreshlayout) {
        // The map stays empty, unlike MessageActivity's list request, so mPage is never sent to
        // the server.
        HashMap<String, Object> map = new HashMap<>();

        RequestData.GetPost(API.getOfficialMessage, map, new RequestData.Http() {

            @Override
            public void Success(String response) {
                // mPage 1 stops the refresh. The spinner is stopped before parsing, so it ends even
                // if parsing throws.
                if (refreshlayout != null) {
                    if (mPage == 1)
                        refreshlayout.finishRefresh();
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshlayout.finishLoadMore();
                }
                try {
                    // A null result or null data leaves the list unchanged. A parse exception is
                    // printed and swallowed.
                    ApiResult4List<OfficalMessageData> listMessage = ApiResult4List.fromJson(response, OfficalMessageData.class);
                    if (null != listMessage) {
                        List<OfficalMessageData> list = listMessage.getData();
                        if (null != list) {
                            if (null != officalMessageDataList && null != messageOfficalAdapter) {
                                // Every refresh resets mPage to 1 first, so each successful
                                // refresh replaces the whole list.
                                if (mPage == 1) {
                                    officalMessageDataList.clear();
                                }
                                officalMessageDataList.addAll(list);

                                messageOfficalAdapter.notifyDataSetChanged();
                                // Afterwards mPage is 2. A later response handled with mPage 2
                                // would append instead of clearing, but the next refresh resets it
                                // to 1.
                                mPage++;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String error) {
                // On failure, the list and mPage are left as they were, so earlier messages stay
                // on screen.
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
}
