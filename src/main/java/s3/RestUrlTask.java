package s3;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import remote.UrlResult;

public final class RestUrlTask {
    public final UrlResult result;
    public final Exception error;
    public OnFailureListener failureListener;

    public RestUrlTask(UrlResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public final RestUrlTask addOnSuccessListener(OnSuccessListener listener) {
        // The listeners run later on the main thread, never inside this call. failureListener is
        // read only when the posted task runs, so setting it after this call still works.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                listener.onSuccess(result);
            } else if (failureListener != null) {
                failureListener.onFailure(error);
            }
        });
        return this;
    }
}
