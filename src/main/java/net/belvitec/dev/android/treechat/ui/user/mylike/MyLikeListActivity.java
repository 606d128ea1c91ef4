/*
 * Shows the ProductionData records from selectRecordLikeList as a paged, pull-to-refresh list with
 * an empty-state group. onCreate binds the views and offsets the back button for the notch or
 * status bar. It then builds the adapter over productionDataList, wires refresh and load-more to
 * getData, and starts a refresh. getData posts mPage, replaces the list on page 1 or appends
 * otherwise, and advances mPage after each parsed page. The adapter's playingPosition is reset
 * whenever the list is replaced.
 */
package net.belvitec.dev.android.treechat.ui.user.mylike;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult4List;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.util.DensityUtils;
import net.belvitec.dev.android.treechat.util.ScreenUtils;

/**
 * 我的点赞
 */
public class MyLikeListActivity extends BaseActivity {

    @BindView(R.id.viewHeadBg)
    View viewHeadBg;
    @BindView(R.id.ivHeadBack)
    ImageView ivHeadBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.groupNodata)
    Group groupNodata;

    MyLikeAdapter myLikeListAdapter;
    List<ProductionData> productionDataList;

    /**
     * No extras are passed; the request sends only the page number.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyLikeListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Overridden with an empty body; this screen positions its header itself in NotchScreen.
     */
    @Override
    public void notchScreen() { };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_mylikelist);
        // Binding must come before NotchScreen and intit, which both use bound fields.
        ButterKnife.bind(this);

        NotchScreen();

        intit();

        // Runs after intit has set the listener, so the refresh reaches onRefresh and loads page
        // 1.
        smartRefreshLayout.autoRefresh();
    }

    // moves the back button below the notch, or below the status bar without one
    private void NotchScreen() {
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(@NonNull INotchScreen.NotchScreenInfo notchScreen) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivHeadBack.getLayoutParams();

                if (notchScreen.hasNotch){
                    // Each rect overwrites the margin, so with several notch rects the last one in
                    // the list decides it. Example: a notch ending at 80 px, with dp2px giving 48
                    // px for 16 dp, yields a 128 px margin.
                    for (Rect rect : notchScreen.notchRects) {
                        layoutParams.topMargin = rect.bottom + DensityUtils.dp2px(16.0F, MyLikeListActivity.this);
                    }
                } else {
                    // Without a notch, the button sits 16 dp below the status bar.
                    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(MyLikeListActivity.this) + DensityUtils.dp2px(16.0F, MyLikeListActivity.this);
                }
                // Setting the params back applies the changed margin to the view.
                ivHeadBack.setLayoutParams(layoutParams);
            }
        });
    }

    private void intit() {
        productionDataList = new ArrayList<>();

        // The adapter receives productionDataList, which getData later clears and appends to in
        // place.
        myLikeListAdapter = new MyLikeAdapter(this, productionDataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myLikeListAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes getData request the first page and replace the current rows
                // on success.
                mPage = 1;
                getData(refreshLayout);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the page after the last one applied; once page 1 has loaded, mPage is 2
                // here.
                getData(refreshLayout);
            }
        });
    }

    private void getData(RefreshLayout refreshLayout) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", mPage);

        RequestData.GetPost(API.selectRecordLikeList, params, new RequestData.Http() {
            @Override
            public void Success(String data) {
                if (refreshLayout != null) {
                    // mPage is still unadvanced here, so page 1 stops the refresh indicator.
                    if(mPage == 1) {
                        refreshLayout.finishRefresh();
                    }
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshLayout.finishLoadMore();
                }

                try {
                    // If parsing throws or yields null, neither the rows nor mPage change, so
                    // load-more repeats the same page.
                    ApiResult4List<ProductionData> apiResult4List = ApiResult4List.fromJson(data, ProductionData.class);
                    if (apiResult4List != null) {
                        List<ProductionData> tempList = apiResult4List.getData();
                        if (tempList != null) {
                            if (productionDataList != null && myLikeListAdapter != null) {
                                if(mPage == 1) {
                                    productionDataList.clear();
                                    // No row of the new list is the one playing.
                                    myLikeListAdapter.playingPosition = -1;
                                }
                                // Even an empty page advances mPage.
                                productionDataList.addAll(tempList);
                                myLikeListAdapter.notifyDataSetChanged();
                                mPage ++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after every successful response, including one that failed to parse.
                // Example: a refresh returning no rows clears the list and shows the empty-state
                // group.
                if(productionDataList.size() <= 0) {
                    groupNodata.setVisibility(View.VISIBLE);
                } else {
                    groupNodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String error) {
                // Errors change neither the list nor mPage, so pulling again retries the same
                // page.
                if (refreshLayout != null) {
                    if(mPage == 1) {
                        refreshLayout.finishRefresh();
                    }
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * The binding class routes back-button clicks here, and the screen closes.
     */
    @OnClick(R.id.ivHeadBack)
    public void onIvHeadBackViewClicked() {
        finish();
    }
}
