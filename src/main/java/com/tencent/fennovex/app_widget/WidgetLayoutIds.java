/*
 * Gathers layout resource ids from this package's R class into non-final static int fields set at
 * class initialization. They cover whole-widget layouts, item layouts, and a widget settings
 * screen with its option item.
 */
package com.tencent.fennovex.app_widget;

public abstract class WidgetLayoutIds {
    public static int widgetFund = R.layout.widget_fund;

    /**
     * The widget_item_* entries cover debt, empty, index and safe items, plus four numbered index
     * cards and a closed card.
     */
    public static int widgetItemDebt = R.layout.widget_item_debt;

    public static int widgetItemEmpty = R.layout.widget_item_empty;

    public static int widgetItemIndex = R.layout.widget_item_index;

    public static int widgetItemIndexCard = R.layout.widget_item_index_card;

    public static int widgetItemIndexCard2 = R.layout.widget_item_index_card2;

    public static int widgetItemIndexCard3 = R.layout.widget_item_index_card3;

    public static int widgetItemSafe = R.layout.widget_item_safe;

    public static int widgetLogin = R.layout.widget_login;

    public static int widgetError = R.layout.widget_error;

    public static int widgetItemIndexCardClose = R.layout.widget_item_index_card_close;

    public static int widgetItemIndexCard4 = R.layout.widget_item_index_card4;

    /**
     * layoutId12 is the shortcut widget layout, and the field name does not follow the resource.
     */
    public static int layoutId12 = R.layout.appwidget_shortcut;
    public static int activitySettings = R.layout.activity_widget_settings;
    public static int optionItem = R.layout.item_widget_setting_option;
    public static int appwidget2 = R.layout.appwidget2;
    public static int appwidget3 = R.layout.appwidget3;
    /**
     * Global market has a big and a normal pair, each a widget plus its item layout. Holding pairs
     * its widget with a fund item, while hangqing has widgets only.
     */
    public static int globalMarketBigItem = R.layout.global_market_big_item;
    public static int globalMarketBigWidget = R.layout.global_market_big_widget;
    public static int globalMarketItem = R.layout.global_market_item;
    public static int globalMarketWidget = R.layout.global_market_widget;
    public static int hangqingDeptWidget = R.layout.hangqing_dept_widget;
    public static int hangqingWidget = R.layout.hangqing_widget;
    public static int holdingFundItem = R.layout.holding_fund_item;
    public static int holdingWidget = R.layout.holding_widget;
}
