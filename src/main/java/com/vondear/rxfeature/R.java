package com.vondear.rxfeature;

public final class R {
   
   private R() {
   }
   
    public static final class string {
       private string() {
       }
       public static final int app_name=2131755051;

    }

    public static final class layout {
        private layout(){}
        public static final int activity_code_tool = 2131492894;
        public static final int activity_scaner_code = 2131492908;

    }

    public static final class id {
        private id(){}
        public static final int rx_title=2131296572;
        public static final int launch_product_query = 2131296467;
        public static final int yangpin_btn= 2131296771;
        public static final int et_bar_code= 2131296395;
        public static final int return_scan_result=2131296559;
        public static final int capture_preview=2131296336;
        public static final int tip =2131296657;
        public static final int ticker_scan_count =2131296655;
        public static final int auto_focus =2131296318;
        public static final int gridview =2131296414;
        public static final int ticker_made_count =2131296654;
        public static final int capture_containter =2131296334;
        public static final int complete_password=2131296358;
        public static final int nestedScrollView=2131296521;
        public static final int zhuce_title =2131296773;
        public static final int search_book_contents_succeeded =2131296588;
        public static final int decode_failed =2131296370;
        public static final int split =2131296614;
        public static final int ll_bar =2131296485;
        public static final int ll_qr =2131296497;
        public static final int ll_bar_code =2131296486;
        public static final int rl_title =2131296568;
        public static final int capture_crop_layout =2131296335;
        public static final int left_mask =2131296476;
        public static final int txt_cnt =2131296735;
        public static final int top_back =2131296672;
        public static final int top_openpicture =2131296674;
        public static final int top_mask =2131296673;
        public static final int ll_bar_root =2131296487;
        public static final int capture_scan_line =2131296337;
        public static final int et_qr_code =2131296396;
        public static final int complete_zhuce =2131296360;
        public static final int search_book_contents_failed =2131296587;
        public static final int iv_create_bar_code =2131296446;
        public static final int ll_code =2131296490;
        public static final int txt_task_name =2131296741;
        public static final int decode_succeeded =2131296371;
        public static final int register_phone_edittext =2131296557;
        public static final int webview =2131296760;
        public static final int bottom_mask =2131296323;
        public static final int iv_create_qr_code =2131296447;
        public static final int iv_qr_code =2131296456;
        public static final int iv_bar_code =2131296443;
        public static final int restart_preview =2131296558;
        public static final int about_version_code =2131296286;
        public static final int activity_code_tool =2131296308;
        public static final int yangpinghege =2131296772;
        public static final int txt_yangpinid =2131296743;
        public static final int complete_qrpaword =2131296359;
        public static final int right_mask =2131296562;
        public static final int ll_qr_root =2131296498;
        public static final int ll_scaner =2131296501;
        public static final int quit =2131296552;
        public static final int encode_succeeded =2131296388;
        public static final int decode =2131296369;
        public static final int encode_failed =2131296387;
    }

    public static final class drawable {
        private drawable(){}
        public static final int listview_selector =2131230882;
    }

    public static final class array {
        private array(){}
        public static final int yangpinghege =2130903041;
    }
}
