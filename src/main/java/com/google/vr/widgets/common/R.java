package com.google.vr.widgets.common;

public final class R {
  private R() {
  }

  public static final class dimen {
    public static final int button_padding = 2131034190;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int quantum_ic_cardboard_white_24 = 2131099834;
    public static final int quantum_ic_close_white_24 = 2131099835;
    public static final int quantum_ic_fullscreen_white_24 = 2131099836;
    public static final int quantum_ic_info_white_24 = 2131099837;

    private drawable() {
    }
  }

  public static final class id {
    public static final int control_layout = 2131165318;
    public static final int fullscreen_back_button = 2131165340;
    public static final int fullscreen_button = 2131165341;
    public static final int info_button = 2131165365;
    public static final int vr_mode_button = 2131165505;
    public static final int vrwidget_inner_view = 2131165506;

    private id() {
    }
  }

  public static final class layout {
    public static final int ui_view_embed = 2131296328;

    private layout() {
    }
  }

  public static final class style {
    public static final int ControlButton = 2131493027;

    private style() {
    }
  }
}
