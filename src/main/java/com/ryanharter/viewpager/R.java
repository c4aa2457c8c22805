package com.ryanharter.viewpager;

public final class R {
	public static final class attr {
		public static final int orientation = 2130771969;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130838533;
	}

	public static final class id {
		public static final int horizontal = 2131165184;
		public static final int vertical = 2131165185;

	}

	public static final class styleable {
		public static final int ViewPager_orientation = 0;
		public static final int[] ViewPager = new int[]{
			0x7f010001
		};
	}
}
