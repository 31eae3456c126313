package com.main.laundryos;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle=2130771969;
        public static final int buttonBarStyle=2130771968;
    }
    public static final class color {
        public static final int black_overlay=2131099648;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131165184;
        public static final int activity_vertical_margin=2131165185;
    }
    public static final class drawable {
        public static final int fail=2130837504;
        public static final int ic_launcher=2130837505;
        public static final int sucess=2130837506;
    }
    public static final class id {
        public static final int action_doff=2131427345;
        public static final int action_don=2131427344;
        public static final int action_forgot_password=2131427349;
        public static final int action_settings=2131427348;
        public static final int action_stop=2131427346;
        public static final int action_unregister=2131427347;
        public static final int btnLogin=2131427333;
        public static final int layoutV1=2131427329;
        public static final int lbl_pwd=2131427330;
        public static final int login=2131427341;
        public static final int login_form=2131427339;
        public static final int login_status=2131427337;
        public static final int login_status_message=2131427338;
        public static final int menuLayout=2131427336;
        public static final int password=2131427340;
        public static final int passwordConfirmation=2131427342;
        public static final int progressBar1=2131427334;
        public static final int scrollView1=2131427335;
        public static final int sign_in_button=2131427343;
        public static final int tableRow2=2131427328;
        public static final int tableRow3=2131427332;
        public static final int txt_pwd=2131427331;
    }
    public static final class layout {
        public static final int activity_main=2130903040;
        public static final int activity_main_menu=2130903041;
        public static final int activity_register=2130903042;
    }
    public static final class menu {
        public static final int main=2131361792;
        public static final int register=2131361793;
    }
    public static final class raw {
        public static final int alarme=2131034112;
        public static final int ding=2131034113;
        public static final int liquidos=2131034114;
        public static final int portaexterior=2131034115;
        public static final int portatecnica=2131034116;
        public static final int stopalarm=2131034117;
    }
    public static final class string {
        public static final int action_doff=2131230723;
        public static final int action_don=2131230722;
        public static final int action_forgot_password=2131230761;
        public static final int action_settings=2131230721;
        public static final int action_sign_in_register=2131230759;
        public static final int action_sign_in_short=2131230760;
        public static final int action_stop=2131230725;
        public static final int action_unregister=2131230724;
        public static final int already_registered=2131230729;
        public static final int app_name=2131230720;
        public static final int btn_login=2131230750;
        public static final int dummy_button=2131230754;
        public static final int dummy_content=2131230755;
        public static final int error_config=2131230728;
        public static final int error_field_required=2131230766;
        public static final int error_incorrect_password=2131230765;
        public static final int error_invalid_email=2131230763;
        public static final int error_invalid_password=2131230764;
        public static final int gcm_deleted=2131230735;
        public static final int gcm_error=2131230733;
        public static final int gcm_message=2131230732;
        public static final int gcm_recoverable_error=2131230734;
        public static final int gcm_registered=2131230730;
        public static final int gcm_unregistered=2131230731;
        public static final int internet=2131230748;
        public static final int internet_error=2131230746;
        public static final int local=2131230747;
        public static final int login_progress_signing_in=2131230762;
        public static final int menu_settings=2131230726;
        public static final int no_internet=2131230745;
        public static final int options_clear=2131230743;
        public static final int options_exit=2131230744;
        public static final int options_register=2131230741;
        public static final int options_unregister=2131230742;
        public static final int password=2131230749;
        public static final int passwords_different=2131230751;
        public static final int pref_description_HoraFim=2131230782;
        public static final int pref_description_HoraInicio=2131230780;
        public static final int pref_description_ipRemoto=2131230775;
        public static final int pref_description_iplocal=2131230772;
        public static final int pref_description_portaRemoto=2131230777;
        public static final int pref_description_portalocal=2131230773;
        public static final int pref_description_server=2131230769;
        public static final int pref_header_general=2131230770;
        public static final int pref_title_HoraFim=2131230781;
        public static final int pref_title_HoraInicio=2131230779;
        public static final int pref_title_ipRemoto=2131230776;
        public static final int pref_title_iplocal=2131230771;
        public static final int pref_title_portaRemoto=2131230778;
        public static final int pref_title_portalocal=2131230774;
        public static final int pref_title_server=2131230768;
        public static final int prompt_email=2131230757;
        public static final int prompt_password=2131230758;
        public static final int server_register_error=2131230739;
        public static final int server_registered=2131230737;
        public static final int server_registering=2131230736;
        public static final int server_unregister_error=2131230740;
        public static final int server_unregistered=2131230738;
        public static final int title_activity_main=2131230727;
        public static final int title_activity_main_menu=2131230753;
        public static final int title_activity_register=2131230756;
        public static final int title_activity_settings=2131230767;
        public static final int wrong_password=2131230752;
    }
    public static final class style {
        public static final int AppBaseTheme=2131296256;
        public static final int AppTheme=2131296257;
        public static final int ButtonBar=2131296260;
        public static final int ButtonBarButton=2131296261;
        public static final int FullscreenActionBarStyle=2131296262;
        public static final int FullscreenTheme=2131296259;
        public static final int LoginFormContainer=2131296258;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme=new int[]{
            2130771968, 2130771969
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
    }
    public static final class xml {
        public static final int pref_general=2130968576;
        public static final int pref_headers=2130968577;
    }
}
