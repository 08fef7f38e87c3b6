/*
 * Collects view ids from this package's R class as static int fields, loosely grouped. Card views,
 * index and debt weather views, shortcut controls and settings options come first. Then follows a
 * run, alphabetical by resource name, of fund, quote, map, refresh, empty-state and other ids.
 * Each field takes its value from R when the class initializes and, not being final, can be
 * reassigned by any code. updownFormat alone is written as a literal number instead of an R
 * reference.
 */
package com.tencent.fennovex.app_widget;

public abstract class WidgetResIds {
    public static int updownFormat = 2131427648;

    /**
     * First card group: top texts, a debt weather text, top weather and refresh ids, a list id,
     * and entrust and refresh ids.
     */
    public static int card1 = R.id.card1;
    public static int tvTopLeft = R.id.tv_top_left;
    public static int tvDebtWeather = R.id.tv_debt_weather;
    public static int tvTopRight = R.id.tv_top_right;
    public static int ivTopWeather = R.id.iv_top_weather;
    public static int ivTopShuaxin = R.id.iv_top_shuaxin;
    public static int gvList = R.id.gv_list;
    public static int ivEntrust = R.id.iv_entrust;
    public static int ivRefresh = R.id.iv_refresh;

    /**
     * Second card group, holding hq status, hq date and pkh alongside the card id.
     */
    public static int card2 = R.id.card2;
    public static int hqStatus = R.id.hq_status;
    public static int hqDate = R.id.hq_date;
    public static int pkh = R.id.pkh;

    /**
     * shuzi, zdf and jiantou stand alone, while rmsz and rmfb each come as a matching view group,
     * progress bar and text id.
     */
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

    /**
     * Debt rise/fall ids use a down, up and zwhq triple, the same split the weather_da ids repeat
     * below. Up-content, content, list-content and header containers come with them.
     */
    public static int debtZdfLlDown = R.id.debt_zdf_ll_down;
    public static int debtZdfLlUp = R.id.debt_zdf_ll_up;
    public static int debtZdfLlZwhq = R.id.debt_zdf_ll_zwhq;
    public static int relativeDebtZdfLlUpContent = R.id.relative_debt_zdf_ll_up_content;
    public static int debtZdfLlContent = R.id.debt_zdf_ll_content;
    public static int debtLlContent = R.id.debt_ll_content;
    public static int debtZdfLlHeader = R.id.debt_zdf_ll_header;
    /**
     * Weather panel: a text container, a title, a zh_hq text, five ids ending in st and a
     * background view.
     */
    public static int weatherLinTxtLlContent = R.id.weather_lin_txt_ll_content;
    public static int weatherLinTitle = R.id.weather_lin_title;
    public static int weatherZhHqTxt = R.id.weather_zh_hq_txt;
    public static int weatherHgst = R.id.weather_hgst;
    public static int weatherXyst = R.id.weather_xyst;
    public static int weatherHgawst = R.id.weather_hgawst;
    public static int weatherHgfbst = R.id.weather_hgfbst;
    public static int weatherHgsyst = R.id.weather_hgsyst;
    public static int weatherVeBg = R.id.weather_ve_bg;

    /**
     * The same down, up and zwhq triple as the debt_zdf ids above, here under weather_da.
     */
    public static int weatherDaLlDown = R.id.weather_da_ll_down;
    public static int weatherDaLlUp = R.id.weather_da_ll_up;
    public static int weatherDaLlZwhq = R.id.weather_da_ll_zwhq;

    /**
     * Four hq_ ids, zf, zl, dx and dk, each distinct from the hq id above.
     */
    public static int hqZf = R.id.hq_zf;
    public static int hqZl = R.id.hq_zl;
    public static int hqDx = R.id.hq_dx;
    public static int hqDk = R.id.hq_dk;

    /**
     * Third card with the ronglv and quanshang ids.
     */
    public static int card3 = R.id.card3;
    public static int ronglv = R.id.ronglv;
    public static int quanshang = R.id.quanshang;

    /**
     * The resIdNN names do not say which view they hold, so read the R reference. They cover
     * shortcut time text, settings, refresh and loading.
     */
    public static int resId19 = R.id.tv_widget_shortcut_time;
    public static int resId22 = R.id.iv_widget_shortcut_settings;
    public static int resId23 = R.id.iv_widget_shortcut_refresh;
    public static int resId24 = R.id.iv_widget_shortcut_loading;

