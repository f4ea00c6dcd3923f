package com.calravia.tubepackplayer;

public final class R {
    public static final class anim {
        public static final int alpha=0x7f040000;
    }
    public static final class array {
        public static final int ytsearch=0x7f090000;
        public static final int pref_example_list_titles=0x7f090001;
        public static final int pref_example_list_values=0x7f090002;
        public static final int pref_sync_frequency_titles=0x7f090003;
        public static final int pref_sync_frequency_values=0x7f090004;
        public static final int ytcategory=0x7f090005;
    }
    public static final class attr {
        public static final int menuDrawerStyle=0x7f010000;
        /** Background drawable for content view 
         */
        public static final int mdContentBackground=0x7f010001;
        /** Background drawable for menu container 
         */
        public static final int mdMenuBackground=0x7f010002;
        public static final int mdMenuSize=0x7f010003;
        /** Drawable used to indicate selected item 
         */
        public static final int mdActiveIndicator=0x7f010004;
        /** Toggles drop shadow 
         */
        public static final int mdDropShadowEnabled=0x7f010005;
        public static final int mdDropShadowSize=0x7f010006;
        /** Color used for drop shadow 
         */
        public static final int mdDropShadowColor=0x7f010007;
        /** Gradient drawable used for drop shadow 
         */
        public static final int mdDropShadow=0x7f010008;
        /** Touch area defined as the number of pixels for the bezel 
         */
        public static final int mdTouchBezelSize=0x7f010009;
    }
    public static final class color {
        public static final int md__defaultBackground=0x7f060000;
        public static final int app_background=0x7f060001;
        public static final int header=0x7f060002;
        public static final int subheader=0x7f060003;
        public static final int module_background=0x7f060004;
        public static final int bubble_bg=0x7f060005;
        public static final int table_view_bg=0x7f060006;
        public static final int call_to_action=0x7f060007;
        public static final int background_selected=0x7f060008;
        public static final int white=0x7f060009;
        public static final int black=0x7f06000a;
        public static final int dark_gray=0x7f06000b;
        public static final int gray=0x7f06000c;
        public static final int light_gray=0x7f06000d;
        public static final int blue_text=0x7f06000e;
        public static final int blue_title_text=0x7f06000f;
        public static final int myinfo_edit_bg=0x7f060010;
        public static final int myinfo_card_border=0x7f060011;
        public static final int photo_selected_border_color=0x7f060012;
        public static final int warming_up=0x7f060013;
        public static final int holo_dark_text_forground=0x7f060014;
        public static final int transparent=0x7f060015;
    }
    public static final class drawable {
        public static final int av_download=0x7f020000;
        public static final int av_download_que=0x7f020001;
        public static final int background_popover=0x7f020002;
        public static final int banner1=0x7f020003;
        public static final int dark_dotted=0x7f020004;
        public static final int dotrepeat=0x7f020005;
        public static final int game_pad=0x7f020006;
        public static final int i=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon_popover_arrow_down=0x7f020009;
        public static final int icon_popover_arrow_left=0x7f02000a;
        public static final int icon_popover_arrow_right=0x7f02000b;
        public static final int icon_popover_arrow_up=0x7f02000c;
        public static final int newimage=0x7f02000d;
        public static final int package_games_arcade=0x7f02000e;
        public static final int play=0x7f02000f;
        public static final int repeat=0x7f020010;
        public static final int repeat_cross=0x7f020011;
        public static final int speed_bg=0x7f020012;
        public static final int speed_button=0x7f020013;
        public static final int titlebarbg=0x7f020014;
        public static final int titlebarbg_wood=0x7f020015;
    }
    public static final class id {
        public static final int md__menu=0x7f070003;
        public static final int md__content=0x7f070002;
        public static final int mdContent=0x7f070000;
        public static final int mdMenu=0x7f070001;
        public static final int mdActiveViewPosition=0x7f070005;
        public static final int md__drawer=0x7f070004;
        public static final int progressBar1=0x7f070008;
        public static final int paymentBox=0x7f070009;
        public static final int free_or_premium=0x7f07000a;
        public static final int ButtonDownloadPack=0x7f07000b;
        public static final int LinearLayout1=0x7f070006;
        public static final int buttonAddition=0x7f07000c;
        public static final int pager=0x7f07000d;
        public static final int pager_title_strip=0x7f07000e;
        public static final int mainLayout=0x7f07000f;
        public static final int textView1=0x7f070010;
        public static final int button100=0x7f070011;
        public static final int button1=0x7f070012;
        public static final int button2=0x7f070013;
        public static final int button3=0x7f070014;
        public static final int frameBox=0x7f070015;
        public static final int frame0=0x7f070016;
        public static final int frame1=0x7f070017;
        public static final int frame2=0x7f070018;
        public static final int frame3=0x7f070019;
        public static final int buttonStart=0x7f07001a;
        public static final int listView=0x7f07001b;
        public static final int imageView=0x7f07001c;
        public static final int badge=0x7f07001d;
        public static final int text=0x7f07001e;
        public static final int author=0x7f07001f;
        public static final int count=0x7f070020;
        public static final int title=0x7f070021;
        public static final int subText=0x7f070022;
        public static final int rightBottomText=0x7f070023;
        public static final int accessoryBox=0x7f070024;
        public static final int accessoryCheck=0x7f070025;
        public static final int accessoryNavi=0x7f070026;
        public static final int progressBar=0x7f070027;
        public static final int like=0x7f070028;
        public static final int dislike=0x7f070029;
        public static final int viewcount=0x7f07002a;
        public static final int date=0x7f07002b;
        public static final int duration=0x7f07002c;
        public static final int likeRatio=0x7f07002d;
        public static final int comments=0x7f07002e;
        public static final int imageView1=0x7f07002f;
        public static final int gridView=0x7f070030;
        public static final int switchAutoDeleteMedia=0x7f070031;
        public static final int switchNext=0x7f070032;
        public static final int switchHD=0x7f070033;
        public static final int switchDownloadHD=0x7f070034;
        public static final int switchShowMiniVideo=0x7f070035;
        public static final int switchKeepOnAudio=0x7f070036;
        public static final int buttonClose=0x7f070037;
        public static final int buttonGo=0x7f070039;
        public static final int searchView=0x7f070038;
        public static final int radioGroup=0x7f07003a;
        public static final int radioYoutube=0x7f07003b;
        public static final int radioGoogle=0x7f07003c;
        public static final int radioWiki=0x7f07003d;
        public static final int keywordsBox=0x7f07003e;
        public static final int seekDetail=0x7f07003f;
        public static final int Button15=0x7f070046;
        public static final int tableRow1=0x7f070047;
        public static final int Button11=0x7f070042;
        public static final int Button12=0x7f070043;
        public static final int Button13=0x7f070044;
        public static final int Button14=0x7f070045;
        public static final int tableRow2=0x7f070041;
        public static final int Button21=0x7f070048;
        public static final int Button22=0x7f070049;
        public static final int Button23=0x7f07004a;
        public static final int Button24=0x7f07004b;
        public static final int Button25=0x7f07004c;
        public static final int FrameLayout1=0x7f07004d;
        public static final int MediaBox=0x7f07004e;
        public static final int play=0x7f070040;
        public static final int Detail_fragment=0x7f07007a;
        public static final int commandBox=0x7f070053;
        public static final int commander=0x7f070050;
        public static final int surfaceBox=0x7f07004f;
        public static final int loadingBox=0x7f070007;
        public static final int loadingText=0x7f070051;
        public static final int loadingProgress=0x7f070052;
        public static final int seekBar=0x7f070054;
        public static final int statusText=0x7f070055;
        public static final int textElap=0x7f070056;
        public static final int textLeft=0x7f070057;
        public static final int imageButton1=0x7f070058;
        public static final int imageButton2=0x7f070059;
        public static final int imageButton3=0x7f07005a;
        public static final int imageButton4=0x7f07005b;
        public static final int imageButton5=0x7f07005c;
        public static final int imageButton6=0x7f07005d;
        public static final int imageButton7=0x7f07005e;
        public static final int imageButton10=0x7f07005f;
        public static final int imageButton8=0x7f070060;
        public static final int imageButton9=0x7f070061;
        public static final int imageButton11=0x7f070062;
        public static final int imageButton12=0x7f070063;
        public static final int imageButton13=0x7f070064;
        public static final int loadingView=0x7f070065;
        public static final int header=0x7f070066;
        public static final int headerImage=0x7f070067;
        public static final int headerPlaylist=0x7f070068;
        public static final int headerVideos=0x7f070069;
        public static final int headerScan=0x7f07006a;
        public static final int waitMoment=0x7f07006c;
        public static final int buttonBox=0x7f07006b;
        public static final int headerAddButton=0x7f07006d;
        public static final int addVideoButton=0x7f070078;
        public static final int Master_fragment=0x7f070079;
        public static final int FrameLayoutMaster=0x7f07006e;
        public static final int videoView=0x7f07006f;
        public static final int videoBox=0x7f070070;
        public static final int more=0x7f070071;
        public static final int compass=0x7f070072;
        public static final int oneLoop=0x7f070073;
        public static final int textHD=0x7f070074;
        public static final int download=0x7f070075;
        public static final int search=0x7f070076;
        public static final int frame=0x7f070077;
        public static final int action_TubePack_FullVersion=0x7f07007b;
        public static final int action_search=0x7f07007c;
        public static final int action_TubePack_LanguageChange=0x7f07007d;
        public static final int action_App_Support_Email=0x7f07007e;
        public static final int action_App_Visit_Market=0x7f07007f;
        public static final int action_add=0x7f070080;
        public static final int menu_settings=0x7f070081;
        public static final int deleteSuggestion=0x7f070082;
    }
    public static final class layout {
        public static final int activity_tube_pack=0x7f030008;
        public static final int control_add_playlist=0x7f030013;
        public static final int cellitem_channel_info=0x7f03000c;
        public static final int cellitem_title=0x7f03000e;
        public static final int cellitem_video_info=0x7f03000f;
        public static final int cellitem_video_user=0x7f030010;
        public static final int view_feed_category=0x7f03001b;
        public static final int view_settings=0x7f03001e;
        public static final int view_feed_grid=0x7f03001c;
        public static final int view_master=0x7f03001d;
        public static final int xactivity_tube_steam_pack=0x7f030020;
        public static final int activity_dialog=0x7f030004;
        public static final int cellitem_playlist_info=0x7f03000d;
        public static final int activity_video_spin=0x7f03000a;
        public static final int control_speed=0x7f030016;
        public static final int emtyview=0x7f030017;
        public static final int view_videoview=0x7f03001f;
        public static final int activity_video_view=0x7f03000b;
        public static final int view_detail=0x7f03001a;
        public static final int control_config=0x7f030014;
        public static final int test_buttons=0x7f030019;
        public static final int activity_search_web_view=0x7f030006;
        public static final int activity_surface_test=0x7f030007;
        public static final int control_searchkeys=0x7f030015;
        public static final int activity_tube_pack_settings=0x7f030009;
        public static final int activity_buy_the_app=0x7f030001;
        public static final int activity_billing_the_app=0x7f030000;
        public static final int activity_country_settings=0x7f030002;
        public static final int activity_detail=0x7f030003;
        public static final int activity_orm_test=0x7f030005;
        public static final int mediabox=0x7f030018;
        public static final int cellitem_video_usertext=0x7f030012;
        public static final int cellitem_video_usercomment=0x7f030011;
    }
    public static final class menu {
        public static final int activity_video_spin=0x7f0b000e;
        public static final int actions=0x7f0b0000;
        public static final int actions_add=0x7f0b0001;
        public static final int actions_search=0x7f0b0002;
        public static final int search_suggestion_delete=0x7f0b0010;
        public static final int activity_video_view=0x7f0b000f;
        public static final int activity_tube_pack=0x7f0b000c;
        public static final int activity_surface_test=0x7f0b000b;
        public static final int activity_search_web_view=0x7f0b000a;
        public static final int activity_tube_pack_settins=0x7f0b000d;
        public static final int activity_buy_the_app=0x7f0b0004;
        public static final int activity_billing_the_app=0x7f0b0003;
        public static final int activity_country_settings=0x7f0b0005;
        public static final int activity_detail=0x7f0b0007;
        public static final int activity_dialog=0x7f0b0008;
        public static final int activity_dao_test=0x7f0b0006;
        public static final int activity_orm_test=0x7f0b0009;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
        public static final int hello_world=0x7f0a0001;
        public static final int menu_settings=0x7f0a0002;
        public static final int title_activity_dao_test=0x7f0a0003;
        public static final int title_activity_orm_test=0x7f0a0004;
        public static final int loading=0x7f0a0005;
        public static final int title_section3=0x7f0a0006;
        public static final int title_section2=0x7f0a0007;
        public static final int title_section1=0x7f0a0008;
        public static final int action_bar_search=0x7f0a0009;
        public static final int action_bar_add=0x7f0a000a;
        public static final int action_bar_edit=0x7f0a000b;
        public static final int action_bar_share=0x7f0a000c;
        public static final int action_bar_sort=0x7f0a000d;
        public static final int action_bar_sort_alpha=0x7f0a000e;
        public static final int action_bar_sort_size=0x7f0a000f;
        public static final int action_bar_share_with=0x7f0a0010;
        public static final int action_bar_settings=0x7f0a0011;
        public static final int action_bar_option=0x7f0a0012;
        public static final int action_bar_option_channel=0x7f0a0013;
        public static final int action_bar_option_playlist=0x7f0a0014;
        public static final int action_bar_option_video=0x7f0a0015;
        public static final int action_bar_display_options=0x7f0a0016;
        public static final int Free_Trial_limit=0x7f0a0017;
        public static final int Free_Trial_limit_Message=0x7f0a0018;
        public static final int See_Info=0x7f0a0019;
        public static final int No=0x7f0a001a;
        public static final int Yes=0x7f0a001b;
        public static final int Cancel=0x7f0a001c;
        public static final int Ok=0x7f0a001d;
        public static final int Notice=0x7f0a001e;
        public static final int Doyouwanttodeletedownloadedvideo=0x7f0a001f;
        public static final int DoyouwanttoCancel_downloadedvideo=0x7f0a0020;
        public static final int ThisisarestrictedVideo_DownloadisnoallowedandprotectedbyYoutube=0x7f0a0021;
        public static final int Downloads=0x7f0a0037;
        public static final int Videos=0x7f0a0035;
        public static final int Playlist=0x7f0a0034;
        public static final int Chnannel=0x7f0a0033;
        public static final int MyTube=0x7f0a0032;
        public static final int Category=0x7f0a0039;
        public static final int YouTube=0x7f0a0038;
        public static final int If_No_network_found=0x7f0a003a;
        public static final int Tap_to_try_again=0x7f0a003b;
        public static final int Loop_1_video_OFF=0x7f0a003c;
        public static final int Loop_1_video_enabled=0x7f0a003d;
        public static final int InAppUsingFree=0x7f0a003e;
        public static final int InAppUsingPaid=0x7f0a003f;
        public static final int InAppProductName=0x7f0a0040;
        public static final int HDVideoCanError=0x7f0a0041;
        public static final int Already_exsist=0x7f0a0031;
        public static final int Added_successfuly=0x7f0a0030;
        public static final int Language_setting_for_youtube_will_change=0x7f0a002f;
        public static final int pref_header_general=0x7f0a0045;
        public static final int pref_description_social_recommendations=0x7f0a0047;
        public static final int pref_title_social_recommendations=0x7f0a0046;
        public static final int pref_header_data_sync=0x7f0a004b;
        public static final int pref_title_display_name=0x7f0a0048;
        public static final int pref_default_display_name=0x7f0a0049;
        public static final int pref_title_add_friends_to_messages=0x7f0a004a;
        public static final int pref_title_sync_frequency=0x7f0a004c;
        public static final int pref_title_system_sync_settings=0x7f0a004d;
        public static final int pref_header_notifications=0x7f0a004e;
        public static final int pref_title_new_message_notifications=0x7f0a004f;
        public static final int pref_title_ringtone=0x7f0a0050;
        public static final int pref_ringtone_silent=0x7f0a0051;
        public static final int pref_title_vibrate=0x7f0a0052;
        public static final int most_views=0x7f0a0053;
        public static final int hot_topics=0x7f0a0054;
        public static final int maincategory=0x7f0a0055;
        public static final int atrendsstring=0x7f0a0056;
        public static final int atrendindex=0x7f0a0057;
        public static final int free_trial_notice=0x7f0a0058;
        public static final int do_you_want_to_upgrade_to_tubepack_full_version_=0x7f0a0059;
        public static final int alert_dialog_cancel=0x7f0a005a;
        public static final int sorry_this_is_a_feature_of_paid_version_=0x7f0a0043;
        public static final int title_activity_country_settings=0x7f0a0042;
        public static final int title_activity_dialog=0x7f0a0044;
        public static final int action_TubePack_FullVersion=0x7f0a002a;
        public static final int action_TubePack_LanguageChange=0x7f0a002b;
        public static final int Remove_AD=0x7f0a002c;
        public static final int UnLock_Download=0x7f0a002d;
        public static final int Price_Info=0x7f0a002e;
        public static final int title_activity_buy_the_app=0x7f0a0027;
        public static final int title_activity_billing_the_app=0x7f0a0028;
        public static final int title_activity_tube_pack_settins=0x7f0a0029;
        public static final int title_activity_detail=0x7f0a0023;
        public static final int title_activity_video_view=0x7f0a0022;
        public static final int title_activity_video_spin=0x7f0a0024;
        public static final int title_activity_surface_test=0x7f0a0025;
        public static final int title_activity_search_web_view=0x7f0a0026;
        public static final int deleteSuggestion=0x7f0a0036;
    }
    public static final class style {
        public static final int Widget=0x7f080000;
        public static final int Widget_MenuDrawer=0x7f080001;
        public static final int AppBaseTheme=0x7f080002;
        public static final int AppTheme=0x7f080003;
        public static final int MyTheme=0x7f080004;
    }
    public static final class styleable {
        /** Attributes that can be used with a MenuDrawerstyle.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MenuDrawer_mdActiveIndicator com.calravia.tubepackplayer:mdActiveIndicator}</code></td><td>Drawable used to indicate selected item</td></tr>
           <tr><td><code>{@link #MenuDrawer_mdContentBackground com.calravia.tubepackplayer:mdContentBackground}</code></td><td>Background drawable for content view</td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadow com.calravia.tubepackplayer:mdDropShadow}</code></td><td>Gradient drawable used for drop shadow</td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadowColor com.calravia.tubepackplayer:mdDropShadowColor}</code></td><td>Color used for drop shadow</td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadowEnabled com.calravia.tubepackplayer:mdDropShadowEnabled}</code></td><td>Toggles drop shadow</td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadowSize com.calravia.tubepackplayer:mdDropShadowSize}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdMenuBackground com.calravia.tubepackplayer:mdMenuBackground}</code></td><td>Background drawable for menu container</td></tr>
           <tr><td><code>{@link #MenuDrawer_mdMenuSize com.calravia.tubepackplayer:mdMenuSize}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdTouchBezelSize com.calravia.tubepackplayer:mdTouchBezelSize}</code></td><td>Touch area defined as the number of pixels for the bezel</td></tr>
           </table>
           @see #MenuDrawer_mdActiveIndicator
           @see #MenuDrawer_mdContentBackground
           @see #MenuDrawer_mdDropShadow
           @see #MenuDrawer_mdDropShadowColor
           @see #MenuDrawer_mdDropShadowEnabled
           @see #MenuDrawer_mdDropShadowSize
           @see #MenuDrawer_mdMenuBackground
           @see #MenuDrawer_mdMenuSize
           @see #MenuDrawer_mdTouchBezelSize
         */
        public static final int[] MenuDrawer = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009
        };
        /**
          <p>
                @attr description
             Drawable used to indicate selected item
           
          @attr name com.calravia.tubepackplayer:mdActiveIndicator
        */
        public static final int MenuDrawer_mdActiveIndicator = 3;
        /**
          <p>
                @attr description
             Background drawable for content view
           
          @attr name com.calravia.tubepackplayer:mdContentBackground
        */
        public static final int MenuDrawer_mdContentBackground = 0;
        /**
          <p>
                @attr description
             Gradient drawable used for drop shadow
           
          @attr name com.calravia.tubepackplayer:mdDropShadow
        */
        public static final int MenuDrawer_mdDropShadow = 7;
        /**
          <p>
                @attr description
             Color used for drop shadow
           
          @attr name com.calravia.tubepackplayer:mdDropShadowColor
        */
        public static final int MenuDrawer_mdDropShadowColor = 6;
        /**
          <p>
                @attr description
             Toggles drop shadow
           
          @attr name com.calravia.tubepackplayer:mdDropShadowEnabled
        */
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        /**
          <p>This symbol is the offset where the {@link com.calravia.tubepackplayer.R.attr#mdDropShadowSize}
          attribute's value can be found in the {@link #MenuDrawer} array.
          @attr name com.calravia.tubepackplayer:mdDropShadowSize
        */
        public static final int MenuDrawer_mdDropShadowSize = 5;
        /**
          <p>
                @attr description
             Background drawable for menu container
           
          @attr name com.calravia.tubepackplayer:mdMenuBackground
        */
        public static final int MenuDrawer_mdMenuBackground = 1;
        /**
          <p>This symbol is the offset where the {@link com.calravia.tubepackplayer.R.attr#mdMenuSize}
          attribute's value can be found in the {@link #MenuDrawer} array.
          @attr name com.calravia.tubepackplayer:mdMenuSize
        */
        public static final int MenuDrawer_mdMenuSize = 2;
        /**
          <p>
                @attr description
            Touch area defined as the number of pixels for the bezel
           
          @attr name com.calravia.tubepackplayer:mdTouchBezelSize
        */
        public static final int MenuDrawer_mdTouchBezelSize = 8;
    }
    public static final class xml {
        public static final int pref_data_sync=0x7f050000;
        public static final int pref_general=0x7f050001;
        public static final int pref_headers=0x7f050002;
        public static final int pref_notification=0x7f050003;
    }
}
