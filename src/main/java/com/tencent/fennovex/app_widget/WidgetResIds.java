package com.tencent.fennovex.app_widget;

/**
 * Mutable static copies of view ids, grouped by card. Each id is looked up inside whichever layout
 * the caller inflated.
 */
public abstract class WidgetResIds {
    /**
     * Unlike the other fields, this is a literal rather than an R reference. It will not follow a
     * resource rebuild that renumbers ids.
     */
    public static int updownFormat = 2131427648;

    public static int card1 = R.id.card1;
    public static int tvTopLeft = R.id.tv_top_left;
    public static int tvDebtWeather = R.id.tv_debt_weather;
    public static int tvTopRight = R.id.tv_top_right;
    public static int ivTopWeather = R.id.iv_top_weather;
    public static int ivTopShuaxin = R.id.iv_top_shuaxin;
    public static int gvList = R.id.gv_list;
    public static int ivEntrust = R.id.iv_entrust;
    public static int ivRefresh = R.id.iv_refresh;

    public static int card2 = R.id.card2;
    public static int hqStatus = R.id.hq_status;
    public static int hqDate = R.id.hq_date;
    public static int pkh = R.id.pkh;

    public static int shuzi = R.id.shuzi;
    public static int zdf = R.id.zdf;
    public static int jiantou = R.id.jiantou;
    public static int rmszViewGroup = R.id.rmsz_view_group;
    public static int rmfbViewGroup = R.id.rmfb_view_group;
    public static int pbRmsz = R.id.pb_rmsz;
    public static int pbRmfb = R.id.pb_rmfb;
    public static int tvRmsz = R.id.tv_rmsz;
    public static int tvRmfb = R.id.tv_rmfb;

    public static int hq = R.id.hq;
    public static int zdzb = R.id.zdzb;

    public static int debtZdfLlDown = R.id.debt_zdf_ll_down;
    public static int debtZdfLlUp = R.id.debt_zdf_ll_up;
    public static int debtZdfLlZwhq = R.id.debt_zdf_ll_zwhq;
    public static int relativeDebtZdfLlUpContent = R.id.relative_debt_zdf_ll_up_content;
    public static int debtZdfLlContent = R.id.debt_zdf_ll_content;
    public static int debtLlContent = R.id.debt_ll_content;
    public static int debtZdfLlHeader = R.id.debt_zdf_ll_header;
    public static int weatherLinTxtLlContent = R.id.weather_lin_txt_ll_content;
    public static int weatherLinTitle = R.id.weather_lin_title;
    public static int weatherZhHqTxt = R.id.weather_zh_hq_txt;
    public static int weatherHgst = R.id.weather_hgst;
    public static int weatherXyst = R.id.weather_xyst;
    public static int weatherHgawst = R.id.weather_hgawst;
    public static int weatherHgfbst = R.id.weather_hgfbst;
    public static int weatherHgsyst = R.id.weather_hgsyst;
    public static int weatherVeBg = R.id.weather_ve_bg;

    public static int weatherDaLlDown = R.id.weather_da_ll_down;
    public static int weatherDaLlUp = R.id.weather_da_ll_up;
    public static int weatherDaLlZwhq = R.id.weather_da_ll_zwhq;

    public static int hqZf = R.id.hq_zf;
    public static int hqZl = R.id.hq_zl;
    public static int hqDx = R.id.hq_dx;
    public static int hqDk = R.id.hq_dk;

    public static int card3 = R.id.card3;
    public static int ronglv = R.id.ronglv;
    public static int quanshang = R.id.quanshang;

    public static int resId19 = R.id.tv_widget_shortcut_time;
    public static int resId22 = R.id.iv_widget_shortcut_settings;
    public static int resId23 = R.id.iv_widget_shortcut_refresh;
    public static int resId24 = R.id.iv_widget_shortcut_loading;

    public static int optionsContainer = R.id.options_container;
    public static int optionTitle = R.id.option_title;
    public static int optionContent = R.id.option_content;
    public static int backButton = R.id.back_button;
    public static int saveButton = R.id.save_button;
}
