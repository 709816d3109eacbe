package com.talderio;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int z_color = 2130837865;
    public static final int z_duration_percent = 2130837866;
    public static final int z_text = 2130837867;
    public static final int z_type = 2130837868;

    private attr() {
    }
  }

  public static final class color {
    public static final int backgroud = 2130968604;
    public static final int bg_gray = 2130968609;
    public static final int black = 2130968610;
    public static final int blue = 2130968611;
    public static final int blue_press = 2130968612;
    public static final int cancelGray = 2130968621;
    public static final int colorAccent = 2130968622;
    public static final int colorPrimary = 2130968623;
    public static final int colorPrimaryDark = 2130968624;
    public static final int green = 2130968646;
    public static final int line = 2130968652;
    public static final int press_effect = 2130968668;
    public static final int textGray = 2130968695;
    public static final int transparent = 2130968700;
    public static final int white = 2130968701;
    public static final int z_dialog_bg_color = 2130968704;
    public static final int z_transparent = 2130968705;

    private color() {
    }
  }

  public static final class dimen {
    public static final int alert_width = 2131034187;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int dialog_background = 2131099779;
    public static final int press_bottom = 2131099828;
    public static final int press_bottom_left = 2131099829;
    public static final int press_bottom_right = 2131099830;
    public static final int press_no_round = 2131099831;
    public static final int press_round = 2131099832;
    public static final int press_top = 2131099833;
    public static final int round_corner = 2131099842;

    private drawable() {
    }
  }

  public static final class id {
    public static final int ChartRectBuilder = 2131165186;
    public static final int CircleBuilder = 2131165187;
    public static final int ClockBuilder = 2131165188;
    public static final int DoubleCircleBuilder = 2131165189;
    public static final int ElasticBallBuilder = 2131165190;
    public static final int InfectionBallBuilder = 2131165214;
    public static final int IntertwineBuilder = 2131165215;
    public static final int LeafBuilder = 2131165216;
    public static final int MusicPathBuilder = 2131165219;
    public static final int PacManBuilder = 2131165220;
    public static final int RotateCircleBuilder = 2131165221;
    public static final int SearchPathBuilder = 2131165224;
    public static final int SingleCircleBuilder = 2131165226;
    public static final int SnakeCircleBuilder = 2131165227;
    public static final int StairsPathBuilder = 2131165228;
    public static final int StairsRectBuilder = 2131165229;
    public static final int StarBuilder = 2131165230;
    public static final int TextBuilder = 2131165231;
    public static final int bt_cancle = 2131165302;
    public static final int cancel = 2131165305;
    public static final int content = 2131165316;
    public static final int simple_submit = 2131165448;
    public static final int submit = 2131165464;
    public static final int title = 2131165484;
    public static final int tv_one = 2131165496;
    public static final int tv_two = 2131165497;
    public static final int white_content = 2131165507;
    public static final int white_title = 2131165508;
    public static final int z_custom_text_view = 2131165513;
    public static final int z_loading = 2131165514;
    public static final int z_loading_view = 2131165515;
    public static final int z_text_view = 2131165516;

    private id() {
    }
  }

  public static final class layout {
    public static final int dialog_bottom_sheet = 2131296298;
    public static final int dialog_commom = 2131296299;
    public static final int z_loading_dialog = 2131296329;

    private layout() {
    }
  }

  public static final class string {
    public static final int app_name = 2131427367;

    private string() {
    }
  }

  public static final class style {
    public static final int Dialog = 2131493031;
    public static final int MyDialog = 2131493035;
    public static final int ProgressDialog = 2131493047;
    public static final int alert_dialog = 2131493226;

    private style() {
    }
  }

  public static final class styleable {
    public static final int ZLoadingTextView_z_text = 0;
    public static final int ZLoadingView_z_color = 0;
    public static final int ZLoadingView_z_duration_percent = 1;
    public static final int ZLoadingView_z_type = 2;
    public static final int[] ZLoadingTextView = { 2130837867 };
    public static final int[] ZLoadingView = { 2130837865, 2130837866, 2130837868 };

    private styleable() {
    }
  }
}
