/*
 * Compares each listed generated constant with the exact integer it must have, so a resource build
 * that renumbers any of them fails this single test instead of the app loading the wrong resource
 * at run time. aapt gives every resource type its own block of ids and numbers the entries inside
 * a block in order. Adding, removing or renaming a resource of one of these types can therefore
 * shift the ids after it. The expected literal comes first in each assertEquals, so a failure
 * reports the pinned number beside the one the build produced.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The code uses these resource ids as numeric literals (and the old R$ files fixed the rest): aapt's R must keep them. */
public class ResourcePinsTest {

    @Test
    public void generatedIdsKeepTheNumbersTheCodeUses() {
        // Drawables share one block; the gaps in the sequence are drawables whose ids no code
        // relies on.
        assertEquals(2130837528, R.drawable.tree_leaf_icon);
        assertEquals(2130837529, R.drawable.tree_leaf_icon_marked);
        assertEquals(2130837532, R.drawable.shop_tab_icon_off);
        assertEquals(2130837534, R.drawable.shop_tab_home_off);
        assertEquals(2130837535, R.drawable.shop_tab_home_on);
        assertEquals(2130837596, R.drawable.sendcode_btn_disabled);
        assertEquals(2130837597, R.drawable.sendcode_btn_enabled);
        assertEquals(2130837676, R.drawable.share_logo);
        assertEquals(2130837690, R.drawable.tree_expanded_icon);
        assertEquals(2130837691, R.drawable.tree_collapsed_icon);
        // Layouts, the largest group; renaming one of them, or one that sorts before them, can
        // move every later entry.
        assertEquals(2130903046, R.layout.adv_list);
        assertEquals(2130903050, R.layout.alerteasymessage);
        assertEquals(2130903051, R.layout.alerteasymessage_delete);
        assertEquals(2130903052, R.layout.alertmessage);
        assertEquals(2130903053, R.layout.app_index);
        assertEquals(2130903063, R.layout.lmf_message_notice_list_item);
        assertEquals(2130903065, R.layout.merchant_adv_index);
        assertEquals(2130903073, R.layout.merchant_reg);
        assertEquals(2130903074, R.layout.money_blank);
        assertEquals(2130903077, R.layout.money_first_login);
        assertEquals(2130903079, R.layout.money_idear);
        assertEquals(2130903080, R.layout.money_idear_chat_list);
        assertEquals(2130903081, R.layout.money_idear_item);
        assertEquals(2130903082, R.layout.money_idear_item2);
        assertEquals(2130903085, R.layout.money_main);
        assertEquals(2130903086, R.layout.money_ready);
        assertEquals(2130903087, R.layout.money_ready_addadv);
        assertEquals(2130903088, R.layout.money_ready_lookadv);
        assertEquals(2130903091, R.layout.money_shop);
        assertEquals(2130903092, R.layout.money_shop_main);
        assertEquals(2130903095, R.layout.my_cash_layout);
        assertEquals(2130903097, R.layout.my_cash_layout_head);
        assertEquals(2130903098, R.layout.my_family_info);
        assertEquals(2130903111, R.layout.order_huan_list_item);
        assertEquals(2130903113, R.layout.outline);
        assertEquals(2130903116, R.layout.pdt_kantu_list_item);
        assertEquals(2130903117, R.layout.pdt_kantu_list_item2);
        assertEquals(2130903121, R.layout.pdt_user_duihuan);
        assertEquals(2130903122, R.layout.pdt_user_info);
        assertEquals(2130903123, R.layout.pdt_user_info_top);
        // Animations for the fragment transitions.
        assertEquals(2130968581, R.anim.fragment_enter_last);
        assertEquals(2130968582, R.anim.fragment_enter_next);
        assertEquals(2130968585, R.anim.fragment_enter_new);
        assertEquals(2130968586, R.anim.fragment_exit_next);
        // View ids, including the merchant and advert controls that the tests above tap by name.
        assertEquals(2131165262, R.id.kmquan_cls_select);
        assertEquals(2131165281, R.id.pdtover_item_title);
        assertEquals(2131165289, R.id.pdtover_item_price);
        assertEquals(2131165393, R.id.advindex_tab_pdt);
        assertEquals(2131165395, R.id.advindex_tab_adv);
        assertEquals(2131165397, R.id.advindex_add_adv);
        assertEquals(2131165398, R.id.advindex_edit_state0);
        assertEquals(2131165399, R.id.advindex_edit_state1);
        assertEquals(2131165400, R.id.advindex_edit_state8);
        assertEquals(2131165401, R.id.advindex_edit_state2);
        assertEquals(2131165402, R.id.advindex_edit_state3);
        assertEquals(2131165482, R.id.merreg_business_select);
        assertEquals(2131165486, R.id.merreg_address_select);
        assertEquals(2131165516, R.id.outline_mark_icon);
        assertEquals(2131165526, R.id.shidear_content_edit);
        assertEquals(2131165527, R.id.shidear_submit_btn);
        assertEquals(2131165528, R.id.shidear_back_btn);
        assertEquals(2131165615, R.id.pdtover_item_name);
        assertEquals(2131165706, R.id.outline_indent_layout);
        assertEquals(2131165707, R.id.outline_expand_icon);
        assertEquals(2131165708, R.id.outline_leaf_icon);
        assertEquals(2131165709, R.id.outline_expand_layout);
        assertEquals(2131165710, R.id.outline_name_text);
        assertEquals(2131165715, R.id.pdtover_item_img);
        assertEquals(2131165719, R.id.pdtover_item_bind_num);
        assertEquals(2131165720, R.id.pdtover_item_have_num);
        assertEquals(2131165798, R.id.hpdt_cls_select);
        assertEquals(2131165978, R.id.coins_middle_img);
        assertEquals(2131165979, R.id.coins_middle_img_loading);
        // Colours used by the shop tab.
        assertEquals(2131230743, R.color.shop_tab_bg);
        assertEquals(2131230744, R.color.shop_tab_text_on);
        assertEquals(2131230747, R.color.shop_tab_text_off);
        // Strings, including the app name and the WeChat open-platform keys, are looked up by
        // these numbers as well.
        assertEquals(2131361872, R.string.app_name);
        assertEquals(2131361874, R.string.webimgserver2);
        assertEquals(2131361881, R.string.open_wx_appid);
        assertEquals(2131361882, R.string.open_wx_appsecret);
        // Styles for the start-up theme and the shop page.
        assertEquals(2131427342, R.style.Theme_AppStartLoad);
        assertEquals(2131427344, R.style.shopTheme);
    }
}
