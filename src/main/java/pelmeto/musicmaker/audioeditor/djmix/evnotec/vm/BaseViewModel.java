/*
 * Common base for the app's view models, giving each one access to the Application and marking it
 * as a lifecycle observer.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;

public class BaseViewModel extends AndroidViewModel implements LifecycleObserver {
    public BaseViewModel(@NonNull Application app) {
        super(app);
    }
}
