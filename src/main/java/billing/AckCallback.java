package billing;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.audio.ui.PresetDialog;
import kotlin.jvm.functions.Function0;

import editor.EditorCallbacks;
import policy.AdPolicy;
import v4.DensityUtils;
import workspace.PathProvider;

public final class AckCallback implements Function0 {
    public final int mode;
    public final Object target;
    public final Object arg;

    public AckCallback(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 9:
                // counts a chance to show the placement's ad
                ((AdPolicy) ((EditorCallbacks) target).target).onVideoViewed((String) arg);
                return null;
            case 12:
                // the chords of the opened project, read from its chord file
                return ((response.ResponseHandler) target).parse((String) arg);
            case 7: {
                // the icon image picked in the preset dialog, copied into the cache for the crop page
                File out = new File(PathProvider.instance.newPath(".png"));
                try (InputStream in = ((PresetDialog) target).activity.getContentResolver().openInputStream((Uri) arg);
                     OutputStream os = new FileOutputStream(out)) {
                    if (in == null) {
                        return null;
                    }
                    DensityUtils.copyStream(in, os, 8192);
                    return out.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            default:
                throw new IllegalStateException("AckCallback mode " + mode);
        }
    }
}
