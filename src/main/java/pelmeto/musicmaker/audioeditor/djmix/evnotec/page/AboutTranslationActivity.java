package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.nativeAds.a_2;
import com.welnedor.common.BaseRootActivity;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

// The "help us translate" page of the settings.
public class AboutTranslationActivity extends BaseRootActivity {
    public static final int CLASS_INIT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the toolbar lookup finds nothing.
        setContentView(R.layout.activity_about_translation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new a_2(this, 10));
    }
}
