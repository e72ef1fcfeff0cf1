package org.cocos2dx.lib;

public final class R
{
	public static final class string
	{
		public static final int gy_camera_select_failed = 0x7f060001;
		public static final int gy_camera_snap_failed = 0x7f060002;
		public static final int gy_confirm = 0x7f060003;
		public static final int gy_datail = 0x7f060004;
		public static final int gy_hint = 0x7f060005;
		public static final int gy_login_no_network = 0x7f060006;
		public static final int gy_no_storage = 0x7f060007;
		public static final int gy_quit = 0x7f060008;
		public static final int gy_share_auth_failed = 0x7f060009;
		public static final int gy_share_cancelled = 0x7f06000a;
		public static final int gy_share_failed = 0x7f06000b;
		public static final int gy_share_no_picture = 0x7f06000c;
		public static final int gy_share_success = 0x7f06000d;
		public static final int gy_update_connect_failed = 0x7f06000e;
		public static final int gy_update_create_file_error = 0x7f06000f;
		public static final int gy_update_download_error = 0x7f060010;
		public static final int gy_update_msg = 0x7f060011;
		public static final int gy_update_no_apk = 0x7f060012;
		public static final int gy_update_prepare_error = 0x7f060013;
		public static final int gy_update_title = 0x7f060014;
		public static final int gy_update_url_error = 0x7f060015;
	}
}
