/*
 * Shows a paged, pull-to-refresh list of evaluations for one user, with an empty-state view. init
 * reads the user id from the arguments, builds the adapter over evaluateDataList, and wires
 * refresh and load-more to getData. lazyLoad starts the first refresh. getData posts mPage, plus
 * the user id when one was given, then replaces or extends the shared list and advances mPage.
 * Refresh resets mPage to 1, and load-more continues from the last page that arrived. The adapter
 * and the request callbacks share evaluateDataList and mPage.
 */
package net.belvitec.dev.android.treechat.ui.user.evaluate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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
import net.belvitec.dev.android.treechat.base.LazyloadFragment;
import net.belvitec.dev.android.treechat.bean.common.EvaluateData;

public class EvaluateFragment extends LazyloadFragment {

    /**
     * Argument key written by getInstance and read back in init.
     */
    public static final String EXTRA_USERID = "userId";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.groupNodata)
    Group groupNodata;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    @BindView(R.id.ivNodata)
    ImageView ivNodata;
    // -1 means the current user's own evaluations
    int userId = -1;

    EvaluateAdapter evaluateAdapter;
    List<EvaluateData> evaluateDataList;
    Unbinder unbinder;
    Unbinder viewUnbinder;

    /**
     * The id travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment. A fragment built without arguments keeps userId at -1 and lists the current user's
     * own evaluations.
     */
    public static EvaluateFragment getInstance(int userId) {
        EvaluateFragment evaluateFragment = new EvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_USERID, userId);
        evaluateFragment.setArguments(bundle);
        return evaluateFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.common_fragment_recycleview;
    }

    @Override
    protected void init() {
        // Binds the view fields to rootView before any of them is used below.
        unbinder = ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for an absent key, so a Bundle without the key yields userId 0, not
            // -1.
            userId = bundle.getInt(EXTRA_USERID);
        }

        evaluateDataList = new ArrayList<>();

        boolean ownProfile = false;
        // -1 selects the own-profile wording for both the empty-state text and the adapter's
        // pronoun.
        if (userId == -1) {
            ownProfile = true;

            tvNodata.setText("你还没有收到评论哦~");
        } else {
            tvNodata.setText("TA还没有收到评论哦~");
        }
        ivNodata.setImageResource(R.drawable.common_icon_nodata_comment);

        // The adapter is given evaluateDataList, which getData later clears and appends to in
        // place before notifying.
        evaluateAdapter = new EvaluateAdapter(getContext(), evaluateDataList, ownProfile);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(evaluateAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes getData request the first page and, on success, clear the
                // old rows before adding the new ones.
                mPage = 1;
                getData(refreshLayout);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends the current mPage, which each successful response has already
                // advanced. After a refresh that loaded page 1, mPage is 2 here.
                getData(refreshLayout);
            }
        });

    }

    @Override
    protected void lazyLoad() {
        // The null check covers a call before the views are bound. autoRefresh drives onRefresh,
        // which starts the first request.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so a response arriving after this finds groupNodata
        // null and stops early.
        viewUnbinder.unbind();
    }

    private void getData(RefreshLayout refreshLayout) {
        HashMap<String, Object> params = new HashMap<>();
        // pageNum starts at 1. userId is omitted entirely in the own-profile case (-1).
        params.put("pageNum", mPage);
        if (userId != -1) {
            params.put("userId", userId);
        }

        RequestData.GetPost(API.getEvaluationList, params, new RequestData.Http() {
            @Override
            public void Success(String data) {
                // mPage has not been advanced yet, so page 1 stops the refresh. The indicators stop
                // even if parsing below fails.
                if (refreshLayout != null) {
                    if(mPage == 1) {
                        refreshLayout.finishRefresh();
                    }
                    // Page 1 may also answer a load-more, after a refresh that failed or brought nothing.
                    refreshLayout.finishLoadMore();
                }

                try {
                    // If parsing throws or yields null, no rows change and mPage stays put, so the
                    // next load-more asks for the same page again.
                    ApiResult4List<EvaluateData> apiResult4List = ApiResult4List.fromJson(data, EvaluateData.class);
                    if (apiResult4List != null) {
                        List<EvaluateData> tempList = apiResult4List.getData();
                        if (tempList != null) {
                            if (evaluateDataList != null && evaluateAdapter != null) {
                                // On page 1 the old rows are cleared only once new data has
                                // arrived, so a failed refresh leaves the previous rows visible.
                                if(mPage == 1) {
                                    evaluateDataList.clear();
                                }
                                evaluateDataList.addAll(tempList);
                                evaluateAdapter.notifyDataSetChanged();
                                // An empty page still advances mPage.
                                mPage ++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The empty state is re-evaluated after every successful response, including one
                // that failed to parse, while the view is still bound.
                if (groupNodata == null) {
                    return;
                }
                // Example: a refresh that returns no rows clears the list, so size is 0 and the
                // empty-state group appears.
                if(evaluateDataList.size() <= 0) {
                    groupNodata.setVisibility(View.VISIBLE);
                } else {
                    groupNodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void Error(String error) {
                // An error changes neither the list nor mPage, so a retry requests the same page.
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
}
