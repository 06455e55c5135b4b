/*
 * Provides a shared lifecycle skeleton for fragments bound to a view model of type VM. Subclasses
 * supply the layout id, view setup, view model creation and listeners. onCreateView inflates the
 * layout, calls initViews, ensures a view model exists, registers it as a lifecycle observer and
 * then wires listeners. onDestroyView removes that observer again, and root pages get extra
 * handling on pause and resume.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import analytics.AnalyticsHolder;
import analytics.OptionalValue;

import app.music.task.AppBootstrap;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.App;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.BaseViewModel;

public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {
    /**
     * Assigned by initViewModel; if a subclass leaves it null, every observer step is skipped.
     */
    public VM viewModel;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void initViewModel();

    public abstract void setupListeners();

    public boolean isRootPage() {
        // Only HomeProjectFragment and its subclasses count as the root page; every other fragment
        // returns false.
        return this instanceof HomeProjectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        if (viewModel != null) {
            getLifecycle().addObserver(viewModel);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        // Retries creation when onCreate left the view model null, so listeners can rely on it.
        if (viewModel == null) {
            initViewModel();
        }
        if (viewModel != null) {
            getLifecycle().addObserver(viewModel);
        }
        // Runs last so listeners see both the inflated views and the view model.
        setupListeners();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (viewModel != null) {
            getLifecycle().removeObserver(viewModel);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isRootPage()) {
            // Only touches each registered entry; nothing else is done with them here
            for (OptionalValue item : (List<OptionalValue>) AnalyticsHolder.instance.entries) {
                item.getClass();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRootPage()) {
            // Logs only for the root page, passing its simple class name and its class.
            AppBootstrap.syncLock.logEvent("FAG", getClass().getSimpleName(), getClass());
        }
    }

    public final Application getApplication() {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the application singleton is returned instead.
        if (activity == null) {
            return App.instance;
        }
        return activity.getApplication();
    }
}
