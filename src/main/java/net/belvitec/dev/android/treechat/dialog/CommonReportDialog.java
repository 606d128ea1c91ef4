/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists report options in a
 * RecyclerView and hands the chosen option's id to a listener. The constructor only stores the
 * context, list and listener. The view is inflated and bound in initViews, which onCreate runs
 * when the dialog is first shown, and the list adapter is attached only after binding has filled
 * the view fields. Tapping a row reports that row's ReportData id and closes the dialog; tapping
 * the cancel area only closes it.
 */
package net.belvitec.dev.android.treechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.List;

import lib.adapter.recycler.common.BaseListAdapter;
import lib.adapter.recycler.common.holder.ListViewHolder;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.common.ReportData;

public class CommonReportDialog extends Dialog {
    private Context context;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.viewSplite_0)
    View viewSplite0;
    @BindView(R.id.viewClickCancle)
    View viewClickCancle;
    @BindView(R.id.tvCancle)
    TextView tvCancle;
    @BindView(R.id.viewSplite_1)
    View viewSplite1;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * The adapter is built on this same list; when it is null the RecyclerView gets no adapter and
     * no rows appear.
     */
    List<ReportData> reportList;

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;

    OnReportSelectedListener listener;

    public CommonReportDialog(Context context, List<ReportData> reportList, OnReportSelectedListener listener) {
        super(context, R.style.myprogressdialog);
        this.context = context;
        this.reportList = reportList;
        this.listener = listener;
    }

    public interface OnReportSelectedListener {
        void onReportSelected(int id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initRecyclerView() {

        // A null list leaves the RecyclerView without a layout manager or adapter, so it shows
        // nothing instead of failing here.
        if (reportList != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            ReportAdapter reportAdapter = new ReportAdapter(context, reportList);
            recyclerView.setAdapter(reportAdapter);
        }
    }

    public void initViews() {

        //Set main view
        View mainView = LayoutInflater.from(context).inflate(
                R.layout.common_layout_dialog_report, null);
        setContentView(mainView);
        // Binds the @BindView fields and the cancel click handler against mainView; every later
        // step that touches recyclerView depends on this having run first.
        unbinder = ButterKnife.bind(this, mainView);

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.alpha = 1.0f;    //透明度
        lp.dimAmount = 0.6f; //黑暗度

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //底部显示
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);

        window.setAttributes(lp);

        // Must follow ButterKnife.bind, since recyclerView stays null until binding assigns it.
        initRecyclerView();
    }

    @OnClick(R.id.viewClickCancle)
    public void onViewClickCancleViewClicked() {
        dismiss();
    }

    class ReportAdapter extends BaseListAdapter<ReportData> {

        public ReportAdapter(Context context, List<ReportData> datas) {
            super(context, R.layout.common_listitem_report, datas);

        }

        @Override
        protected void convert(ListViewHolder holder, ReportData itemInfo, int position) {

            String itemName = itemInfo.getContent();

            // Rows are recycled, so null or empty content still writes an empty string, which
            // clears text left over from the row's previous item.
            if (!TextUtils.isEmpty(itemName)) {
                holder.setText(R.id.tvContent, itemName);
            } else {
                holder.setText(R.id.tvContent, "");
            }

        }

        @Override
        public void onViewHolderCreated(final ListViewHolder holder, View viewRoot) {
            super.onViewHolderCreated(holder, viewRoot);

            // The click listener is attached once, when the holder is created, so the row's
            // position must be read at click time rather than captured here.
            holder.setOnClickListener(R.id.viewClickContent, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //获取当前节点位置
                    int pos = holder.getAdapterPosition();

                    // getAdapterPosition returns -1 (NO_POSITION) when the row is no longer in the
                    // adapter; mDatas.get(-1) then throws, the catch leaves selItem null, and the
                    // tap does nothing.
                    ReportData selItem = null;

                    try {
                        selItem = mDatas.get(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (selItem != null && listener != null) {
                        int id = selItem.getId();
                        listener.onReportSelected(id);

                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

}
