package pelmeto.musicmaker.audioeditor.djmix.evnotec;

public final class R$styleable {
  public static final int[] CalibrationSlider = {
    2130968652, 2130968741, 2130968742, 2130968743, 2130968744, 2130969380, 2130969615,
        2130969616, 2130969617, 2130969618, 2130969906, 2130969907, 2130969908, 2130969909
  };

  public static final int CalibrationSlider_availableCount = 0;

  public static final int CalibrationSlider_calColor = 1;

  public static final int CalibrationSlider_calGapWidth = 2;

  public static final int CalibrationSlider_calHeight = 3;

  public static final int CalibrationSlider_calWidth = 4;

  public static final int CalibrationSlider_markCalColor = 5;

  public static final int CalibrationSlider_selectedCalColor = 6;

  public static final int CalibrationSlider_selectedCalHeight = 7;

  public static final int CalibrationSlider_selectedCalWidth = 8;

  public static final int CalibrationSlider_selectedPointGapWidth = 9;

  public static final int CalibrationSlider_value = 10;

  public static final int CalibrationSlider_valueFrom = 11;

  public static final int CalibrationSlider_valueMark = 12;

  public static final int CalibrationSlider_valueTo = 13;

  public static final int[] CenterSlider = {2130968771, 2130968772, 2130968773};

  public static final int CenterSlider_centerRadius = 0;

  public static final int CenterSlider_center_track_color = 1;

  public static final int CenterSlider_center_value = 2;

  public static final int[] ChordView = {
    2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976,
    2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
    2130968985, 2130968986, 2130968987, 2130968988, 2130968989
  };

  public static final int ChordView_cv_barreAlpha = 0;

  public static final int ChordView_cv_barreColor = 1;

  public static final int ChordView_cv_barreStrokeColor = 2;

  public static final int ChordView_cv_closedStringImage = 3;

  public static final int ChordView_cv_emptyStringImage = 4;

  public static final int ChordView_cv_fretTextColor = 5;

  public static final int ChordView_cv_fretTextOffsetX = 6;

  public static final int ChordView_cv_fretTextSize = 7;

  public static final int ChordView_cv_gridLineColor = 8;

  public static final int ChordView_cv_gridLineWidth = 9;

  public static final int ChordView_cv_headColor = 10;

  public static final int ChordView_cv_headRadius = 11;

  public static final int ChordView_cv_noteAlpha = 12;

  public static final int ChordView_cv_noteColor = 13;

  public static final int ChordView_cv_noteRadius = 14;

  public static final int ChordView_cv_noteStrokeColor = 15;

  public static final int ChordView_cv_noteStrokeWidth = 16;

  public static final int ChordView_cv_noteTextColor = 17;

  public static final int ChordView_cv_noteTextSize = 18;

  public static final int ChordView_cv_showMode = 19;

  public static final int ChordView_cv_stringOffsetY = 20;

  public static final int[] CircularSlider = {
    2130969154, 2130969185, 2130969327, 2130969596, 2130969811, 2130969906, 2130969907, 2130969909
  };

  public static final int CircularSlider_gravityMode = 0;

  public static final int CircularSlider_iconTint = 1;

  public static final int CircularSlider_leftText = 2;

  public static final int CircularSlider_rightText = 3;

  public static final int CircularSlider_textXOffset = 4;

  public static final int CircularSlider_value = 5;

  public static final int CircularSlider_valueFrom = 6;

  public static final int CircularSlider_valueTo = 7;

  public static final int[] GuitarFingeringView = {
    2130968765, 2130968766, 2130968768, 2130968769, 2130968906, 2130969381, 2130969560, 2130969561,
    2130969601
  };

  public static final int GuitarFingeringView_cellColor = 0;

  public static final int GuitarFingeringView_cellHeight = 1;

  public static final int GuitarFingeringView_cellStrokeWidth = 2;

  public static final int GuitarFingeringView_cellWidth = 3;

