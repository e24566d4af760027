package wellario.sample;

/**
 * Style resource IDs, used as R.style.<name>. Each value must stay equal to the packaged resource
 * table.
 */
public final class R$style {
    public static final int Theme_AppStartLoad = 2131427342;
    public static final int Theme_AppStartLoadTranslucent = 2131427343;
    public static final int answer_item_text_style1 = 2131427345;
    public static final int answer_item_text_style2 = 2131427346;
    public static final int answer_item_text_style3 = 2131427347;
    public static final int app_index_txt = 2131427338;
    public static final int cash_account_text_style1 = 2131427366;
    public static final int common_text_size = 2131427341;
    public static final int common_title = 2131427340;
    public static final int container_style = 2131427362;
    public static final int content_style = 2131427361;
    public static final int dialog = 2131427329;
    public static final int get_cash_button_style1 = 2131427356;
    public static final int get_cash_can_get_text_style1 = 2131427352;
    public static final int get_cash_can_get_text_style2 = 2131427353;
    public static final int get_cash_container_style = 2131427348;
    public static final int get_cash_edittext_style1 = 2131427355;
    public static final int get_cash_history_title_text_style1 = 2131427354;
    public static final int get_cash_item_text_style1 = 2131427349;
    public static final int get_cash_item_text_style2 = 2131427350;
    public static final int get_cash_text_style1 = 2131427351;
    public static final int get_cash_verify_text_style = 2131427357;
    /**
     * main_tab_bottom has the lowest value, 2131427328, and cash_account_text_style1 the highest,
     * 2131427366. That gives 39 values for 39 fields, so the span is full. Fields are listed by
     * name, not by value.
     */
    public static final int main_tab_bottom = 2131427328;
    public static final int message_notice_item_text_style1 = 2131427358;
    public static final int message_notice_item_text_style2 = 2131427359;
    public static final int message_notice_item_text_style3 = 2131427360;
    public static final int ranking_list_item_style = 2131427364;
    public static final int ranking_list_text_style = 2131427363;
    public static final int relaytive1 = 2131427331;
    public static final int shopTheme = 2131427344;
    public static final int tex1 = 2131427332;
    public static final int text_ti = 2131427339;
    public static final int textclear1 = 2131427333;
    public static final int textview1 = 2131427330;
    public static final int textview_mer_index_down = 2131427336;
    public static final int textview_mer_index_up1 = 2131427334;
    public static final int textview_mer_index_up_hong = 2131427335;
    public static final int textview_pdt_index = 2131427337;
    public static final int view_pager_style = 2131427365;
}
