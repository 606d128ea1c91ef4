/*
 * Lists productions from the server in pages inside a pull-to-refresh layout. When a user id comes
 * in the arguments, the list is for that user. Without one, the request has no userId and the rows
 * show delete views. init builds the list and adapter and wires refresh and load-more to getData,
 * and lazyLoad starts the first refresh. getData sends mPage; on success, page 1 replaces the
 * list, later pages append, and mPage advances. mPage is shared between the refresh handlers and
 * the request callbacks, and the empty-state group follows the list size.
 */
package net.belvitec.dev.android.treechat.ui.user.produtction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.ApiResult4List;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.LazyloadFragment;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;

public class ProductionFragment extends LazyloadFragment {
    /**
     * Arguments key under which getInstance stores the user id.
     */
    public static final String EXTRA_USERID = "userId";
    Unbinder unbinder;
    Unbinder viewUnbinder;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.groupNodata)
    Group groupNodata;

    List<ProductionData> productionDataList;
    ProductionAdapter userProductionAdapter;
    /**
     * While -1, the request has no userId and the adapter shows delete views.
     */
    int userId = -1;

    /**
     * The id goes into the arguments Bundle, which the platform keeps when it recreates the
     * fragment.
     */
    public static ProductionFragment getInstance(int userId) {
        ProductionFragment fragment = new ProductionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_USERID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.common_fragment_recycleview;
    }

    @Override
    protected void init() {
        unbinder = ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so userId stays -1 only when there are no
            // arguments or -1 was passed.
            userId = bundle.getInt(EXTRA_USERID);
        }
        productionDataList = new ArrayList<>();
        // Delete views show only for the list requested without a user id.
        boolean showDelete = (userId == -1);
        userProductionAdapter = new ProductionAdapter(getContext(), productionDataList, showDelete);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(userProductionAdapter);

        // Change animations are turned off, so the notifyItemChanged calls from play state redraw
        // a row without a cross-fade. A null or different animator only prints a stack trace.
        try {
            ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onRefresh resets mPage to 1 before loading. onLoadMore loads with mPage as it
        // stands.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(refreshLayout);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getData(refreshLayout);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if (smartRefreshLayout != null) {
            // Starts a refresh, which reaches onRefresh below; nothing happens while the layout is
            // unbound.
            smartRefreshLayout.autoRefresh();
        }
    }


    private void getData(final RefreshLayout refreshLayout) {
        HashMap<String, Object> params = new HashMap<>();
        // The page sent is mPage as it stands; only a successful parse with a non-null list
        // advances it.
        params.put("pageNum", mPage);
        if (userId != -1) {
            params.put("userId", userId);
        }

        RequestData.GetPost(API.selectRecordList, params, new RequestData.Http() {
            @Override
            public void Error(String error) {
                if (refreshLayout != null) {
                    // mPage still holds the requested page here, so 1 stops the refresh.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    }
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void Success(String data) {
                if (refreshLayout != null) {
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    }
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshLayout.finishLoadMore();
                }
                try {
                    // A parse failure or null data leaves the list and mPage unchanged, so the
                    // next load-more asks for the same page.
                    ApiResult4List<ProductionData> apiResult4List = ApiResult4List.fromJson(data, ProductionData.class);
                    if (apiResult4List != null) {
                        List<ProductionData> tempList = apiResult4List.getData();
                        if (tempList != null) {
                            if (productionDataList != null && userProductionAdapter != null) {
                                // Example: a refresh sends page 1, replaces the list and sets
                                // mPage to 2. The next load-more sends 2, appends, and sets 3. An
                                // empty page still advances mPage.
                                if (mPage == 1) {
                                    productionDataList.clear();
                                    // No row of the new list is the one playing.
                                    userProductionAdapter.playingPosition = -1;
                                }
                                productionDataList.addAll(tempList);
                                userProductionAdapter.notifyDataSetChanged();
                                mPage++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the empty view follows whatever the list now
                // holds, while the view is still bound.
                if (groupNodata == null) {
                    return;
                }
                // productionDataList is built in init, so the size check works even when parsing
                // failed.
                if (productionDataList.size() <= 0) {
                    groupNodata.setVisibility(View.VISIBLE);
                } else {
                    groupNodata.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the view fields on the view from the base class and keeps this binding in
        // viewUnbinder.
        viewUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding the binding from init nulls the view fields, so a request finishing after this
        // finds groupNodata null and returns early.
        unbinder.unbind();
    }


}
