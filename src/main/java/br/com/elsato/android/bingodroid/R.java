package br.com.elsato.android.bingodroid;

/**
 * Generated code. Do not modify!
 */
public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int iconv1 = 0x7f020001;
	}

	public static final class id {
		public static final int HorizontalScrollView01 = 0x7f070002;
		public static final int LinearLayout01 = 0x7f070003;
		public static final int ScrollView01 = 0x7f070001;
		public static final int bingoLayout = 0x7f070000;
		public static final int bingo_board = 0x7f070004;
		public static final int created = 0x7f07000c;
		public static final int detail = 0x7f070007;
		public static final int mainLayout = 0x7f070005;
		public static final int name = 0x7f070006;
		public static final int number = 0x7f07000d;
		public static final int number_board = 0x7f070009;
		public static final int root_layout = 0x7f070008;
		public static final int ticketLayout = 0x7f07000b;
		public static final int ticket_board = 0x7f07000a;
	}

	public static final class raw {
		public static final int about = 0x7f040000;
	}

	public static final class layout {
		public static final int bingo_board = 0x7f030000;
		public static final int main_menu = 0x7f030001;
		public static final int main_menu_item = 0x7f030002;
		public static final int number_board = 0x7f030003;
		public static final int ticket_board = 0x7f030004;
		public static final int ticket_list = 0x7f030005;
		public static final int ticket_list_item = 0x7f030006;
		public static final int ticket_name = 0x7f030007;
		public static final int ticket_number = 0x7f030008;
	}

	public static final class string {
		public static final int about = 0x7f06000b;
		public static final int ad_unit_id = 0x7f060002;
		public static final int add_ticket = 0x7f060014;
		public static final int app_name = 0x7f060001;
		public static final int bingo = 0x7f060005;
		public static final int cancel_ticket = 0x7f06001b;
		public static final int clear_all = 0x7f060019;
		public static final int close = 0x7f06000f;
		public static final int config = 0x7f060009;
		public static final int created_at = 0x7f060003;
		public static final int del_all_bingo_number_confirm_msg = 0x7f06002c;
		public static final int del_all_bingo_number_confirm_title = 0x7f06002b;
		public static final int del_all_ticket = 0x7f060018;
		public static final int del_all_ticket_confirm = 0x7f06001e;
		public static final int del_bingo_number_confirm_msg = 0x7f06002a;
		public static final int del_bingo_number_confirm_title = 0x7f060029;
		public static final int del_ticket = 0x7f060017;
		public static final int del_ticket_confirm = 0x7f06001d;
		public static final int del_ticket_dialog_title = 0x7f06001f;
		public static final int development_by = 0x7f06000c;
		public static final int edit_ticket = 0x7f060015;
		public static final int exit = 0x7f06000d;
		public static final int exit_app = 0x7f06000e;
		public static final int invalid_number_col_msg = 0x7f060027;
		public static final int invalid_number_exists_msg = 0x7f060028;
		public static final int invalid_number_msg = 0x7f060026;
		public static final int invalid_number_title = 0x7f060025;
		public static final int invalid_ticket_msg = 0x7f06002e;
		public static final int invalid_ticket_title = 0x7f06002d;
		public static final int manager_ticket = 0x7f060008;
		public static final int name = 0x7f060010;
		public static final int new_ticket = 0x7f060013;
		public static final int numpad_text = 0x7f060012;
		public static final int numpad_title = 0x7f060011;
		public static final int rename_erro_msg = 0x7f060022;
		public static final int rename_erro_title = 0x7f060021;
		public static final int rename_ticket = 0x7f060016;
		public static final int rename_title = 0x7f060020;
		public static final int save_erro_msg = 0x7f060024;
		public static final int save_erro_title = 0x7f060023;
		public static final int save_ticket = 0x7f06001a;
		public static final int show_last_message = 0x7f06001c;
		public static final int start_bingo = 0x7f060006;
		public static final int tickets = 0x7f060007;
		public static final int title_ticket_list = 0x7f060004;
		public static final int version = 0x7f060000;
		public static final int what_warnings = 0x7f06000a;
	}

	public static final class array {
		public static final int config = 0x7f050000;
	}
}