    /**
     * Settings screen: options container, option title and content, then back, save and action
     * buttons.
     */
    public static int optionsContainer = R.id.options_container;
    public static int optionTitle = R.id.option_title;
    public static int optionContent = R.id.option_content;
    public static int backButton = R.id.back_button;
    public static int saveButton = R.id.save_button;
    public static int actionButton = R.id.action_button;
    /**
     * From here the fields follow resource names alphabetically, some in camelCase and some
     * keeping snake_case.
     */
    public static int all_fund_refresh_area = R.id.all_fund_refresh_area;
    public static int all_fund_refresh_btn = R.id.all_fund_refresh_btn;
    public static int all_fund_refresh_btn_bg = R.id.all_fund_refresh_btn_bg;
    public static int appwidget2_setting = R.id.appwidget2_setting;
    public static int arrowIcon = R.id.arrow_icon;
    public static int contentLayout = R.id.content_layout;
    public static int dataLayout = R.id.data_layout;
    public static int dayDescText = R.id.day_desc_text;
    public static int dayTagText = R.id.day_tag_text;
    /**
     * There are seven empty-state ids: layout, text, tip and view, plus a tip button, layout and
     * text trio. Each is a separate id.
     */
    public static int emptyLayout = R.id.empty_layout;
    public static int emptyText = R.id.empty_text;
    public static int emptyTip = R.id.empty_tip;
    public static int emptyView = R.id.empty_view;
    public static int empty_tip_button = R.id.empty_tip_button;
    public static int empty_tip_layout = R.id.empty_tip_layout;
    public static int empty_tip_text = R.id.empty_tip_text;
    public static int fallCountText = R.id.fall_count_text;
    public static int fall_count = R.id.fall_count;
    /**
     * Fund ids come in two naming sets, fund_*_text with fund_item_root and fund_list_view, and
     * fund_item_name/rate/time with fund_list. Each resolves to its own id.
     */
    public static int fundDateText = R.id.fund_date_text;
    public static int fundItemRoot = R.id.fund_item_root;
    public static int fundListView = R.id.fund_list_view;
    public static int fundNameText = R.id.fund_name_text;
    public static int fundRateText = R.id.fund_rate_text;
    public static int fund_item_name = R.id.fund_item_name;
    public static int fund_item_rate = R.id.fund_item_rate;
    public static int fund_item_time = R.id.fund_item_time;
    public static int fund_list = R.id.fund_list;
    public static int fund_list_container = R.id.fund_list_container;
    public static int fund_title_text = R.id.fund_title_text;
    public static int klineImageView = R.id.kline_image_view;
    public static int listFooter = R.id.list_footer;
    public static int listHeader = R.id.list_header;
    public static int loginButton = R.id.login_button;
    /**
     * Nine numbered map slots, map_index1 to map_index9, with one field each.
     */
    public static int mapIndex1 = R.id.map_index1;
    public static int mapIndex2 = R.id.map_index2;
    public static int mapIndex3 = R.id.map_index3;
    public static int mapIndex4 = R.id.map_index4;
    public static int mapIndex5 = R.id.map_index5;
    public static int mapIndex6 = R.id.map_index6;
    public static int mapIndex7 = R.id.map_index7;
    public static int mapIndex8 = R.id.map_index8;
    public static int mapIndex9 = R.id.map_index9;
    public static int messageText = R.id.message_text;
    public static int moreFundsEntry = R.id.more_funds_entry;
    public static int priceText = R.id.price_text;
    /**
     * Quote row ids are root, name, price, rate and region, with quote_list alongside.
     */
    public static int quoteItemRoot = R.id.quote_item_root;
    public static int quoteList = R.id.quote_list;
    public static int quoteName = R.id.quote_name;
    public static int quotePrice = R.id.quote_price;
    public static int quoteRate = R.id.quote_rate;
    public static int quoteRegion = R.id.quote_region;
    public static int rateText = R.id.rate_text;
    /**
     * The seven refresh ids (animator, btn, button, icon, idle view, progress, refreshing view)
     * are separate ids, not aliases of one another.
     */
    public static int refreshAnimator = R.id.refresh_animator;
    public static int refreshBtn = R.id.refresh_btn;
    public static int refreshButton = R.id.refresh_button;
    public static int refreshIcon = R.id.refresh_icon;
    public static int refreshIdleView = R.id.refresh_idle_view;
    public static int refreshProgress = R.id.refresh_progress;
    public static int refreshingView = R.id.refreshing_view;
    /**
     * Rise and fall counts also appear under two naming sets: rise_count_text and fall_count_text,
     * and rise_count and fall_count.
     */
    public static int riseCountText = R.id.rise_count_text;
    public static int riseFallStatContainer = R.id.rise_fall_stat_container;
    public static int rise_count = R.id.rise_count;
    public static int rise_fall_stat_layout = R.id.rise_fall_stat_layout;
    public static int root_layout = R.id.root_layout;
    /**
     * settingButton, settingsBtn, settingsButton and settingsIcon are four different ids.
     */
    public static int settingButton = R.id.setting_button;
    public static int settingsBtn = R.id.settings_btn;
    public static int settingsButton = R.id.settings_button;
    public static int settingsIcon = R.id.settings_icon;
    public static int summaryText = R.id.summary_text;
    /**
     * timeText and time_text both read R.id.time_text, so either field gives the same id.
     */
    public static int timeText = R.id.time_text;
    public static int time_text = R.id.time_text;
    public static int tipsText = R.id.tips_text;
    public static int titleText = R.id.title_text;
    public static int updateTime = R.id.update_time;
    public static int updateTimeText = R.id.update_time_text;
    public static int weatherIcon = R.id.weather_icon;
    public static int widgetTitle = R.id.widget_title;
    public static int widget_bottom = R.id.widget_bottom;
    public static int widget_more_button = R.id.widget_more_button;
}
