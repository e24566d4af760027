package wellario.sample;

/**
 * Layout resource IDs passed to LayoutInflater.inflate, such as R.layout.order_huan_list_item for
 * the order rows. Each value must stay equal to the ID in the packaged resource table. Changing
 * one makes inflate load a different layout or fail to find one.
 */
public final class R$layout {
    /**
     * Values run without gaps from 2130903040 to 2130903171, one per field in name order:
     * 2130903171 - 2130903040 + 1 = 132 fields. A new layout needs a value not already taken.
     * Shifting existing values would point every later field at the wrong file.
     */
    public static final int add_adv = 2130903040;
    public static final int add_adv_bind = 2130903041;
    public static final int add_adv_content = 2130903042;
    public static final int add_adv_toufang = 2130903043;
    public static final int add_pdt_kantu = 2130903044;
    public static final int add_quan_kantu = 2130903045;
    public static final int adv_list = 2130903046;
    public static final int adv_list_item = 2130903047;
    public static final int adv_over_content = 2130903048;
    public static final int alertbindmessage = 2130903049;
    public static final int alerteasymessage = 2130903050;
    public static final int alerteasymessage_delete = 2130903051;
    public static final int alertmessage = 2130903052;
    public static final int app_index = 2130903053;
    public static final int blank_item = 2130903054;
    public static final int camara_opt = 2130903055;
    public static final int dui_huan_dian = 2130903056;
    public static final int fabu_select = 2130903057;
    public static final int fullpng = 2130903058;
    public static final int huan_pdt_item = 2130903059;
    public static final int huan_quan_item = 2130903060;
    public static final int lmf_message_notice_detail = 2130903061;
    public static final int lmf_message_notice_list = 2130903062;
    public static final int lmf_message_notice_list_item = 2130903063;
    public static final int marker_content = 2130903064;
    public static final int merchant_adv_index = 2130903065;
    public static final int merchant_detail = 2130903066;
    public static final int merchant_detail_head = 2130903067;
    public static final int merchant_images = 2130903068;
    public static final int merchant_images_item = 2130903069;
    public static final int merchant_index = 2130903070;
    public static final int merchant_jiaoyi_index = 2130903071;
    public static final int merchant_pdt_index = 2130903072;
    public static final int merchant_reg = 2130903073;
    public static final int money_blank = 2130903074;
    public static final int money_check_phone1 = 2130903075;
    public static final int money_check_reg2 = 2130903076;
    public static final int money_first_login = 2130903077;
    public static final int money_forget_pass = 2130903078;
    public static final int money_idear = 2130903079;
    public static final int money_idear_chat_list = 2130903080;
    public static final int money_idear_item = 2130903081;
    /**
     * IdearList2Adapter inflates money_idear_item2, and IdearListAdapter inflates
     * money_idear_item, one value lower. The two rows are bound by different setViewContent
     * owners, so these two IDs must not be swapped.
     */
    public static final int money_idear_item2 = 2130903082;
    public static final int money_idear_list = 2130903083;
    public static final int money_login = 2130903084;
    public static final int money_main = 2130903085;
    public static final int money_ready = 2130903086;
    public static final int money_ready_addadv = 2130903087;
    public static final int money_ready_lookadv = 2130903088;
    public static final int money_reg = 2130903089;
    public static final int money_repassword = 2130903090;
    public static final int money_shop = 2130903091;
    public static final int money_shop_main = 2130903092;
    public static final int money_time = 2130903093;
    public static final int money_update_reg = 2130903094;
    public static final int my_cash_layout = 2130903095;
    public static final int my_cash_layout_content = 2130903096;
    public static final int my_cash_layout_head = 2130903097;
    public static final int my_family_info = 2130903098;
    public static final int my_family_top = 2130903099;
    public static final int my_next_footer = 2130903100;
    public static final int my_order_bottom = 2130903101;
    public static final int my_share_data = 2130903102;
    public static final int my_shouzi_item = 2130903103;
    public static final int my_shouzi_list = 2130903104;
    public static final int myloading = 2130903105;
    public static final int myloading_bak = 2130903106;
    public static final int mysuper_tree = 2130903107;
    public static final int mytoast = 2130903108;
    public static final int order_fa_huo = 2130903109;
    public static final int order_huan_list = 2130903110;
    /**
     * OrderListAdapter inflates this for each new row and then hands the view to initOrderHolder.
     * The holder is filled from this layout's views.
     */
    public static final int order_huan_list_item = 2130903111;
    public static final int order_info = 2130903112;
    public static final int outline = 2130903113;
    public static final int pdt_adv_position_list = 2130903114;
    public static final int pdt_kantu_list = 2130903115;
    /**
     * pdt_kantu_list_item backs the PdtListAdapter rows with a PdtHolder. pdt_kantu_list_item2
     * backs the PdtOverListAdapter rows with a PdtItemHolder. Each layout is paired with its own
     * holder type.
     */
    public static final int pdt_kantu_list_item = 2130903116;
    public static final int pdt_kantu_list_item2 = 2130903117;
    public static final int pdt_quan_info = 2130903118;
    public static final int pdt_quan_item = 2130903119;
    public static final int pdt_quan_list = 2130903120;
    public static final int pdt_user_duihuan = 2130903121;
    public static final int pdt_user_info = 2130903122;
    public static final int pdt_user_info_top = 2130903123;
    public static final int pdt_user_list = 2130903124;
    public static final int ppt_url_detail = 2130903125;
    public static final int pulldown_footer = 2130903126;
    public static final int pulldown_header = 2130903127;
    public static final int pulldown_item = 2130903128;
    public static final int select_pdt_type = 2130903129;
    public static final int select_photo_more = 2130903130;
    public static final int select_photos = 2130903131;
    public static final int select_photos_item = 2130903132;
    public static final int selectimg = 2130903133;
    public static final int selectreg = 2130903134;
    public static final int sh_renzhen = 2130903135;
    public static final int sh_renzhen_format = 2130903136;
    public static final int show_pdt_item = 2130903137;
    public static final int skyblue_editpage = 2130903138;
    public static final int skyblue_editpage_at_layout = 2130903139;
    public static final int skyblue_editpage_inc_image_layout = 2130903140;
    public static final int skyblue_share_actionbar = 2130903141;
    public static final int skyblue_share_platform_list = 2130903142;
    public static final int skyblue_share_platform_list_item = 2130903143;
    public static final int spinner_dropdown = 2130903144;
    public static final int spinner_txt = 2130903145;
    public static final int update_apk = 2130903146;
    public static final int user_address = 2130903147;
    public static final int user_address_item = 2130903148;
    public static final int user_address_list = 2130903149;
    public static final int user_bag = 2130903150;
    public static final int user_bag_money = 2130903151;
    public static final int user_center_index = 2130903152;
    public static final int user_collection = 2130903153;
    public static final int user_collection_item = 2130903154;
    public static final int user_info = 2130903155;
    public static final int user_jiaoyi = 2130903156;
    public static final int weibo_ui = 2130903157;
    public static final int zhuan_advs = 2130903158;
    public static final int zhuan_advs_1 = 2130903159;
    public static final int zhuan_advs_2 = 2130903160;
    public static final int zhuan_advs_2down = 2130903161;
    public static final int zhuan_advs_2middle = 2130903162;
    public static final int zhuan_advs_2top = 2130903163;
    public static final int zhuan_advs_2top6789 = 2130903164;
    public static final int zhuan_money1 = 2130903165;
    public static final int zhuan_money2 = 2130903166;
    public static final int zhuan_money3 = 2130903167;
    public static final int zhuan_money4 = 2130903168;
    public static final int zhuan_money5 = 2130903169;
    public static final int zhuan_money6 = 2130903170;
    public static final int zhuan_money7 = 2130903171;
}
