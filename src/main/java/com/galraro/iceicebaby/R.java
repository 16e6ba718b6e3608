package com.galraro.iceicebaby;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class array {
		public static final int list=0x7f040000;
		public static final int lValues=0x7f040001;
		public static final int skyList=0x7f040002;
		public static final int skyValues=0x7f040003;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int app_icon=0x7f020000;
	}
	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int description=0x7f050001;
	}
	public static final class xml {
		public static final int my_prefs_layout=0x7f030000;
		public static final int wallpaper=0x7f030001;
	}
}
