package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.app.Dialog;
import android.os.Bundle;

import com.welnedor.common.BaseRootActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

// Pages: the layout, then the view model, the views and the data. Two sets of hook names are in
// use (getLayoutId/initViews/bindData and getLayoutResId/initView/loadData); either set works.
public abstract class BaseActivity<VM extends BaseViewModel> extends BaseRootActivity {
    public VM viewModel;
    public boolean destroyed;
    public boolean stateSaved;
    // a dialog to dismiss once the page is back, when it could not be dismissed at the time
    public Dialog pendingDialog;

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    // the billing pages: the caller's name from the intent, then (after the views) the store connection
    public void readIntentSource() {
    }

    public void initBilling() {
    }

    public void initViewModel() {
    }

    public void initViews(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void onPostCreateView() {
    }

    public void bindData() {
        loadData();
    }

    public void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentSource();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initViewModel();
        if (viewModel != null) {
            getLifecycle().addObserver(viewModel);
        }
        initViews(savedInstanceState);
        onPostCreateView();
        initBilling();
        bindData();
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;
        Dialog dialog = pendingDialog;
        pendingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (viewModel != null) {
            getLifecycle().removeObserver(viewModel);
        }
        super.onDestroy();
    }
}
