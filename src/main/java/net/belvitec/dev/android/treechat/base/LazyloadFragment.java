package net.belvitec.dev.android.treechat.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose data is loaded only when it is first shown in its ViewPager: init() runs once
 * the view exists, lazyLoad() once the view exists and the page is visible.
 */
public abstract class LazyloadFragment extends Fragment {

    protected View rootView;

    /**
     * Page to request next; a refresh sets it back to 1.
     */
    protected int mPage = 1;

    private boolean viewCreated;
    private boolean loaded;

    /**
     * @return the layout id inflated as rootView
     */
    protected abstract int setContentView();

    /**
     * Binds and sets up the views of rootView.
     */
    protected abstract void init();

    /**
     * Loads the data, the first time the page is shown.
     */
    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        init();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfShown();
    }

    /**
     * FragmentPagerAdapter calls this with true for the page being shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view starts empty, so it loads again when shown.
        viewCreated = false;
        loaded = false;
    }

    private void loadIfShown() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            lazyLoad();
        }
    }
}