  public static final int GuitarFingeringView_columnsCount = 4;

  public static final int GuitarFingeringView_markColor = 5;

  public static final int GuitarFingeringView_pointColor = 6;

  public static final int GuitarFingeringView_pointRadius = 7;

  public static final int GuitarFingeringView_rowsCount = 8;

  public static final int[] LRTouchView = {
    2130969150, 2130969559, 2130969692, 2130969809, 2130969862, 2130969875, 2130969907, 2130969909
  };

  public static final int LRTouchView_fromDegrees = 0;

  public static final int LRTouchView_plateRadius = 1;

  public static final int LRTouchView_stepSize = 2;

  public static final int LRTouchView_textSize = 3;

  public static final int LRTouchView_toDegrees = 4;

  public static final int LRTouchView_touchHeight = 5;

  public static final int LRTouchView_valueFrom = 6;

  public static final int LRTouchView_valueTo = 7;

  public static final int[] MidiSheetView = {
    2130968686, 2130968721, 2130968764, 2130968767, 2130968768, 2130969211, 2130969214, 2130969332
  };

  public static final int MidiSheetView_baseUnitWidth = 0;

  public static final int MidiSheetView_bpm = 1;

  public static final int MidiSheetView_cellBackgroundColor = 2;

  public static final int MidiSheetView_cellStrokeColor = 3;

  public static final int MidiSheetView_cellStrokeWidth = 4;

  public static final int MidiSheetView_itemActionColor = 5;

  public static final int MidiSheetView_itemColor = 6;

  public static final int MidiSheetView_lineHeight = 7;

  public static final int[] MixGroupView = {2130969855, 2130969858, 2130969860, 2130969901};

  public static final int MixGroupView_titlePaddingStart = 0;

  public static final int MixGroupView_titleTextColor = 1;

  public static final int MixGroupView_titleTextSize = 2;

  public static final int MixGroupView_unEnableColor = 3;

  public static final int[] MixSeekGroupView = {2130969332, 2130969333, 2130969439};

  public static final int MixSeekGroupView_lineHeight = 0;

  public static final int MixSeekGroupView_linePadding = 1;

  public static final int MixSeekGroupView_max_lines = 2;

  public static final int[] MixSidebar = {2130968628, 2130969173};

  public static final int MixSidebar_anim_duration = 0;

  public static final int MixSidebar_hold_width = 1;

  public static final int[] RoundTouchView = {
    2130968924, 2130969150, 2130969559, 2130969692, 2130969809, 2130969862, 2130969875, 2130969907,
    2130969909
  };

  public static final int RoundTouchView_contentPadding = 0;

  public static final int RoundTouchView_fromDegrees = 1;

  public static final int RoundTouchView_plateRadius = 2;

  public static final int RoundTouchView_stepSize = 3;

  public static final int RoundTouchView_textSize = 4;

  public static final int RoundTouchView_toDegrees = 5;

  public static final int RoundTouchView_touchHeight = 6;

  public static final int RoundTouchView_valueFrom = 7;

  public static final int RoundTouchView_valueTo = 8;

  public static final int[] SettingsItemView = {
    2130968639, 2130968640, 2130968779, 2130969002, 2130969179, 2130969243, 2130969644, 2130969845,
    2130969910
  };

  public static final int SettingsItemView_arrow_src = 0;

  public static final int SettingsItemView_arrow_tint = 1;

  public static final int SettingsItemView_checked = 2;

  public static final int SettingsItemView_desc = 3;

  public static final int SettingsItemView_icon = 4;

  public static final int SettingsItemView_item_mode = 5;

  public static final int SettingsItemView_show_arrow = 6;

  public static final int SettingsItemView_title = 7;

  public static final int SettingsItemView_value_text = 8;

  public static final int[] SimpleAudioPlayView = {2130968740};

  public static final int SimpleAudioPlayView_button_tint = 0;

  private R$styleable() {}
}
