package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import androidx.appcompat.app.AppCompatActivity;

public class AboutTranslationActivity extends AppCompatActivity {
    public static final int CLASS_INIT = 0;
}
